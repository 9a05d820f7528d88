/*
 * Menu action handler that passes each click straight to the owning frame's addProfile.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CreateProfileSectionListener implements ActionListener {
	final MainFrame owner;

	CreateProfileSectionListener(MainFrame owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e)
	{
		owner.addProfile();
	}
}
