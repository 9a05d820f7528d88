/*
 * Accepts a LicenseDialog2: it sets result to "OK" and hides the dialog whatever the checkboxes
 * show; isAgreed reports those separately.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LicenseOkListener implements ActionListener {
	final LicenseDialog2 owner;
	LicenseOkListener (LicenseDialog2 owner) {
		this.owner = owner;
	}
	
	public void actionPerformed(ActionEvent e) {
		owner.result = "OK";
		owner.setVisible(false);
	}

}
