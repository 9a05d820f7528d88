/*
 * Hides the LineNameDialog when its window is closed and leaves result as it was.
 */
package app.dialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class LineNameDialogCloseListener extends WindowAdapter {
	final LineNameDialog dialog;
	LineNameDialogCloseListener(LineNameDialog tinCalculationDialog) {
		this.dialog=tinCalculationDialog;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		this.dialog.setVisible(false);
	}
}
