/*
 * Hides the dialog when its window is closed, which ends the modal open() call without changing
 * result.
 */
package app.dialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogCloseListener7 extends WindowAdapter {
	final BoreholeSelectionDialog  cl;

  DialogCloseListener7( BoreholeSelectionDialog cl ) {
    this.cl = cl;
  }
	public void windowClosing(WindowEvent e) {  
		// muß beim Schliessen wieder unsichtbar geschaltet werden
		cl.setVisible (false);
	}
}
