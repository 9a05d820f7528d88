/*
 * Makes the two side checkboxes act like radio buttons: it clears both and then reselects the
 * clicked one, so clicking the selected box keeps it selected.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

class SideCheckBoxListener implements ActionListener {
	final FaultSettingsDialog owner;

	SideCheckBoxListener(FaultSettingsDialog owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		owner.leftCheckBox.setSelected(false);
		owner.rightCheckBox.setSelected(false);
		((JCheckBox) e.getSource()).setSelected(true);
	}
}
