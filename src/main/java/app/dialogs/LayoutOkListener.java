/*
 * OK handler for LayoutDialog. It sets the result to "OK", builds a fresh settings object through
 * applySettings, then hides the modal dialog.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LayoutOkListener implements ActionListener {

	final LayoutDialog dialog;

	LayoutOkListener(LayoutDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		dialog.result = "OK";
		dialog.applySettings();
		dialog.setVisible(false);

	}
}
