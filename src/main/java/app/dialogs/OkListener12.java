/*
 * Sets result to "OK", runs loadSelection on the event thread before the dialog is hidden, then
 * hides it so open() returns.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkListener12 implements ActionListener {
	final BoreholeSelectionDialog  cl;

  OkListener12( BoreholeSelectionDialog cl ) {
    this.cl = cl;
  }
	public void actionPerformed(ActionEvent e){
	    cl.result = "OK";
	    cl.loadSelection();
	    cl.setVisible(false);
	}  // end-action
}
