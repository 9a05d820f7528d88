/*
 * Pushes the VoronoiDialog's values to its target view object through settingsChanged while the
 * dialog stays open; with no target set by setTarget it does nothing.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * EXTERNALlY Handles apply action for the VoronoiDialog class
 */
class VoronoiApplyListener implements ActionListener {
    final VoronoiDialog dialog;

    VoronoiApplyListener(VoronoiDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent evt) {
        if (dialog.dataTarget != null) {
            dialog.dataTarget.settingsChanged();
        }
    }
}
