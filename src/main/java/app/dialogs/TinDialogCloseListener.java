package app.dialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Hides the TinCalculationDialog when its window is closed and leaves result as it was.
 */
class TinDialogCloseListener extends WindowAdapter {
	final TinCalculationDialog dialog;
	TinDialogCloseListener(TinCalculationDialog tinCalculationDialog) {
		this.dialog=tinCalculationDialog;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		this.dialog.setVisible(false);
	}
}
