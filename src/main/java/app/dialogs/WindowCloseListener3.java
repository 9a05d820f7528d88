package app.dialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * WindowCloseListener which hides the dialog when its window gets closed.
 */
class WindowCloseListener3 extends WindowAdapter {
	final ContourSettingsDialog dialog;

	WindowCloseListener3(ContourSettingsDialog dialog) {
		super();
		this.dialog = dialog;
	}

	/**
	 * Hides the dialog without touching result, so a close right after opening reports "Canceld".
	 */
	public void windowClosing(WindowEvent e) {
		dialog.setVisible(false);
	}
}
