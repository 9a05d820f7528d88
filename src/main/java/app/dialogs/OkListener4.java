/*
 * OK button handler for SurfaceDialog: marks the result OK, then hides the dialog only if
 * applySettings accepts the numeric inputs.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkListener4 implements ActionListener
{

	final SurfaceDialog dialog;
    
	OkListener4( SurfaceDialog dialog )
	{
		this.dialog  = dialog;
	}
    
	@Override
    public void actionPerformed( ActionEvent e )
	{
		dialog.result   = "OK";
		if (dialog.applySettings() )
		{
			dialog.setVisible(false);
		}
	}
}
