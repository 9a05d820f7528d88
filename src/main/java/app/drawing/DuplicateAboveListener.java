/*
 * Calls the tree's deselectAllExceptSections for this item's element, then makes the element
 * visible, applies that visibility and refreshes the controller's view.
 */
package app.drawing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DuplicateAboveListener
	implements ActionListener
{
	final TreeItem node;

	DuplicateAboveListener(TreeItem parent)
	{
		node = parent;
	}

	public void actionPerformed(ActionEvent evt)
	{
		node.tree.deselectAllExceptSections(node.self);
		node.self.setVisible(true);
		node.self.applyVisibility(true);
		node.tree.controller.refreshView();
	}
}
