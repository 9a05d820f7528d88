/*
 * Applies moveChildrenToEnd to the node last right-clicked in the tree (pendingNode), then
 * refreshes the controller's view.
 */
package app.drawing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MoveUpListener
	implements ActionListener
{
	final ObjectTreePane owner;

	MoveUpListener(ObjectTreePane parent)
	{
		owner = parent;
	}

	public void actionPerformed(ActionEvent evt)
	{
		owner.moveChildrenToEnd(owner.pendingNode);
		owner.controller.refreshView();
	}
}
