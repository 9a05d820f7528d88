/*
 * Closes the preferences dialog without calling applySettings, and sets its result to "Canceld" so
 * the caller can tell this apart from "OK".
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelAction implements ActionListener {
  
  final PreferencesDialog
    dialog;

  CancelAction(PreferencesDialog dialog) {

    this.dialog = dialog;
  }
  
  public void actionPerformed(ActionEvent e) {
    
    dialog.result = "Canceld";
    dialog.setVisible(false);
  }
}
