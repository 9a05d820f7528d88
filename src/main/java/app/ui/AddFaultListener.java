/*
 * Menu action handler that passes each click straight to the owning frame's addFault.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddFaultListener implements ActionListener {
	final MainFrame owner;

	AddFaultListener(MainFrame owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e)
	{
		owner.addFault();
	}
}
