/*
 * Lets the user pick a grid file in rst, BGRID, grd or asc format and loads it as the owner's base
 * through loadGridFile. Then the owner is marked visible and refreshed. A cancelled dialog returns
 * a null path and changes nothing. The two vectors are parallel, with the description at index i
 * going with the extension at index i, so entries must be added to both in the same order.
 */
package app.profile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import app.core.AppSettings;
import geometry.FileDialogs;

class LoadBaseGridListener implements ActionListener {
	final UnitViewObject owner;

	LoadBaseGridListener(UnitViewObject owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		Vector<String> extensionNames = new Vector<String>();
		Vector<String> extensions = new Vector<String>();
		extensionNames.add(new String(AppSettings.translate("GeoObject Grids *.rst")));
		extensions.add(new String("RST")); 
		extensionNames.add(new String(AppSettings.translate("Binaeres Grid *.BGRID")));
		extensions.add(new String("BGRID"));
		extensionNames.add(new String(AppSettings.translate("SURFER ASCII-Grids *.grd")));
		extensions.add(new String("GRD"));
		extensionNames.add(new String(AppSettings.translate("ESRI Grids *.asc")));
		extensions.add(new String("ASC"));
		String currentFilePath = FileDialogs.openFile(AppSettings.translate("Grid als Basis laden"), extensionNames, extensions);
		if (currentFilePath != null) {
			owner.loadGridFile(currentFilePath);
			owner.visible = true;
			AppSettings.hardwareKey.refreshAll();
		}
	}

}
