/*
 * Prompts for a new name for the line at view.pointIndex, showing its current name in the dialog,
 * and stores the new name in savedPoints before recalculating and redrawing.
 */
package app.drawing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

import app.core.AppSettings;

class RenameLineAction implements ActionListener {
	final ProfileSplitPane view;
	private final JPopupMenu popupMenu;

	RenameLineAction(ProfileSplitPane view, JPopupMenu menu) {
		this.view = view;
		this.popupMenu = menu;
	}

	public void actionPerformed(ActionEvent e) {
		String currentName = (String) view.savedPoints
				.get(view.pointIndex);
		Object obj = null;
		String s = JOptionPane.showInputDialog(
				AppSettings.mainFrame, currentName, AppSettings
						.translate("Linien-Name"),
				JOptionPane.QUESTION_MESSAGE);
		// Cancel returns null and an empty entry is rejected, so only non-empty text replaces the
		// name. The menu entries are removed either way.
		if (s != null && s.length() > 0) {
			view.savedPoints.setElementAt(s, view.pointIndex);
			view.selectedItem.recalculate();
			view.refreshView();
		}
		view.renameLineItem.setEnabled(false);
		view.deleteLineItem.setEnabled(false);
		popupMenu.remove(view.deleteLineItem);
		popupMenu.remove(view.renameLineItem);
	}
}
