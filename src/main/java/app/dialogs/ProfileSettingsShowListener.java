/*
 * Shows LayoutDialog's nested profileSettings dialog when the settings button fires, centred over
 * the layout dialog through its owner field.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ProfileSettingsShowListener implements ActionListener {

	final LayoutDialog dialog;

	ProfileSettingsShowListener(LayoutDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		dialog.profileSettings.setLocationRelativeTo(dialog.owner);
		dialog.profileSettings.setVisible(true);

	}
}
