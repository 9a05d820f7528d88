/*
 * Makes the owner's frame visible and changes nothing else.
 */
package app.profile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowPanelListener implements ActionListener {
	final UnitViewObject owner;

	ShowPanelListener(UnitViewObject owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		owner.frame.setVisible(true);
	}

}
