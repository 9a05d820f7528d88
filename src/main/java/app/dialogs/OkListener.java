/*
 * OK button handler for the export dialog: sets status to "OK", runs onAccept, then hides the
 * dialog so the blocked display() call returns.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkListener implements ActionListener {
 
  final ExportDialog
    dialog;

  OkListener(ExportDialog dialog) {

    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent e) {

    dialog.status = "OK";
    dialog.onAccept();
    dialog.setVisible(false);
  }
}
