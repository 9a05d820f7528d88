/*
 * Handles the Cancel button: it sets the dialog's result to "Canceld" and hides the dialog, which
 * ends the modal show.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelListener9 implements ActionListener {
    final SectionDialog2 dialog;
    CancelListener9(SectionDialog2 w) {
        dialog=w;
    }
    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.result = "Canceld";
        dialog.setVisible(false);
    }
}
