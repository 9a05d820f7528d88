/*
 * Cancel-button handler for SharedLayerDialog: records "Canceld" as the dialog's result, then
 * hides the dialog.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelListener10 implements ActionListener {
	final SharedLayerDialog d;

	CancelListener10(SharedLayerDialog d) {
		this.d = d;
	}

	public void actionPerformed(ActionEvent e) {
		d.result = "Canceld";
		d.setVisible(false);
	}

}
