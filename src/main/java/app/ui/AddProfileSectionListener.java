/*
 * Builds a profile section from boreholes the user picks in a selection dialog that is given the
 * frame's saved state. On an OK result in any letter case, each selected name is looked up in that
 * saved state. Every borehole profile found is added to a new ProfileView named by the dialog, and
 * the view is added and selected in both frame views.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import app.core.AppSettings;
import app.dialogs.BoreholeSelectionDialog;
import app.alvelia.BoreholeProfile;
import app.profile.ProfileView;
import app.profile.ViewObject;

class AddProfileSectionListener implements ActionListener {
	final MainFrame owner;

	AddProfileSectionListener(MainFrame owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		BoreholeSelectionDialog bsd =
				new BoreholeSelectionDialog(owner.mainFrame,
						AppSettings.translate("Auswahl der Bohrungen fuer Profil"), owner.savedState);
		bsd.open();
		owner.update(owner.getGraphics());
		String result = bsd.getResult();
		if (result != null && result.compareToIgnoreCase("OK") == 0) {
			Vector objectNames = bsd.getSelection();
			ProfileView object = null;
			ProfileView map = new ProfileView(bsd.getObjectName());
			Object newObject = null;

			// Names not found in savedState are skipped silently.
			for (int i = 0; i < objectNames.size(); i++) {
				String name = (String) objectNames.get(i);
				BoreholeProfile bg = (BoreholeProfile) owner.savedState.get(name);
				// add anchor
				if (bg != null)
					map.addBorehole(bg);
			}
			// Recalculation runs once after all boreholes are added; an empty or fully unmatched
			// selection still yields an added view.
			map.recalculate();
			owner.addObject((ViewObject) map);
			owner.documentView.selectObject((ViewObject) map);
			owner.curveView.selectItem2(map);
		}
	}
}
