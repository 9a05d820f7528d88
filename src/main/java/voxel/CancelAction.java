package voxel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelAction implements ActionListener {
  final VoxelLayoutDialog owner;

  CancelAction(VoxelLayoutDialog dialog) {
    owner = dialog;
  }

  /**
   * The layer name carries the result: callers add the model only for "OK".
   */
  public void actionPerformed(ActionEvent e) {
    // Any name other than "OK" makes callers skip the model.
    owner.layerName = "Canceld";
    owner.setVisible(false);
  }
}
