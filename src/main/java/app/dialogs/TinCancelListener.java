package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Handles cancel in TinCalculationDialog by setting its result to "Canceld" and hiding it, which
 * ends the blocking showDialog call.
 */
class TinCancelListener implements
ActionListener {
final TinCalculationDialog dialog;
	TinCancelListener(TinCalculationDialog tinCalculationDialog) {
		this.dialog=tinCalculationDialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		this.dialog.result="Canceld";
	this.dialog.setVisible( false );
	}
}
