/*
 * Action handler that sets the rotation of every renderer in owner.renderers to 0 and 0 and
 * refreshes each one.
 */
package app.gl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetPositionListener implements ActionListener {

    final View3DFrame owner;

    ResetPositionListener(View3DFrame owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent evt) {
        for (int i = 0; i < owner.renderers.size(); i++) {
            SceneViewer ren = (SceneViewer) owner.renderers.get(i);
            // Each view is refreshed right after its rotation is set.
            ren.setRotation(0.0f, 0.0f);
            ren.refresh();
        }
    }
}
