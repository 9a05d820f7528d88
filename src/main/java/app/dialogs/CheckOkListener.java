/*
 * Sets the CheckOptionsDialog result to "OK", then calls closeDialog and hides the dialog, so
 * callers read "OK" after it closes.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CheckOkListener implements ActionListener {

	final CheckOptionsDialog dialog;

	CheckOkListener(final CheckOptionsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		dialog.result = "OK";
		dialog.closeDialog();
		dialog.setVisible(false);

	}
}
