/*
 * Action handler that only asks the owning frame to run toggleSectionMode.
 */
package app.gl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReloadListener implements ActionListener {

    final View3DFrame owner;

    ReloadListener(View3DFrame owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent evt) {
        owner.toggleSectionMode();
    }
}
