/*
 * Hides the fault settings dialog on window close without touching result, which keeps its
 * previous value.
 */
package app.dialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class FaultSettingsWindowListener extends WindowAdapter {
	final FaultSettingsDialog owner;

	FaultSettingsWindowListener(FaultSettingsDialog owner) {
		this.owner = owner;
	}

	public void windowClosing(WindowEvent e) {
		owner.setVisible(false);
	}

}
