package app.drawing;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;

import app.core.AppSettings;

/**
 * Controls background color selection.
 */
class BackgroundColorListener3 implements ActionListener {
	Color background, lastBackground;
	final ProfileFrame frame;

	BackgroundColorListener3(ProfileFrame frame) {
		// The chooser opens with the light gray start value until the user has picked a color
		// once.
		this.frame = frame;
		background = Color.white;
		lastBackground = Color.lightGray;
	}

	/**
	 * Lets the user select a new background color.
	 *
	 * @param e Defines the action event.
	 */
	public void actionPerformed(ActionEvent e) {
		background = JColorChooser.showDialog(frame.backgroundButton, AppSettings.translate("Auswahl der Hintergrundfarbe")//Selection of background color
				, lastBackground);
		// Cancelling the chooser returns null; the previous color and the panel background are
		// then left unchanged.
		if (background != null) {
			lastBackground = background;
			frame.panel.setBackground(background);
		}
	}
} //end of class BackgroundColorListener3
