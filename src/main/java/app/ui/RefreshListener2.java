package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The action adds a 2D geometry.
 */
class RefreshListener2 implements ActionListener {
	final MainFrame owner;

	RefreshListener2(MainFrame owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent ae)
	{
		owner.addGeometry2D();
	}
}
