package voxel;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class HideOnCloseListener extends WindowAdapter {
  final VoxelLayoutDialog owner;

  HideOnCloseListener(VoxelLayoutDialog dialog) {
    owner = dialog;
  }

  /**
   * Keeps the dialog and its state available for reuse after closing.
   */
  public void windowClosing(WindowEvent e) {
    // only hides the window, it is not destroyed
    owner.setVisible(false);
  }
}
