package app.drawing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MoveNodeUpListener
	implements ActionListener
{
	final TreeItem node;

	MoveNodeUpListener(TreeItem parent)
	{
		node = parent;
	}

	/**
	 * invoked when listener becoms active
	 */
	public void actionPerformed(ActionEvent evt)
	{
		// Removing and then appending moves the element to the end. An absent element is simply
		// appended. The list is then shown again.
		node.tree.items.removeElement(node.element);
		/**
		 * move the selected element to the last position
		 */
		node.tree.items.add(node.element);
		node.tree.controller.showItems(node.tree.items);
	}
}
