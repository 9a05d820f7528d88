/*
 * Asks the user for the numeric sample table through a file dialog with txt, tab and plg filters.
 * It stores the chosen path on the dialog and shows it in the numeric path field.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import app.core.AppSettings;
import geometry.FileDialogs;

class BrowseNumericListener implements ActionListener {
	final BoreholeSelectionDialog  cl;

  BrowseNumericListener( BoreholeSelectionDialog cl ) {
    this.cl = cl;
  }
	public void actionPerformed(ActionEvent e){
	  Vector theExtensions = new Vector();
		Vector theExtensionDescriptions  = new Vector();

	   
		  theExtensions.add(new String (AppSettings.translate("Text-Tabelle *.txt")));
		  theExtensionDescriptions.add(new String("TXT"));

		  theExtensions.add(new String (AppSettings.translate("Tabelle *.tab")));
		  theExtensionDescriptions.add(new String("TAB"));

		  theExtensions.add(new String (AppSettings.translate("Schichtdaten *.plg")));
		  theExtensionDescriptions.add(new String("PlG"));
		  
		 
		  
		  // When openFile returns null the field keeps its text. loadSelection re-reads
		  // numericPath from the field in any case.
		  cl.numericPath = FileDialogs.openFile(AppSettings.translate("Auswahl der numerischen Daten"), theExtensions, theExtensionDescriptions, cl.owner) ;
		  if (cl.numericPath != null) {
		  	cl.numericPathField.setText( cl.numericPath);
		  	// OK is enabled only when the selection already holds boreholes.
		  	if (cl.selection.size() > 0) cl.okButton.setEnabled(true);
		  	
		  	
		  }
	          
	}
}
