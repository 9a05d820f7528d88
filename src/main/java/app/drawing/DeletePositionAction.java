/*
 * Asks whether to delete the point at view.selectedIndex of the selected profile. On yes, it
 * removes the point, recalculates and redraws. The menu entry is disabled and removed before the
 * dialog opens, so it is gone even when the user answers no.
 */
package app.drawing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

import app.core.AppSettings;
import app.profile.ProfileView;

class DeletePositionAction implements ActionListener {
	final ProfileSplitPane view;
	private final JPopupMenu popupMenu;

	DeletePositionAction(ProfileSplitPane view, JPopupMenu menu) {
		this.view = view;
		this.popupMenu = menu;
	}

	public void actionPerformed(ActionEvent e) {
		view.deletePositionItem.setEnabled(false);
		popupMenu.remove(view.deletePositionItem);
		String posText = AppSettings.translate("Position");
		String selText = AppSettings.translate("ausgewaehlt");
		// The prompt shows the raw index: selectedIndex 3 gives the translated word for position,
		// then ": < 3 > ", then the translated word for selected.
		String index = Integer.toString(view.selectedIndex);
		String msgStr = posText + ": < " + index + " > " + selText;
		String qStr = AppSettings
				.translate("Position/Bohrung wirklich loeschen ?");
		String dialogTitle = AppSettings
				.translate("Position/Bohrung loeschen");
		String[] msg2 = {" ", msgStr, qStr};
		int option = JOptionPane.showConfirmDialog(
				AppSettings.mainFrame, msg2, dialogTitle,
				JOptionPane.YES_NO_OPTION,
				JOptionPane.WARNING_MESSAGE);
		if (option == JOptionPane.YES_OPTION
				&& (view.selectedItem instanceof ProfileView)) {
			ProfileView pw = (ProfileView) view.selectedItem;
			pw.removePoint(view.selectedIndex);
			pw.recalculate();
			view.refreshView2();
		}
	}
}
