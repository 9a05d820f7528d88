/*
 * Lets the user choose the model base from the names of grids and TINs in
 * AppSettings.restrictedObjects. The chosen name goes into the dialog's baseLimitField, and cancel
 * or an empty choice clears it. With no usable surface an error message appears instead, and when
 * restrictedObjects is null nothing happens.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JOptionPane;

import app.core.AppSettings;
import app.profile.ContourGridView;
import app.profile.TinViewObject;

class GridBaseListener implements ActionListener
{
    final GridExportDialog the;

	GridBaseListener( GridExportDialog owner )
	{
		the = owner;
	}

    public void actionPerformed(ActionEvent event)
 	{
	   if ( AppSettings.restrictedObjects == null ) return;

 	   Vector names = new Vector();

       for ( int i = 0; i < AppSettings.restrictedObjects.size(); ++i )
       {
 	    if ( AppSettings.restrictedObjects.get(i) instanceof ContourGridView )
 	    {
 		    ContourGridView grid = (ContourGridView) AppSettings.restrictedObjects.get(i);
		    // A grid is offered only when both its grid source and that source's own source are
		    // non-null; a TIN only when it has TIN data.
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
	    String[] finalList = new String[names.size()];
	    for ( int i = 0; i < names.size(); ++i )
 		 finalList[i] = (String) names.get(i);

 	    // The first name is preselected; showInputDialog returns null when the user cancels.
 	    String response = (String)
                            JOptionPane.showInputDialog
                            (
                              the.gridButton,
                              AppSettings.translate( "Name des Grids oder des TINs ?"),
                              AppSettings.translate( "Auswahl der Modelluntergrenze" ),
                              JOptionPane.PLAIN_MESSAGE,
                              null,
                              finalList,
                              finalList[0]
                            );
 	    // Any cancel or empty answer clears the field, so an earlier selection is not kept.
 	    if ( response != null && response.length() > 0 )
   	 	   the.baseLimitField.setText( response );
   	 	else the.baseLimitField.setText( "" );
 	  }
 	  else
 	  JOptionPane.showMessageDialog(the.gridButton,  AppSettings.translate("Keine Oberflaechen vorhanden"),
 			  								AppSettings.translate("Modelluntergrenze auswaehlen"), JOptionPane.ERROR_MESSAGE );
    }
 }
