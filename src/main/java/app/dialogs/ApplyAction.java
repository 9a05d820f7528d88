/*
 * Apply handler: notifies the dialog's target view object that its settings changed, or does
 * nothing if no target is set.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyAction implements ActionListener {
	final ShapeImportDialog dialog;

	ApplyAction(ShapeImportDialog sid) {
		dialog = sid;
	}

	public void actionPerformed(ActionEvent ae) {
		if (dialog.target != null) {
			dialog.target.settingsChanged();
		}
	}
}
