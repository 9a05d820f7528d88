/*
 * Lets the user pick a canvas background color in a chooser dialog and applies it. The pick is
 * remembered as the next dialog's starting color.
 */
package app.drawing;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;

import app.core.AppSettings;

class BackgroundColorListener
	implements ActionListener
{
	final MapRootPane owner;

	Color color = Color.white;
	Color previousColor = Color.lightGray;

	BackgroundColorListener(MapRootPane parent)
	{
		owner = parent;
	}

	public void actionPerformed(ActionEvent evt)
	{
		color = JColorChooser.showDialog(app.core.AppSettings.hardwareKey,
										 AppSettings.translate(
											 "Auswahl der Hintergrundfarbe"),
										 previousColor);
		// A cancelled dialog returns null, which leaves both the canvas and previousColor
		// unchanged.
		if (color != null)
		{
			previousColor = color;
			owner.canvas.setBackgroundColor(color);
		}
	}
}
