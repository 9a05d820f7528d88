/*
 * Hides a SharedLayerDialog when its window is closed, leaving its result field unchanged.
 */
package app.dialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogWindowCloser extends WindowAdapter {
	final SharedLayerDialog d;

	DialogWindowCloser(SharedLayerDialog d) {
		this.d = d;
	}

	public void windowClosing(WindowEvent e) {
		d.setVisible(false);
	}

}
