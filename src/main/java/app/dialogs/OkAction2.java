/*
 * OK handler: sets the result to "OK", captures the chosen height-reference layer, then hides the
 * modal dialog.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkAction2 implements ActionListener {
	final ShapeImportDialog dialog;

	OkAction2(ShapeImportDialog sid) {
		dialog = sid;
	}

	public void actionPerformed(ActionEvent ae) {
		dialog.result = "OK";
		dialog.updateSelectedItem();
		dialog.setVisible(false);
	}
}
