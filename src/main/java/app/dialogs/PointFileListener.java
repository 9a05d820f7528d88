/*
 * Opens a file chooser for point data in the TIN dialog, offering four filters: BID, XYZ, PTD and
 * DAT. When a file is chosen, its path goes into the dialog's text field and pointFile, and the OK
 * button, which was disabled until then, is enabled.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import app.core.AppSettings;
import geometry.FileDialogs;

class PointFileListener implements
ActionListener {
final TinCalculationDialog dialog;
PointFileListener(TinCalculationDialog tinCalculationDialog) {
this.dialog=tinCalculationDialog;
}

@Override
public void actionPerformed(ActionEvent e) {
	// The two lists run in parallel, so the filter description at index i matches the extension at
	// index i.
	Vector<String> filters=new Vector<String>();
	Vector<String> ends=new Vector<String>();
	filters.add(new String (AppSettings.translate("Punkte hinzufuegen *.BID") ));
	ends.add(new String("BID"));
	filters.add(new String (AppSettings.translate("Punkte hinzufuegen *.XYZ") ));
	ends.add(new String("XYZ"));
	filters.add(new String (AppSettings.translate("Punktdaten einlesen *.PTD") ));
	ends.add(new String("PTD"));
	filters.add(new String (AppSettings.translate("Punktdaten einlesen *.DAT") ));
	ends.add(new String("DAT"));
	String file=FileDialogs.openFile(AppSettings.translate("Punkte hinzufuegen")  ,
			filters,
			ends);
	// A null result means no file was chosen, and the dialog is then left unchanged.
	if (file!=null){

		try{
			dialog.pointFileField.setText(file);
			dialog.pointFile=file;
			dialog.okButton.setEnabled(true);
		} catch (Exception ei){
			System.out.println("Error reading point-data :"+file);
			ei.printStackTrace();
		}
	}
}
}
