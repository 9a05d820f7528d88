/*
 * Asks the user to confirm deleting the line at view.pointIndex. On yes, it removes that index
 * from both savedPoints and savedValues, then recalculates and redraws. Both lists are removed at
 * the same index so their entries stay paired.
 */
package app.drawing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

import app.core.AppSettings;

class DeleteLineAction implements ActionListener {
	final ProfileSplitPane view;
	private final JPopupMenu popupMenu;

	DeleteLineAction(ProfileSplitPane view, JPopupMenu menu) {
		this.view = view;
		this.popupMenu = menu;
	}

	public void actionPerformed(ActionEvent e) {
		String s1 = AppSettings.translate("Linie");
		String s2 = AppSettings.translate("ausgewaehlt");
		String s3 = (String) view.savedPoints
				.get(view.pointIndex);
		// For a line named A7, the dialog shows the translated word for line, then ": < A7 > ",
		// then the translated word for selected.
		String s4 = s1 + ": < " + s3 + " > " + s2;
		String s5 = AppSettings
				.translate("Linie wirklich loeschen ?");
		String s6 = AppSettings.translate("Linie loeschen");
		String[] msg = {" ", s4, s5};
		int option = JOptionPane.showConfirmDialog(
				AppSettings.mainFrame, msg, s6,
				JOptionPane.YES_NO_OPTION,
				JOptionPane.WARNING_MESSAGE);
		if (option == JOptionPane.YES_OPTION) {
			view.savedPoints
					.removeElementAt(view.pointIndex);
			view.savedValues.removeElementAt(view.pointIndex);
			view.selectedItem.recalculate();
			view.refreshView();
		}
		// Whatever the answer, the rename and delete entries are disabled and removed from the
		// popup.
		view.deleteLineItem.setEnabled(false);
		view.renameLineItem.setEnabled(false);
		popupMenu.remove(view.deleteLineItem);
		popupMenu.remove(view.renameLineItem);
	}
}
