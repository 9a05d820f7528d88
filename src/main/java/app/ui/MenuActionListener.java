package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MenuActionListener
        implements ActionListener {
    final MainFrame owner;

    MenuActionListener(MainFrame owner) {
        this.owner = owner;
    }

    /**
     * Delegates entirely to the owner frame.
     */
    public void actionPerformed(ActionEvent e) {
        owner.clipFaultsVertically();
    }
}
