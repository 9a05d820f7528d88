/*
 * Action handler whose only step is asking the main frame to refresh all its sections.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UndoListener
        implements ActionListener {
    final MainFrame owner;

    UndoListener(MainFrame owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        owner.refreshAllSections();
    }

}
