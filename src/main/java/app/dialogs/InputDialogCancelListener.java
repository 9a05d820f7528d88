/*
 * Handles the InputDialog cancel button. It records "Canceld" as the result that getResult
 * returns, then hides the modal dialog.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class InputDialogCancelListener implements ActionListener {

	final InputDialog dialog;

	InputDialogCancelListener(final InputDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {

		dialog.result = "Canceld";
		dialog.setVisible(false);
	}
}
