/*
 * Menu handler that lets the user choose a project and opens it through the main window.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OpenProjectListener implements ActionListener {
	final MainFrame owner;

	OpenProjectListener(MainFrame owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent ae)
	{
		owner.chooseAndOpenProject();
	}
}
