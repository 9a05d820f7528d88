/*
 * Button handler that re-renders the dialog's image and then tells the dialog's target that its
 * settings changed.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyListener2 implements ActionListener {
	final MapCardDialog dialog;

	ApplyListener2(MapCardDialog dialog){
		this.dialog=dialog;
	}
	
	public void actionPerformed(ActionEvent arg0) {					
		dialog.renderImage();
		dialog.target.settingsChanged();
	}
}
