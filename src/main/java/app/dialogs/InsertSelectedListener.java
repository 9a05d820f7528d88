/*
 * Inserts the source list's selected entries into the selection vector in front of the first
 * selected row of the selected list, or at the start when no row is selected. Entries already
 * present are skipped.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Array;
import java.util.Vector;

import app.core.AppSettings;

class InsertSelectedListener implements ActionListener {
    final FaultSelectionDialog dialog;

    InsertSelectedListener(FaultSelectionDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e)
    {
      if(dialog.sourceList.isSelectionEmpty() == false)
      {
	  int insertPosition;
	  // inVector is assembled as head, new entries, tail, then copied back so selectedItems stays
	  // the same object; for example [A,B,C] with row 1 selected and X, B chosen becomes
	  // [A,X,B,C].
	  Vector inVector = new Vector();
	  // getSelectedIndex gives the lowest selected row, or -1 when none is selected.
	  insertPosition = dialog.selectedList.getSelectedIndex();

	  if(insertPosition == -1) // noch nichts selektiert ?
	  {
	      insertPosition = 0;
	  }

	  //neuen Vector aufbauen: eigene Daten, einzufügende Daten, restliche eigene Daten
	  for(int i=0; i<insertPosition; i++) //eigene Daten bis insertPosition
	  {
	      inVector.add(dialog.selectedItems.get(i)); // startet bei 0
	  }
	  for(int i=0; i<Array.getLength(dialog.sourceList.getSelectedValues()); i++) //einzufügende Daten
	  {
	      if(!(dialog.selectedItems.contains(dialog.sourceList.getSelectedValues()[i])))
	      {
	          inVector.add(dialog.sourceList.getSelectedValues()[i]);
	      }
	  }
	  for(int i=insertPosition; i<dialog.selectedItems.size(); i++) //restliche eigene Daten
	  {
	      inVector.add(dialog.selectedItems.get(i));
	  }

	  dialog.selectedItems.clear();
	  for(int i=0; i<inVector.size(); i++)
	  {
	      dialog.selectedItems.add(inVector.get(i));
	  }

	  dialog.selectedList.setListData(dialog.selectedItems); // -> neuer insertVector
	  Integer itemsNumber = new Integer(dialog.selectedItems.size());
	  dialog.selectionLabel.setText( AppSettings.translate(".   Selektion") +" < "+ itemsNumber.toString() +" > ");
	  // Runs even when nothing new was inserted, and still only for a source name other than "-".
	  if(dialog.sourceName.compareToIgnoreCase("-") != 0)
	  {
	      dialog.okButton.setEnabled(true);
	  }
      } // list nicht leer
    }
}
