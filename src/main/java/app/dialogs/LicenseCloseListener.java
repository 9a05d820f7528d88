/*
 * Hides a LicenseDialog2 on window close without changing its result or the checkbox state.
 */
package app.dialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class LicenseCloseListener extends WindowAdapter {
	final LicenseDialog2 owner;
	LicenseCloseListener (LicenseDialog2 owner) {
		super();
		this.owner = owner;
	}
	
	public void windowClosing (WindowEvent event) {
		owner.setVisible(false);
	}

}
