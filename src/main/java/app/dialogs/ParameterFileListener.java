/*
 * Parameter button handler: once a .PLG file is chosen, it shows and stores the path, resets every
 * borehole profile in AppSettings.namedCache and loads the parameters from the file into them. The
 * path is written to AppSettings at once, so Cancel does not undo it.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import app.core.AppSettings;
import app.alvelia.BoreholeProfile;
import app.terrain.BoreholeLoader;
import geometry.FileDialogs;

class ParameterFileListener implements ActionListener {
	final GvsSettingsDialog dialog;
	
	ParameterFileListener(GvsSettingsDialog dialog) {
		this.dialog=dialog;
	}

	public void actionPerformed(ActionEvent e) {
		Vector types=new Vector();
		Vector ext=new Vector();
		types.add(new String(AppSettings.translate("Parameterdatei *.PLG")));
		ext.add(new String("PLG"));				
	    String urlstring=FileDialogs.openFile(AppSettings.translate("Parameterdatei laden"),types,ext,dialog.owner);		   
        if  (urlstring!=null){
        	dialog.parameterField.setText(urlstring);
            AppSettings.plgUrl=urlstring;
            BoreholeLoader loader= new BoreholeLoader("\t");
       	    Vector boreholeNames=new Vector();
       	    Enumeration enumeration = AppSettings.namedCache.elements();
       	    // Each element must be a BoreholeProfile; its title is collected, its segments cleared
       	    // and its layout set to the shared log layout, all before any parameters are loaded.
       	    while (enumeration.hasMoreElements()) {
	          BoreholeProfile profile = (BoreholeProfile) enumeration.nextElement();		      
	          boreholeNames.add(profile.getTitle());
	          profile.clearSegments();
	          profile.setLayout(AppSettings.hardwareKey.getLogLayout());
       	    }
       	    // The log layout receives the collected titles before loadParameters runs.
       	    AppSettings.hardwareKey.getLogLayout().setBoreholeNames(boreholeNames);				       	     
	        loader.loadParameters(AppSettings.namedCache, AppSettings.plgUrl); 
		}
	}
}
