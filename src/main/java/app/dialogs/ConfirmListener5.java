/*
 * Checks a Map3DDialog before accepting it. A map needs a fixed height or a chosen height
 * reference; without either, a warning appears and the dialog stays open.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import app.core.AppSettings;

class ConfirmListener5 implements ActionListener {
	final Map3DDialog owner;
	ConfirmListener5 (Map3DDialog owner) {
		this.owner = owner;
	}
	
	public void actionPerformed(ActionEvent e) {
		// Feste Hoehe oder Referenzoberflaeche muss definiert sein
		
		if (!owner.isFixedHeight() && owner.getReference().compareTo("-") == 0) {
			// "-" is the first entry of the reference combo and stands for no reference chosen.
			JOptionPane.showMessageDialog(AppSettings.hardwareKey,
			  		AppSettings.translate("Hoehenreferenz nicht definiert"), 
	    	    	AppSettings.translate("3D-Karte kann nicht erstellt werden"),
	    	    	JOptionPane.WARNING_MESSAGE);
			return;
		}
		owner.result="OK";
		owner.setVisible(false);

	}
}
