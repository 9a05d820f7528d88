/*
 * Hides the section dialog when its window is closed, without touching its cancel status.
 */
package app.dialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseListener2 extends WindowAdapter {

  final SectionDialog d;

  WindowCloseListener2(SectionDialog d) {
    this.d = d;
  }

  @Override
  public void windowClosing(WindowEvent e) {
    d.setVisible(false);
  }
}
