/*
 * Reset handler for BoundsDialog: stores "RESET" as the result and hides the modal dialog, so its
 * showDialog call returns.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BoundsDialogResetListener implements ActionListener {


	final BoundsDialog owner;

	BoundsDialogResetListener(BoundsDialog owner) {

		this.owner = owner;

	}

	@Override
	public void actionPerformed(ActionEvent e) {

		owner.result = "RESET";

		owner.setVisible(false);

		return;

	}


}
