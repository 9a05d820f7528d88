/*
 * Appends the rows selected in the dialog's available list to its selected-TIN vector, skipping
 * names it already holds, and redraws the selection list with its count.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Array;

import app.core.AppSettings;

class AddItemsListener implements ActionListener
{
    final TinDialog the;

	AddItemsListener( TinDialog owner )
	{
		the = owner;
	}

	/**
	 * Add the current selections to the selected tins list
	 */
    public void actionPerformed( ActionEvent event ) 
	{
	    if ( the.availableList.isSelectionEmpty() )
	      return;

        for (int i = 0; i < Array.getLength(the.availableList.getSelectedValues()); ++i)
		{
		   // contains keeps the vector free of duplicates: [A, B] plus a selection of [B, C] gives
		   // [A, B, C] and a label ending in < 3 >.
		   if ( !the.selectedTins.contains( the.availableList.getSelectedValues()[i] ) )
		        the.selectedTins.add( the.availableList.getSelectedValues()[i] );
		   // "-" marks a dismissed file chooser, so OK stays off until a project file has been
		   // chosen.
		   if ( the.filePath.compareToIgnoreCase("-") != 0 )
		   		the.okButton.setEnabled( true );
		}
	    the.selectionList.setListData(the.selectedTins);
	    Integer iLength = new Integer(the.selectedTins.size() );
	    the.selectionLabel.setText(AppSettings.translate(".   Selektion") + " < " + iLength.toString() + " > ");
	}
}
