/*
 * Keeps the dialog's selectLabel showing how many rows are currently selected in the available
 * list, updating it on every selection change.
 */
package app.dialogs;

import java.lang.reflect.Array;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import app.core.AppSettings;

class SelectionCountListener4 implements ListSelectionListener
{
    final TinDialog the;

	SelectionCountListener4( TinDialog owner )
	{
		the = owner;
	}

	/**
	 *  Count the number of currently selected tins to select or deselect
	 */
	public void valueChanged(ListSelectionEvent e)
   	{
   		// Three selected rows give the translated label followed by < 3 >.
   		Integer iLength = new Integer(Array.getLength(the.availableList.getSelectedValues()));
 		the.selectLabel.setText(AppSettings.translate(".   Ausgewaehlt") + " < " + iLength.toString() + " > ");
    }
}
