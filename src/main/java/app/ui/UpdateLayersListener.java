/*
 * Action handler that updates the main frame's axis labels and redraws it, but only once a
 * selected object exists.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import app.core.AppSettings;

class UpdateLayersListener implements ActionListener {
	final MainFrame owner;

	UpdateLayersListener(MainFrame owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		// Without a selected object an error dialog is shown and nothing is updated.
		if (AppSettings.selectedObject == null) {
			JOptionPane.showMessageDialog(AppSettings.hardwareKey,
					AppSettings.translate("DGM nicht definiert - Berechnung nicht moeglich"),
					AppSettings.translate("Aktualisierung nicht moeglich"),
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		owner.updateAxisLabels();
		owner.redraw();
	}
}
