/*
 * Copies the layers highlighted in the dialog's source list into its selection vector, skipping
 * any already there, then refreshes the selection list and its count label. It also enables OK
 * unless the owner's currentSelection equals "-" (ignoring case).
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Array;

import app.core.AppSettings;

class LayerImportAddListener implements ActionListener
{
	final LayerImportDialog owner;


	LayerImportAddListener(final LayerImportDialog owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void actionPerformed(ActionEvent event)
	{
			// With nothing highlighted the click changes nothing, not even the label.
			if (!owner.layerList.isSelectionEmpty()) {
			for(int i = 0; i < Array.getLength(owner.layerList.getSelectedValues());i++) {
			
				// contains uses equals, so with selection {A} and A, B highlighted the result is
				// {A, B}, not {A, A, B}.
				if(!owner.selectedLayers.contains(owner.layerList.getSelectedValues()[i])) 
					owner.selectedLayers.add(owner.layerList.getSelectedValues()[i]);
				
				if(owner.currentSelection.compareToIgnoreCase("-") != 0)
					owner.okButton.setEnabled(true);
			}
			owner.selectionList.setListData(owner.selectedLayers);
			
	        Integer size = new Integer(owner.selectedLayers.size());
	        
			owner.selectionLabel.setText(AppSettings.translate(".   Selektion") + " < " + size.toString() + " > ");

			}
	
	}
}
