package app.dialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

 // Listener zum Schliessen des Fensters
class DialogCloseListener4 extends WindowAdapter {

  final VerticalSliceSelectionDialog dialog;

  DialogCloseListener4(VerticalSliceSelectionDialog d) {
    dialog = d;
  }

  public void windowClosing(WindowEvent e)
  {
    // Only hides the dialog, so it can be shown again and result keeps its last value.
    dialog.setVisible(false); // Nur unsichtbar machen
  }
}
