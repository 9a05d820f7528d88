/*
 * Removes the rows selected in the selected list from the shared selection vector, redraws the
 * list and count label, and disables OK once the selection is empty.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Array;
import java.util.Vector;

import app.core.AppSettings;

class RemoveSelectedListener implements ActionListener {
    final FaultSelectionDialog dialog;

    RemoveSelectedListener(FaultSelectionDialog dialog) {
        this.dialog = dialog;
    }

    //Löschen
    public void actionPerformed(ActionEvent e) {
      if(dialog.selectedList.isSelectionEmpty() == false)
      {
	  Vector removeVector = new Vector();

	  //Selektierten Items zu removeVector  hinzufügen
	  for(int i=0; i<Array.getLength(dialog.selectedList.getSelectedValues()); i++) //get selektierte Werte
	  {
	      removeVector.add(dialog.selectedList.getSelectedValues()[i]);
	  }

	  // removeAll drops every element equal to any chosen value, so equal duplicates elsewhere go
	  // too; for example removing B from [A,B,B] leaves [A].
	  dialog.selectedItems.removeAll(removeVector);
	  dialog.selectedList.setListData(dialog.selectedItems);  // -> reduzierten selecionVector

	  Integer itemsNumber = new Integer(dialog.selectedItems.size());
	  dialog.selectionLabel.setText( AppSettings.translate(".   Selektion") +" < "+ itemsNumber.toString() +" > ");

	  if(dialog.selectedItems.size() == 0)
	  {
	      dialog.okButton.setEnabled(false);
	  }
      } // list nicht leer
    }
}
