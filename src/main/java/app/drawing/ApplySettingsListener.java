/*
 * When the action fires, copies the split pane's stored layout into its settings panel so the
 * panel shows it again.
 */
package app.drawing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplySettingsListener implements ActionListener {
	final ProfileSplitPane splitPane;

	ApplySettingsListener(ProfileSplitPane splitPane) {
		this.splitPane = splitPane;
	}

	public void actionPerformed(ActionEvent e) {
		splitPane.settingsPanel.setSettings(splitPane.settings);
	}
} //end of class ApplySettingsListener
