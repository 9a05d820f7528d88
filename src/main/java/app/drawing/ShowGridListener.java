package app.drawing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.core.AppSettings;

class ShowGridListener
	implements ActionListener
{
	final ObjectTreePane owner;

	ShowGridListener(ObjectTreePane parent)
	{
		owner = parent;
	}

	public void actionPerformed(ActionEvent evt)
	{
		// The export is handled by AppSettings.hardwareKey, not by the tree pane.
		AppSettings.hardwareKey.exportLayerShapes();
	}
}
