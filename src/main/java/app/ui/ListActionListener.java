package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ListActionListener
        implements ActionListener {
    final MainFrame owner;

    ListActionListener(MainFrame owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        // Delegates entirely to the owner frame.
        owner.refreshAllSections();
    }

}
