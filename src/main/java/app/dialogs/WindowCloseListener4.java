/*
 * Hides SurfaceDialog when its window is closed, leaving result unchanged, so the caller sees
 * whatever value it last held.
 */
package app.dialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseListener4 extends WindowAdapter
{

	final SurfaceDialog dialog;

	WindowCloseListener4(  SurfaceDialog dialog)
	{
		this.dialog = dialog;
	}
    
	@Override
	public void windowClosing( WindowEvent e ) 
	{
		dialog.setVisible( false );
	}
}
