/*
 * Handles the first gradient button of GradientImageDialog. It opens a colour chooser preset to
 * the current red colour and stores the picked colour as both firstColor and redColor, then
 * repaints the button icon.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;

import app.core.AppSettings;
import geometry.ColorIcon;

class SurfaceColorListener5 implements ActionListener {

	final GradientImageDialog owner;
	
	SurfaceColorListener5(GradientImageDialog owner) {
		this.owner = owner;
	}

	/**
	 * The chooser returns null on cancel; firstColor and the button then keep their last colour.
	 */
	public void actionPerformed(ActionEvent e) {
		owner.firstColor = JColorChooser.showDialog(owner.redButton, AppSettings.translate("Auswahl der Oberflaechenfarbe"), owner.redColor);
		if (owner.firstColor != null) {
			// Updating redColor as well makes the next chooser open on this colour and gives the
			// cancel fallback the latest choice.
			owner.redColor = owner.firstColor;
			owner.redButton.setIcon(ColorIcon.createColorIcon(owner.redColor));
		} else owner.firstColor = owner.redColor;
	}
}
