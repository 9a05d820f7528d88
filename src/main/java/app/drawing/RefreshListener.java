/*
 * Each time it fires, it calls toggleDrawing on the owning pane's canvas.
 */
package app.drawing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshListener implements ActionListener {

	final MapRootPane owner;

	RefreshListener(MapRootPane owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.canvas.toggleDrawing();
	}
}
