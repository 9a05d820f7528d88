/*
 * Hides an ImageDialog when its window is closed and leaves the dialog's result as it was.
 */
package app.dialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ImageExportCloseListener extends WindowAdapter {
	final ImageDialog owner;
	ImageExportCloseListener (ImageDialog owner) {
		super();
		this.owner = owner;
	}
	
	public void windowClosing (WindowEvent event) {
		owner.setVisible(false);
	}

}
