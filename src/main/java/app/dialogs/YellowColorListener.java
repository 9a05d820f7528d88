/*
 * Opens a colour chooser preset with the gradient dialog's yellowColor. A chosen colour goes into
 * both secondColor and yellowColor and becomes the button icon.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;

import app.core.AppSettings;
import geometry.ColorIcon;

class YellowColorListener implements ActionListener {
	final GradientImageDialog owner;
	
	YellowColorListener (GradientImageDialog owner) {
		this.owner = owner;
	}
	
	public void actionPerformed(ActionEvent e) {
		owner.secondColor = 
   		  JColorChooser.showDialog(owner.yellowButton,
   			AppSettings.translate("Auswahl der Oberflaechenfarbe"), owner.yellowColor);
   		  // The chooser gives null on cancel, and secondColor then falls back to yellowColor, so
   		  // it is not left null.
   		  if (owner.secondColor != null) {
   			  owner.yellowColor = owner.secondColor;
   			  owner.yellowButton.setIcon(ColorIcon.createColorIcon(owner.yellowColor));
   		  } else owner.secondColor = owner.yellowColor;
	}
}
