/*
 * Action handler that only asks the owning frame to save a snapshot through saveSnapshot.
 */
package app.gl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClearListener implements ActionListener {

    final View3DFrame owner;

    ClearListener(View3DFrame owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent evt) {
        owner.saveSnapshot();
    }
}
