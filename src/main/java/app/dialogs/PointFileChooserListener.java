/*
 * Lets the user pick a point-data file for a VoronoiDialog and loads it with PointDataLoader. On
 * success it fills the dialog's name and path fields and enables the OK button, which a
 * new-diagram dialog keeps disabled until then. A cancelled file dialog (null path) changes
 * nothing.
 */
package app.dialogs;

import app.core.AppSettings;
import app.terrain.PointDataLoader;
import geometry.FileDialogs;
import geometry.FileUtils;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

/**
 * EXTERNALlY Handles file chooser action for the VoronoiDialog class.
 */
class PointFileChooserListener implements ActionListener {
    final VoronoiDialog dialog;

    PointFileChooserListener(VoronoiDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent evt) {
        // filters and extensions are parallel lists: the label at index i belongs to the extension
        // at the same index.
        Vector filters = new Vector();
        Vector extensions = new Vector();

        filters.add(new String(AppSettings.translate("Punkte hinzufuegen *.DGM")));
        extensions.add(new String("DGM"));
        filters.add(new String(AppSettings.translate("Punktdaten einlesen *.PTD")));
        extensions.add(new String("PTD"));
        filters.add(new String(AppSettings.translate("Punktdaten einlesen *.DAT")));
        extensions.add(new String("DAT"));

        var dirName = FileDialogs.openFile(AppSettings.translate("Punkte hinzufuegen"), filters,
                extensions);

        if (dirName != null) {
            try {
                // The loader is built first; if it throws, pointData, the fields and the OK button
                // keep their previous state, and only a message and a stack trace go to the
                // console.
                dialog.pointData = new PointDataLoader(dirName);
                dialog.fileChooserButton.setEnabled(true);
                dialog.nameField.setText(FileUtils.baseNameAfter(dirName, File.separator));

                dialog.pointFileField.setText(dirName);
                dialog.okButton.setEnabled(true);
            } catch (Exception ioe) {
                System.out.println("Error reading point-data :" + dirName);
                ioe.printStackTrace();
            }
        }
    }

}
