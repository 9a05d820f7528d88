/*
 * Picks the high colour in a colour chooser opened over highColorButton, starting from the current
 * high colour; a chosen colour is stored, shown as the button's icon and applied.
 */
package voxel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;

import geometry.ColorIcon;
import app.core.AppSettings;

class HighColorAction implements ActionListener {
  final VoxelLayoutDialog owner;

  HighColorAction(VoxelLayoutDialog dialog) {
    owner = dialog;
  }

  public void actionPerformed(ActionEvent e) {
    owner.currentHighColor=JColorChooser.showDialog(
        owner.highColorButton,
        AppSettings.translate("Auswahl der Oberflaechenfarbe"),
        owner.highColor);
    // A cancelled chooser returns null, which keeps the old colour.
    if (owner.currentHighColor!=null){
      owner.highColor=owner.currentHighColor;
      owner.highColorButton.setIcon(ColorIcon.createColorIcon(owner.highColor));
      owner.applyColors();
    }
  }
}
