/*
 * Menu action handler that passes each click straight to the owning frame's addLayer.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddLayerListener implements ActionListener {
	final MainFrame owner;

	AddLayerListener(MainFrame owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e)
	{
		owner.addLayer();
	}
}
