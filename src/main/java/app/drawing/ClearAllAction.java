/*
 * Empties the handle list of the selected profile and redraws; with no selection it does nothing.
 */
package app.drawing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.profile.ProfileView;

class ClearAllAction implements ActionListener {
	final ProfileSplitPane view;

	ClearAllAction(ProfileSplitPane view) {
		this.view = view;
	}

	public void actionPerformed(ActionEvent e) {
		if (view.selectedItem != null) {
			((ProfileView)view.selectedItem).getHandles().removeAllElements();
			view.refreshView2();
		}
	}
}
