package app.drawing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.core.AppSettings;

class UndoListener
	implements ActionListener
{
	final ObjectTreePane owner;

	UndoListener(ObjectTreePane parent)
	{
		owner = parent;
	}

	public void actionPerformed(ActionEvent evt)
	{
		// The sections are recalculated by AppSettings.hardwareKey, not by the tree pane.
		AppSettings.hardwareKey.reloadLogs();
	}
}
