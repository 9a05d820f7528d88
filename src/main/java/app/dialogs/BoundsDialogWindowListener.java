/*
 * Hides BoundsDialog when its frame is closed, leaving result at the "Canceld" that showDialog
 * set.
 */
package app.dialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class BoundsDialogWindowListener extends WindowAdapter {


	final BoundsDialog owner;

	BoundsDialogWindowListener(BoundsDialog owner) {

		this.owner = owner;

	}

	@Override
	public void windowClosing(WindowEvent event) {

		owner.setVisible(false);

		return;

	}


}
