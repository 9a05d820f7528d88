/*
 * Handles OK in the fault selection dialog: sets its result to OK, hides it, then repaints it at
 * once through update.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogOkListener implements ActionListener {
	final FaultSelectionDialog dialog;

	DialogOkListener(FaultSelectionDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e) {
		dialog.result = "OK";

		dialog.setVisible(false);
		dialog.update(dialog.getGraphics());

	}
}
