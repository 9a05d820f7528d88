/*
 * Hides ProfileSectionDialog when its window is closed and leaves its result field and current
 * selection unchanged.
 */
package app.dialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ProfileDialogCloseListener extends WindowAdapter
{
	final ProfileSectionDialog host;
	
	ProfileDialogCloseListener(ProfileSectionDialog iHost)
	{
		host=iHost;
	}
	
	public void windowClosing(WindowEvent e)
	{	
		host.setVisible(false);
	}
}
