/*
 * Lets the user choose the surface colour held in redColor, with the chooser preset to that
 * colour. The raw result, null included, is always stored in selectedRedColor, while redColor and
 * the button icon change only when a colour is picked.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;

import app.core.AppSettings;
import geometry.ColorIcon;

class SurfaceColorListener6 implements ActionListener {

  final LayerDisplayDialog dialog;

  SurfaceColorListener6(LayerDisplayDialog d) {
    dialog = d;
  }

 /************************************************************************************
 *
 *  Erste Oberflaechenfarbe waehlen
 *
 ************************************************************************************/
  public void actionPerformed(ActionEvent actionSource) {
    // The chooser returns null on cancel or close, and the null check below leaves redColor as it
    // was.
    dialog.selectedRedColor = JColorChooser.showDialog(dialog.redButton, AppSettings.translate("Auswahl der Oberflaechenfarbe"), dialog.redColor);
    if (dialog.selectedRedColor!=null) {
        dialog.redColor = dialog.selectedRedColor;
        dialog.redButton.setIcon(ColorIcon.createColorIcon(dialog.redColor));
    }
  }
}
