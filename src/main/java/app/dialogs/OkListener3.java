/*
 * Handles OK by setting result to "OK", which showDialog resets each time, then hiding the modal
 * dialog so the caller's showDialog returns.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * ActionListener for the OK Button.
 */
class OkListener3 implements ActionListener {

	final ContourSettingsDialog dialog;

	OkListener3(ContourSettingsDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e) {
		dialog.result = "OK";
		dialog.hideDialog();
		dialog.setVisible(false); // redundant hideDialog()
	}
}
