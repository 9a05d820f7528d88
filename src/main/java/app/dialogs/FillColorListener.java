/*
 * Fill color button handler for SurfaceDialog: lets the user pick the fill color, which
 * applySettings later hands over as the first settings color.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;

import app.core.AppSettings;
import geometry.ColorIcon;

class FillColorListener implements ActionListener
{

	final SurfaceDialog dialog;
    
	FillColorListener( SurfaceDialog dialog )
	{
		this.dialog = dialog;
	}
    
	@Override
    public void actionPerformed( ActionEvent e )
	{
		// showDialog returns null on cancel; fillColor then gets defaultFillColor back, which
		// applySettings passes on.
		dialog.fillColor = JColorChooser.showDialog(
                      dialog.fillColorButton,
		              AppSettings.translate("Auswahl der Oberflaechenfarbe"),
		              dialog.defaultFillColor );
		if (dialog.fillColor != null)
		{
			// The chosen color becomes the chooser's preset next time and the fallback after a
			// later cancel, and the button icon is redrawn to show it.
			dialog.defaultFillColor = dialog.fillColor;
			dialog.fillColorButton.setIcon(ColorIcon.createColorIcon(dialog.defaultFillColor) );
		}
		else dialog.fillColor = dialog.defaultFillColor;
	}
}
