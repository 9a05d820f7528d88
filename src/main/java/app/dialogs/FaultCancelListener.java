/*
 * Cancel handler for the fault settings dialog: sets result back to Canceld and hides the dialog,
 * which ends its modal showDialog call.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FaultCancelListener implements ActionListener {
	final FaultSettingsDialog owner;

	FaultCancelListener(FaultSettingsDialog owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		owner.result = "Canceld";
		owner.setVisible(false);
	}
}
