/*
 * Hides the dialog when its window is closed and leaves the result unchanged, so a close before
 * any OK reports Canceld.
 */
package app.dialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseListener5 extends WindowAdapter {
	
	final TinLayoutDialog dialog;
	
	WindowCloseListener5(TinLayoutDialog d ){
		
		this.dialog = d;
	}
	
	public void windowClosing( WindowEvent m )  {
		
		this.dialog.setVisible(false);
	}
	
}
