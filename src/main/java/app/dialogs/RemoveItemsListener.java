/*
 * Removes the rows selected in the selection list from the selected-TIN vector, refreshes the list
 * and its count, and disables OK once nothing is left.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Array;
import java.util.Vector;

import app.core.AppSettings;

class RemoveItemsListener implements ActionListener
{
    final TinDialog the;

	RemoveItemsListener( TinDialog owner )
	{
		the = owner;
	}

    public void actionPerformed( ActionEvent event )
	{
        if ( the.selectionList.isSelectionEmpty() )
           return;
	    Vector dlg = new Vector();

	    for (int i = 0; i < Array.getLength(the.selectionList.getSelectedValues()); ++i)
			dlg.add(the.selectionList.getSelectedValues()[i]);

		// removeAll drops every occurrence of each chosen name: [A, B, C] minus [B] leaves [A, C]
		// and a label ending in < 2 >.
		the.selectedTins.removeAll( dlg );
		the.selectionList.setListData(the.selectedTins);
	    Integer iLength = new Integer(the.selectedTins.size() );
	    the.selectionLabel.setText(AppSettings.translate(".   Selektion") + " < " + iLength.toString() + " > ");
		if ( the.selectedTins.size() == 0 )
		   the.okButton.setEnabled( false );
	}
}
