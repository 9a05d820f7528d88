/*
 * Sets the dialog's result to OK and hides it, which lets the blocked display call return.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkActionListener2 implements ActionListener {
	
	final TinLayoutDialog dialog;
	
	OkActionListener2(TinLayoutDialog d ){
		
		this.dialog = d;
		
	}
	
	public void actionPerformed( ActionEvent m )  {
			
		this.dialog.result = "OK";
					
		this.dialog.setVisible(false);
	}
	
}
