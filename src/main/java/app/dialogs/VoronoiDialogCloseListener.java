package app.dialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * EXTERNALlY Handles close action for the VoronoiDialog class
 */
class VoronoiDialogCloseListener extends WindowAdapter {
    final VoronoiDialog dialog;

    VoronoiDialogCloseListener(VoronoiDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Closing the window only hides it; result keeps its last value.
     */
    public void windowClosing(WindowEvent e) {
        dialog.setVisible(false);
    }
}
