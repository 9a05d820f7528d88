package app.dialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * This class is a listener which will close the image selector dialog.
 */

class SaveImageCloseAdapter extends WindowAdapter {

	final SaveImageDialog owner;
	
	SaveImageCloseAdapter(SaveImageDialog owner) {
		super();
		this.owner = owner;
	}

	/**
	 * Leaves resultText as showDialog set it, so closing the window is read as cancel.
	 */
	public void windowClosing(WindowEvent e) {
		owner.setVisible(false);
	}
}
