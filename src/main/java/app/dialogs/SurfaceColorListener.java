package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;

import app.core.AppSettings;
import geometry.ColorIcon;

/**
 * ActionListener for the surface color Button.
 */
class SurfaceColorListener implements ActionListener {

	final ContourSettingsDialog dialog;

	SurfaceColorListener(ContourSettingsDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * The chooser opens with the current surfaceColor. Cancel leaves the button, surfaceColor and
	 * pickedSurfaceColor unchanged.
	 */
	public void actionPerformed(ActionEvent e) {

		dialog.pickedSurfaceColor =
			JColorChooser.showDialog(
			dialog.surfaceColorButton,
			AppSettings.translate("Auswahl der Oberflaechenfarbe"),
			dialog.surfaceColor);
		if (dialog.pickedSurfaceColor != null) {
			dialog.surfaceColor = dialog.pickedSurfaceColor; 
			dialog.surfaceColorButton.setIcon(
					ColorIcon.createColorIcon(dialog.surfaceColor));
		} else dialog.pickedSurfaceColor = dialog.surfaceColor;
	}
}
