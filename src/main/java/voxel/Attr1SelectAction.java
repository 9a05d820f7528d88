/*
 * Records the dialog's first selection attribute from its combo, swaps the matching value panel
 * into attr1Panel and redraws the voxels.
 */
package voxel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Selector of the first selection attribute; shows that attribute's value panel.
 */
class Attr1SelectAction implements ActionListener {
  final VoxelLayoutDialog owner;

  Attr1SelectAction(VoxelLayoutDialog dialog) {
    owner = dialog;
  }

  public void actionPerformed(ActionEvent e) {
    String attrName = (String) owner.attr1Combo.getSelectedItem();
    // Nothing happens while updates are off or while no item is selected.
    if (!owner.updatesEnabled || attrName == null) return;
    owner.setAttr1(attrName);
    ValuePanel panel = (ValuePanel) owner.selectPanels.get(attrName);
    if (panel != null) {
      owner.selectPanel = panel;
      owner.attr1Panel.removeAll();
      owner.attr1Panel.add(panel);
      // The panel's controls stay off while the all-select box is ticked.
      panel.setControlsEnabled(!owner.allSelectCheck.isSelected());
      owner.attr1Panel.revalidate();
      owner.attr1Panel.repaint();
    }
    owner.refreshVoxels();
  }
}
