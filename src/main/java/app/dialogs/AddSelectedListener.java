/*
 * Copies the entries selected in the fault dialog's source list onto the end of its shared
 * selection vector, skipping any that are already present. It then redraws the selected list and
 * the count label.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Array;

import app.core.AppSettings;

class AddSelectedListener implements ActionListener {
    final FaultSelectionDialog dialog;

    AddSelectedListener(FaultSelectionDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
      if(dialog.sourceList.isSelectionEmpty() == false)
      {
	  for(int i=0; i<Array.getLength(dialog.sourceList.getSelectedValues()); i++) //Selection aus sourceList
	  {
	      // contains uses equals, so a value already in the selection keeps its earlier position;
	      // selecting A and B while A is present adds only B.
	      if(!(dialog.selectedItems.contains(dialog.sourceList.getSelectedValues()[i])))
	      {
	    	  dialog.selectedItems.add(dialog.sourceList.getSelectedValues()[i]);
	      }
	  if(dialog.sourceName.compareToIgnoreCase("-") != 0)
	  {
	    dialog.okButton.setEnabled(true);
	  }
	  }

	  dialog.selectedList.setListData(dialog.selectedItems);

	  Integer itemsNumber = new Integer(dialog.selectedItems.size());
	  dialog.selectionLabel.setText( AppSettings.translate(".   Selektion") +" < "+ itemsNumber.toString() +" > ");
      } // list nicht leer
    }
}
