/*
 * Hides InputDialog when its window is closed. The result is left as it was, which is null if no
 * button set it before.
 */
package app.dialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class InputDialogCloseListener extends WindowAdapter {
	final InputDialog dialog;

	InputDialogCloseListener(final InputDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void windowClosing(final WindowEvent e) {
		dialog.setVisible(false);
	}
}
