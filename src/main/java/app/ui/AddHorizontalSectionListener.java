/*
 * Menu action handler that passes each click straight to the owning frame's loadHorizontalSlice.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddHorizontalSectionListener implements ActionListener {
	final MainFrame owner;

	AddHorizontalSectionListener(MainFrame owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		owner.loadHorizontalSlice();
	}

}
