/*
 * Lets the user choose between the cross platform and the native look-and-feel. The result is
 * stored as the boolean AppSettings.lookAndFeel and the matching label is shown in
 * renderModeField.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import app.core.AppSettings;

class LookAndFeelAction implements ActionListener {
  
  final PreferencesDialog
    dialog;

  LookAndFeelAction(PreferencesDialog dialog) {

    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent e) {

    String[]
      list = { 
              AppSettings.translate("cross platform"), 
              AppSettings.translate("native")
             };
    String
      selection = (String)JOptionPane.showInputDialog(AppSettings.hardwareKey, 
        AppSettings.translate("Look And Feel"), 
        AppSettings.translate("Auswahl des GUI-Designs"), 
        JOptionPane.PLAIN_MESSAGE, 
        null, 
        list, 
        list[0]);
    if (selection != null) {

      // true means cross platform; any other non-null choice, which here can only be native, sets
      // false.
      if (selection.compareToIgnoreCase(AppSettings.translate("cross platform")) == 0)
        AppSettings.lookAndFeel = true;
      else
        AppSettings.lookAndFeel = false;

      if (AppSettings.lookAndFeel)
        dialog.renderModeField.setText(AppSettings.translate("cross platform"));
      else
        dialog.renderModeField.setText(AppSettings.translate("native"));
    }
  }
}
