/*
 * Menu action that asks for a file name and passes that name and its extension to the grid's save.
 * The filter and extension lists are parallel, with one entry per format in the same order.
 */
package app.profile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import app.core.AppSettings;
import geometry.FileDialogs;
import geometry.FileUtils;

class SaveGridAction2 implements ActionListener {
	final ContourGridView view;

	SaveGridAction2(ContourGridView view) {
		this.view = view;
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		Vector filters = new Vector();
		Vector extensions = new Vector();

		// Format: Surfer ASCII-Grid
		filters.add(new String(AppSettings.translate("Surfer ASCII-Grid *.GRD")));
		extensions.add(new String("GRD"));

		// Format: GeoObject Grid
		filters.add(new String(AppSettings.translate("GeoObject Grid *.RST")));
		extensions.add(new String("RST"));

		// Format: Binaeres Grid
		filters.add(new String(AppSettings.translate("Binaeres Grid *.BGRID")));
		extensions.add(new String("BGRID"));

		// Format: ESRI ASCII-Grid
		filters.add(new String(AppSettings.translate("ESRI ASC-Grid *.ASC")));
		extensions.add(new String("ASC"));

		// A null result means the dialog gave no file name, and nothing is saved.
		String fileName = FileDialogs.saveFile(AppSettings.translate("Raster speichern als") + ":", filters, extensions,AppSettings.mainFrame);

		if (fileName != null) {
			view.gridData.save(fileName, FileUtils.getExtension(fileName));
		}
	}
}
