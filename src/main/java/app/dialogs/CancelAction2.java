/*
 * Cancel handler: stores the cancel result string, then hides the modal dialog so that the caller
 * blocked in setVisible continues.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelAction2 implements ActionListener {
	final ShapeImportDialog dialog;

	CancelAction2(ShapeImportDialog sid) {
		dialog = sid;
	}

	public void actionPerformed(ActionEvent ae) {
		dialog.result = "Canceld";
		dialog.setVisible(false);
	}
}
