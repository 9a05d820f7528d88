/*
 * Disables the cross-profile entry and removes it from the popup. If a selection is pending, it
 * selects that profile in the tree, redraws, pans to its distance and scale, and then clears the
 * pending selection.
 */
package app.drawing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;

class CommitPendingAction implements ActionListener {
	final ProfileSplitPane view;
	private final JPopupMenu popupMenu;

	CommitPendingAction(ProfileSplitPane view, JPopupMenu menu) {
		this.view = view;
		this.popupMenu = menu;
	}

	public void actionPerformed(ActionEvent e) {
		view.crossProfileItem.setEnabled(false);
		popupMenu.remove(view.crossProfileItem);
		if (view.currentSelection != null) {
			view.tree.selectItem(view.currentSelection.getProfile());
			view.refreshView();
			view.viewPanel.panView(view.currentSelection.getDistance(),
					view.currentSelection.getScale());
			// Once this is cleared, a repeat call only disables and removes the menu entry.
			view.currentSelection = null;
		}
	}
}
