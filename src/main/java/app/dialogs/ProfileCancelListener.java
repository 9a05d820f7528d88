/*
 * Handles the Cancel button of ProfileSectionDialog by storing "Canceld" and hiding the dialog,
 * which ends the modal resetAndShow() call without confirmSelection() building any profiles.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ProfileCancelListener implements ActionListener
{
	final ProfileSectionDialog host;
	
	ProfileCancelListener(ProfileSectionDialog iHost)
	{
		host = iHost;
	}
	
	public void actionPerformed(ActionEvent e)
	{
		host.result = "Canceld";
		host.setVisible(false);
	}
}
