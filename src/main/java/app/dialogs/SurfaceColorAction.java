/*
 * Opens a colour chooser that starts on the preferences dialog's backgroundColor. A chosen colour
 * is stored and the colour button's icon is redrawn with it.
 */
package app.dialogs;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;

import app.core.AppSettings;
import geometry.ColorIcon;

class SurfaceColorAction implements ActionListener {
  
  final PreferencesDialog
    dialog;

  SurfaceColorAction(PreferencesDialog dialog) {

    this.dialog = dialog;
  }
  
  public void actionPerformed(ActionEvent e) {
    
    Color
      color = JColorChooser.showDialog(dialog.colorButton, AppSettings.translate("Auswahl der Oberflaechenfarbe"), dialog.backgroundColor);

    // A null colour means the chooser was cancelled, so the previous colour and icon stay.
    if (color != null) {
      dialog.backgroundColor = color;
      dialog.colorButton.setIcon(ColorIcon.createColorIcon(dialog.backgroundColor));
    }
  }
}
