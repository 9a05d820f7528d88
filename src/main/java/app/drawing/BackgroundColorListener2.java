/*
 * Opens a color chooser when the panel's color button is pressed. If the user confirms a color, it
 * becomes the canvas background, and it is also remembered so the next dialog starts from it.
 */
package app.drawing;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;

import app.core.AppSettings;

//******************************************************************************
//* ActionListener BackgroundColorListener2
//******************************************************************************
/**
 * ActionListener BackgroundColorListener2
 */
class BackgroundColorListener2 implements ActionListener  {

	/**
	 * Farbe
	 */
	Color color,lastColor;

	final DrillPanel panel;

	//******************************************************************************
	//* BackgroundColorListener2
	//******************************************************************************
	/**
	 * BackgroundColorListener2
	 */
	BackgroundColorListener2(DrillPanel panel) {
		this.panel= panel;
		// color starts as white but lastColor starts as light gray, so the first dialog opens with
		// light gray preselected.
		color= Color.white;
		lastColor= Color.lightGray;
	}

	//******************************************************************************
	//* actionPerformed
	//******************************************************************************
	/**
	 * actionPerformed
	 */
	public void actionPerformed(ActionEvent ev) {
		// showDialog returns null when the dialog is cancelled or closed. In that case only color
		// is cleared, and lastColor and the canvas keep their previous values.
		color= JColorChooser.showDialog(panel.colorButton, AppSettings.translate("Auswahl der Hintergrundfarbe"), lastColor);
		if (color != null) {
			lastColor= color;
			panel.canvas.setCanvasColor(color);
		}
	}

}
