/*
 * Shape button handler: lets the user pick an SHP file and rejects formats that ShapeFormatChecker
 * does not support. It then opens the file with ShapeFileReader, copies the attribute field names
 * into the field list and selects the first one. The area-related controls are enabled or disabled
 * according to the file's shape type. A failure while reading only shows a warning, and a
 * cancelled chooser puts "-" back into the path field.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.JOptionPane;

import app.core.AppSettings;
import geometry.FileDialogs;
import geometry.FileUtils;
import app.contour.ShapeFileReader;
import io.ShapeFormatChecker;

class ShapeChooserAction implements ActionListener {
	final ShapeImportDialog dialog;

	ShapeChooserAction(ShapeImportDialog sid) {
		dialog = sid;
	}

	public void actionPerformed(ActionEvent ae) {
		Vector suffixe = new Vector();
		Vector tempSuffixes = new Vector();
		suffixe.add(new String(AppSettings.translate("SHP-Datei *.shp")));
		tempSuffixes.add(new String("SHP"));
		dialog.selectedPath = FileDialogs.openFile(AppSettings.translate("SHP-Datei einlesen"), suffixe, tempSuffixes, dialog.owner);
		if (dialog.selectedPath != null) {
			boolean shpFormatSupported = ShapeFormatChecker.isSupported(dialog.selectedPath);
			if (shpFormatSupported == false) {
				JOptionPane.showMessageDialog(dialog.owner, AppSettings.translate("Shape-Format wird nicht unterst\u00fctzt"), "Shape-File : " + dialog.selectedPath, JOptionPane.WARNING_MESSAGE);
				// Returning here leaves selectedPath holding the rejected path, while the path
				// field keeps its earlier text.
				return;
			}
		}
		if (dialog.selectedPath != null) {
			// The editable name field is prefilled from the part of the path after the separator,
			// and the user may still change it.
			dialog.shapeNameField.setText(FileUtils.baseNameAfter(dialog.selectedPath, File.separator));
			try {
				dialog.shapeFile = new ShapeFileReader(dialog.selectedPath);
				// The reader's field-name vector is copied in order into a String array, which is
				// kept in dialog.fieldNames and shown in the list.
				dialog.fieldNames = new String[dialog.shapeFile.getFieldNames().size()];
				Vector fieldNames = dialog.shapeFile.getFieldNames();
				for (int t = 0; t < fieldNames.size(); t++) {
					dialog.fieldNames[t] = (String) fieldNames.get(t);
				}
				dialog.fieldList.setListData(dialog.fieldNames);
				// Selecting row 0 fires FieldSelectionHandler, which enables OK. If the file has
				// no fields, JList ignores the out-of-range index and nothing is selected.
				dialog.fieldList.setSelectedIndex(0);
				// area options only apply to shape types 5 and 15
				if (dialog.getShapeFile().getShapeType() == 5
						|| dialog.getShapeFile().getShapeType() == 15) {
					// The same seven controls are switched on together here and off together
					// below, so the two branches must stay in step.
					dialog.drawOutlinesBox.setEnabled(true);
					dialog.fillAreasBox.setEnabled(true);
					dialog.bandwidthField.setEnabled(true);
					dialog.itemScrollPane.setEnabled(true);
					dialog.itemList.setEnabled(true);
					dialog.transparency2DField.setEnabled(true);
					dialog.transparency3DField.setEnabled(true);
				} else {
					dialog.drawOutlinesBox.setEnabled(false);
					dialog.fillAreasBox.setEnabled(false);
					dialog.bandwidthField.setEnabled(false);
					dialog.itemScrollPane.setEnabled(false);
					dialog.itemList.setEnabled(false);
					dialog.transparency2DField.setEnabled(false);
					dialog.transparency3DField.setEnabled(false);
				}
			} catch (Exception e) {
				// Read errors are only reported. The controls keep whatever state they had before,
				// and the path field still receives the new path below.
				JOptionPane.showMessageDialog(AppSettings.hardwareKey, AppSettings.translate("SHP-Datei ungueltg"), dialog.selectedPath, JOptionPane.WARNING_MESSAGE);
			}
		} else
			dialog.selectedPath = "-";
		dialog.shapePathField.setText(dialog.selectedPath);
	}
}
