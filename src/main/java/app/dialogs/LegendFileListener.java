/*
 * Forwards clicks on the legend button to chooseLegendFile, which loads the legend and stores its
 * path at once.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LegendFileListener implements ActionListener {
	final GvsSettingsDialog dialog;
	
	LegendFileListener(GvsSettingsDialog dialog) {
		this.dialog=dialog;
	}

	public void actionPerformed(ActionEvent e) {
		dialog.chooseLegendFile();
				
			}
			
}
