/*
 * Action that lets the user pick boreholes in a selection dialog and, on OK, builds one drill log
 * map from them with a new log layout, adds it to the owner and selects it in the document and
 * curve views.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import app.core.AppSettings;
import app.core.LogLayout;
import app.dialogs.BoreholeSelectionDialog;
import app.dialogs.DrillPointSettingsDialog;
import app.alvelia.BoreholeProfile;
import app.profile.DrillLogMap;
import app.profile.ViewObject;

class AddBoreholesListener implements ActionListener {
	final MainFrame owner;

	AddBoreholesListener(MainFrame owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e)
	{
		BoreholeSelectionDialog bsd =
				new BoreholeSelectionDialog(owner.mainFrame,
						AppSettings.translate("Auswahl der Bohrungen"), owner.savedState);
		bsd.open();
		owner.update(owner.getGraphics());
		String result = bsd.getResult();
		if (result != null && result.compareToIgnoreCase("OK") == 0) {
			// The layer and numeric paths are taken from the dialog only while still null, so
			// values already set are kept.
			if (AppSettings.blgFile == null)
				AppSettings.blgFile = bsd.getLayerPath();
			if (AppSettings.plgUrl == null)
				AppSettings.plgUrl = bsd.getNumericPath();
			Vector objectNames = bsd.getSelection();
			DrillLogMap object = null;
			DrillLogMap map = new DrillLogMap(bsd.getObjectName());
			Object newObject = null;
			Object parent = new DrillPointSettingsDialog(AppSettings.hardwareKey, "");
			LogLayout logLayout = new LogLayout();
			((DrillPointSettingsDialog) parent).setSettings(logLayout);
			map.setParent((DrillPointSettingsDialog) parent);

			for (int i = 0; i < objectNames.size(); i++) {
				String name = (String) objectNames.get(i);
				// Selected names with no entry in the owner's saved state are skipped without
				// notice.
				BoreholeProfile bg = (BoreholeProfile) owner.savedState.get(name);
				// add the borehole to the map
				if (bg != null)
					map.addHole(bg);
			}
			map.reset();
			owner.addObject(map);
			owner.documentView.selectObject((ViewObject) map);
			owner.curveView.selectItem2(map);
		}
	}
}
