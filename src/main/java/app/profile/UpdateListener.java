/*
 * Passes the action on to the owner's updateFromLayers, and holds no state beyond the owner
 * reference.
 */
package app.profile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UpdateListener implements ActionListener {
	final UnitViewObject owner;

	UpdateListener(UnitViewObject owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		owner.updateFromLayers();
	}

}
