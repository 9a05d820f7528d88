/*
 * Removes the rows selected in the right-hand list from the ordered selection, refreshes the list
 * and its count label, and disables OK once nothing is left.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Array;
import java.util.Vector;

import app.core.AppSettings;

class RemoveSliceListener implements ActionListener
{
			final SliceSelectionDialog owner;

			RemoveSliceListener(SliceSelectionDialog sliceselectiondialog)
			{
				super();
				owner = sliceselectiondialog;
			}

			public void actionPerformed(ActionEvent actionevent)
			{
				if(owner.selectedList.isSelectionEmpty())
					return;
				Vector vector = new Vector();
				for(int i = 0; i < Array.getLength(owner.selectedList.getSelectedValues()); i++)
					vector.add(owner.selectedList.getSelectedValues()[i]);

				// removeAll drops every equal element, so [A, B, C] with B selected becomes [A, C]
				// and the label reads < 2 >.
				owner.selectedItems.removeAll(vector);
				owner.selectedList.setListData(owner.selectedItems);
				Integer integer = new Integer(owner.selectedItems.size());
				owner.selectionCountLabel.setText((new StringBuilder(String.valueOf(AppSettings.translate(".   Selektion")))).append(" < ").append(integer.toString()).append(" > ").toString());
				// This handler only disables OK; the add and insert handlers are what enable it
				// again.
				if(owner.selectedItems.size() == 0)
					owner.okButton.setEnabled(false);
			}
}
