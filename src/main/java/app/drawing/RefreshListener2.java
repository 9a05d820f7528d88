/*
 * Triggers a full refresh through AppSettings.hardwareKey; the map pane passed in is stored but
 * not used here.
 */
package app.drawing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.core.AppSettings;

class RefreshListener2
	implements ActionListener
{
	final MapRootPane owner;

	RefreshListener2(MapRootPane parent)
	{
		owner = parent;
	}

	public void actionPerformed(ActionEvent evt)
	{
		AppSettings.hardwareKey.refreshAll();
	}
}
