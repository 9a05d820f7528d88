/*
 * Sets the grid dialog's result to "OK" and hides it, ending the modal showDialog call.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GridDialogOkListener implements ActionListener
{
    final GridDialog the;

	GridDialogOkListener( GridDialog owner )
	{
		the = owner;
	}

    /**
	 * close the dialog
	 */
    public void actionPerformed(ActionEvent event)
   	 {
     	the.result = "OK";
   	 	the.setVisible(false);
     }
}
