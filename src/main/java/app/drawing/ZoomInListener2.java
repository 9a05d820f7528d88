/*
 * Adds a TIN through AppSettings.hardwareKey when the action fires; the tree pane passed in is
 * stored but not used.
 */
package app.drawing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.core.AppSettings;

class ZoomInListener2
	implements ActionListener
{
	final ObjectTreePane owner;

	ZoomInListener2(ObjectTreePane parent)
	{
		owner = parent;
	}

	public void actionPerformed(ActionEvent evt)
	{
		AppSettings.hardwareKey.addTin();
	}
}
