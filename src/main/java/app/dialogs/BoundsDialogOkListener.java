/*
 * OK handler for BoundsDialog: stores "OK" as the result and hides the modal dialog, so its
 * showDialog call returns.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BoundsDialogOkListener implements ActionListener {


	final BoundsDialog owner;

	BoundsDialogOkListener(BoundsDialog owner) {

		this.owner = owner;

	}

	@Override
	public void actionPerformed(ActionEvent e) {

		owner.result = "OK";

		owner.setVisible(false);

		return;

	}


}
