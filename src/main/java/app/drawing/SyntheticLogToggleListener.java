/*
 * Switches the canvas to edit mode 7 when the synthetic-log button is unselected, and back to -1
 * otherwise. resetToolButtons runs before the button's own selection is set, so the new state
 * survives the reset.
 */
package app.drawing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SyntheticLogToggleListener implements ActionListener {

	final MapRootPane owner;

	SyntheticLogToggleListener(MapRootPane owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (!owner.syntheticLogButton.isSelected()) {
			owner.canvas.setEditMode(7);
			owner.resetToolButtons();
			owner.syntheticLogButton.setSelected(true);
		} else {
			owner.canvas.setEditMode(-1);
			owner.resetToolButtons();
			owner.syntheticLogButton.setSelected(false);
		}
	}
}
