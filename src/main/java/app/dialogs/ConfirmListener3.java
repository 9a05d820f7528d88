/*
 * Handles the OK button of the slice selection dialog. It stores "OK" as the result and hides the
 * window, so the caller of the modal showDialog resumes and finds "OK" in getResult.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConfirmListener3 implements ActionListener {

  final VerticalSliceSelectionDialog dialog;

  ConfirmListener3(VerticalSliceSelectionDialog d) {
    dialog = d;
  }

 /************************************************************************************
 *
 *  OK- bestaetige Auswahl
 *
 ************************************************************************************/
  public void actionPerformed(ActionEvent actionSource) {
    dialog.result = "OK";
    dialog.setVisible(false);
    dialog.update(dialog.getGraphics());
  }
}
