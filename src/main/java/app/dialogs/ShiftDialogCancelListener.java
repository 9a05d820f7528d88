/*
 * Cancel handler for ShiftDialog: stores "Canceld" as the result and hides the modal dialog, so
 * its showDialog call returns.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShiftDialogCancelListener implements ActionListener {

	final ShiftDialog owner;

	ShiftDialogCancelListener(ShiftDialog owner) {

		this.owner = owner;

	}

	@Override
	public void actionPerformed(ActionEvent e) {

		owner.result = "Canceld";

		owner.setVisible(false);

		return;

	}

}
