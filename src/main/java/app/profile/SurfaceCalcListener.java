/*
 * Recalculates the owner's surfaces while the busy flag is raised. AppSettings.selectedObject must
 * be set; if it is not, an error dialog is shown and nothing else happens. Unlike the reset and
 * scale actions, it does not call refreshAll afterwards.
 */
package app.profile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import app.core.AppSettings;

class SurfaceCalcListener implements ActionListener {
	final UnitViewObject owner;

	SurfaceCalcListener(UnitViewObject owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		if (AppSettings.selectedObject==null) {
			 JOptionPane.showMessageDialog(AppSettings.hardwareKey,AppSettings.translate("DGM nicht definiert - Berechnung nicht moeglich"), AppSettings.translate("Schichtoberflaechenberechnung nicht moeglich"),JOptionPane.ERROR_MESSAGE); 
			 return;
		}
		AppSettings.hardwareKey.setBusy(true);
		owner.recalculate();
		AppSettings.hardwareKey.setBusy(false);
	}

}
