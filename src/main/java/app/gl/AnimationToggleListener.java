/*
 * Starts or stops a spin animation on the owning frame's views, and shares the pendingRedraw flag
 * and the saved sectionLine scene with PlaybackListener. When not running, it stores the main
 * view's scene, sets a spin of 0.5 on one view, shows the stop icon and disables the other rotate
 * button. The next press clears the flag, sets spin 0.0, restores the stored scene and resets both
 * buttons.
 */
package app.gl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AnimationToggleListener implements ActionListener {

    final View3DFrame owner;

    AnimationToggleListener(View3DFrame owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent evt) {
        // A true flag means a spin started by either rotate handler is running, so this press
        // stops it.
        if (owner.pendingRedraw) {
            owner.pendingRedraw = false;

            owner.mainRenderer.setSpin(0.0);

            // The secondary view also gets the stored scene so both views end up at the same
            // position.
            owner.mainRenderer.setScene(owner.sectionLine);
            if (owner.multiScreenMode) {
                if (owner.secondaryRenderer != null) {
                    owner.secondaryRenderer.setScene(owner.sectionLine);
                    owner.secondaryRenderer.setSpin(0.0);
                }
            }

            owner.rotateCcwButton.setIcon(owner.rightIcon);
            owner.rotateCwButton.setEnabled(true);

        } else {
            owner.pendingRedraw = true;

            // In multi-screen mode only the secondary view spins and the main view keeps its
            // current spin.
            if (owner.multiScreenMode) {
                if (owner.secondaryRenderer != null) {
                    owner.secondaryRenderer.setSpin(0.5);
                }
            } else {
                owner.mainRenderer.setSpin(0.5);
            }

            // The scene stored here is the one restored when spinning stops.
            owner.sectionLine = owner.mainRenderer.getScene();

            owner.rotateCcwButton.setIcon(owner.stopIcon);
            owner.rotateCwButton.setEnabled(false);
        }
    }
}
