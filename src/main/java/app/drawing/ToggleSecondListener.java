/*
 * Toggles the first profile graph alone into mode 6 and back to -1, using the cut button's
 * selection as the state. The second graph's mode is left unchanged. clearToolSelection runs
 * before the button's new state is set.
 */
package app.drawing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToggleSecondListener implements ActionListener {
    final ProfileView owner;

    ToggleSecondListener(ProfileView owner1) {
        owner = owner1;
    }

    @Override
	public void actionPerformed(ActionEvent e) {
        if (!owner.cutButton.isSelected()) {
            owner.profileGraph.setMode(6);
            owner.clearToolSelection();
            owner.cutButton.setSelected(true);
        } else {
            // -1 leaves the tool mode
            owner.profileGraph.setMode(-1);
            owner.clearToolSelection();
            owner.cutButton.setSelected(false);
        }
    }
}
