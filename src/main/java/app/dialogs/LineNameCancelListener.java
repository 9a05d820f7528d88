/*
 * Handles cancel in LineNameDialog by setting its result to "Canceld" and hiding it, which ends
 * the blocking showDialog call.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LineNameCancelListener implements
ActionListener {
final LineNameDialog dialog;
	LineNameCancelListener(LineNameDialog tinCalculationDialog) {
		this.dialog=tinCalculationDialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		this.dialog.result="Canceld";
	this.dialog.setVisible( false );
	}
}
