/*
 * Action handler that calls resetView on every renderer in owner.renderers, so all views are
 * handled alike.
 */
package app.gl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetRotationListener implements ActionListener {

    final View3DFrame owner;

    ResetRotationListener(View3DFrame owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent evt) {
        for (int i = 0; i < owner.renderers.size(); i++) {
            SceneViewer ren = (SceneViewer) owner.renderers.get(i);
            ren.resetView();
        }
    }
}
