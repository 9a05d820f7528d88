/*
 * Handler bound at construction to one view object. Each action event calls activate on that
 * object. The owning tree item is stored alongside it.
 */
package app.drawing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.profile.ViewObject;

class NodeActionListener implements ActionListener {
    private final ViewObject node;
    final TreeItem owner;

    NodeActionListener(TreeItem owner1, ViewObject node) {
        owner = owner1;
        this.node = node;
    }

    @Override
	public void actionPerformed(ActionEvent e) {
        node.activate();
    }
}
