/*
 * Lets the user pick the fourth profile colour in a chooser that opens on the current colour, then
 * stores the pick and redraws the button icon.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;

import app.core.AppSettings;
import geometry.ColorIcon;

class ProfileColorListener4 implements ActionListener {
	
	final TinLayoutDialog dialog;
	
	ProfileColorListener4(TinLayoutDialog d ){
		
		this.dialog = d;
		
	}
	
	public void actionPerformed( ActionEvent m)  {
		
		this.dialog.profileColorChoice4 = JColorChooser.showDialog(this.dialog.profileColorButton4, 
                AppSettings.translate("Auswahl der Oberflaechenfarbe"), 
                this.dialog.profileColor4);
		
		// A cancelled chooser returns null, so the else branch resets the choice to the unchanged
		// colour and the getter keeps returning it.
		if (this.dialog.profileColorChoice4 != null) {
			
		    this.dialog.profileColor4 = this.dialog.profileColorChoice4;
		
		    this.dialog.profileColorButton4.setIcon( ColorIcon.createColorIcon( this.dialog.profileColor4));
		} else this.dialog.profileColorChoice4 = this.dialog.profileColor4;
	}
}
