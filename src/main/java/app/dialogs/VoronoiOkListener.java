package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * EXTERNALlY Handles ok action for the VoronoiDialog class
 */
class VoronoiOkListener implements ActionListener {
    final VoronoiDialog dialog;

    VoronoiOkListener(VoronoiDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * result is set to "OK" only when the alpha value is valid and the dialog is hidden.
     */
    public void actionPerformed(ActionEvent evt) {
        if (dialog.isAlpha2DValid()) {
            dialog.result = "OK";
            dialog.setVisible(false);
        }
    }
}
