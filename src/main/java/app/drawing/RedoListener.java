package app.drawing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.core.AppSettings;

class RedoListener
	implements ActionListener
{
	final ObjectTreePane owner;

	RedoListener(ObjectTreePane parent)
	{
		owner = parent;
	}

	public void actionPerformed(ActionEvent evt)
	{
		// The export is handled by AppSettings.hardwareKey, not by the tree pane.
		AppSettings.hardwareKey.exportProfileShapes();
	}
}
