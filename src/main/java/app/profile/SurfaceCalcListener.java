package app.profile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import core.AppContext;

class SurfaceCalcListener implements ActionListener {
	final UnitViewObject owner;

	SurfaceCalcListener(UnitViewObject owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		// A selected terrain object is required; otherwise an error is shown and nothing is
		// calculated.
		if (AppContext.selectedObject==null) {
			 JOptionPane.showMessageDialog(AppContext.hardwareKey,AppContext.translate("DGM nicht definiert - Berechnung nicht moeglich"), AppContext.translate("Schichtoberflaechenberechnung nicht moeglich"),JOptionPane.ERROR_MESSAGE); 
			 return;
		}
		// The busy state covers only the recalculation; no display refresh follows.
		AppContext.hardwareKey.setBusy(true);
		owner.recalculate();
		AppContext.hardwareKey.setBusy(false);
	}

}
