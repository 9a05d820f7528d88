/*
 * Lets the user choose the image or grid file for a vertical section in SectionDialog2, opening
 * the file dialog over the section dialog's owner. A chosen path is passed to setFilePath, and its
 * base name goes into the section name field. A cancelled dialog sets filePath to "-" and disables
 * OK, so the section cannot be confirmed without a file.
 */
package app.dialogs;

import app.core.AppSettings;
import geometry.FileDialogs;
import geometry.FileUtils;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

/**
 * EXTERNALlY Handles File-actions for the SectionDialog2 class
 */
class SectionFileAction implements ActionListener {
    final SectionDialog2 owner;

    SectionFileAction(SectionDialog2 owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent evt) {
        // Index i of filters labels extension i: three image formats followed by three grid
        // formats.
        Vector filters = new Vector();
        Vector extensions = new Vector();

        filters.add(new String(AppSettings.translate("Bilddatei *.JPG")));
        extensions.add(new String("JPG"));
        filters.add(new String(AppSettings.translate("Bilddatei *.GIF")));
        extensions.add(new String("GIF"));
        filters.add(new String(AppSettings.translate("Bilddatei *.PNG")));
        extensions.add(new String("PNG"));
        filters.add(new String(AppSettings.translate("Surfer ASCII-grids *.GRD")));
        extensions.add(new String("GRD"));
        filters.add(new String(AppSettings.translate("GeoObject Raster *.RST")));
        extensions.add(new String("RST"));
        filters.add(new String(AppSettings.translate("ESRI ASCII-grids *.ASC")));
        extensions.add(new String("ASC"));

        var dirName = FileDialogs
                .openFile(AppSettings.translate("Vertikalen Schnitt auswaehlen"), filters,
                        extensions, owner.owner);

        if (dirName != null) {
            String fileName = FileUtils.baseNameAfter(dirName, File.separator);

            owner.sectionNameField.setText(fileName);
            owner.setFilePath(dirName);
        }
        else {
            owner.filePath = "-";
            owner.okButton.setEnabled(false);
        }
    }
}
