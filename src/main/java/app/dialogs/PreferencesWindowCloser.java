/*
 * Hides the preferences dialog when its window is closed, without calling applySettings or
 * changing its result field.
 */
package app.dialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class PreferencesWindowCloser extends WindowAdapter {
	final PreferencesDialog definitionDialog;

	PreferencesWindowCloser(PreferencesDialog d) {
		this.definitionDialog = d;
	}

	public void windowClosing(WindowEvent e) {

		definitionDialog.setVisible(false);
	}

}
