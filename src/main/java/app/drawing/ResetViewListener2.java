/*
 * Starts the tree pane's runWorker when the menu action fires; all the work happens in that
 * method.
 */
package app.drawing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetViewListener2
	implements ActionListener
{
	final ObjectTreePane owner;

	ResetViewListener2(ObjectTreePane parent)
	{
		owner = parent;
	}

	public void actionPerformed(ActionEvent evt)
	{
		owner.runWorker();
	}
}
