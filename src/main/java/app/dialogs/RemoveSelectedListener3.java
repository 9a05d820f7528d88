/*
 * Removes the entries highlighted in the selection list from the shared selection. It then redraws
 * the list and count label, and disables OK once the selection is empty.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Array;
import java.util.Vector;

import app.core.AppSettings;

class RemoveSelectedListener3 implements ActionListener {
	final BoreholeSelectionDialog  cl;

  RemoveSelectedListener3( BoreholeSelectionDialog cl ) {
    this.cl = cl;
  }
	public void actionPerformed(ActionEvent e){
	  if (cl.selectionList.isSelectionEmpty()) return;
	  Vector removeElements = new Vector();
	  for ( int i=0;i < Array.getLength(cl.selectionList.getSelectedValues()); i++) {
	  	removeElements.add(cl.selectionList.getSelectedValues()[i]);
	  }
	
	  // removeAll drops every element equal to a highlighted value, so all copies of a name are
	  // removed, not just the highlighted row.
	  cl.selection.removeAll(removeElements);
	  cl.selectionList.setListData(cl.selection);
	  Integer countInt = new Integer (cl.selection.size());
	  cl.selectionCountLabel.setText( AppSettings.translate(".   Selektion") + " < "+countInt.toString() + " > ");
	  if (cl.selection.size() == 0) {
	  	cl.okButton.setEnabled(false);
	  }
	}
}
