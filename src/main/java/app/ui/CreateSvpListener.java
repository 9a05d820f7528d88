/*
 * Passes the owner frame's object list to its saveSvpProject method each time the action fires.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CreateSvpListener
        implements ActionListener {
    final MainFrame owner;

    CreateSvpListener(MainFrame owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        owner.saveSvpProject(owner.objects);
    }
}
