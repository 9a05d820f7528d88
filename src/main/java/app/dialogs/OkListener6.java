/*
 * Closes the about dialog by recording the result "OK" and hiding it.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkListener6 implements ActionListener
{
    final AboutDialog the;

	OkListener6( AboutDialog owner )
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
   	 }
}
