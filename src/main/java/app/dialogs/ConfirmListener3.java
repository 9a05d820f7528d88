package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConfirmListener3 implements ActionListener {

  final SliceSelectionDialog2 dialog;

  ConfirmListener3(SliceSelectionDialog2 d) {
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
    // Repaints right away, before the caller continues after the modal call returns.
    dialog.update(dialog.getGraphics());
  }
}
