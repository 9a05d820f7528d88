/*
 * OK button handler that records "OK", renders the image, notifies the target only when one is
 * set, and then hides the modal dialog.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConfirmListener2 implements ActionListener {
	final MapCardDialog dialog;
	
	ConfirmListener2(MapCardDialog dialog){
		this.dialog=dialog;
	}

	public void actionPerformed(ActionEvent arg0) {
		dialog.result = "OK";
		dialog.renderImage();
		if(dialog.target!=null){
			dialog.target.settingsChanged();
		}
		dialog.setVisible(false);	
	}
}
