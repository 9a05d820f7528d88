/*
 * Runs LayoutDialog's applySettings at once from the current controls. It does not change the
 * result or close the dialog.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LayoutApplyListener implements ActionListener {

	final LayoutDialog dialog;

	LayoutApplyListener(LayoutDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		dialog.applySettings();

	}
}
