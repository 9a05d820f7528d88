package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The action adds a Voronoi diagram.
 */
class ShowTableListener implements ActionListener {
	final MainFrame owner;

	ShowTableListener(MainFrame owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		owner.addVoronoiDiagram();
	}
}
