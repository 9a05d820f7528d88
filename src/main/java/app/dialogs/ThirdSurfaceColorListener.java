/*
 * Lets the user choose the surface colour held in blueColor, with the chooser preset to that
 * colour. The raw result, null included, is always stored in selectedBlueColor, while blueColor
 * and the button icon change only when a colour is picked.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;

import app.core.AppSettings;
import geometry.ColorIcon;

class ThirdSurfaceColorListener implements ActionListener {

  final LayerDisplayDialog dialog;

  ThirdSurfaceColorListener(LayerDisplayDialog d) {
    dialog = d;
  }

 /************************************************************************************
 *
 *  Dritte Oberflaechenfarbe waehlen
 *
 ************************************************************************************/
  public void actionPerformed(ActionEvent actionSource) {
    // showDialog returns null on cancel or close, which the check below filters out.
    dialog.selectedBlueColor = JColorChooser.showDialog(dialog.blueButton, AppSettings.translate("Auswahl der Oberflaechenfarbe"), dialog.blueColor);
    if (dialog.selectedBlueColor!=null) {
        dialog.blueColor = dialog.selectedBlueColor;
        dialog.blueButton.setIcon(ColorIcon.createColorIcon(dialog.blueColor));
    }
  }
}
