/*
 * Sets the dialog result to "Canceld" and hides the dialog, which returns control to the caller
 * blocked in open().
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelListener12 implements ActionListener {
	final BoreholeSelectionDialog  cl;

  CancelListener12( BoreholeSelectionDialog cl ) {
    this.cl = cl;
  }
	public void actionPerformed(ActionEvent e){
	  cl.result = "Canceld";
	  cl.setVisible(false);		
	}
}
