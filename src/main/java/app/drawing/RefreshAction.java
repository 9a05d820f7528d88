/*
 * Restores the saved state of the selected profile and redraws; selectedItem must be a non-null
 * ProfileView here.
 */
package app.drawing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.profile.ProfileView;

class RefreshAction implements ActionListener {
	final ProfileSplitPane view;

	RefreshAction(ProfileSplitPane view) {
		this.view = view;
	}

	public void actionPerformed(ActionEvent e) {
		((ProfileView)view.selectedItem).restoreState();
		view.refreshView2();
	}
}
