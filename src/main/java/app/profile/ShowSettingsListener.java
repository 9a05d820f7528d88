package app.profile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The settings item of a view object's popup menu: opens the object's settings.
 */
class ShowSettingsListener implements ActionListener {
	final ViewObject owner;

	ShowSettingsListener(ViewObject owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		owner.showSettings();
	}
}
