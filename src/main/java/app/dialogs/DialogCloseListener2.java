/*
 * Hides the fault dialog on a window-close request without setting result, so the caller reads
 * whatever value result already holds.
 */
package app.dialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogCloseListener2 extends WindowAdapter {
    final FaultSelectionDialog dialog;

    DialogCloseListener2(FaultSelectionDialog dialog) {
        this.dialog = dialog;
    }

    public void windowClosing(WindowEvent e)
    {
      dialog.setVisible(false); // ohne Zwischenspeichern
    }
}
