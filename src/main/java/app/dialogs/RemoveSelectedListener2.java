/*
 * Removes the entries highlighted in the dialog's selection list from its selectedLayers
 * collection, refills the list from that collection, shows the remaining count and disables OK at
 * zero.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Array;
import java.util.Vector;

import app.core.AppSettings;

/**
 * Deletes the layers highlighted in the selection list and disables OK once the selection is
 * empty.
 */
class RemoveSelectedListener2 implements ActionListener
{
	final LayerImportDialog owner;


	RemoveSelectedListener2(final LayerImportDialog owner)
	{
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		// With nothing highlighted a click changes nothing, not even the label.
		if (!owner.selectionList.isSelectionEmpty()) {
			Vector removeVector = new Vector();
			Object[] values = owner.selectionList.getSelectedValues();
			for (int i = 0; i < Array.getLength(values); i++)
				removeVector.add(values[i]);
			// removeAll drops every element equal to a highlighted value, so duplicate entries
			// vanish together.
			owner.selectedLayers.removeAll(removeVector);
			owner.selectionList.setListData(owner.selectedLayers);

			Integer size = new Integer(owner.selectedLayers.size());
			// For example, removing two of five layers shows the count as "< 3 >".
			owner.selectionLabel.setText(AppSettings.translate(".   Selektion") + " < " + size.toString() + " > ");
			if (owner.selectedLayers.size() == 0)
				owner.okButton.setEnabled(false);
		}
	}
}
