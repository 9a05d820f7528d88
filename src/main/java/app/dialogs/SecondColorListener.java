package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;

import app.core.AppSettings;
import geometry.ColorIcon;

/**
 * Lets the user pick the second gradient color, starting from the last accepted color.
 */
class SecondColorListener implements ActionListener {
  final SectionDialog d;

	SecondColorListener(SectionDialog d) {
      this.d = d;
  }
  @Override
  public void actionPerformed(ActionEvent e) {
    String dialogTitle = AppSettings.translate("Auswahl der Oberflaechenfarbe");
    d.secondColor = JColorChooser.showDialog(d.yellowButton, dialogTitle, d.yellowColor);
    // A cancelled chooser returns null. The stored color and icon are then kept, and secondColor
    // gets the stored color back.
    if (d.secondColor != null) {
      d.yellowColor = d.secondColor;
      d.yellowButton.setIcon(ColorIcon.createColorIcon(d.yellowColor));
    } else d.secondColor = d.yellowColor;
  }

}
