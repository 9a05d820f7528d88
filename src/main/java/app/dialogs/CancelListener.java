/*
 * Cancel button handler for the export dialog: sets its status to "Canceld" and hides it, which
 * ends the blocking display() call.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelListener implements ActionListener {

  final ExportDialog
    dialog;

  CancelListener(ExportDialog dialog) {

    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent e) {

    dialog.status = "Canceld";
    dialog.setVisible(false);
  }
}
