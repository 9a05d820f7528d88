/*
 * Calls refreshAll on the shared AppSettings.hardwareKey whenever the update button fires. The
 * event itself is ignored.
 */
package app.drawing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.core.AppSettings;

class UpdateListener implements ActionListener {

	final MapRootPane owner;

	UpdateListener(MapRootPane owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		AppSettings.hardwareKey
				.refreshAll();
	}
}
