/*
 * Makes the agree and disagree checkboxes of a LicenseDialog2 exclusive: it clears both, then
 * reselects the clicked one, so only that box stays checked.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

class AgreeCheckListener implements ActionListener {
	final LicenseDialog2 owner;
	AgreeCheckListener (LicenseDialog2 owner) {
		this.owner = owner;
	}
	
	public void actionPerformed(ActionEvent e) {
		owner.agreeBox.setSelected(false);
		owner.disagreeBox.setSelected(false);
		((JCheckBox ) e.getSource()).setSelected(true);
	}


}
