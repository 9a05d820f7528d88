/*
 * Closes a VoronoiDialog as cancelled by setting result to "Canceld" and hiding it, which returns
 * control to the caller blocked in the modal show.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * EXTERNALlY Handles cancel action for the VoronoiDialog class
 */
class VoronoiCancelListener implements ActionListener {
    final VoronoiDialog dialog;

    VoronoiCancelListener(VoronoiDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent evt) {
        dialog.result = "Canceld";
        dialog.setVisible(false);
    }
}
