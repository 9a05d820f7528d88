/*
 * Hides DisplaySettingsDialog when the user closes its window and leaves its result field
 * untouched.
 */
package app.dialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class CloseWindowListener extends WindowAdapter
{
	final DisplaySettingsDialog host;
	
	CloseWindowListener(DisplaySettingsDialog iHost)
	{
		host=iHost;
	}
	
	public void windowClosing(WindowEvent e)
	{	
		host.setVisible(false);
	}
}
