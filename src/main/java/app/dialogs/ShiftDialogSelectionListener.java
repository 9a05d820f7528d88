/*
 * On each combo box action event, copies the current item into ShiftDialog.selectedShift, skipping
 * null, as when the box has no items.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShiftDialogSelectionListener implements ActionListener {
	

	final ShiftDialog owner;

	ShiftDialogSelectionListener(ShiftDialog owner) {

		this.owner = owner;

	}
	

	@Override
	public void actionPerformed(ActionEvent e) {

		if(owner.shiftComboBox.getSelectedItem() != null)
			owner.selectedShift = (String) owner.shiftComboBox.getSelectedItem();
			
	}

}
