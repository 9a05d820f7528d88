/*
 * Passes a button press on to PreferencesDialog.setStandardDirectory; the whole effect lies in
 * that method.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ForwardAction implements ActionListener {
  
  final PreferencesDialog
    dialog;

  ForwardAction(PreferencesDialog dialog) {

    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent e) {
    
    dialog.setStandardDirectory();
  }
}
