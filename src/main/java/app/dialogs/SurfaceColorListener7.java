/*
 * Lets the user pick the 2D surface colour in a chooser that opens on the current colour, then
 * stores the pick and redraws the button icon.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;

import app.core.AppSettings;
import geometry.ColorIcon;

class SurfaceColorListener7 implements ActionListener {
	
	final TinLayoutDialog dialog;
	
	SurfaceColorListener7(TinLayoutDialog d ){
		
		this.dialog = d;
		
	}
	
	public void actionPerformed( ActionEvent m)  {
		
		this.dialog.surfaceColorChoice = JColorChooser.showDialog(this.dialog.surfaceColorButton, 
                AppSettings.translate("Auswahl der Oberflaechenfarbe"), 
                this.dialog.surfaceColor);
		
		// A cancelled chooser returns null, so the else branch resets the choice to the unchanged
		// colour and getSurfaceColor keeps returning it.
		if (this.dialog.surfaceColorChoice != null) {
			
		    this.dialog.surfaceColor = this.dialog.surfaceColorChoice;
		
		    this.dialog.surfaceColorButton.setIcon( ColorIcon.createColorIcon( this.dialog.surfaceColor));
		} else this.dialog.surfaceColorChoice = this.dialog.surfaceColor;
	}
}
