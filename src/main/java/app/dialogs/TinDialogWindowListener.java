/*
 * Hides TinDialog when its frame is closed, leaving its result field unchanged.
 */
package app.dialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class TinDialogWindowListener extends WindowAdapter {


	final TinDialog owner;

	TinDialogWindowListener(TinDialog owner) {

		this.owner = owner;

	}

	@Override
	public void windowClosing(WindowEvent event) {

		owner.setVisible(false);

		return;

	}


}
