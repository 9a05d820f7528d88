package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Array;
import java.util.Vector;

import app.core.AppSettings;

/**
 * Inserts the highlighted layers before the first highlighted row of the selection, or at the
 * front when no row is highlighted, and skips layers already present.
 */
class InsertSelectedListener2 implements ActionListener
{
	final LayerImportDialog owner;


	InsertSelectedListener2(final LayerImportDialog owner)
	{
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		// Nothing changes unless some source layers are highlighted, and the OK state is then left
		// as it was.
		if (!owner.layerList.isSelectionEmpty()) {
			Vector inVector = new Vector();
			int insertPosition = owner.selectionList.getSelectedIndex();
			if (insertPosition == -1)
				insertPosition = 0;
			// Rows above the insert point keep their place. New layers follow them in the order of
			// the source selection.
			for (int i = 0; i < insertPosition; i++)
				inVector.add(owner.selectedLayers.get(i));
			Object[] values = owner.layerList.getSelectedValues();
			for (int i = 0; i < Array.getLength(values); i++) {
				if (!owner.selectedLayers.contains(values[i]))
					inVector.add(values[i]);
			}
			for (int i = insertPosition; i < owner.selectedLayers.size(); i++)
				inVector.add(owner.selectedLayers.get(i));
			// Refilled in place, so the Vector handed out by getSelectedLayers stays valid.
			owner.selectedLayers.clear();
			owner.selectedLayers.addAll(inVector);
			owner.selectionList.setListData(owner.selectedLayers);

			// The label shows the new count; for example, three layers give " < 3 > ".
			Integer size = new Integer(owner.selectedLayers.size());
			owner.selectionLabel.setText(AppSettings.translate(".   Selektion") + " < " + size.toString() + " > ");
			// OK is enabled only when currentSelection differs from "-", ignoring case.
			if (owner.currentSelection.compareToIgnoreCase("-") != 0)
				owner.okButton.setEnabled(true);
		}
	}
}
