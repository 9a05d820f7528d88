/*
 * Hides the dialog when its window is closed and leaves the result string as it was.
 */
package app.dialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogCloseListener3 extends WindowAdapter{
	final MapCardDialog dialog;
	
	DialogCloseListener3(MapCardDialog dialog){
		this.dialog=dialog;
	}
	
	public void windowClosing(WindowEvent e){
		dialog.setVisible(false);
	}
}
