package app.drawing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.core.AppSettings;

class SaveListener
	implements ActionListener
{
	final ObjectTreePane owner;

	SaveListener(ObjectTreePane parent)
	{
		owner = parent;
	}

	public void actionPerformed(ActionEvent evt)
	{
		// Clips through the shared AppSettings.hardwareKey; the owner is not used.
		AppSettings.hardwareKey.clipFaultsVertically();

	}
}
