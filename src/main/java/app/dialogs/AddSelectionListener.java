/*
 * Copies the items highlighted in ProfileSectionDialog's borehole list into its selectedNames
 * vector, skipping names already present, then redraws the selection list and its count label. It
 * does this by reading and writing the dialog's package-private fields directly.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Array;

import app.core.AppSettings;

class AddSelectionListener implements ActionListener
{
	final ProfileSectionDialog host;
	
	AddSelectionListener(ProfileSectionDialog iHost)
	{
		host = iHost;
	}
	
	public void actionPerformed(ActionEvent e)
	{
		if(!host.boreholeList.isSelectionEmpty())
		{
		    for (int ii=0; ii<Array.getLength(host.boreholeList.getSelectedValues());ii++)
			{
		        // The Vector contains check keeps each name once, so adding the same highlighted
		        // names twice changes nothing.
		        if (host.selectedNames.contains(host.boreholeList.getSelectedValues()[ii]) == false)
		        {
		            host.selectedNames.add(host.boreholeList.getSelectedValues()[ii]);
		        }
		        if (host.hasSelection && (host.xmlPath.compareToIgnoreCase("-") != 0))  
			    {
		            host.okButton.setEnabled(true);
		        }
		        else
		        {
		            host.okButton.setEnabled(true);
		        }
			}
		    host.selectedList.setListData(host.selectedNames);
            Integer iTemp = new Integer(host.selectedNames.size());
            // With three names selected, the label shows the translated prefix followed by " < 3 >
            // ".
            host.labelSelection.setText(AppSettings.translate(".   Selektion") + " < " + iTemp.toString() + " > ");
		}
	}
}
