package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisplayListListener
        implements ActionListener {
    final MainFrame owner;

    DisplayListListener(MainFrame owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        // Saves the owner's own object list, not AppSettings.restrictedObjects.
        owner.saveProject(owner.objects);
    }
}
