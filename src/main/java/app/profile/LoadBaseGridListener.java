package app.profile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import core.AppContext;
import geometry.FileDialogs;

class LoadBaseGridListener implements ActionListener {
	final UnitViewObject owner;

	LoadBaseGridListener(UnitViewObject owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		// Filter names and extensions are parallel lists; entries at the same index belong
		// together.
		Vector<String> extensionNames = new Vector<String>();
		Vector<String> extensions = new Vector<String>();
		extensionNames.add(new String(AppContext.translate("GeoObject Grids *.rst")));
		extensions.add(new String("RST")); 
		extensionNames.add(new String(AppContext.translate("Binaeres Grid *.BGRID")));
		extensions.add(new String("BGRID"));
		extensionNames.add(new String(AppContext.translate("SURFER ASCII-Grids *.grd")));
		extensions.add(new String("GRD"));
		extensionNames.add(new String(AppContext.translate("ESRI Grids *.asc")));
		extensions.add(new String("ASC"));
		String currentFilePath = FileDialogs.openFile(AppContext.translate("Grid als Basis laden"), extensionNames, extensions);
		if (currentFilePath != null) {
			// The grid is loaded as the base; the owner is made visible only after a file was
			// chosen.
			owner.loadGridFile(currentFilePath);
			owner.visible = true;
			AppContext.hardwareKey.refreshDisplay();
		}
	}

}
