/*
 * On click, has the host refresh its cached sections and then enables the panel's save-video
 * button.
 */
package app.gl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EnableListener implements ActionListener {
	final ViewSettingsPanel panel;

	EnableListener(ViewSettingsPanel viewSettingsPanel) {
		panel = viewSettingsPanel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {								
				
		panel.host.updateCachedSections();
		panel.saveVideoButton.setEnabled(true);
	}
}
