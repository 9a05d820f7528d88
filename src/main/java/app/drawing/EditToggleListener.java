/*
 * Toggles editing for a tree item and relabels its menu entry. Turning editing off reopens the
 * editor with the first flag false. Turning it on clears all highlights and opens an editor whose
 * flags depend on the element's type.
 */
package app.drawing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.core.AppSettings;
import app.profile.BoxElement;
import app.profile.Geometry2D;
import app.profile.TinViewObject;
import app.profile.UnitViewObject;

class EditToggleListener
	implements ActionListener
{
	final TreeItem node;

	EditToggleListener(TreeItem parent)
	{
		node = parent;
	}

	public void actionPerformed(ActionEvent evt)
	{
		if (node.element.isEditable())
		{
			node.setEditing(false);
			node.tree.controller.openEditor(node.element, false, true, true);
			node.editMenuItem.setText(AppSettings.translate("Bearbeiten einschalten"));
		}
		else
		{
			node.tree.unhighlightAll();
			node.setEditing(true);
			node.editMenuItem.setText(AppSettings.translate("Bearbeiten auschalten"));
			// These type checks are separate ifs. An element matching several types opens the
			// editor once per match, and one matching none opens no editor. The flags are
			// (true,false,true) for BoxElement, (true,true,false) for TinViewObject and
			// UnitViewObject, and (true,true,true) for Geometry2D.
			if (node.element instanceof BoxElement)
			{
				node.tree.controller.openEditor(node.element, true, false, true);
			}
			if (node.element instanceof TinViewObject)
			{
				node.tree.controller.openEditor(node.element, true, true, false);
			}
			if (node.element instanceof UnitViewObject)
			{
				node.tree.controller.openEditor(node.element, true, true, false);
			}
			if (node.element instanceof Geometry2D)
			{
				node.tree.controller.openEditor(node.element, true, true, true);
			}
		}
	}
}
