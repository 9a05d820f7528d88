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
     * result is set before validation, so it reads "OK" even when an invalid alpha keeps the
     * dialog open.
     */
    public void actionPerformed(ActionEvent evt) {
        dialog.result = "OK";
        if (dialog.isAlpha2DValid())
            dialog.setVisible(false);
    }
}
