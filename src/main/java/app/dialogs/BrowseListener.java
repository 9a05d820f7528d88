/*
 * Forwards a press of the export dialog's browse button to ExportDialog.browseDirectory, which
 * picks the grid directory and enables OK.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BrowseListener implements ActionListener {

  final ExportDialog
    dialog;

  BrowseListener(ExportDialog dialog) {

    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent e) {

    dialog.browseDirectory();
  }
}
