/*
 * Accepts the preferences dialog: sets result to "OK", calls applySettings, then hides the dialog
 * so a blocked caller resumes with the result already set.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkAction implements ActionListener {
  
  final PreferencesDialog
    dialog;

  OkAction(PreferencesDialog dialog) {

    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent e) {
    
    dialog.result = "OK";
    dialog.applySettings();
    dialog.setVisible(false);
  }
}
