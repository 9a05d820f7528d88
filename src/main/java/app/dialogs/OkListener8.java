/*
 * Confirms the layer display dialog by recording "OK" in its result field and hiding the window.
 * No other state of the dialog is changed here.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkListener8 implements ActionListener {

  final LayerDisplayDialog dialog;

  OkListener8(LayerDisplayDialog d) {
    dialog = d;
  }

 /************************************************************************************
 *
 *  Ok
 *
 ************************************************************************************/
  public void actionPerformed(ActionEvent actionSource) {
        dialog.result = "OK";
        dialog.setVisible(false);
  }
}
