/*
 * Cancel button handler that sets result to "Canceld" and hides the dialog, which ends a modal
 * show.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelListener5 implements ActionListener {
	
	final MapCardDialog dialog;
	
	CancelListener5(MapCardDialog dialog){
		this.dialog=dialog;
	}

	public void actionPerformed(ActionEvent arg0) {
		dialog.result = "Canceld";
		dialog.setVisible(false);
	}
}
