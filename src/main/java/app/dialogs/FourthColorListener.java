package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;

import app.core.AppSettings;
import geometry.ColorIcon;

/**
 * Lets the user pick the fourth gradient color, starting from the last accepted color.
 */
class FourthColorListener implements ActionListener {
  final SectionDialog d;

	FourthColorListener(SectionDialog d) {
      this.d = d;
  }
  @Override
  public void actionPerformed(ActionEvent e) {
    String dialogTitle = AppSettings.translate("Auswahl der Oberflaechenfarbe");
    d.fourthColor = JColorChooser.showDialog(d.blueButton, dialogTitle, d.blueColor);
    // A cancelled chooser returns null. The stored color and icon are then kept, and fourthColor
    // gets the stored color back.
    if (d.fourthColor != null) {
      d.blueColor = d.fourthColor;
      d.blueButton.setIcon(ColorIcon.createColorIcon(d.blueColor));
    } else d.fourthColor = d.blueColor;
  }

}
