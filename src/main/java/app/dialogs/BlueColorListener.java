/*
 * Picks the blue gradient color, starting from owner.blueColor. On confirm, blueColor and
 * fourthColor both take the choice and the button icon updates. On cancel fourthColor reverts to
 * blueColor, so it is never left null.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;

import app.core.AppSettings;
import geometry.ColorIcon;

class BlueColorListener implements ActionListener {
	final GradientImageDialog owner;
	
	BlueColorListener (GradientImageDialog owner) {
		this.owner = owner;
	}
	
	public void actionPerformed(ActionEvent e) {
		owner.fourthColor = 
   		  JColorChooser.showDialog(owner.blueButton,
   			AppSettings.translate("Auswahl der Oberflaechenfarbe"), owner.blueColor);
   		  if (owner.fourthColor != null) {
   			owner.blueColor = owner.fourthColor;
   			  owner.blueButton.setIcon(ColorIcon.createColorIcon(owner.blueColor));
   		  } else owner.fourthColor = owner.blueColor;
	}
}
