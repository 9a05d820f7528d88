/*
 * Applies the owner's cut with a factor of 1.0, then resets the owner and refreshes. The busy flag
 * is raised for the whole sequence.
 */
package app.profile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.core.AppSettings;

class ScaleRecalcListener implements ActionListener {
	final UnitViewObject owner;

	ScaleRecalcListener(UnitViewObject owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		AppSettings.hardwareKey.setBusy(true);
		owner.applyCut(1.0);
		owner.reset();
		AppSettings.hardwareKey.refreshAll();
		AppSettings.hardwareKey.setBusy(false);
	}

}
