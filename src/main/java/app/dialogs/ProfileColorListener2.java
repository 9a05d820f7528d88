/*
 * Lets the user pick the second profile colour in a chooser that opens on the current colour, then
 * stores the pick and redraws the button icon.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;

import app.core.AppSettings;
import geometry.ColorIcon;

class ProfileColorListener2 implements ActionListener {
	
	final TinLayoutDialog dialog;
	
	ProfileColorListener2(TinLayoutDialog d ){
		
		this.dialog = d;
		
	}
	
	public void actionPerformed( ActionEvent m)  {
		
		this.dialog.profileColorChoice2 = JColorChooser.showDialog(this.dialog.profileColorButton2, 
                AppSettings.translate("Auswahl der Oberflaechenfarbe"), 
                this.dialog.profileColor2);
		
		// A cancelled chooser returns null, so the else branch resets the choice to the unchanged
		// colour and the getter keeps returning it.
		if (this.dialog.profileColorChoice2 != null) {
			
		    this.dialog.profileColor2 = this.dialog.profileColorChoice2;
		
		    this.dialog.profileColorButton2.setIcon( ColorIcon.createColorIcon( this.dialog.profileColor2));
		} else this.dialog.profileColorChoice2 = this.dialog.profileColor2;
	}
}
