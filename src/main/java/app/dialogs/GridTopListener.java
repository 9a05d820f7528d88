/*
 * Lets the user pick the model top limit of the grid export dialog from the surfaces in
 * AppSettings.restrictedObjects, and writes the chosen name into the dialog's top limit field.
 * Only contour grids whose grid source has a source, and TINs that hold TIN data, are offered.
 * When there are none, an error message is shown instead.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JOptionPane;

import app.core.AppSettings;
import app.profile.ContourGridView;
import app.profile.TinViewObject;

class GridTopListener implements ActionListener
{
    final GridExportDialog the;

	GridTopListener( GridExportDialog owner )
	{
		the = owner;
	}

    public void actionPerformed(ActionEvent event)
 	{
	   // Without a restricted object list nothing happens at all, not even the error message.
	   if ( AppSettings.restrictedObjects == null ) return;

 	   Vector names = new Vector();

       for ( int i = 0; i < AppSettings.restrictedObjects.size(); ++i )
       {
 	    if ( AppSettings.restrictedObjects.get(i) instanceof ContourGridView )
 	    {
 		    ContourGridView grid = (ContourGridView) AppSettings.restrictedObjects.get(i);
		    if (grid.getGridSource() != null && grid.getGridSource().getSource() != null )
		    	names.add( grid.getName() );
 		}
 	    if ( AppSettings.restrictedObjects.get(i) instanceof TinViewObject )
 	    {
 		    TinViewObject tin = (TinViewObject) AppSettings.restrictedObjects.get(i);
		    if (tin.getTinData() != null )
		    	names.add( tin.getName() );
 	    }
 	   }
 	   if ( names.size() > 0 )
 	   {
        Object surfaceList = null;
	    // The choice dialog needs an array, so the names are copied in the order they were found,
	    // and the first one is preselected.
	    String[] finalList = new String[names.size()];
	    for ( int i = 0; i < names.size(); ++i )
 		 finalList[i] = (String) names.get(i);

 	    String response = (String)
                            JOptionPane.showInputDialog
                            (
                              the.gridButton,
                              AppSettings.translate( "Name des Grids oder des TINs ?"),
                              AppSettings.translate( "Auswahl der Modellobergrenze" ),
                              JOptionPane.PLAIN_MESSAGE,
                              null,
                              finalList,
                              finalList[0]
                            );
 	    // Cancelling the choice returns null, which clears the field rather than keeping its
 	    // previous text.
 	    if ( response != null && response.length() > 0 )
   	 	   the.topLimitField.setText( response );
   	 	else the.topLimitField.setText( "" );
 	  }
 	  else
 	  JOptionPane.showMessageDialog(the.gridButton,  AppSettings.translate("Keine Oberflaechen vorhanden"),
 			  								AppSettings.translate("Modellobergrenze auswaehlen"), JOptionPane.ERROR_MESSAGE );
    }
}
