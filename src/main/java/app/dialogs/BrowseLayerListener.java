/*
 * Asks the user for a layer data table through a file dialog with txt, tab and blg filters. It
 * stores the chosen path on the dialog and shows it in the layer path field.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import app.core.AppSettings;
import geometry.FileDialogs;

class BrowseLayerListener implements ActionListener {
	final BoreholeSelectionDialog  cl;

  BrowseLayerListener( BoreholeSelectionDialog cl ) {
    this.cl = cl;
  }
	public void actionPerformed(ActionEvent e){
	  Vector theExtensions = new Vector();
		Vector theExtensionDescriptions  = new Vector();

	   
		  theExtensions.add(new String (AppSettings.translate("Text-Tabelle *.txt")));
		  theExtensionDescriptions.add(new String("TXT"));

		  theExtensions.add(new String (AppSettings.translate("Tabelle *.tab")));
		  theExtensionDescriptions.add(new String("TAB"));

		  theExtensions.add(new String (AppSettings.translate("Schichtdaten *.blg")));
		  theExtensionDescriptions.add(new String("BlG"));
		  
		 
		  
		  // When openFile returns null, the field keeps its old text, but cl.layerPath has already
		  // been overwritten with null.
		  cl.layerPath = FileDialogs.openFile(AppSettings.translate("Auswahl der Bohrungsschichtdaten"), theExtensions, theExtensionDescriptions, cl.owner) ;
		  if (cl.layerPath != null) {
		  	cl.layerPathField.setText( cl.layerPath);
		  	// OK is enabled here only when the selection already holds boreholes; choosing a file
		  	// never disables it.
		  	if (cl.selection.size() > 0) cl.okButton.setEnabled(true);
		  	
		  	
		  }
	          
	}
	
}
