package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Handles OK by setting the dialog's result to "OK" and hiding it, which returns control to
 * whoever called showDialog.
 */
class TinOkListener implements
ActionListener {
final TinCalculationDialog dialog;
	TinOkListener(TinCalculationDialog tinCalculationDialog) {
		this.dialog=tinCalculationDialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		this.dialog.result="OK";
	this.dialog.setVisible( false );
	}
}
