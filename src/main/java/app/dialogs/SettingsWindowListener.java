/*
 * Hides the dialog when its window is closed, leaving result unchanged and skipping commit().
 */
package app.dialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class SettingsWindowListener extends WindowAdapter {
	final GvsSettingsDialog dialog;
	
    SettingsWindowListener(GvsSettingsDialog dialog) {
		this.dialog=dialog;
	}
	public void windowClosing(WindowEvent e) {
		dialog.setVisible(false);
	}
}
