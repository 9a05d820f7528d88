/*
 * Handles the InputDialog OK button. It sets the result to "OK", runs the dialog's onConfirm hook,
 * then hides the dialog.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class InputDialogOkListener implements ActionListener {

	final InputDialog dialog;

	InputDialogOkListener(final InputDialog dialog) {
		this.dialog = dialog;

	}

	@Override
	public void actionPerformed(final ActionEvent e) {

		dialog.result = "OK";
		dialog.onConfirm();
		dialog.setVisible(false);
	}
}
