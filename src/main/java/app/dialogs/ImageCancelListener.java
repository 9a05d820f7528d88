/*
 * Cancel button handler for ImageDialog: sets the cancelled result string and hides the dialog,
 * leaving its fields as they are.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ImageCancelListener implements ActionListener
{

	final ImageDialog dialog;
    
	ImageCancelListener( ImageDialog dialog )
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
