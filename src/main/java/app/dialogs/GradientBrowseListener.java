/*
 * Lets the user choose the file for the vertical section: grids (GRD, RST, ASC) or images (bmp,
 * tif, PNG, GIF, JPG). A chosen path goes to owner.setFilePath. Cancelling resets filePath to "-"
 * and disables OK, which drops any earlier choice.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import app.core.AppSettings;
import geometry.FileDialogs;

class GradientBrowseListener implements ActionListener {
	final GradientImageDialog owner;
	
	GradientBrowseListener (GradientImageDialog owner) {
		this.owner = owner;
	}
	// 	Definition des Aktionslisteners
		public void actionPerformed(ActionEvent event) {
			// filterList and extensions are matched by index, so each label must be added together
			// with its extension.
			Vector filterList = new Vector();
			Vector extensions = new Vector();
			
			filterList.add (new String (AppSettings.translate("Surfer ASCII-grids *.GRD")));
			extensions.add(new String ("GRD"));
			filterList.add (new String (AppSettings.translate("GeoObject Raster *.RST")));
			extensions.add(new String ("RST"));
			filterList.add (new String (AppSettings.translate("ESRI ASCII-grids *.ASC")));
			extensions.add(new String ("ASC"));
			filterList.add (AppSettings.translate("Bilddatei *.bmp"));
			extensions.add(new String ("bmp"));
			filterList.add (AppSettings.translate("Bilddatei *.tif"));
			extensions.add(new String ("tif"));
			filterList.add(new String (AppSettings.translate("Bilddatei *.PNG")));
		    extensions.add(new String ("PNG"));
		    filterList.add(new String (AppSettings.translate("Bilddatei *.GIF")));
		    extensions.add(new String ("GIF"));
		    filterList.add(new String (AppSettings.translate("Bilddatei *.JPG")));
		    extensions.add(new String ("JPG"));
			
			// owner.owner is the parent frame of the file chooser.
			String filePath = FileDialogs.openFile(
	        		AppSettings.translate("Vertikalen Schnitt auswaehlen"),
	        		filterList, extensions, owner.owner); 
	        if (filePath != null) {
	       	
	        owner.setFilePath(filePath);
	        
	        }
	        else {
	        	owner.filePath="-";
	        	owner.okButton.setEnabled(false);
	        }
	    }
      
	}
