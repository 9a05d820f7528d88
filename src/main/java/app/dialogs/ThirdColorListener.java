package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;

import app.core.AppSettings;
import geometry.ColorIcon;

/**
 * Lets the user pick the third gradient color, starting from the last accepted color.
 */
class ThirdColorListener implements ActionListener {
  final SectionDialog d;

	ThirdColorListener(SectionDialog d) {
      this.d = d;
  }
  @Override
  public void actionPerformed(ActionEvent e) {
    String dialogTitle = AppSettings.translate("Auswahl der Oberflaechenfarbe");
    d.thirdColor = JColorChooser.showDialog(d.greenButton, dialogTitle, d.greenColor);
    // A cancelled chooser returns null. The stored color and icon are then kept, and thirdColor
    // gets the stored color back.
    if (d.thirdColor != null) {
      d.greenColor = d.thirdColor;
      d.greenButton.setIcon(ColorIcon.createColorIcon(d.greenColor));
    } else d.thirdColor = d.greenColor;
  }

}
