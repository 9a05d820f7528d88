/*
 * Hides ShiftDialog when its frame is closed, leaving result at the "Canceld" that showDialog set.
 */
package app.dialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ShiftDialogWindowListener extends WindowAdapter {


	final ShiftDialog owner;

	ShiftDialogWindowListener(ShiftDialog owner) {

		this.owner = owner;

	}

	@Override
	public void windowClosing(WindowEvent event) {

		owner.setVisible(false);

		return;

	}


}
