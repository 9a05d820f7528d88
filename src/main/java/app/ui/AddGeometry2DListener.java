/*
 * Menu action handler that passes each click straight to the owning frame's addGeometry2D.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddGeometry2DListener implements ActionListener {
	final MainFrame owner;

	AddGeometry2DListener(MainFrame owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent ae)
	{
		owner.addGeometry2D();
	}
}
