/*
 * Cancel handler for GradientImageDialog: sets the cancel marker and hides the modal dialog,
 * unblocking its caller.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ImageDialogCancelListener implements ActionListener {

	final GradientImageDialog owner;
	
	ImageDialogCancelListener(GradientImageDialog owner) {		
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		owner.cancelResult = "Canceld";
		owner.setVisible(false);
	}
}
