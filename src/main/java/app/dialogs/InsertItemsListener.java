/*
 * Inserts the rows selected in the available list into the selected-TIN vector just before the row
 * selected in the selection list, or at the front when none is selected, skipping names already
 * present.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Array;
import java.util.Vector;

import app.core.AppSettings;

class InsertItemsListener implements ActionListener
{
    final TinDialog the;

	InsertItemsListener( TinDialog owner )
	{
		the = owner;
	}

	/**
	 * Insert the current selections at selected tins position
	 */
    public void actionPerformed( ActionEvent event )
	{
       if ( the.availableList.isSelectionEmpty() ) return;

	   int yLevel = the.selectionList.getSelectedIndex();
       if ( yLevel == -1 )
        yLevel = 0;

       // copy the array up to yLevel
       Vector tempTins = new Vector();
       // The vector is rebuilt as head, new names, tail: [A, B, C] with row 1 selected and an
       // available selection of [D, B] becomes [A, D, B, C].
       for ( int i = 0; i < yLevel; ++i )
     	 tempTins.add( the.selectedTins.get( i ) );

       for (int i = 0; i < Array.getLength(the.availableList.getSelectedValues()); ++i)
		{
		   if ( !the.selectedTins.contains( the.availableList.getSelectedValues()[i] ) )
		        tempTins.add( the.availableList.getSelectedValues()[i] );
		}

       // append the tail of the source array
       for ( int i = yLevel; i < the.selectedTins.size(); ++i )
     	 tempTins.add( the.selectedTins.get( i ) );

       // Refilling the existing vector keeps the.selectedTins the same object rather than
       // replacing it.
       the.selectedTins.clear();

       for ( int i = 0; i < tempTins.size(); ++i )
         the.selectedTins.add( tempTins.get( i ) );

       the.selectionList.setListData( the.selectedTins );
	   Integer iLength = new Integer(the.selectedTins.size() );

	   the.selectionLabel.setText(AppSettings.translate(".   Selektion") + " < " + iLength.toString() + " > ");
       if ( the.filePath.compareToIgnoreCase("-") != 0 )
	      the.okButton.setEnabled( true );
	}
}
