/*
 * Grid color button handler for SurfaceDialog: lets the user pick the grid color, which
 * applySettings passes on as the third settings color.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;

import app.core.AppSettings;
import geometry.ColorIcon;

class GridColorListener implements ActionListener
{

	final SurfaceDialog dialog;
    
	GridColorListener( SurfaceDialog dialog )
	{
		this.dialog = dialog;
	}
    
	@Override
    public void actionPerformed( ActionEvent e )
	{
		// A cancelled chooser returns null; gridColor then gets defaultGridColor back and the
		// button keeps its old icon.
		dialog.gridColor = JColorChooser.showDialog(
                      dialog.gridColorButton,
		              AppSettings.translate("Auswahl der Oberflaechenfarbe"),
		              dialog.defaultGridColor );
		if (dialog.gridColor != null)
		{
			// Storing the choice in defaultGridColor makes it the chooser's preset next time and
			// the fallback after a later cancel; the icon is redrawn to match.
			dialog.defaultGridColor = dialog.gridColor;
			dialog.gridColorButton.setIcon(ColorIcon.createColorIcon(dialog.defaultGridColor) );
		}
		else dialog.gridColor = dialog.defaultGridColor;
	}
}
