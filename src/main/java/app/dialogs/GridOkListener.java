package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Approve button of the grid export dialog. A caller can read result once the dialog is hidden.
 */
class GridOkListener implements ActionListener
{
    final GridExportDialog the;

	GridOkListener( GridExportDialog owner )
	{
		the = owner;
	}

	/**
	 * Close the dialog by approving the current settings
	 */
    public void actionPerformed(ActionEvent event)
   	 {
 	    // OK is recorded and onShow is called while the dialog is still visible; hiding comes
 	    // last.
 	    the.result = "OK";
		the.onShow();
   	 	the.setVisible(false);
   	 }
}
