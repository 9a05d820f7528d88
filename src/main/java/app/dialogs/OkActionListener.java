/*
 * Handles the OK button of DisplaySettingsDialog by storing "OK" as the result and hiding the
 * dialog, so the blocked display() call returns with that result.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkActionListener implements ActionListener
{
	final DisplaySettingsDialog host;
	
	OkActionListener(DisplaySettingsDialog iHost)
	{
		host=iHost;
	}
	
	public void actionPerformed(ActionEvent e)
	{
		host.result = "OK";
		host.hideDialog();
		host.setVisible(false);
	}
}
