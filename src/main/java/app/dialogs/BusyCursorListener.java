package app.dialogs;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BusyCursorListener implements ActionListener {

  final LayerDisplayDialog dialog;

  BusyCursorListener(LayerDisplayDialog d) {
    dialog = d;
  }

 /************************************************************************************
 *
 *  Warte Cursor anzeigen
 *
 ************************************************************************************/
 public void actionPerformed(ActionEvent actionSource) {
   // The wait cursor is set before recompute so the user sees it for the whole call; recompute
   // runs on the event thread and blocks until it returns.
   dialog.hoverCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
   dialog.setCursor(dialog.hoverCursor);
   if (dialog.layer != null) dialog.layer.recompute();
   // Restores the default cursor afterwards; if recompute throws, this line is skipped and the
   // wait cursor stays.
   dialog.hoverCursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
   dialog.setCursor(dialog.hoverCursor);
 }
}
