/*
 * Counterpart of AnimationToggleListener for the opposite direction, sharing the pendingRedraw
 * flag and the sectionLine scene with it. When no spin is running, it stores the main view's
 * scene, sets a spin of -0.5 on one view, shows the stop icon on the rotateCw button and disables
 * rotateCcw. The next press stops the spin, restores the stored scene and resets both buttons.
 */
package app.gl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PlaybackListener implements ActionListener {

    final View3DFrame owner;

    PlaybackListener(View3DFrame owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent evt) {
        // The flag may have been set by either rotate handler, and this press stops whichever spin
        // is running.
        if (owner.pendingRedraw) {
            owner.pendingRedraw = false;

            owner.mainRenderer.setSpin(0.0);

            owner.mainRenderer.setScene(owner.sectionLine);
            if (owner.multiScreenMode) {
                if (owner.secondaryRenderer != null) {
                    owner.secondaryRenderer.setScene(owner.sectionLine);
                    owner.secondaryRenderer.setSpin(0.0);
                }
            }

            owner.rotateCwButton.setIcon(owner.leftIcon);
            owner.rotateCcwButton.setEnabled(true);

        } else {
            // The scene is stored before the spin is set, and it is restored when spinning stops.
            owner.sectionLine = owner.mainRenderer.getScene();

            // In multi-screen mode only the secondary view spins.
            if (owner.multiScreenMode) {
                if (owner.secondaryRenderer != null) {
                    owner.secondaryRenderer.setSpin(-0.5);
                }
            } else {
                owner.mainRenderer.setSpin(-0.5);
            }

            owner.pendingRedraw = true;

            owner.rotateCwButton.setIcon(owner.stopIcon);
            owner.rotateCcwButton.setEnabled(false);
        }
    }
}
