package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The action adds a vertical section.
 */
class ShowAboutListener implements ActionListener {
	final MainFrame owner;

	ShowAboutListener(MainFrame owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e)
	{
		owner.addVerticalSection();
	}
}
