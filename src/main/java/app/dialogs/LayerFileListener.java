/*
 * Layer description button handler: once a .BLG file is chosen, it shows the path, stores it in
 * AppSettings.blgFile at once and loads the samples from that file into AppSettings.namedCache.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import app.core.AppSettings;
import app.terrain.BoreholeLoader;
import geometry.FileDialogs;

class LayerFileListener implements ActionListener {
	final GvsSettingsDialog dialog;
	
	LayerFileListener(GvsSettingsDialog dialog) {
		this.dialog=dialog;
	}

	public void actionPerformed(ActionEvent ev) {
		Vector types=new Vector();
		Vector ext=new Vector();
		types.add(new String(AppSettings.translate("Schichtenbeschreibung *.BLG")));
		ext.add(new String("BLG"));				
	    String urlstring=FileDialogs.openFile(AppSettings.translate("Schichtbeschreibungsdatei laden"),types,ext,dialog.owner);		   
        if  (urlstring!=null){
            dialog.layerField.setText(urlstring);
            AppSettings.blgFile=urlstring;            		 
       	 	// The loader reads AppSettings.blgFile, so the path must be stored first; after the
       	 	// load, garbage collection is requested from the JVM.
       	 	new BoreholeLoader("\t").loadSamples(AppSettings.namedCache, AppSettings.blgFile);           	 
       	 	Object in=null;
       	 	System.gc();
		}
	}
}
