/*
 * Menu action handler that passes each click straight to the owning frame's addVoronoiDiagram.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddVoronoiDiagramListener implements ActionListener {
	final MainFrame owner;

	AddVoronoiDiagramListener(MainFrame owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		owner.addVoronoiDiagram();
	}
}
