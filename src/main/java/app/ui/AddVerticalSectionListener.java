/*
 * Menu action handler that passes each click straight to the owning frame's addVerticalSection.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddVerticalSectionListener implements ActionListener {
	final MainFrame owner;

	AddVerticalSectionListener(MainFrame owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e)
	{
		owner.addVerticalSection();
	}
}
