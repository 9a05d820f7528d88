/*
 * Opens a colour chooser from the middle-colour button, starting at the dialog's midColor, and
 * copies the choice into midColor, pickedMidColor and the button icon.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;

import app.core.AppSettings;
import geometry.ColorIcon;

class MidColorListener implements ActionListener {

	final ContourSettingsDialog dialog;

	MidColorListener(ContourSettingsDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Cancel leaves midColor, the icon and pickedMidColor unchanged.
	 */
	public void actionPerformed(ActionEvent e) {

		dialog.pickedMidColor =
			JColorChooser.showDialog(
			dialog.midColorButton,
			AppSettings.translate("Auswahl der Oberflaechenfarbe"),
			dialog.midColor);
		// JColorChooser.showDialog returns null on cancel, so the else branch restores
		// pickedMidColor and getMidColor does not return null after a cancel.
		if (dialog.pickedMidColor != null) {
			dialog.midColor = dialog.pickedMidColor; 
			dialog.midColorButton.setIcon(
					ColorIcon.createColorIcon(dialog.midColor));
		} else dialog.pickedMidColor = dialog.midColor;
	}
}
