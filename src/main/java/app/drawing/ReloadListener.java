package app.drawing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.core.AppSettings;

class ReloadListener
	implements ActionListener
{
	final ObjectTreePane owner;

	ReloadListener(ObjectTreePane parent)
	{
		owner = parent;
	}

	public void actionPerformed(ActionEvent evt)
	{
		// Adds the fault through the shared AppSettings.hardwareKey; the owner is not used.
		AppSettings.hardwareKey.addFault();
	}
}
