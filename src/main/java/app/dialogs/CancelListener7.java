/*
 * Cancel button handler: marks the dialog result "Canceld" and hides it without saving any fields.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelListener7 implements ActionListener {
	final GvsSettingsDialog dialog;
	
	CancelListener7(GvsSettingsDialog d) {
		dialog=d;
	}
	public void actionPerformed(ActionEvent e) {
		dialog.result="Canceld";
		dialog.setVisible(false);
	}
}
