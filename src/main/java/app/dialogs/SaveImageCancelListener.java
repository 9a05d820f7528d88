/*
 * Cancel handler for SaveImageDialog: sets resultText to the cancel marker and hides the modal
 * dialog.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SaveImageCancelListener implements ActionListener {

	final SaveImageDialog owner;
	
	SaveImageCancelListener(SaveImageDialog owner) {		
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		owner.resultText = "Canceld";
		owner.setVisible(false);
	}
}
