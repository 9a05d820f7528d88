/*
 * Inserts the boreholes highlighted in the source list into the shared selection. They go just
 * before the entry highlighted in the selection list, or at the front when none is. The vector is
 * rebuilt through a temporary copy.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Array;
import java.util.Vector;

import app.core.AppSettings;

class InsertSelectedListener3 implements ActionListener {
	final BoreholeSelectionDialog  cl;

  InsertSelectedListener3( BoreholeSelectionDialog cl ) {
    this.cl = cl;
  }
	public void actionPerformed(ActionEvent e){	// ausgewaehlte Bohrungen einfuegen
		
		if (cl.sourceList.isSelectionEmpty()) return;
		
		
		
			int insertPosition = cl.selectionList.getSelectedIndex();
			if (insertPosition == -1) insertPosition = 0;
			Vector tempVec = new Vector();
			for (int i=0;i<insertPosition;i++) {
			  	tempVec.add(cl.selection.get(i));
			}
			
			
		 	
		 // Example: selection [A,B,C] with B highlighted gives insertPosition 1. Highlighting D
		 // and A in the source yields [A], then D (A is skipped because it is already present),
		 // then B and C, giving [A,D,B,C].
		 for (int i=0;i< Array.getLength(cl.sourceList.getSelectedValues());i++) {
			 if (!cl.selection.contains(cl.sourceList.getSelectedValues()[i])) {
			   tempVec.add((cl.sourceList.getSelectedValues())[i]);
			  
		   }
		 }
		 for (int i=insertPosition;i<cl.selection.size();i++) {
			  	tempVec.add(cl.selection.get(i));
			}
		 // Clearing and refilling keeps the same Vector object that getSelection hands out and
		 // that the dialog shares statically.
		 cl.selection.clear();
		 for (int i=0;i<tempVec.size();i++) {
			  	cl.selection.add(tempVec.get(i));
			}
		 cl.selectionList.setListData(cl.selection);
		 Integer countInt = new Integer (cl.selection.size());
		 cl.selectionCountLabel.setText( AppSettings.translate(".   Selektion") + " < "+countInt.toString() + " > ");
		 if (cl.layerPath.compareToIgnoreCase("-") != 0) cl.okButton.setEnabled(true);
	 	}
}
