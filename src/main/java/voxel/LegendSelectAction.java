package voxel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import geometry.FileUtils;
import geometry.LegendPanel;

/**
 * Selector of the legend file; "-" switches to palette colours.
 */
class LegendSelectAction implements ActionListener {
  final VoxelLayoutDialog owner;

  LegendSelectAction(VoxelLayoutDialog dialog) {
    owner = dialog;
  }

  /**
   * A legend read before is taken from legendFiles; others are loaded from the file.
   */
  public void actionPerformed(ActionEvent e) {
    String legendFile = (String) owner.legendCombo.getSelectedItem();
    if (!owner.updatesEnabled || legendFile == null) return;
    // "-" switches to palette colours and returns here, without marking the layout changed or
    // redrawing.
    if (legendFile.compareTo("-") == 0) {
      owner.setPaletteColors(true);
      return;
    }
    // A legend read before is reused without reading its file again.
    LegendPanel cached = (LegendPanel) owner.legendFiles.get(legendFile);
    if (cached != null) {
      owner.legend = cached;
      owner.legendView.setLegend(cached);
      // Palette colours are turned off so the loaded legend is used.
      owner.paletteColorsCheck.setSelected(false);
    } else {
      owner.setLegendFile(legendFile);
    }
    owner.legendFileField.setText(FileUtils.fileName(legendFile));
    // Marked changed for both the cached and the freshly loaded legend.
    owner.dirty = true;
    owner.refreshVoxels();
  }
}
