/*
 * Button handler that makes the owner's second profile graph step back a view by calling undoView.
 */
package app.drawing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FitAllListener implements ActionListener {
    final ProfileView owner;

    FitAllListener(ProfileView owner1) {
        owner = owner1;
    }

    @Override
	public void actionPerformed(ActionEvent e) {
        owner.secondProfileGraph.undoView();
    }
}
