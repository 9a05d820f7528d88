/*
 * Line color button handler for SurfaceDialog: lets the user pick the line color, which
 * applySettings passes on as the second settings color.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;

import app.core.AppSettings;
import geometry.ColorIcon;

class LineColorListener implements ActionListener
{

	final SurfaceDialog dialog;
    
	LineColorListener( SurfaceDialog dialog )
	{
		this.dialog = dialog;
	}
    
	@Override
    public void actionPerformed( ActionEvent e )
	{
		// A cancelled chooser returns null; lineColor then gets defaultLineColor back and the
		// button keeps its old icon.
		dialog.lineColor = JColorChooser.showDialog(
                      dialog.lineColorButton,
		              AppSettings.translate("Auswahl der Oberflaechenfarbe"),
		              dialog.defaultLineColor );
		if (dialog.lineColor != null)
		{
			// Storing the choice in defaultLineColor makes it the chooser's preset next time and
			// the fallback after a later cancel; the icon is redrawn to match.
			dialog.defaultLineColor = dialog.lineColor;
			dialog.lineColorButton.setIcon(ColorIcon.createColorIcon(dialog.defaultLineColor) );
		}
		else dialog.lineColor = dialog.defaultLineColor;
	}
}
