/*
 * Cancel handler for the log settings dialog. It marks the result as cancelled and hides the
 * dialog, which ends its modal wait.
 */
package app.alvelia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelListener2 implements ActionListener {

  final LogSettingsDialog dialog;


  CancelListener2(LogSettingsDialog dialog) {
    this.dialog = dialog;
  }

  @Override
    public void actionPerformed(ActionEvent e) {
    dialog.result = "Canceld";
    dialog.setVisible(false);
  }
}
