/*
 * Cancels a Map3DDialog: it stores "Canceld" as the result and hides the dialog, so the blocked
 * modal show call returns.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelListener11 implements ActionListener {
	final Map3DDialog owner;
	CancelListener11 (Map3DDialog owner) {
		this.owner = owner;
	}
	
	public void actionPerformed(ActionEvent e) {
		owner.result="Canceld";
		owner.setVisible(false);
	}
}
