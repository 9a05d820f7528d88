/*
 * Asks for a .txt file name through the application's save dialog, then writes the report of the
 * borehole behind the panel's shown log into that file. Failures are caught and only printed.
 */
package app.drawing;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import app.core.AppSettings;
import geometry.FileDialogs;

//******************************************************************************
//* ActionListener SaveTextListener
//******************************************************************************
/**
 * ActionListener SaveTextListener
 */
class SaveTextListener implements ActionListener {

	final DrillPanel panel;

	//******************************************************************************
	//* SaveTextListener
	//******************************************************************************
	/**
	 * SaveTextListener
	 */
	 SaveTextListener(DrillPanel panel) {
		this.panel= panel;
	}

	//******************************************************************************
	//* actionPerformed
	//******************************************************************************
	/**
	 * actionPerformed
	 */
	public void actionPerformed(ActionEvent ev) {
		String fname;
		Vector descriptions= new Vector();
		descriptions.add(new String(AppSettings.translate("Textatei *.txt")));
		Vector extensions= new Vector();
		extensions.add(new String("txt"));
		// The descriptions and extensions vectors are parallel, one entry each, and pair the label
		// with the "txt" filter. fname is null when the user cancels, in which case nothing is
		// written.
		fname= FileDialogs.saveFile(AppSettings.translate("Speichern der Bohrbeschreibung als Text"), descriptions, extensions, AppSettings.hardwareKey);
		if (fname != null) {
			try {
				PrintWriter os= new PrintWriter(new BufferedWriter(new FileWriter(fname)));
				// Requires that a log has been shown; while selectedLog is null this line throws,
				// and the exception ends up in the catch below.
				panel.selectedLog.getBorehole().writeReport(os);
				os.close();
			}
			catch (Exception e) {
				// Any failure while opening or writing the file is printed to standard error only;
				// the user is not told.
				e.printStackTrace();
			}
		}
	}

}
