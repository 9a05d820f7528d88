/*
 * Handles OK by setting the dialog's result to "OK" and hiding it, which returns control to
 * whoever called showDialog.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LineNameOkListener implements
ActionListener {
final LineNameDialog dialog;
	LineNameOkListener(LineNameDialog tinCalculationDialog) {
		this.dialog=tinCalculationDialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		this.dialog.result="OK";
	this.dialog.setVisible( false );
	}
}
