/*
 * Confirms the dialog: it sets the layer name to OK, locks the name field, titles the window with
 * the translated model label and the dialog name, refreshes the voxels and then hides the dialog.
 */
package voxel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.core.AppSettings;

class OkListener implements ActionListener {
  final VoxelLayoutDialog owner;

  OkListener(VoxelLayoutDialog dialog) {
    owner = dialog;
  }

  public void actionPerformed(ActionEvent e) {
    owner.layerName = "OK";
    owner.nameField.setEditable(false);
    owner.setTitle(AppSettings.translate("Voxel-Modell") + " : " +
                   owner.getName());
    owner.refreshVoxels();
    owner.setVisible(false);
  }
}
