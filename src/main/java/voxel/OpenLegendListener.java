/*
 * Lets the user pick a legend file of either offered type and adds it to the dialog. A new path is
 * appended to the combo and selected, loaded into a fresh LegendPanel, cached in legendFiles under
 * its path and shown in the legend view, and the palette-colours box is cleared. A path already in
 * the combo, compared ignoring case, only triggers an info message. A cancelled dialog clears the
 * current legend and the file field.
 */
package voxel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import geometry.FileDialogs;
import geometry.FileUtils;
import geometry.LegendPanel;
import app.core.AppSettings;

class OpenLegendListener implements ActionListener {
  final VoxelLayoutDialog owner;

  OpenLegendListener(VoxelLayoutDialog dialog) {
    owner = dialog;
  }

  public void actionPerformed(ActionEvent e) {
    String fileName;
    Vector optionNames = new Vector();
    Vector optionTypes = new Vector();

    optionNames.add(new String(AppSettings.translate("Legende *.PALEG")));
    optionTypes.add(new String("PALEG"));
    optionNames.add(new String(AppSettings.translate("Legende *.VOLEG")));
    optionTypes.add(new String("VOLEG"));

    fileName = FileDialogs.openFile(AppSettings.translate("Legende auswaehlen"),
                                    optionNames, optionTypes, owner.owner);

    // null if no file was chosen
    if (fileName != null) {
      // The field shows the chosen name even when the file turns out not to exist; in that case
      // nothing else changes.
      owner.legendFileField.setText(FileUtils.fileName(fileName));
      File fi = new File(fileName);
      if (fi.exists()) {
        boolean isFound = false;
        int count = owner.legendCombo.getItemCount();
        // The loop does not stop at a match; isFound only records whether any item equals the
        // path, ignoring case.
        for (int i = 0; i < owner.legendCombo.getItemCount(); i++) {
          if ( ((String) owner.legendCombo.getItemAt(i)).compareToIgnoreCase(fileName) ==
              0) {
            isFound = true;
          }
        }
        if (!isFound) {
          owner.legendCombo.addItem(fileName);
          owner.legendCombo.setSelectedItem(fileName);
          owner.legend = new LegendPanel();
          owner.legend.loadLegend(fileName);
          owner.legendFiles.put(fileName, owner.legend);
          owner.legendView.setLegend(owner.legend);
          owner.paletteColorsCheck.setSelected(false);
        } else {
          AppSettings.showInfo(AppSettings.
                               translate("Legende schon vorhanden"),
                               AppSettings.
                               translate("Legendendatei hinzufuegen"));
        }
      }
    } else {
      owner.legend = null;
      owner.legendFileField.setText("");
    }
  }
}
