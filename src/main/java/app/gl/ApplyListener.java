/*
 * Forwards a click on the settings panel's button to the panel's host, which adds a section.
 */
package app.gl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyListener implements ActionListener {
	final ViewSettingsPanel panel;

	ApplyListener(ViewSettingsPanel viewSettingsPanel) {
		panel = viewSettingsPanel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		
		panel.host.addSection();
	
	}
}
