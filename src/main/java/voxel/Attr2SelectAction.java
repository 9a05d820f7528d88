package voxel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Selector of the second selection attribute; "-" means none. Shows that attribute's value panel
 * unless it is the panel of the first attribute.
 */
class Attr2SelectAction implements ActionListener {
  final VoxelLayoutDialog owner;

  Attr2SelectAction(VoxelLayoutDialog dialog) {
    owner = dialog;
  }

  public void actionPerformed(ActionEvent e) {
    String attrName = (String) owner.attr2Combo.getSelectedItem();
    if (!owner.updatesEnabled || attrName == null) return;
    owner.setAttr2(attrName);
    owner.legendSelectPanel = (ValuePanel) owner.selectPanels.get(attrName);
    // Cleared even when no panel is found, so "-" leaves the legend area empty.
    owner.legendPanel.removeAll();
    // A Swing component has one parent. Adding the first attribute's panel here would take it out
    // of attr1Panel.
    if (owner.legendSelectPanel != null && owner.legendSelectPanel != owner.selectPanel) {
      owner.legendPanel.add(owner.legendSelectPanel);
      owner.legendSelectPanel.setControlsEnabled(!owner.allSelectCheck.isSelected());
    }
    owner.legendPanel.revalidate();
    owner.legendPanel.repaint();
    owner.refreshVoxels();
  }
}
