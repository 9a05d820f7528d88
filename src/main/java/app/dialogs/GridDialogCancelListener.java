/*
 * Marks the grid dialog as cancelled and hides it, which returns control from the modal showDialog
 * call.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GridDialogCancelListener implements ActionListener
{
    final GridDialog the;

	GridDialogCancelListener( GridDialog owner )
	{
		the = owner;
	}

    /**
	 * close the dialog
	 */
    public void actionPerformed(ActionEvent event)
   	{
 	  the.result = "Canceld";
   	  the.setVisible(false);
    }
}
