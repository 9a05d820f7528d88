/*
 * Cancel handler for LayoutDialog. When closeOnCancel is true it sets the result to "Canceld" and
 * hides the dialog; otherwise the click has no effect.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LayoutCancelListener implements ActionListener {

	final LayoutDialog dialog;

	LayoutCancelListener(LayoutDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (dialog.closeOnCancel) {
			dialog.result = "Canceld";
			dialog.setVisible(false);
		}
	}
}
