/*
 * Reloads the host's image with demo mode switched off for the call, then restores the previous
 * flag.
 */
package app.gl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.core.AppSettings;

class RefreshListener implements ActionListener {
	final ViewSettingsPanel panel;

	RefreshListener(ViewSettingsPanel viewSettingsPanel) {
		panel = viewSettingsPanel;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		boolean tmpDemo = AppSettings.demoMode;
						
		AppSettings.demoMode = false;
		panel.host.loadImage();
		// If loadImage throws, this restore is skipped and demo mode stays off.
		AppSettings.demoMode = tmpDemo;
		
	}
}
