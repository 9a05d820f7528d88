/*
 * Action handler that calls centerOnPick on every renderer in owner.renderers, so all views are
 * handled alike.
 */
package app.gl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RedrawAllListener implements ActionListener {

    final View3DFrame owner;

    RedrawAllListener(View3DFrame owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent evt) {
        for (int i = 0; i < owner.renderers.size(); i++) {
            SceneViewer ren = (SceneViewer) owner.renderers.get(i);
            ren.centerOnPick();
        }
    }
}
