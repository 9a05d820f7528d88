/*
 * OK button handler: sets result to "OK", copies fields into AppSettings through commit(), then
 * hides the dialog, which ends the modal open() call.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkListener5 implements ActionListener {
	final GvsSettingsDialog dialog;
	
	OkListener5(GvsSettingsDialog d) {
		dialog=d;
	}

	public void actionPerformed(ActionEvent e) {
		dialog.result="OK";
		dialog.commit();
		dialog.setVisible(false);
	}
	
}
