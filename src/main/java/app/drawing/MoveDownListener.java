/*
 * Applies reverseChildren to the node last right-clicked in the tree (pendingNode), then refreshes
 * the controller's view.
 */
package app.drawing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MoveDownListener
	implements ActionListener
{
	final ObjectTreePane owner;

	MoveDownListener(ObjectTreePane parent)
	{
		owner = parent;
	}

	public void actionPerformed(ActionEvent evt)
	{
		owner.reverseChildren(owner.pendingNode);
		owner.controller.refreshView();
	}
}
