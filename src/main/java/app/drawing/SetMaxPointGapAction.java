/*
 * Prompts for a maximum point spacing and passes it to joinSegments on the selected profile, along
 * with the name of the line at view.pointIndex. Then it redraws.
 */
package app.drawing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import app.core.AppSettings;
import app.profile.ProfileView;

class SetMaxPointGapAction implements ActionListener {
	final ProfileSplitPane view;

	SetMaxPointGapAction(ProfileSplitPane view) {
		this.view = view;
	}

	public void actionPerformed(ActionEvent e) {
		String name = (String) view.savedPoints
				.get(view.pointIndex);
		String s = JOptionPane.showInputDialog(
				AppSettings.mainFrame,
				AppSettings
						.translate("Maximaler Punktabstand")
						+ " :", AppSettings
						.translate("Linien verbinden"),
				JOptionPane.QUESTION_MESSAGE);
		// Only the name is passed here, not the index. A cancelled or non-numeric entry leaves the
		// profile untouched, but the view is still redrawn.
		if (s != null) {
			try {
				double separation = Double.parseDouble(s);
				((ProfileView)view.selectedItem)
						.joinSegments(separation, name);
			} catch (NumberFormatException ex) {
				System.out
						.println(AppSettings
								.translate("Fehlerhafte Zahleneingabe"));
			}
		}
		view.refreshView2();
	}
}
