/*
 * Menu action that makes the tree pane show the children of the node last right-clicked, which
 * TreeMouseListener stores in pendingNode.
 */
package app.drawing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyStyleListener
	implements ActionListener
{
	final ObjectTreePane owner;

	ApplyStyleListener(ObjectTreePane parent)
	{
		owner = parent;
	}

	/**
	 * invoked when listener becoms active
	 */
	public void actionPerformed(ActionEvent evt)
	{
		owner.showChildren(owner.pendingNode);
	}
}
