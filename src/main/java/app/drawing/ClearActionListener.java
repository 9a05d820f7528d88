/*
 * Routes a menu action to the owning tree pane, asking it to confirm deletion of the node it
 * currently has pending.
 */
package app.drawing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClearActionListener implements ActionListener {
    final ObjectTreePane owner;

    ClearActionListener(ObjectTreePane owner1) {
        owner = owner1;
    }

    @Override
	public void actionPerformed(ActionEvent e) {
        owner.confirmDelete(owner.pendingNode);
    }
}
