/*
 * Opens a colour chooser from the minimum-colour button, starting at the dialog's minColor, and
 * copies the choice into minColor, pickedMinColor and the button icon.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;

import app.core.AppSettings;
import geometry.ColorIcon;

/**
 * ActionListener for the minimum color Button.
 */
class MinColorListener implements ActionListener {

	final ContourSettingsDialog dialog;

	MinColorListener(ContourSettingsDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Cancel leaves minColor, the icon and pickedMinColor, which getMinColor returns, unchanged.
	 */
	public void actionPerformed(ActionEvent e) {

		// The chooser's result is stored before it is checked, so a cancel briefly leaves null in
		// pickedMinColor until the else branch below restores minColor.
		dialog.pickedMinColor =
			JColorChooser.showDialog(
			dialog.minColorButton,
			AppSettings.translate("Auswahl der Oberflaechenfarbe"),
			dialog.minColor);
		if (dialog.pickedMinColor != null) {
			dialog.minColor = dialog.pickedMinColor; 
			dialog.minColorButton.setIcon(
					ColorIcon.createColorIcon(dialog.minColor));
		} else dialog.pickedMinColor = dialog.minColor;
	}
}
