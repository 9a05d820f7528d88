/*
 * Lets the user choose the surface colour held in greenColor, with the chooser preset to that
 * colour. The raw chooser result, null included, is always stored in selectedGreenColor, while
 * greenColor and the button icon change only when a colour is actually picked.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;

import app.core.AppSettings;
import geometry.ColorIcon;

class SecondSurfaceColorListener implements ActionListener {

  final LayerDisplayDialog dialog;

  SecondSurfaceColorListener(LayerDisplayDialog d) {
    dialog = d;
  }

 /************************************************************************************
 *
 *  Zweite Oberflaechenfarbe waehlen
 *
 ************************************************************************************/
  public void actionPerformed(ActionEvent actionSource) {
    // showDialog returns null on cancel or close, which the check below filters out.
    dialog.selectedGreenColor = JColorChooser.showDialog(dialog.greenButton, AppSettings.translate("Auswahl der Oberflaechenfarbe"), dialog.greenColor);
    if (dialog.selectedGreenColor!=null) {
        dialog.greenColor = dialog.selectedGreenColor;
        dialog.greenButton.setIcon(ColorIcon.createColorIcon(dialog.greenColor));
    }
  }
}
