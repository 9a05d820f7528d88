/*
 * Handles the insert button of ProfileSectionDialog: it rebuilds the dialog's selectedNames from
 * the names highlighted in the borehole list, refreshes the selected list and its count label, and
 * enables OK.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Array;
import java.util.Vector;

import app.core.AppSettings;

/**
 * Inserts the selected profile names before the first highlighted row of the selection, or at the
 * front when no row is highlighted, and skips names already present.
 */
class InsertSelectionListener implements ActionListener
{
	final ProfileSectionDialog host;

	InsertSelectionListener(ProfileSectionDialog iHost)
	{
		host = iHost;
	}

	public void actionPerformed(ActionEvent e)
	{
		if(!host.boreholeList.isSelectionEmpty())
		{
			Vector inVector = new Vector();
			// Example: with names [A, B, C], row 1 highlighted and X and B picked, the result is
			// [A, X, B, C], because B is skipped as already present.
			int insertPosition = host.selectedList.getSelectedIndex();
			if(insertPosition == -1)
			{
				insertPosition = 0;
			}
			for(int i=0; i<insertPosition; i++)
			{
				inVector.add(host.selectedNames.get(i));
			}
			Object[] values = host.boreholeList.getSelectedValues();
			for(int i=0; i<Array.getLength(values); i++)
			{
				if(!host.selectedNames.contains(values[i]))
				{
					inVector.add(values[i]);
				}
			}
			for(int i=insertPosition; i<host.selectedNames.size(); i++)
			{
				inVector.add(host.selectedNames.get(i));
			}
			// Refilled in place rather than reassigned, so selectedNames stays the same Vector
			// object.
			host.selectedNames.clear();
			host.selectedNames.addAll(inVector);

			host.selectedList.setListData(host.selectedNames);
			Integer iTemp = new Integer(host.selectedNames.size());
			host.labelSelection.setText(AppSettings.translate(".   Selektion") + " < " + iTemp.toString() + " > ");
			host.okButton.setEnabled(true);
		}
	}
}
