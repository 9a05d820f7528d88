/*
 * Copies the current combo selection of the shared-layer dialog into selectedShift on each combo
 * action, ignoring events when no item is selected.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShiftSelectionListener implements ActionListener {

	final SharedLayerDialog d;

	ShiftSelectionListener(SharedLayerDialog d) {
		this.d = d;
	}

	public void actionPerformed(ActionEvent e) {

		if (d.shiftCombo.getSelectedItem() != null) {
			d.selectedShift = (String) d.shiftCombo.getSelectedItem();
		}
	}

}
