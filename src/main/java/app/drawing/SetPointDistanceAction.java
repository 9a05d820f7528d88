/*
 * Prompts for a preferred point distance and passes it to scaleLines on the selected profile,
 * along with the name and index of the line at view.pointIndex. Then it redraws.
 */
package app.drawing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import app.core.AppSettings;
import app.profile.ProfileView;

class SetPointDistanceAction implements ActionListener {
	final ProfileSplitPane view;

	SetPointDistanceAction(ProfileSplitPane view) {
		this.view = view;
	}

	public void actionPerformed(ActionEvent e) {
		String name = (String) view.savedPoints
				.get(view.pointIndex);
		String s = JOptionPane.showInputDialog(
				AppSettings.mainFrame,
				AppSettings
						.translate("Bevorzugte Punkt-Distanz")
						+ " :", AppSettings
						.translate("Linien glaetten"),
				JOptionPane.QUESTION_MESSAGE);
		if (s != null) {
			try {
				// Double.parseDouble accepts forms such as "2.5" or "1e3". A format error prints a
				// translated message and skips scaleLines, while the redraw below still runs.
				double offset = Double.parseDouble(s);
				((ProfileView)view.selectedItem).scaleLines(
						offset, name, view.pointIndex);
			} catch (NumberFormatException ex) {
				System.out
						.println(AppSettings
								.translate("Fehlerhafte Zahleneingabe"));
			}
		}
		view.refreshView2();
	}
}
