/*
 * Lets the user choose the line colour in a Swing colour chooser. A chosen colour becomes both the
 * button's icon and the dialog's frameColor, while cancelling leaves both unchanged.
 */
package app.dialogs;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;

import app.core.AppSettings;
import geometry.ColorIcon;

class LineColorListener2 implements ActionListener {

  final LayerDisplayDialog dialog;

  LineColorListener2(LayerDisplayDialog d) {
    dialog = d;
  }

 /************************************************************************************
 *
 *  Farbe der Linien festlegen
 *
 ************************************************************************************/
  public void actionPerformed(ActionEvent actionSource) {
    // The chooser is preset from the button's background, not from frameColor.
    Color frameColorSelect = JColorChooser.showDialog(dialog.lineColorButton, AppSettings.translate("Auswahl der Linienfarbe"), dialog.lineColorButton.getBackground());
    // JColorChooser.showDialog returns null when the user cancels or closes the chooser.
    if (frameColorSelect !=null) {
	    dialog.lineColorButton.setIcon(ColorIcon.createColorIcon(frameColorSelect));
      dialog.frameColor = frameColorSelect;
    }
  }
}
