/*
 * Recalculates the owner, resets it and refreshes. The busy flag on AppSettings.hardwareKey is
 * raised before the work starts and cleared after the refresh.
 */
package app.profile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.core.AppSettings;

class ResetAndRecalcListener implements ActionListener {
	final UnitViewObject owner;

	ResetAndRecalcListener(UnitViewObject owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		AppSettings.hardwareKey.setBusy(true);
		owner.recalculate();
		owner.reset();
		AppSettings.hardwareKey.refreshAll();
		AppSettings.hardwareKey.setBusy(false);
	}

}
