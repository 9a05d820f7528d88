/*
 * Lets the user pick the maximum number of cells per raster from a fixed descending list in a
 * modal option pane. The choice is written to AppSettings.maxGridPoints and its text to the
 * preferences dialog's maxCellsField.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import app.core.AppSettings;

class GridSizeAction implements ActionListener {
 
  final PreferencesDialog
    dialog;

  GridSizeAction(PreferencesDialog dialog) {

    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent e) {
 
    String[]
      list = { 
              AppSettings.translate("20000000"), 
              AppSettings.translate("10000000"), 
              AppSettings.translate("5000000"), 
              AppSettings.translate("4000000"), 
              AppSettings.translate("2000000"), 
              AppSettings.translate("1000000"), 
              AppSettings.translate("500000"), 
              AppSettings.translate("275000"), 
              AppSettings.translate("200000"), 
              AppSettings.translate("100000"), 
              AppSettings.translate("50000"), 
              AppSettings.translate("25000"), 
              AppSettings.translate("10000")
             };
    // list[0] is the preselected value, so the pane opens on the largest count in the list.
    String
      selection = (String)JOptionPane.showInputDialog(AppSettings.hardwareKey, AppSettings.translate("Maximale Zellenanzahl pro Raster"), AppSettings.translate("Festlegen der Rastergroesse"), JOptionPane.PLAIN_MESSAGE, null, list, list[0]);

    if (selection != null) {
      // A cancelled pane returns null and changes nothing; text that does not parse as an integer
      // stores 1000000 while the field still shows the chosen text.
      int i = 1000000;
      try {
        i = Integer.parseInt(selection);
      } catch (NumberFormatException ex) {}
      AppSettings.maxGridPoints = i;
      dialog.maxCellsField.setText(selection);
    }
  }
}
