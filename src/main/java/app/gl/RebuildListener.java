/*
 * Action handler that only asks the owning frame to run toggleSyntheticLogMode.
 */
package app.gl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RebuildListener implements ActionListener {

    final View3DFrame owner;

    RebuildListener(View3DFrame owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent evt) {
        owner.toggleSyntheticLogMode();
    }
}
