package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Marks the dialog as confirmed and hides it, which releases the modal caller.
 */
class OkButtonListener implements ActionListener {
  final SectionDialog d;

  OkButtonListener(SectionDialog d) {
      this.d = d;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
      // cancelStatus is set before hiding, because hiding hands control back to the caller.
      d.cancelStatus = "OK";
      d.setVisible(false);
    }
}
