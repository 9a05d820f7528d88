package app.drawing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * provides the "on bottom"-listener
 *
 * sent via the editor popup menu of tree-items
 * to a node popup menu object
 */
class MoveNodeToBottomListener
	implements ActionListener
{
	final TreeItem node;

	MoveNodeToBottomListener(TreeItem parent)
	{
		node = parent;
	}

	public void actionPerformed(ActionEvent evt)
	{
		// Removing first avoids a duplicate entry. Inserting at 0 makes the element first, so
		// [a,b,c] moving c becomes [c,a,b].
		node.tree.items.removeElement(node.element);
		/**
		 * Move Bottom- the selected element to the first position
		 */
		node.tree.items.insertElementAt(node.element, 0);
		node.tree.controller.showItems(node.tree.items);
	}
}
