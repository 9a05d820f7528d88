/*
 * Records the saturation attribute chosen in its combo on the dialog, sets the dialog's dirty flag
 * and redraws the voxels.
 */
package voxel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Selector of the saturation attribute; "-" means no saturation.
 */
class SaturationSelectAction implements ActionListener {
  final VoxelLayoutDialog owner;

  SaturationSelectAction(VoxelLayoutDialog dialog) {
    owner = dialog;
  }

  public void actionPerformed(ActionEvent e) {
    String attrName = (String) owner.saturationAttrCombo.getSelectedItem();
    // Skipped while updates are off or while no item is selected.
    if (!owner.updatesEnabled || attrName == null) return;
    owner.setSaturationAttr(attrName);
    owner.dirty = true;
    owner.refreshVoxels();
  }
}
