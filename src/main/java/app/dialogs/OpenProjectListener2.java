/*
 * Browse handler for LayerImportDialog. It asks for a project file with two filters, loads it with
 * ProjectLoader into the owner's layerStore, fills layerList with the names of type 19, and shows
 * the path in filePathField. A cancelled chooser stores "-". A load failure warns the user, clears
 * the busy flag and returns before the path field is updated.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JOptionPane;

import app.core.AppSettings;
import app.terrain.ProjectLoader;
import geometry.FileDialogs;

class OpenProjectListener2 implements ActionListener {

	final LayerImportDialog owner;
	
	OpenProjectListener2(LayerImportDialog owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent event) {

		String filterDescription;

		Vector patternList = new Vector();
		Vector descriptionList = new Vector();

		filterDescription = new String(AppSettings.translate("GSI3D *.GXML"));
		patternList.add(filterDescription);
		descriptionList.add(new String("GXML"));

		filterDescription = new String(AppSettings.translate("GSI3D Projekt *.GSIPR"));
		patternList.add(filterDescription);
		descriptionList.add(new String("GSIPR"));

		String title = AppSettings.translate("Auswahl der Datei");
		owner.currentSelection = FileDialogs.openFile(title, patternList, descriptionList, owner.parentFrame);
		if (owner.currentSelection != null) {
			// Repaints the dialog synchronously with its own graphics before the load starts.
			owner.update(owner.getGraphics());
			try {
				owner.layerStore = new ProjectLoader(owner.currentSelection);				
			} catch (Exception ex) {

				System.out.println(" Unable to read " + owner.currentSelection);
				String info = AppSettings.translate("Ungueltige Projektdatei");
				String topic = AppSettings.getProductName() + " Version " + "6.0.29 - 17 November 2015";
				JOptionPane.showMessageDialog(AppSettings.hardwareKey, info, topic, JOptionPane.WARNING_MESSAGE);                        
				// The busy flag is cleared on this failure path before returning.
				AppSettings.hardwareKey.setBusy(false);
				return;
			}

			Vector namesLoad = owner.layerStore.getNamesByType(19);

			// When no names are returned, layerList keeps its previous contents.
			if (namesLoad != null) {
				int count = namesLoad.size();
				String[] layerNames = new String[count];
				for (int j = 0; j < count; j = j + 1) {
					layerNames[j] = (String) namesLoad.get(j);
				}
				owner.layerList.setListData(layerNames);
			}
		} else {
			// "-" replaces the null selection, so the path field shows a marker and never receives
			// null.
			owner.currentSelection = "-";
		}
		owner.filePathField.setText(owner.currentSelection);
	}
}
