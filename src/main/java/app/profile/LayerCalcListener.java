/*
 * Opens the layer calculation dialog for the owner and stores the edited values in
 * owner.calcSettingsRef. AppSettings.selectedObject must be set; if it is not, an error message is
 * shown and nothing else happens. Before the dialog opens, the ModelBuilder lists are initialised.
 * Ordered layers are refreshed only when the project has an id equal to the owner's name.
 */
package app.profile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import app.core.AppSettings;
import app.dialogs.SurfaceCalcDialog;
import app.tables.ModelBuilder;

class LayerCalcListener implements ActionListener {
	final UnitViewObject owner;

	LayerCalcListener(UnitViewObject owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		if (AppSettings.selectedObject==null) {
			 JOptionPane.showMessageDialog(AppSettings.hardwareKey,AppSettings.translate("DGM nicht definiert - Berechnung nicht moeglich"), AppSettings.translate("Schichtberechnung nicht moeglich"),JOptionPane.ERROR_MESSAGE);
			 return;
		}
		ModelBuilder.initLists();
		if (ModelBuilder.getProject().hasId(owner.getName())) ModelBuilder.refreshOrderedLayers();
		SurfaceCalcDialog stdLayerDialog = new SurfaceCalcDialog(AppSettings.hardwareKey,
				AppSettings.translate("Schichtberechnung"), owner);
		// Settings are loaded before the dialog is shown, so it opens with the owner's current
		// values.
		stdLayerDialog.loadSettings(owner.calcSettingsRef);
		stdLayerDialog.setVisible(true);
		if (stdLayerDialog.getResult() != null
				&& (stdLayerDialog.getResult() == "OK" || stdLayerDialog.getResult() == "SAVE")) {
			stdLayerDialog.saveSettings(owner.calcSettingsRef);
		}

		// The refresh runs whatever result the dialog returned.
		AppSettings.hardwareKey.refreshAll();
	}

}
