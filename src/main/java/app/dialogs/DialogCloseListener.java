/*
 * Hides the export dialog when its window is closed and leaves status alone, so it keeps the
 * "Canceld" that display() set.
 */
package app.dialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogCloseListener extends WindowAdapter {

  final ExportDialog
    dialog;

  DialogCloseListener(ExportDialog dialog) {

    this.dialog = dialog;
  }

  public void windowClosing(WindowEvent e) {

    dialog.setVisible(false);
  }
}
