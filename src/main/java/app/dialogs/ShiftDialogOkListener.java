/*
 * OK handler for ShiftDialog: stores "OK" as the result, hides the modal dialog so showDialog
 * returns, then calls update with the dialog's graphics.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShiftDialogOkListener implements ActionListener {


	final ShiftDialog owner;

	ShiftDialogOkListener(ShiftDialog owner) {

		this.owner = owner;

	}

	@Override
	public void actionPerformed(ActionEvent e) {

		owner.result = "OK";
		
		owner.setVisible(false);

		owner.update(owner.getGraphics());

		return;

	}



}
