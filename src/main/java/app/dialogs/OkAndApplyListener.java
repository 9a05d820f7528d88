package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sets result to "OK" and builds the selected profiles; confirmSelection hides the dialog.
 */
class OkAndApplyListener implements ActionListener
{
	final ProfileSectionDialog host;

	OkAndApplyListener(ProfileSectionDialog iHost)
	{
		host = iHost;
	}

	public void actionPerformed(ActionEvent e)
	{
		// result is set first, so it is already "OK" when confirmSelection runs.
		host.result = "OK";
		host.confirmSelection();
	}
}
