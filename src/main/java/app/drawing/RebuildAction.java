/*
 * Recalculates the selected item and redraws with refreshView; nothing happens when no item is
 * selected.
 */
package app.drawing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RebuildAction implements ActionListener {
    final ProfileSplitPane view;

    RebuildAction(ProfileSplitPane view) {
        this.view = view;
    }

    public void actionPerformed(ActionEvent e) {
        if (view.selectedItem != null) {
            view.selectedItem.recalculate();
            view.refreshView();
        }
    }
}
