/*
 * Sets the fault dialog's result to its cancelled text and hides it, which ends the blocking modal
 * showDialog call.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelListener6 implements ActionListener {
    final FaultSelectionDialog dialog;

    CancelListener6(FaultSelectionDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.result = "Canceld";
        dialog.setVisible(false);
    }
}
