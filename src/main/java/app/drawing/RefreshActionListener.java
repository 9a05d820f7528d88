/*
 * Menu action that asks the tree pane to show the selected children of its pending node, then
 * calls refreshAll on the global AppSettings.hardwareKey.
 */
package app.drawing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.core.AppSettings;

class RefreshActionListener implements ActionListener {
    final ObjectTreePane owner;

    RefreshActionListener(ObjectTreePane owner1) {
        owner = owner1;
    }

    @Override
	public void actionPerformed(ActionEvent e) {
        owner.showSelectedChildren(owner.pendingNode);
        AppSettings.hardwareKey.refreshAll();
    }
}
