/*
 * Each time the action fires, the controller's current selection is handed to the first profile
 * graph as its listener.
 */
package app.drawing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectionListener implements ActionListener {
    final ProfileView owner;

    SelectionListener(ProfileView owner) {
        this.owner = owner;
    }

    @Override
	public void actionPerformed(ActionEvent e) {
        owner.profileGraph.setListener(owner.controller.getSelection());
    }
}
