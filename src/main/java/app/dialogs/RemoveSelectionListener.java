/*
 * Takes the names highlighted in the profile dialog's list out of its selectedNames collection,
 * reloads the list from that collection, updates the count label and disables OK when no name
 * remains.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Array;
import java.util.Vector;

import app.core.AppSettings;

/**
 * Deletes the names highlighted in the selection list and disables OK once the selection is empty.
 */
class RemoveSelectionListener implements ActionListener
{
	final ProfileSectionDialog host;

	RemoveSelectionListener(ProfileSectionDialog iHost)
	{
		host = iHost;
	}

	public void actionPerformed(ActionEvent e)
	{
		// An empty selection leaves list, label and button untouched.
		if(!host.selectedList.isSelectionEmpty())
		{
			Vector removeVector = new Vector();
			Object[] values = host.selectedList.getSelectedValues();
			for(int i=0; i<Array.getLength(values); i++)
			{
				removeVector.add(values[i]);
			}
			host.selectedNames.removeAll(removeVector);
			// The list is reloaded so that it shows the collection again, not the removed entries.
			host.selectedList.setListData(host.selectedNames);

			Integer iTemp = new Integer(host.selectedNames.size());
			// Three names left give "< 3 >" after the translated label.
			host.labelSelection.setText(AppSettings.translate(".   Selektion") + " < " + iTemp.toString() + " > ");
			if(host.selectedNames.size() == 0)
			{
				host.okButton.setEnabled(false);
			}
		}
	}
}
