/*
 * Lets the user pick the first profile colour in a chooser that opens on the current colour, then
 * stores the pick and redraws the button icon.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;

import app.core.AppSettings;
import geometry.ColorIcon;

class ProfileColorListener1 implements ActionListener {
	
	final TinLayoutDialog dialog;
	
	ProfileColorListener1(TinLayoutDialog d ){
		
		this.dialog = d;
		
	}
	
	public void actionPerformed( ActionEvent m)  {
		
		this.dialog.profileColorChoice1 = JColorChooser.showDialog(this.dialog.profileColorButton1, 
                AppSettings.translate("Auswahl der Oberflaechenfarbe"), 
                this.dialog.profileColor1);
		
		// A cancelled chooser returns null, so the else branch resets the choice to the unchanged
		// colour and the getter keeps returning it.
		if (this.dialog.profileColorChoice1 != null) {
			
		    this.dialog.profileColor1 = this.dialog.profileColorChoice1;
		
		    this.dialog.profileColorButton1.setIcon( ColorIcon.createColorIcon( this.dialog.profileColor1));
		} else this.dialog.profileColorChoice1 = this.dialog.profileColor1;
	}
}
