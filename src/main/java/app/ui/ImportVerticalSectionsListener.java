/*
 * Turns vertical slices chosen in a dialog into file layers of the main window. For each slice
 * name, the dialog supplies a file path and a bounding transform. A SectionDialog2 is set up with
 * these and handed to addFileLayer. When the stored path does not exist, the same file name is
 * looked for in the working directory. A slice whose file is found in neither place is only
 * reported on the console.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import app.core.AppSettings;
import app.dialogs.SectionDialog2;
import app.dialogs.VerticalSliceSelectionDialog;
import geometry.Transform3D;

class ImportVerticalSectionsListener implements ActionListener {

    final MainFrame window;

    ImportVerticalSectionsListener(MainFrame mf) {
        this.window = mf;
    }

    public void actionPerformed(ActionEvent evt) {

        AppSettings.extended = true;
        VerticalSliceSelectionDialog dialog = new VerticalSliceSelectionDialog(window.mainFrame,
                AppSettings.translate("Auswahl der vertikalen Schnitte"));
        dialog.showDialog();
        if (dialog.getResult() != null
                && dialog.getResult().compareToIgnoreCase("OK") == 0) {
            window.setBusy(true);
            Vector<String> slices = dialog.getSelectedSlices();
            window.update(window.getGraphics());
            for (int i = 0; i < slices.size(); i++) {
                String sliceName = (String) slices.get(i);
                // The file path and the bounding range are both looked up with the same slice name
                // as the key.
                String fileName = dialog.lookupValue(sliceName);
                Transform3D range = dialog.findSlice(sliceName);
                SectionDialog2 panel = new SectionDialog2(window.mainFrame,
                        AppSettings.translate("Vertikalen Schnitt einstellen"));
                panel.setBoundingBox(range);
                panel.setSectionName(sliceName);
                File topo = new File(fileName);
                // As a fallback, only the last path segment is kept: a stored "/old/dir/slice.dat"
                // becomes "<working dir>/slice.dat".
                if (!topo.exists()) {
                    String name = topo.getName();
                    fileName = AppSettings.getWorkingFile().toString() + System.getProperty("file.separator") + name;
                    topo = new File(fileName);
                }
                if (topo.exists()) {
                    panel.setFilePath(fileName);
                    // The panel is handed over only after setFilePath, with the path that was just
                    // checked to exist.
                    window.addFileLayer(panel);
                } else {
                    System.out.println("Could not create vertical slice " + sliceName);
                }
            }
            window.setBusy(false);
        }
        // Runs even when the dialog was cancelled.
        AppSettings.hardwareKey.setBusy(false);

        AppSettings.extended = false;
    }

}
