package voxel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Selector of the colour attribute.
 */
class AddLayerPlaceholder implements ActionListener {
  final VoxelLayoutDialog owner;

  AddLayerPlaceholder(VoxelLayoutDialog dialog) {
    owner = dialog;
  }

  /**
   * Ignored while the combos are refilled (updates off) and while nothing is selected.
   */
  public void actionPerformed(ActionEvent e) {
    String attrName = (String) owner.colorAttrCombo.getSelectedItem();
    if (!owner.updatesEnabled || attrName == null) return;
    // The colour attribute is set first, then the legend caption follows it. The voxels are
    // redrawn last, once all state is updated.
    owner.setColorAttr(attrName);
    owner.selectedIndex = owner.colorAttrCombo.getSelectedIndex();
    owner.legendView.setAttribute(attrName);
    owner.dirty = true;
    owner.refreshVoxels();
  }
}
