/*
 * Asks for confirmation before removing a tree item's element through the tree.
 */
package app.drawing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import app.core.AppSettings;

/**
 * provides the delete-listener
 * sent to the TreeItems popup menu
 */
class DeleteNodeListener
	implements ActionListener
{
	final TreeItem node;

	DeleteNodeListener(TreeItem parent)
	{
		node = parent;
	}

	public void actionPerformed(ActionEvent evt)
	{
		// This one-entry array becomes the dialog's message body and names the element; the
		// translated text passed as message is used as the title.
		String[] options =
			{
			AppSettings.translate("Objekt entfernen") + ":  " +
			node.element.getName()};
		String message = AppSettings.translate("Objekt loeschen");
		// Only an explicit Yes deletes; choosing No or closing the dialog leaves the tree
		// untouched.
		if (JOptionPane.showConfirmDialog(AppSettings.mainFrame,
										  options, message,
										  JOptionPane.YES_NO_OPTION,
										  JOptionPane.WARNING_MESSAGE) ==
			JOptionPane.YES_OPTION)
		{
			node.tree.removeItemAndNotify(node.element);
		}
	}
}
