/*
 * Applies removeChildItems to the node last right-clicked in the tree (pendingNode), then
 * refreshes the controller's view.
 */
package app.drawing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SendToTopListener
	implements ActionListener
{
	final ObjectTreePane owner;

	SendToTopListener(ObjectTreePane parent)
	{
		owner = parent;
	}

	public void actionPerformed(ActionEvent evt)
	{
		owner.removeChildItems(owner.pendingNode);
		owner.controller.refreshView();
	}
}
