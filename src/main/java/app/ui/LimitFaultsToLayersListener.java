/*
 * Menu handler that passes straight to the main window's clipFaultsVertically and keeps no state
 * of its own.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LimitFaultsToLayersListener
        implements ActionListener {
    final MainFrame owner;

    LimitFaultsToLayersListener(MainFrame owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.clipFaultsVertically();
    }
}
