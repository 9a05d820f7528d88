/*
 * Toggles both profile graphs into mode 2 and back, using the zoom-in button's selection as the
 * state. When the button is unselected, both graphs get mode 2 and the button becomes selected.
 * When it is selected, both graphs get mode -1 and the button is cleared. clearToolSelection runs
 * before setSelected, so this button's new state is set after whatever that call clears.
 */
package app.drawing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToggleFirstListener implements ActionListener {
    final ProfileView owner;

    ToggleFirstListener(ProfileView owner1) {
        owner = owner1;
    }

    @Override
	public void actionPerformed(ActionEvent e) {
        if (!owner.zoomInButton.isSelected()) {
            owner.profileGraph.setMode(2);
            owner.secondProfileGraph.setMode(2);
            owner.clearToolSelection();
            owner.zoomInButton.setSelected(true);
        } else {
            // -1 leaves the tool mode
            owner.profileGraph.setMode(-1);
            owner.secondProfileGraph.setMode(-1);
            owner.clearToolSelection();
            owner.zoomInButton.setSelected(false);
        }
    }
}
