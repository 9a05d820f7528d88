/*
 * Menu action that asks the tree pane to show the unselected children of its pending node, then
 * calls refreshAll on the global AppSettings.hardwareKey.
 */
package app.drawing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.core.AppSettings;

class ResetActionListener implements ActionListener {
    final ObjectTreePane owner;

    ResetActionListener(ObjectTreePane owner1) {
        owner = owner1;
    }

    @Override
	public void actionPerformed(ActionEvent e) {
        owner.showUnselectedChildren(owner.pendingNode);
        AppSettings.hardwareKey.refreshAll();
    }
}
