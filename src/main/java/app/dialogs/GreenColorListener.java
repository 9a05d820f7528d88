/*
 * Picks the green gradient color, starting from owner.greenColor. On confirm, greenColor and
 * thirdColor both take the choice and the button icon updates. On cancel thirdColor reverts to
 * greenColor, so it is never left null.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;

import app.core.AppSettings;
import geometry.ColorIcon;

class GreenColorListener implements ActionListener {
	final GradientImageDialog owner;
	
	GreenColorListener (GradientImageDialog owner) {
		this.owner = owner;
	}
	
	public void actionPerformed(ActionEvent e) {
		owner.thirdColor = 
   		  JColorChooser.showDialog(owner.greenButton,
   			AppSettings.translate("Auswahl der Oberflaechenfarbe"), owner.greenColor);
   		  if (owner.thirdColor != null) {
   			  owner.greenColor = owner.thirdColor;
   			  owner.greenButton.setIcon(ColorIcon.createColorIcon (owner.greenColor));
   		  } else owner.thirdColor = owner.greenColor;
	}
}
