/*
 * Appends the names picked in the available list to the end of the dialog's ordered selection,
 * then refreshes the right-hand list and its count label.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Array;

import app.core.AppSettings;

class AddSliceListener implements ActionListener
{
			final SliceSelectionDialog owner;

			AddSliceListener(SliceSelectionDialog sliceselectiondialog)
			{
				super();
				owner = sliceselectiondialog;
			}

			public void actionPerformed(ActionEvent actionevent)
			{
				if(owner.availableList.isSelectionEmpty())
					return;
				for(int i = 0; i < Array.getLength(owner.availableList.getSelectedValues()); i++)
				{
					// Names already present are skipped, so selection [A, B] with B and C picked
					// becomes [A, B, C] and the label reads < 3 >; OK is enabled only when a file
					// path exists and is not "-".
					if(!owner.selectedItems.contains(owner.availableList.getSelectedValues()[i]))
						owner.selectedItems.add(owner.availableList.getSelectedValues()[i]);
					if(owner.filePath != null && owner.filePath.compareToIgnoreCase("-") != 0)
						owner.okButton.setEnabled(true);
				}

				owner.selectedList.setListData(owner.selectedItems);
				Integer integer = new Integer(owner.selectedItems.size());
				owner.selectionCountLabel.setText((new StringBuilder(String.valueOf(AppSettings.translate(".   Selektion")))).append(" < ").append(integer.toString()).append(" > ").toString());
			}
}
