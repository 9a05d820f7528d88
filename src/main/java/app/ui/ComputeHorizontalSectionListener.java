/*
 * Asks for a reference height and adds a HorizontalSliceLayer at that level. The layer is named
 * from the translated prefix and the typed text, then selected in the document view.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import app.core.AppSettings;
import app.profile.HorizontalSliceLayer;

class ComputeHorizontalSectionListener implements ActionListener {
	/**
	 * The level is kept between clicks; a cancelled prompt leaves it unchanged and adds nothing.
	 */
	double level;
	final MainFrame owner;

	ComputeHorizontalSectionListener(MainFrame owner) {
		this.owner = owner;
		// values of 1E32 and above mark an invalid level
		level = 1E33;
	}

	public void actionPerformed(ActionEvent e) {
		String value = JOptionPane.showInputDialog(owner.dialogOwner,
				AppSettings.translate("Bezugshoehe"),
				AppSettings.translate("Horizontalen Schnitt berechnen"),
				JOptionPane.QUESTION_MESSAGE);
		if (value != null) {
			try {
				level = Float.parseFloat(value);
			} catch (NumberFormatException ne) {
				level = 1E33;
				JOptionPane.showMessageDialog(owner.dialogOwner,
						AppSettings.translate("Fehlerhafte Eingabe"),
						AppSettings.translate("Berechnung nicht moeglich"), JOptionPane.WARNING_MESSAGE);
			}
			// Input abc resets the level to 1E33 and adds nothing, while 250 gives a layer at
			// 250.0; the name keeps the raw text, including any spaces that parsing accepts.
			if (level < 1E32) {
				HorizontalSliceLayer layer = new HorizontalSliceLayer(
						AppSettings.translate("Hor.-Schnitt") + value, level);
				owner.addObject(layer);
				owner.documentView.selectObject(layer);
			}
		}
	}
}
