/*
 * Runs the owner's calculate step and then calls refreshAll on AppSettings.hardwareKey so the
 * result is shown.
 */
package app.profile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.core.AppSettings;

class RefreshListener implements ActionListener {
	final UnitViewObject owner;

	RefreshListener(UnitViewObject owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		owner.calculate();
		AppSettings.hardwareKey.refreshAll();
	}

}
