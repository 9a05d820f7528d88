/*
 * Forwards clicks on the GVS file button to chooseGvsFile, which picks the file and reloads the
 * project.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GvsFileListener implements ActionListener {
	final GvsSettingsDialog dialog;
	
	GvsFileListener(GvsSettingsDialog dialog) {
		this.dialog=dialog;
	 	}

		public void actionPerformed(ActionEvent e) {		   
		   dialog.chooseGvsFile();
				
			}			
}
