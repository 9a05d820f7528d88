/*
 * Lets the user pick a voxel model file in one of three offered formats. If the path exists, its
 * base name goes into the name field, the file is loaded and the voxels are refreshed.
 */
package voxel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import geometry.FileDialogs;
import geometry.FileUtils;
import app.core.AppSettings;

class OpenModelListener implements ActionListener {
  final VoxelLayoutDialog owner;

  OpenModelListener(VoxelLayoutDialog dialog) {
    owner = dialog;
  }

  public void actionPerformed(ActionEvent e) {
    String fileName;
    Vector optionNames = new Vector();
    Vector optionTypes = new Vector();

    optionNames.add(new String(AppSettings.translate("3D-Grid *.Grid3D")));
    optionTypes.add(new String("GRID3D"));
    optionNames.add(new String(AppSettings.translate("Unregelmaessiges 3D-Grid *.GVMD")));
    optionTypes.add(new String("GVMD"));
    optionNames.add(new String(AppSettings.translate("3D-ASC Grids  *.CSV")));
    optionTypes.add(new String("CSV"));

    fileName = FileDialogs.openFile(AppSettings.
                                    translate("Voxel-Modell auswaehlen"),
                                    optionNames, optionTypes, owner.owner);
    if (fileName != null) {
      File fi = new File(fileName);
      if (fi.exists()) {
        owner.nameField.setText(FileUtils.baseNameAfter(fileName, File.separator));
        // updatesEnabled is false only while the file loads and the voxels refresh, and is set
        // back to true once both calls return.
        owner.updatesEnabled = false;
        owner.loadVoxelFile(fileName);
        owner.refreshVoxels();
        owner.updatesEnabled = true;
      }
    }

  }
}
