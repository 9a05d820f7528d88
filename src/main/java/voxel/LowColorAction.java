/*
 * Picks the low colour in a colour chooser opened over lowColorButton, starting from the current
 * low colour; a chosen colour is stored, shown as the button's icon and applied.
 */
package voxel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;

import geometry.ColorIcon;
import app.core.AppSettings;

class LowColorAction implements ActionListener {
  final VoxelLayoutDialog owner;

  LowColorAction(VoxelLayoutDialog dialog) {
    owner = dialog;
  }

  public void actionPerformed(ActionEvent e) {
    owner.currentLowColor=JColorChooser.showDialog(
        owner.lowColorButton,
        AppSettings.translate("Auswahl der Oberflaechenfarbe"),
        owner.lowColor);
    // A cancelled chooser returns null, which keeps the old colour.
    if (owner.currentLowColor!=null){
      owner.lowColor=owner.currentLowColor;
      owner.lowColorButton.setIcon(ColorIcon.createColorIcon(owner.lowColor));
      owner.applyColors();
    }
  }
}
