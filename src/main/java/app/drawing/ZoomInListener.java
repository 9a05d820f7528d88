/*
 * Button handler that calls undoView on the owner's first profile graph each time the action
 * fires.
 */
package app.drawing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ZoomInListener implements ActionListener {
    final ProfileView owner;

    ZoomInListener(ProfileView owner1) {
        owner = owner1;
    }

    @Override
	public void actionPerformed(ActionEvent e) {
        owner.profileGraph.undoView();
    }
}
