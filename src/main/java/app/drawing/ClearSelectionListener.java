package app.drawing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.core.AppSettings;

class ClearSelectionListener
	implements ActionListener
{
	final ObjectTreePane owner;

	ClearSelectionListener(ObjectTreePane parent)
	{
		owner = parent;
	}

	/**
	 * invoked when listener becoms active
	 */
	public void actionPerformed(ActionEvent evt)
	{
		// Creates the section through the shared AppSettings.hardwareKey; the owner is not
		// involved.
		AppSettings.hardwareKey.addProfile();
	}
}
