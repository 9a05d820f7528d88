/*
 * OK handler for the fault settings dialog: marks result OK, prints the chosen surface name to
 * standard output, then hides the dialog.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FaultOkListener implements ActionListener {
	final FaultSettingsDialog owner;

	FaultOkListener(FaultSettingsDialog owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		owner.result = "OK";
		System.out.println(owner.getSelectedSurface());
		owner.setVisible(false);
	}
}
