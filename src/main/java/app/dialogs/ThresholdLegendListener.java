/*
 * Forwards clicks on the threshold legend button to chooseThresholdLegend, which loads that legend
 * and stores its path.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ThresholdLegendListener implements ActionListener {
	final GvsSettingsDialog dialog;
	
	ThresholdLegendListener(GvsSettingsDialog dialog) {
		this.dialog=dialog;
	}

	public void actionPerformed(ActionEvent e) {
		dialog.chooseThresholdLegend();
			}			
}
