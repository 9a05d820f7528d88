package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The action adds a profile.
 */
class ClearAllListener implements ActionListener {
	final MainFrame owner;

	ClearAllListener(MainFrame owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e)
	{
		owner.addProfile();
	}
}
