/*
 * Forwards the menu action to editSecondaryScale; owner.controller must be a MainSplitPane, or the
 * cast throws ClassCastException.
 */
package app.drawing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExpandListener
	implements ActionListener
{
	final ObjectTreePane owner;

	ExpandListener(ObjectTreePane parent)
	{
		owner = parent;
	}

	public void actionPerformed(ActionEvent evt)
	{
		((MainSplitPane) owner.controller).editSecondaryScale();
	}
}
