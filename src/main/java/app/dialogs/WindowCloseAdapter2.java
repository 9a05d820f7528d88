/*
 * Closing the window only hides the dialog; its result keeps the cancel value set by
 * populateItems.
 */
package app.dialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseAdapter2 extends WindowAdapter {
	final ShapeImportDialog dialog;

	WindowCloseAdapter2(ShapeImportDialog sid) {
		dialog = sid;
	}

	@Override
	public void windowClosing(WindowEvent we) {
		dialog.setVisible(false);
	}
}
