/*
 * Closes the TIN dialog with the result "OK" and repaints it at once through its own graphics.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConfirmListener6 implements ActionListener
{
    final TinDialog the;

	ConfirmListener6( TinDialog owner )
	{
		the = owner;
	}

	/**
	 * Close the dialog
	 */
    public void actionPerformed(ActionEvent event)
   	 {
 	    the.result = "OK";
   	 	the.setVisible(false);
   	 	the.update( the.getGraphics() );
   	 }
}
