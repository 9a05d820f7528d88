/*
 * Toggles both profile graphs into mode 4 and back to -1, using the edit button's selection as the
 * state. clearToolSelection runs before setSelected, so the edit button's new state is applied
 * last, after whatever that call clears.
 */
package app.drawing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToggleThirdListener implements ActionListener {
    final ProfileView owner;

    ToggleThirdListener(ProfileView owner1) {
        owner = owner1;
    }

    @Override
	public void actionPerformed(ActionEvent e) {
        if (!owner.editButton.isSelected()) {
            owner.profileGraph.setMode(4);
            owner.secondProfileGraph.setMode(4);
            owner.clearToolSelection();
            owner.editButton.setSelected(true);
        } else {
            // -1 leaves the tool mode
            owner.profileGraph.setMode(-1);
            owner.secondProfileGraph.setMode(-1);
            owner.clearToolSelection();
            owner.editButton.setSelected(false);
        }
    }
}
