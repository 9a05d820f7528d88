/*
 * Action handler that passes the negation of the owner's viewLocked flag to setRenderingEnabled.
 */
package app.gl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FlagToggleListener implements ActionListener {

    final View3DFrame owner;

    FlagToggleListener(View3DFrame owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent evt) {
        owner.setRenderingEnabled(!owner.viewLocked);
    }
}
