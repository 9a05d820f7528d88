/*
 * Inserts the names picked in the available list into the ordered selection before the right-hand
 * list's selected row, then refreshes that list, the count label and the OK button.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Array;
import java.util.Vector;

import app.core.AppSettings;

class InsertSliceListener implements ActionListener
{
			final SliceSelectionDialog owner;

			InsertSliceListener(SliceSelectionDialog sliceselectiondialog)
			{
				super();
				owner = sliceselectiondialog;
			}

			public void actionPerformed(ActionEvent actionevent)
			{
				if(owner.availableList.isSelectionEmpty())
					return;
				// No right-hand selection gives -1, which is mapped to 0 so the new names go to
				// the front.
				int i = owner.selectedList.getSelectedIndex();
				if(i == -1)
					i = 0;
				Vector vector = new Vector();
				for(int j = 0; j < i; j++)
					vector.add(owner.selectedItems.get(j));

				// Example: items [A, B, C], row 1 selected, picked [D, B]: prefix [A], then D (B
				// is skipped as present), then suffix [B, C] gives [A, D, B, C].
				for(int k = 0; k < Array.getLength(owner.availableList.getSelectedValues()); k++)
					if(!owner.selectedItems.contains(owner.availableList.getSelectedValues()[k]))
						vector.add(owner.availableList.getSelectedValues()[k]);

				for(int l = i; l < owner.selectedItems.size(); l++)
					vector.add(owner.selectedItems.get(l));

				// The Vector is refilled in place, so selectedList and callers of getSelectedItems
				// keep seeing the same object.
				owner.selectedItems.clear();
				for(int i1 = 0; i1 < vector.size(); i1++)
					owner.selectedItems.add(vector.get(i1));

				owner.selectedList.setListData(owner.selectedItems);
				Integer integer = new Integer(owner.selectedItems.size());
				owner.selectionCountLabel.setText((new StringBuilder(String.valueOf(AppSettings.translate(".   Selektion")))).append(" < ").append(integer.toString()).append(" > ").toString());
				if(owner.filePath != null && owner.filePath.compareToIgnoreCase("-") != 0)
					owner.okButton.setEnabled(true);
			}
}
