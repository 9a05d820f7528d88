/*
 * Action handler that hands the main frame's object list to the frame's project saving.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SaveProjectAsListener
        implements ActionListener {
    final MainFrame owner;

    SaveProjectAsListener(MainFrame owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        owner.saveProject(owner.objects);
    }
}
