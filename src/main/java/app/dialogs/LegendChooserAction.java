/*
 * Legend button handler: lets the user pick a legend file with either accepted suffix and loads it
 * into a new LegendPanel. Cancelling the chooser falls back to the application-wide legend model.
 * In both cases the chosen path is then shown in the read-only legend field.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import app.core.AppSettings;
import geometry.FileDialogs;
import geometry.LegendPanel;

class LegendChooserAction implements ActionListener {
	final ShapeImportDialog dialog;

	LegendChooserAction(ShapeImportDialog sid) {
		dialog = sid;
	}

	public void actionPerformed(ActionEvent ae) {
		Vector suffixe = new Vector();
		Vector suffixDescr = new Vector();
		// Descriptions and suffixes are added in matching order, so entry i of one vector pairs
		// with entry i of the other.
		suffixe.add(new String(AppSettings.translate("Legenden-Datei *.paleg")));
		suffixDescr.add(new String("paleg"));
		suffixe.add(new String(AppSettings.translate("Legenden-Datei *.gleg")));
		suffixDescr.add(new String("gleg"));
		// selectedPath is shared with the shape chooser, so after this call the dialog's getName
		// returns the legend path.
		dialog.selectedPath = FileDialogs.openFile(AppSettings.translate("Legende einlesen"), suffixe, suffixDescr, dialog.owner);
		if (dialog.selectedPath != null) {
			dialog.legend = new LegendPanel();
			dialog.legend.loadLegend(dialog.selectedPath);
		} else {
			dialog.legend = AppSettings.getLegendModel();

		}
		// After a cancelled choice selectedPath is null, and setting null text empties the field.
		dialog.legendPathField.setText(dialog.selectedPath);
	}
}
