/*
 * Action handler that sets the elevation of every renderer in owner.renderers to -90 degrees and
 * refreshes each one, leaving its azimuth unchanged.
 */
package app.gl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RotateMinus90Listener implements ActionListener {

    final View3DFrame owner;

    RotateMinus90Listener(View3DFrame owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent evt) {
        for (int i = 0; i < owner.renderers.size(); i++) {
            SceneViewer ren = (SceneViewer) owner.renderers.get(i);
            ren.setElevation(-90.0f);
            ren.refresh();
        }
    }
}
