/*
 * Prompts for a maximum point distance and passes it to renderLayers on the selected profile,
 * along with the name and index of the line at view.pointIndex. Then it redraws.
 */
package app.drawing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import app.core.AppSettings;
import app.profile.ProfileView;

class SetMaxPointDistanceAction implements ActionListener {
	final ProfileSplitPane view;

	SetMaxPointDistanceAction(ProfileSplitPane view) {
		this.view = view;
	}

	public void actionPerformed(ActionEvent e) {
		String name = (String) view.savedPoints
				.get(view.pointIndex);
		String s = JOptionPane
				.showInputDialog(
						AppSettings.mainFrame,
						AppSettings
								.translate("Maximale Punkt-Distanz")
								+ " :",
						AppSettings
								.translate("Eingabe der maximalen Punktdistanz"),
						JOptionPane.QUESTION_MESSAGE);
		// Cancel yields null and skips the call. Text that does not parse, such as "1,5", prints a
		// translated message and also skips it. The redraw below runs in both cases.
		if (s != null) {
			try {
				double dv = Double.parseDouble(s);
				((ProfileView)view.selectedItem).renderLayers(dv,
						name, view.pointIndex);
			} catch (NumberFormatException ex) {
				System.out
						.println(AppSettings
								.translate("Fehlerhafte Zahleneingabe"));
			}
		}
		view.refreshView2();
	}
}
