/*
 * Offers the surfaces that can serve as the fault's upper reference and records the user's choice
 * in the settings dialog. It scans AppSettings.restrictedObjects for contour grid views whose grid
 * source has a source, and for TIN views holding TIN data. Their names go into a selection box
 * with the first one preselected, and the pick is written into both upperSurfaceField and
 * selectedSurface. Cancelling resets these to a dash and null; when no object qualifies only a
 * message is shown, and a null object list makes the click do nothing.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JOptionPane;

import app.core.AppSettings;
import app.profile.ContourGridView;
import app.profile.TinViewObject;

class UpperSurfaceListener implements ActionListener {
	final FaultSettingsDialog owner;

	UpperSurfaceListener(FaultSettingsDialog owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent arg0) {
		if (AppSettings.restrictedObjects == null)
			return;
		Vector<String> names = new Vector<String>();
		for (int i = 0; i < AppSettings.restrictedObjects.size(); i++) {
			if (AppSettings.restrictedObjects.get(i) instanceof ContourGridView) {
				ContourGridView gridObject = (ContourGridView) AppSettings.restrictedObjects
						.get(i);
				if (gridObject.getGridSource() != null
						&& gridObject.getGridSource().getSource() != null)
					names.add(gridObject.getName());
			}

			if (AppSettings.restrictedObjects.get(i) instanceof TinViewObject) {
				TinViewObject tinObject = (TinViewObject) AppSettings.restrictedObjects
						.get(i);
				if (tinObject.getTinData() != null)
					names.add(tinObject.getName());
			}
		}

		// An empty name list must not reach the selection box, because selectValues[0] serves as
		// its initial value.
		if (names.size() > 0) {
			String selectedName = null;
			String[] selectValues = new String[names.size()];
			for (int i = 0; i < names.size(); i++)
				selectValues[i] = (String) names.get(i);
			selectedName = (String) JOptionPane
					.showInputDialog(
							owner.surfaceButton,
							AppSettings
									.translate("Name des Grids oder des TINs"),
							AppSettings
									.translate("Auswahl der oberen Bezugsflaeche der Stoerung"),
							JOptionPane.PLAIN_MESSAGE, null, selectValues,
							selectValues[0]);
			if (selectedName != null) {
				owner.upperSurfaceField.setText(selectedName);
				owner.selectedSurface = selectedName;
			} else {
				owner.upperSurfaceField.setText("-");
				owner.selectedSurface = null;
			}
		} else {
			JOptionPane
					.showMessageDialog(
							owner.surfaceButton,
							AppSettings
									.translate("Keine Oberflaechen vorhanden"),
							AppSettings
									.translate("DGM-Flaeche auswaehlen"),
							JOptionPane.OK_OPTION);
		}

	}

}
