/*
 * Renders each object tree row with one shared label that takes the item's icon, tooltip and text.
 * Items in editing state are drawn opaque with the tree's selection colors.
 */
package app.drawing;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

final class TreeNodeRenderer
	extends JLabel
	implements TreeCellRenderer
{
	final ObjectTreePane owner;

	public TreeNodeRenderer(ObjectTreePane parent)
	{
		super();
		owner = parent;
		this.setOpaque(false);
		setText("                     ");
	}

	/**
	 * Implementation of getTreeCellRendererComponent method in TreeCellRenderer
	 * interface.
	 */
	public final Component getTreeCellRendererComponent(JTree tree, Object nodeValue,
		boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
	{
		// The label is reused for every row, so the icon is cleared first; otherwise a
		// non-TreeItem row would show the previous row's icon.
		setIcon(null);
		if (nodeValue instanceof DefaultMutableTreeNode)
		{
			Object item = ((DefaultMutableTreeNode) nodeValue).getUserObject();
			if (item instanceof TreeItem)
			{
				TreeItem ti = (TreeItem)item;
				setIcon(ti.getIcon());
				setToolTipText(ti.getDescription());
				// Highlighting follows isEditing, not the sel argument, so ordinary tree selection
				// does not change the colors.
				if (ti.isEditing())
				{
					this.setOpaque(true);
					this.setForeground(UIManager.getColor(
							"Tree.selectionForeground"));
					this.setBackground(UIManager.getColor(
							"Tree.selectionBackground"));
				}
				else
				{
					this.setOpaque(false);
					this.setForeground(UIManager.getColor(
							"Tree.textForeground"));
					this.setBackground(UIManager.getColor(
							"Tree.textBackground"));
				}

			}
		}
		if (nodeValue != null)
		{
			setText(nodeValue.toString());
		}
		else
		{
			setText("");
		}

		return this;
	}

}
