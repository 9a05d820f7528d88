/*
 * Lets the user pick a GXML or GSIPR file, loads it with ProjectLoader and fills the dialog's
 * available list with the names that loader returns for type 20. A dismissed chooser stores "-" as
 * the path, which the add and insert listeners read as no file and so leave OK disabled. The busy
 * flag on AppSettings.hardwareKey is raised for the load and lowered both after a failed load and
 * at the end.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JOptionPane;

import app.core.AppSettings;
import app.terrain.ProjectLoader;
import geometry.FileDialogs;

class OpenProjectListener4 implements ActionListener
{
    final TinDialog the;

	OpenProjectListener4( TinDialog owner )
	{
		the = owner;
	}

	/**
	 * Choose a GSI3D file and list the TIN names it contains
	 */
	public void actionPerformed( ActionEvent event )
	{
	   //////////////////////ask for the file path//////////////////
       	 Vector aTypes = new Vector();
	 	 Vector aDescriptions = new Vector();
	 	 aTypes.add( new String( AppSettings.translate("GSI3D *.GXML") ));
		 aDescriptions.add( new String("GXML"));
       	 aTypes.add( new String( AppSettings.translate("GSI3D Projekt *.GSIPR") ));
		 aDescriptions.add( new String("GSIPR"));
         the.filePath = FileDialogs.openFile( AppSettings.translate("Auswahl der Datei"), aTypes, aDescriptions, the.owner);

       if ( the.filePath != null )
       {
          AppSettings.hardwareKey.setBusy( true );
          // The load runs inside this event handler, so the dialog is painted now, before the load
          // holds up the handler.
          the.update( the.getGraphics() );
           try
           {
               the.loadedTins = new ProjectLoader( the.filePath );
           }
           catch ( Exception e )
           {
            	 System.out.println(" Unable to read " + the.filePath );
         	     JOptionPane.showMessageDialog(AppSettings.hardwareKey, AppSettings.translate("Ungueltige Projektdatei"),
		               		    			   AppSettings.getProductName() + " Version " +
		                    	  			   "6.0.29 - 17 November 2015",
		                    	  			   JOptionPane.WARNING_MESSAGE );
              AppSettings.hardwareKey.setBusy( false );
              return;
           }
           Vector aTins = the.loadedTins.getNamesByType( 20 );
           // A null result leaves the available list as it was.
           if ( aTins != null )
           {
    	     String names[] = new String[aTins.size()];
    	     for ( int z = 0; z < aTins.size(); ++z )
    		   names[z] = (String) aTins.get(z);
      	     the.availableList.setListData( names );
    	   }
       }
       else
         the.filePath = "-";

       the.fileField.setText( the.filePath );
       AppSettings.hardwareKey.setBusy( false );
  	}
}
