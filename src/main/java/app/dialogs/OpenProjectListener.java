/*
 * Lets the user pick a project file, loads it into the owning selection dialog, and fills that
 * dialog's list with the names the loader returns for type 2. The two vectors are parallel: the
 * filter label at each index pairs with the extension at the same index. A cancelled file choice
 * shows a dash in the name field. A load failure warns the user, clears the busy flag and returns
 * before the name field is updated.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JOptionPane;

import app.core.AppSettings;
import geometry.FileDialogs;
import app.terrain.ProjectLoader;

class OpenProjectListener implements ActionListener {
	final FaultSelectionDialog owner;

	OpenProjectListener(FaultSelectionDialog owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		Vector<String> filterStrings = new Vector<String>();
		Vector<String> supportedExtensions = new Vector<String>();
		filterStrings.add(new String(AppSettings
				.translate("GSI3D *.GXML")));
		supportedExtensions.add(new String("GXML"));
		filterStrings.add((new String(AppSettings
				.translate("GSI3D Projekt *.GSIPR"))));
		supportedExtensions.add(new String("GSIPR"));
		owner.sourceName = FileDialogs.openFile(
				AppSettings.translate("Auswahl der Datei"),
				filterStrings, supportedExtensions, owner.ownerFrame);
		if (owner.sourceName != null) {
			owner.update(owner.getGraphics());
			try {
				owner.selection = new ProjectLoader(owner.sourceName);
			} catch (Exception ei) {
				System.out.println(" Unable to read " + owner.sourceName);
				JOptionPane
						.showMessageDialog(
								AppSettings.hardwareKey,
								AppSettings
										.translate("Ungueltige Projektdatei"),
								AppSettings.getProductName()
										+ " Version "
										+ "6.0.29 - 17 November 2015",
								JOptionPane.WARNING_MESSAGE);
				AppSettings.hardwareKey.setBusy(false);
				return;
			}
			Vector namesOfType = owner.selection
					.getNamesByType(2);
			// A null name list leaves the previous list contents in place.
			if (namesOfType != null) {
				String[] names = new String[namesOfType.size()];
				for (int i = 0; i < namesOfType.size(); i++)
					names[i] = (String) namesOfType.get(i);
				owner.sourceList.setListData(names);
			}

		} else
			owner.sourceName = "-";
		owner.nameField.setText(owner.sourceName);
	}

}
