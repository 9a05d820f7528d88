/*
 * Handles the Cancel button of DisplaySettingsDialog by storing "Canceld" as the result and hiding
 * the modal dialog, which lets the blocked display() call return.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelActionListener implements ActionListener
{
	final DisplaySettingsDialog host;
	
	CancelActionListener(DisplaySettingsDialog iHost)
	{
		host=iHost;
	}
	
	public void actionPerformed(ActionEvent e)
	{
		host.result = "Canceld";
		host.setVisible(false);
	}
}
