/*
 * Offers a file-open dialog limited to four grid formats. When a file is picked, it writes the
 * file's name and full path into the owning surface dialog and enables its OK button.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import app.core.AppSettings;
import geometry.FileDialogs;
import geometry.FileUtils;

class GridFileChooserListener implements ActionListener {
    final SurfaceDialog owner;

    GridFileChooserListener(SurfaceDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
            //Datentypen als Filter:
        Vector filterList = new Vector();
        // filterList and selectionList are parallel: the description at index i belongs to the
        // extension at index i, so entries must be added in pairs.
        Vector selectionList = new Vector();

        filterList.add(new String(AppSettings.translate(  "Surfer ASCII-grids *.GRD")));
        selectionList.add(new String("GRD"));//GRD
        filterList.add(new String(AppSettings.translate(  "GeoObject Raster *.RST")));
        selectionList.add(new String("RST"));//RST
        filterList.add(new String(AppSettings.translate(  "Binaeres Grid *.BGRID")));
        selectionList.add(new String("BGRID"));//BGRID
        filterList.add(new String(AppSettings.translate(  "ESRI ASCII-grids *.ASC")));
        selectionList.add(new String("ASC"));//ASC

        String name = FileDialogs.openFile(AppSettings.translate( "Hoehen-Raster auswaehlen"), filterList,selectionList, owner.owner);

    // A null name means nothing was chosen, and the owner's fields and OK button stay as they
    // were.
    if(name != null)
    {
      owner.surfaceNameField.setText(FileUtils.baseNameAfter(name,File.separator));// übernehmen
      owner.fileField.setText(name);// übernehmen
      owner.okButton.setEnabled(true);
    }
  }
}
