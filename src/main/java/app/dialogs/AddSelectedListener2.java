/*
 * Appends the boreholes highlighted in the source list to the dialog's shared selection. Entries
 * already present are skipped, so each name appears once. It then redraws the selection list and
 * its count label.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Array;

import app.core.AppSettings;

class AddSelectedListener2 implements ActionListener {
	final BoreholeSelectionDialog  cl;

  AddSelectedListener2( BoreholeSelectionDialog cl ) {
    this.cl = cl;
  }
	public void actionPerformed(ActionEvent e) {	// ausgewaelte Bohrungen anhaengen
		
		// With nothing highlighted, the selection, the OK button and the label stay as they are.
		if (cl.sourceList.isSelectionEmpty()) return;
		int linkAnfang = Array.getLength(cl.sourceList.getSelectedValues());
	  Object[] choosedBores = cl.sourceList.getSelectedValues();
	
		for (int i=0;i<linkAnfang;i++) {
		  if (!cl.selection.contains(choosedBores[i])) {
		  	cl.selection.add(choosedBores[i]);
		  }	   
	  }
	
	// OK is enabled only once layerPath differs from "-", the value open() puts there; adding
	// never disables it.
	if (cl.layerPath.compareToIgnoreCase("-") != 0) cl.okButton.setEnabled(true);	
	cl.selectionList.setListData(cl.selection);
	// Insert item count in label
	Integer countInt = new Integer (cl.selection.size());
	cl.selectionCountLabel.setText( AppSettings.translate(".   Selektion") +" < "+countInt.toString() + " > ");	

}	
}
