/*
 * Replaces the dialog's selection with every borehole read from the master table, redraws the
 * selection list, and enables OK when at least one entry was copied.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddAllListener implements ActionListener {
	final BoreholeSelectionDialog  cl;

  AddAllListener( BoreholeSelectionDialog cl ) {
    this.cl = cl;
  }
	public void actionPerformed(ActionEvent e){
	  cl.selection.removeAllElements();
		for (int i=0;i<cl.boreholes.size();i++) {
		  	cl.selection.add(cl.boreholes.get(i));
	   	}
		cl.selectionList.setListData(cl.selection);
		if (cl.selection.size() > 0) cl.okButton.setEnabled(true);
	}  // end-action
}
