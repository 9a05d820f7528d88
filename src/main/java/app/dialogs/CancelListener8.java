/*
 * Handles the cancel button: it stores the cancel value as the dialog's result and hides the
 * window, so the modal showDialog call returns.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelListener8 implements ActionListener {

  final VerticalSliceSelectionDialog dialog;

  CancelListener8(VerticalSliceSelectionDialog d) {
    dialog = d;
  }

  public void actionPerformed(ActionEvent actionSource) {

    dialog.result="Canceld";
    dialog.setVisible(false);
  }
}
