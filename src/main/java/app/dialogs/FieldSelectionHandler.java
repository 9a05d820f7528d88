/*
 * Enables the dialog's OK button while the field list has a selected row, and disables it again
 * when the selection is cleared.
 */
package app.dialogs;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class FieldSelectionHandler implements ListSelectionListener {
	final ShapeImportDialog dialog;

	FieldSelectionHandler(ShapeImportDialog sid) {
		dialog = sid;
	}

	public void valueChanged(ListSelectionEvent lse) {
		// An index of -1 means no row is selected, for example after selecting a name that is not
		// in the list.
		if (dialog.fieldList.getSelectedIndex() > -1)
			dialog.okButton.setEnabled(true);
		else
			dialog.okButton.setEnabled(false);
	}
}
