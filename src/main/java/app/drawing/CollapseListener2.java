/*
 * Forwards the menu action to editPrimaryScale; owner.controller must be a MainSplitPane, or the
 * cast throws ClassCastException.
 */
package app.drawing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CollapseListener2
	implements ActionListener
{
	final ObjectTreePane owner;

	CollapseListener2(ObjectTreePane parent)
	{
		owner = parent;
	}

	public void actionPerformed(ActionEvent evt)
	{
		((MainSplitPane) owner.controller).editPrimaryScale();
	}
}
