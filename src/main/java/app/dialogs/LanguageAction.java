/*
 * Asks for a UI language in a modal option pane and turns the chosen label into a number from 1 to
 * 5 in PreferencesDialog.selectedLanguage. The matching label is then written into
 * languageNameField. Which labels are offered depends on AppSettings.showTips, and no AppSettings
 * value is changed here.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import app.core.AppSettings;

class LanguageAction implements ActionListener {
  
  final PreferencesDialog
    dialog;

  LanguageAction(PreferencesDialog dialog) {

    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent e) {

    String
      selection = null;
    
    // When showTips is set, the shorter list below has no "Polnisch" entry, so language 4 cannot
    // be picked on that path.
    if (!AppSettings.showTips) {
      String[]
        list = {
                AppSettings.translate("Deutsch"), 
                AppSettings.translate("Englisch"), 
                AppSettings.translate("Niederlaendisch"), 
                AppSettings.translate("Polnisch"), 
                AppSettings.translate("Belgisch-Niederlaendisch")
               };
      selection = (String)JOptionPane.showInputDialog(AppSettings.hardwareKey, 
        AppSettings.translate("Sprache"), 
        AppSettings.translate("Auswahl der Sprache"), 
        JOptionPane.PLAIN_MESSAGE, 
        null, 
        list, 
        list[0]);
    }

    else {
      String[] list2 = { AppSettings.translate("Deutsch"), AppSettings.translate("Englisch"), AppSettings.translate("Niederlaendisch"), AppSettings.translate("Belgisch-Niederlaendisch")};
      selection = (String)JOptionPane.showInputDialog(AppSettings.hardwareKey, 
        AppSettings.translate("Sprache"), 
        AppSettings.translate("Auswahl der Sprache"), 
        JOptionPane.PLAIN_MESSAGE, 
        null, 
        list2, 
        list2[0]);
    }
    // Labels are matched without regard to case against the same translated strings that built the
    // list, so picking the second entry sets 2; a selection that matches no label keeps the
    // earlier selectedLanguage.
    if (selection != null) {

      if (selection.compareToIgnoreCase(AppSettings.translate("Deutsch")) == 0)
        dialog.selectedLanguage = 1;
      if (selection.compareToIgnoreCase(AppSettings.translate("Englisch")) == 0)
        dialog.selectedLanguage = 2;
      if (selection.compareToIgnoreCase(AppSettings.translate("Niederlaendisch")) == 0)
        dialog.selectedLanguage = 3;
      if (selection.compareToIgnoreCase(AppSettings.translate("Polnisch")) == 0)
        dialog.selectedLanguage = 4;
      if (selection.compareToIgnoreCase(AppSettings.translate("Belgisch-Niederlaendisch")) == 0)
        dialog.selectedLanguage = 5;

      // The field is refilled from the number rather than from the selection text, so it shows the
      // label for whatever selectedLanguage now holds; a value outside 1 to 5 leaves the field as
      // it was.
      if (dialog.selectedLanguage == 1)
        dialog.languageNameField.setText(AppSettings.translate("Deutsch"));
      if (dialog.selectedLanguage == 2)
        dialog.languageNameField.setText(AppSettings.translate("Englisch"));
      if (dialog.selectedLanguage == 3)
        dialog.languageNameField.setText(AppSettings.translate("Niederlaendisch"));
      if (dialog.selectedLanguage == 4)
        dialog.languageNameField.setText(AppSettings.translate("Polnisch"));
      if (dialog.selectedLanguage == 5)
        dialog.languageNameField.setText(AppSettings.translate("Belgisch-Niederlaendisch"));
    }
  }
}
