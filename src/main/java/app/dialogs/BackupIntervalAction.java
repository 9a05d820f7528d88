/*
 * Offers a fixed list of backup intervals in minutes in a modal option pane. A choice is stored in
 * AppSettings.backupInterval and its text is copied into the preferences dialog's
 * backupIntervalField.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import app.core.AppSettings;

class BackupIntervalAction implements ActionListener {
  
  final PreferencesDialog
    dialog;

  BackupIntervalAction(PreferencesDialog dialog) {

    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent e) {

    String[]
      list = { 
              AppSettings.translate("0"), 
              AppSettings.translate("5"), 
              AppSettings.translate("10"), 
              AppSettings.translate("15"), 
              AppSettings.translate("30"), 
              AppSettings.translate("60"), 
              AppSettings.translate("120"), 
              AppSettings.translate("240")
             };
    String
      selection = (String)JOptionPane.showInputDialog(AppSettings.hardwareKey, AppSettings.translate("Backup Intervall in Minuten - 0 = kein Backup"), AppSettings.translate("Festlegen des Backup-Intervalls"), JOptionPane.PLAIN_MESSAGE, null, list, list[0]);

    // A null selection means the pane was closed or cancelled, so neither the setting nor the
    // field changes; choosing "30", for example, stores 30 and shows "30".
    if (selection != null) {
      int i = 0;
      try {
        i = Integer.parseInt(selection);
      } catch (NumberFormatException ex) {}
      AppSettings.backupInterval = i;
      dialog.backupIntervalField.setText(selection);
    }
  }
}
