/*
 * Cancel button handler for SurfaceDialog: it marks the result as cancelled and hides the modal
 * dialog without applying any settings.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelListener4 implements ActionListener
{

	final SurfaceDialog dialog;
    
	CancelListener4(  SurfaceDialog dialog )
	{
		this.dialog = dialog;
	}

	@Override
    public void actionPerformed( ActionEvent e)
	{
		dialog.result = "Canceld";
		dialog.setVisible(false);
	}
}
