/*
 * Opens a colour chooser from the maximum-colour button, starting at the dialog's maxColor, and
 * copies the choice into maxColor, pickedMaxColor and the button icon.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;

import app.core.AppSettings;
import geometry.ColorIcon;

class MaxColorListener implements ActionListener {

	final ContourSettingsDialog dialog;

	MaxColorListener(ContourSettingsDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Cancel leaves maxColor, the icon and pickedMaxColor unchanged.
	 */
	public void actionPerformed(ActionEvent e) {

		dialog.pickedMaxColor =
			JColorChooser.showDialog(
			dialog.maxColorButton,
			AppSettings.translate("Auswahl der Oberflaechenfarbe"),
			dialog.maxColor);
		// JColorChooser.showDialog returns null on cancel, so the else branch restores
		// pickedMaxColor and getMaxColor does not return null after a cancel.
		if (dialog.pickedMaxColor != null) {
			dialog.maxColor = dialog.pickedMaxColor; 
			dialog.maxColorButton.setIcon(
					ColorIcon.createColorIcon(dialog.maxColor));
		} else dialog.pickedMaxColor = dialog.maxColor;
	}
}
