/*
 * On each change to the source list's selection, shows how many rows are highlighted in the count
 * label, for example "< 3 >" after three boreholes are picked.
 */
package app.dialogs;

import java.lang.reflect.Array;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import app.core.AppSettings;

class SourceSelectionListener implements ListSelectionListener {
	final BoreholeSelectionDialog  cl;

  SourceSelectionListener( BoreholeSelectionDialog cl ) {
    this.cl = cl;
  }
	public void valueChanged(ListSelectionEvent e){
		Integer countInt = new Integer (Array.getLength(cl.sourceList.getSelectedValues()));
		cl.sourceCountLabel.setText( AppSettings.translate(".   Ausgewaehlt") +" < "+countInt.toString() + " > ");
		
	}
}
