/*
 * Handles the Apply button by calling settingsChanged on the dialog's listener while the dialog
 * stays open; it does nothing while no listener has been set.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * ActionListener for the Apply Button.
 */
class ApplyListener implements ActionListener {

	final ContourSettingsDialog dialog;

	ApplyListener(ContourSettingsDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e) {
		if (dialog.listener != null) {
			dialog.listener.settingsChanged();
		}
	}
}
