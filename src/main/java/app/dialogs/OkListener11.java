/*
 * Accepts a LicenseDialog: it sets result to "OK", calls its saveLicense, then hides it; if
 * saveLicense throws, the dialog stays visible.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkListener11 implements ActionListener {
	final LicenseDialog owner;
	OkListener11 (LicenseDialog owner) {
		this.owner = owner;
	}
	
	public void actionPerformed(ActionEvent e) {
		owner.result = "OK";
		owner.saveLicense();
		owner.setVisible(false);
	}

}
