/*
 * Button handler that calls fitView on the owner's first profile graph each time the action fires.
 */
package app.drawing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetViewListener implements ActionListener {
    final ProfileView owner;

    ResetViewListener(ProfileView owner1) {
        owner = owner1;
    }

    @Override
	public void actionPerformed(ActionEvent e) {
        owner.profileGraph.fitView();
    }
}
