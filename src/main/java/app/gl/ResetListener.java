/*
 * On click, has the host rebuild its sections and disables the save-video button, which the enable
 * action turns back on.
 */
package app.gl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetListener implements ActionListener {
	final ViewSettingsPanel panel;

	ResetListener(ViewSettingsPanel viewSettingsPanel) {
		panel = viewSettingsPanel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		
		panel.host.rebuildSections();
		panel.saveVideoButton.setEnabled(false);
		
	}
}
