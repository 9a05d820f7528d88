/*
 * Hides LayoutDialog when its window is closed, without applying settings, so the result keeps the
 * "Canceld" that showLayout set.
 */
package app.dialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class LayoutDialogCloseListener extends WindowAdapter {
	final LayoutDialog dialog;

	LayoutDialogCloseListener(LayoutDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		dialog.setVisible(false);
	}
}
