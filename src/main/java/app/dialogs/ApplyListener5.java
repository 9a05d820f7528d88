/*
 * Tells the Map3DDialog's ElevationRaster owner that settings changed and leaves the dialog open;
 * setOwner must have been called first.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyListener5 implements ActionListener {
	final Map3DDialog owner;
	ApplyListener5 (Map3DDialog owner) {
		this.owner = owner;
	}
	
	public void actionPerformed(ActionEvent e) {
		owner.owner.settingsChanged();
	}


}
