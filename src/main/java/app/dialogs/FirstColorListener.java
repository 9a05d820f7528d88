package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;

import app.core.AppSettings;
import geometry.ColorIcon;

/**
 * Lets the user pick the first gradient color, starting from the last accepted color.
 */
class FirstColorListener implements ActionListener {
  final SectionDialog d;

	FirstColorListener(SectionDialog d) {
      this.d = d;
  }
  @Override
  public void actionPerformed(ActionEvent e) {
    String dialogTitle = AppSettings.translate("Auswahl der Oberflaechenfarbe");
    d.firstColor = JColorChooser.showDialog(d.redButton, dialogTitle, d.redColor);
    // showDialog returns null on cancel. In that case the stored color and the button icon stay
    // unchanged, and firstColor gets the stored color back.
    if (d.firstColor != null) {
      d.redColor = d.firstColor;
      d.redButton.setIcon(ColorIcon.createColorIcon(d.redColor));
    } else d.firstColor = d.redColor;
  }

}
