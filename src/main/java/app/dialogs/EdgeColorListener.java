/*
 * Edge color button handler for SurfaceDialog. It opens a color chooser preset with the last
 * accepted edge color and, when a color is chosen, stores it as both the working and the default
 * edge color.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;

import app.core.AppSettings;
import geometry.ColorIcon;

class EdgeColorListener implements ActionListener
{

	final SurfaceDialog dialog;
    
	EdgeColorListener( SurfaceDialog dialog )
	{
		this.dialog = dialog;
	}

	@Override
    public void actionPerformed( ActionEvent e )
	{
		// The chooser is placed relative to the grid color button. Cancelling puts
		// defaultEdgeColor back into edgeColor.
		dialog.edgeColor = JColorChooser.showDialog(
                      dialog.gridColorButton,
		              AppSettings.translate("Auswahl der Oberflaechenfarbe"),
		              dialog.defaultEdgeColor );
		if (dialog.edgeColor != null)
		{
			// Keeping the choice as the default makes it the chooser's preset next time, and the
			// button icon is redrawn to show it.
			dialog.defaultEdgeColor = dialog.edgeColor;
			dialog.edgeColorButton.setIcon(ColorIcon.createColorIcon(dialog.defaultEdgeColor) );
		}
		else dialog.edgeColor = dialog.defaultEdgeColor;
	}
}
