package app.dialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * This class is a listener which will close the image selector dialog.
 */

class ImageDialogCloseAdapter extends WindowAdapter {

	final GradientImageDialog owner;
	
	ImageDialogCloseAdapter(GradientImageDialog owner) {
		super();
		this.owner = owner;
	}

	/**
	 * Hides without changing the result text, so closing counts as cancelled.
	 */
	public void windowClosing(WindowEvent e) {
		owner.setVisible(false);
	}
}
