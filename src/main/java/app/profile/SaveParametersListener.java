/*
 * Writes to a text file the matches the project model finds for one attribute within a percent
 * range of thickness. It runs only when owner.extraSource exists. The user first picks an
 * attribute name, then enters a lower limit (0 to 99) and an upper limit (1 to 100). Invalid or
 * unparsable input shows a warning and ends the action. A cancelled limit prompt keeps the
 * default, 0.0 for the lower limit and 1000.0 for the upper. If there are any matches, the user
 * names a TXT file and each match is written on its own line. The busy flag is raised around the
 * search and the writing.
 */
package app.profile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Vector;

import javax.swing.JOptionPane;

import app.core.AppSettings;
import geometry.FileDialogs;
import geometry.IntersectionSearch;

class SaveParametersListener implements ActionListener {
	final UnitViewObject owner;

	SaveParametersListener(UnitViewObject owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		if (owner.extraSource != null) {
			// The attribute names are copied into a String array for the selection dialog, with
			// each element cast to String.
			String[] names = new String[AppSettings.attributeNames.size()];
			for (int i = 0; i < names.length; i++)
				names[i] = (String) AppSettings.attributeNames.get(i);
			String s = null;
			Object selectedValue = JOptionPane.showInputDialog(AppSettings.hardwareKey,
					AppSettings.translate("Name des Parameters") + " ?", AppSettings.translate("Name des Parameters"),
					JOptionPane.PLAIN_MESSAGE, null, names, names[1]);
			// The defaults stay in effect when a prompt is cancelled, because the value is parsed
			// only when s is non-null.
			double downLimit = 0.0;
			double upLimit = 1000.0;
			s = (String) JOptionPane.showInputDialog(AppSettings.mainFrame,
					AppSettings.translate("Untergrenze in % der Maechtigkeit") + " :",
					AppSettings.translate("Eingabe der Untergrenze"), JOptionPane.QUESTION_MESSAGE);
			try {
				if (s != null) {
					downLimit = Double.parseDouble(s);
					// Example: 99 is accepted, while 99.5 or -1 shows a warning and ends the
					// action.
					if (downLimit < 0 || downLimit > 99) {
						JOptionPane.showMessageDialog(AppSettings.hardwareKey, AppSettings.translate("Fehlerhafte Eingabe"),
								AppSettings.translate("Parameter selektieren"), JOptionPane.WARNING_MESSAGE);
						return;
					}
				}
			} catch (NumberFormatException nfe) {
				JOptionPane.showMessageDialog(AppSettings.hardwareKey, AppSettings.translate("Fehlerhafte Zahleneingabe"),
						AppSettings.translate("Parameter selektieren"), JOptionPane.WARNING_MESSAGE);
				return;
			}
			s = (String) JOptionPane.showInputDialog(AppSettings.mainFrame,
					AppSettings.translate("Obergrenze in % der Maechtigkeit") + " :",
					AppSettings.translate("Eingabe der Obergrenze"), JOptionPane.QUESTION_MESSAGE);
			try {
				if (s != null) {
					upLimit = Double.parseDouble(s);
					// The upper limit is checked only against 1 to 100, not against the lower
					// limit.
					if (upLimit < 1 || upLimit > 100) {
						JOptionPane.showMessageDialog(AppSettings.hardwareKey, AppSettings.translate("Fehlerhafte Eingabe"),
								AppSettings.translate("Parameter selektieren"), JOptionPane.WARNING_MESSAGE);
						return;
					}
				}
			} catch (NumberFormatException nfe) {
				JOptionPane.showMessageDialog(AppSettings.hardwareKey, AppSettings.translate("Fehlerhafte Zahleneingabe"),
						AppSettings.translate("Parameter selektieren"), JOptionPane.WARNING_MESSAGE);
				return;
			}
			IntersectionSearch s2 = AppSettings.hardwareKey.getProjectModel();
			AppSettings.hardwareKey.setBusy(true);
			// The search reads owner.extraSource together with the chosen name and both limits.
			Vector<String> matches = s2.findMatchesInRange((String) selectedValue, owner.extraSource, downLimit, upLimit);
			// With no matches no file dialog opens and nothing is written.
			if (matches.size() > 0) {
				Vector<String> extensionNames = new Vector<>();
				Vector<String> extensions = new Vector<>();
				extensionNames.add(new String(AppSettings.translate("Parameter-Datei") + " *.TXT"));
				extensions.add(new String("TXT"));
				String currentFilePath = FileDialogs.saveFile(AppSettings.translate("Parameter speichern"), extensionNames,
						extensions);
				if (currentFilePath != null) {
					try {
						// Each match goes on its own line, and the writer is closed after the last
						// one. A failure is only printed.
						PrintWriter ostream = new PrintWriter(new BufferedWriter(new FileWriter(currentFilePath)));
						for (int i = 0; i < matches.size(); i++) {
							ostream.println((String) matches.get(i));
						}
						ostream.close();
					} catch (Exception file_error) {
						System.out.println("Error writing point data :  " + currentFilePath);
					}
				}
			}
			// The busy flag is cleared whether or not anything was found or written.
			AppSettings.hardwareKey.setBusy(false);
		}
	}

}
