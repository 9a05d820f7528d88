package app.dialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Hides the About dialog when its window is closed; the result stays "Canceld".
 */
class DialogCloseAdapter extends WindowAdapter {

	final AboutDialog owner;

	DialogCloseAdapter(AboutDialog owner) {
		super();
		this.owner = owner;
	}

	/**
	 * This only hides the dialog; it is not disposed and can be shown again.
	 */
	public void windowClosing(WindowEvent e) {
		owner.setVisible(false);
	}
}
