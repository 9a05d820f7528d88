/*
 * Handles the cancel button: stores the cancel marker in the dialog's status field, then hides the
 * dialog.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelListener3 implements ActionListener {
  final SectionDialog d;

  CancelListener3(SectionDialog d) {
      this.d = d;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
      d.cancelStatus = "Canceld";
      d.setVisible(false);
    }
}
