/*
 * Lets the user pick the third profile colour in a chooser that opens on the current colour, then
 * stores the pick and redraws the button icon.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;

import app.core.AppSettings;
import geometry.ColorIcon;

class ProfileColorListener3 implements ActionListener {
	
	final TinLayoutDialog dialog;
	
	ProfileColorListener3(TinLayoutDialog d ){
		
		this.dialog = d;
		
	}
	
	public void actionPerformed( ActionEvent m)  {
		
		this.dialog.profileColorChoice3 = JColorChooser.showDialog(this.dialog.profileColorButton3, 
                AppSettings.translate("Auswahl der Oberflaechenfarbe"), 
                this.dialog.profileColor3);
		
		// A cancelled chooser returns null, so the else branch resets the choice to the unchanged
		// colour and the getter keeps returning it.
		if (this.dialog.profileColorChoice3 != null) {
			
		    this.dialog.profileColor3 = this.dialog.profileColorChoice3;
		
		    this.dialog.profileColorButton3.setIcon( ColorIcon.createColorIcon( this.dialog.profileColor3));
		} else this.dialog.profileColorChoice3 = this.dialog.profileColor3;
	}
}
