/*
 * Hides a LicenseDialog2 when its window is closed, so a blocked showDialog call returns with
 * result unchanged.
 */
package app.dialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class LicenseWindowListener extends WindowAdapter {
	final LicenseDialog2 owner;
	LicenseWindowListener (LicenseDialog2 owner) {
		super();
		this.owner = owner;
	}
	
	public void windowClosing (WindowEvent event) {
		owner.setVisible(false);
	}

}
