/*
 * Handles clicks in the object tree when the mouse is released. A right click records the node and
 * shows the item's popup. A single left click toggles the item and refreshes, and a double click
 * also opens the element's settings.
 */
package app.drawing;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import app.core.AppSettings;
import app.profile.ProfileView;
import app.profile.VerticalSlice;

/**
 * provides a mouse listener for the class ObjectTreePane and
 * captures the mouse events inside of the object tree
 */
class TreeMouseListener
	extends MouseAdapter
{
	final ObjectTreePane owner;

	TreeMouseListener(ObjectTreePane parent)
	{
		super();
		owner = parent;
	}

	public void mouseEntered(MouseEvent evt)
	{
		owner.setCursor(owner.cursor);
	}

	/**
	 * Nothing happens on press; all handling waits for the release.
	 */
	public void mousePressed(MouseEvent evt)
	{
	}

	public void mouseReleased(MouseEvent evt)
	{
		// The path is null when the click falls outside any row, and then every branch below does
		// nothing.
		TreePath clickedPath = owner.tree.getPathForLocation
			(evt.getX(), evt.getY());
		if (evt.getClickCount() == 1) {
			if (evt.isPopupTrigger() ||
				evt.getButton() == MouseEvent.BUTTON3) {
				if (clickedPath != null) {
					Object oo = clickedPath.getLastPathComponent();
					if (oo instanceof DefaultMutableTreeNode) {
						DefaultMutableTreeNode treeNode =
							(DefaultMutableTreeNode)oo;
						Object o = treeNode.getUserObject();
						if (o instanceof TreeItem) {
							TreeItem item = (TreeItem)o;
							// The node is stored before the popup opens, so menu actions that read
							// owner.pendingNode act on this node.
							owner.pendingNode = treeNode;
							item.showPopup((Component)evt.getSource(),
										   evt.getX(), evt.getY());
						}
					}
				}
			} else if (clickedPath != null) {
				Object oo = clickedPath.getLastPathComponent();
				if (oo instanceof DefaultMutableTreeNode) {
					Object o = ((DefaultMutableTreeNode)oo).getUserObject();
					if (o instanceof TreeItem) {
						TreeItem item = (TreeItem)o;
						// In view type 4, ProfileView and VerticalSlice items are toggled only
						// while not visible, so clicking a visible one does nothing. Other items
						// toggle, repaint the tree and refresh everything.
						if (owner.viewType == 4) {
							if (!(item.getElement() instanceof ProfileView ||
								  item.getElement() instanceof VerticalSlice)) {
								item.toggle();
								owner.repaintView();
								AppSettings.hardwareKey.refreshAll();
							} else {
								if (!item.visible) {
									item.toggle();
									owner.controller.refreshView();
								}
							}
						} else {
							// In other view types the item is toggled and only the controller's
							// view is refreshed.
							item.toggle();
							owner.controller.refreshView();
						}
					}
				}
			}
		} else if (evt.getClickCount() == 2 && clickedPath != null) {
			Object oo = clickedPath.getLastPathComponent();
			if (oo instanceof DefaultMutableTreeNode) {
				Object o = ((DefaultMutableTreeNode)oo).getUserObject();
				if (o instanceof TreeItem) {
					TreeItem item = (TreeItem)o;
					// A double click toggles again and opens the element's settings. The preceding
					// single-click release has already toggled once, and higher click counts are
					// ignored.
					if (item.getElement() != null) {
						item.toggle();
						owner.controller.refreshView();
						item.getElement().showSettings();
					}
				}
			}
		}
	}
}
