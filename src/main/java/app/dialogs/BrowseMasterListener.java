/*
 * Lets the user pick the borehole master table, then derives a lower-case object name from its
 * file name. For an existing file, it builds a tab-separated BoreholeLoader, fills the source list
 * with the lines read and shows their count. The loader stored on the dialog is the one
 * loadSelection later uses for all three files.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import app.core.AppSettings;
import app.terrain.BoreholeLoader;
import geometry.FileDialogs;

class BrowseMasterListener implements ActionListener {
	final BoreholeSelectionDialog  cl;

  BrowseMasterListener( BoreholeSelectionDialog cl ) {
    this.cl = cl;
  }
	public void actionPerformed(ActionEvent e) {
		  
	   	Vector theExtensions = new Vector();
		  Vector theExtensionDescriptions  = new Vector();
		  
		  theExtensions.add(new String (AppSettings.translate("Text-Tabelle *.txt")));
		  theExtensionDescriptions.add(new String("TXT"));

		  theExtensions.add(new String (AppSettings.translate("Tabelle *.tab")));
		  theExtensionDescriptions.add(new String("TAB"));
		  
		  theExtensions.add(new String (AppSettings.translate("Schichtdaten *.bid")));
		  theExtensionDescriptions.add(new String("BID"));
		  	
		  cl.masterPath = FileDialogs.openFile(AppSettings.translate("Auswahl der Bohrungsstammdaten"), theExtensions, theExtensionDescriptions, cl.owner) ;
		  if (cl.masterPath != null)
		  {
		  	cl.masterPathField.setText( cl.masterPath);			  	
			  // Example: for "/data/Wells.TXT" the last '/' is at index 5, so the name becomes
			  // "wells.txt". A path ending in a slash, or whose only slash is at index 0, fails
			  // the range test, and the platform separator is tried instead; if that also fails,
			  // the name field is left unchanged.
			  int kpos = cl.masterPath.lastIndexOf('/');
		  	if (kpos >0 & kpos < (cl.masterPath.length()-1)) cl.objectNameField.setText(cl.masterPath.substring(kpos+1, cl.masterPath.length()).toLowerCase());
		  		else {
		  			kpos = cl.masterPath.lastIndexOf(System.getProperty("file.separator"));
		  			if (kpos >0 & kpos < (cl.masterPath.length()-1)) cl.objectNameField.setText(cl.masterPath.substring(kpos+1, cl.masterPath.length()).toLowerCase());
		  		}
		  	  			
			  // Reading happens only for an existing file; otherwise tableReader and boreholes
			  // keep their previous values.
			  if ((new File(cl.masterPath)).exists() ) {  
				    cl.tableReader = new BoreholeLoader("\t");
			  	
			    	
			  	
				 	cl.boreholes = cl.tableReader.readTokenLines(cl.masterPath);
				 	cl.sourceList.setListData(cl.boreholes);
		    	// From now on the master data button will be disabled
		    	cl.masterBrowseButton.setEnabled(false);
		      		 	
			 	// Insert item count in label
				Integer countInt = new Integer (cl.tableReader.readTokenLines(cl.masterPath).size());
			 	// The count comes from a second readTokenLines call on the same file, not from
			 	// cl.boreholes.
			 	cl.sourceHeaderLabel.setText( AppSettings.translate("Bohrungen") + " < "+countInt.toString() + " > ");
		    }
		  }		  
	}
}
