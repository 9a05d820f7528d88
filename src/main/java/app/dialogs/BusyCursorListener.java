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
   // The wait cursor is set before the settings are applied so the user sees it for the whole
   // call; the layer is redrawn on the event thread and the call blocks until it returns.
   dialog.hoverCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
   dialog.setCursor(dialog.hoverCursor);
   if (dialog.layer != null) dialog.layer.settingsChanged();
   // Restores the default cursor afterwards; if that throws, this line is skipped and the
   // wait cursor stays.
   dialog.hoverCursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
   dialog.setCursor(dialog.hoverCursor);
 }
}
