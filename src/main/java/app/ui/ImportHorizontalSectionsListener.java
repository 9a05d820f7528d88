/*
 * Lets the user pick horizontal slices in SliceSelectionDialog. For each slice whose grid file and
 * optional color file can be found, it fills a SectionDialog with the slice's range, names and
 * reference height and hands it to the main frame's addSectionFromFile. A missing file is looked
 * up again by its name under the AppSettings working file path.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import app.core.AppSettings;
import app.dialogs.SectionDialog;
import app.dialogs.SliceSelectionDialog;
import geometry.Range;

class ImportHorizontalSectionsListener implements ActionListener {

    final MainFrame window;

    ImportHorizontalSectionsListener(MainFrame mf) {
        this.window = mf;
    }

    public void actionPerformed(ActionEvent evt) {

        AppSettings.extended = true;
        SliceSelectionDialog dialog = new SliceSelectionDialog(window.mainFrame,
                AppSettings.translate("Auswahl der horizontalen Schnitte"));
        dialog.display();
        if (dialog.getResult() != null && dialog.getResult().compareToIgnoreCase("OK") == 0) {
            // The hardware key's busy flag is set only on OK but is cleared at the end either way.
            AppSettings.hardwareKey.setBusy(true);
            Vector<String> slices = dialog.getSelectedItems();
            window.update(window.getGraphics());
            for (int i = 0; i < slices.size(); i++) {
                String sliceName = (String) slices.get(i);
                String gridName = dialog.readText(sliceName);
                String colorName = dialog.readString(sliceName);
                boolean ok = true;
                // A null color name passes unchecked and is handed on as the reference name; a
                // missing one is retried under the working path, and if it is still absent the
                // slice is skipped.
                if (colorName != null) {
                    File images = new File(colorName);
                    if (!images.exists()) {
                        String name = images.getName();
                        colorName = AppSettings.getWorkingFile().toString() + System.getProperty("file.separator") + name;
                        File refFile = new File(colorName);
                        if (!refFile.exists()) {
                            ok = false;
                        }


                    }
                }
                File topo = new File(gridName);
                // A missing grid path ending in top.grd becomes the working file path, separator,
                // top.grd; the exists test below decides whether the slice is built.
                if (!topo.exists()) {
                    String name = topo.getName();
                    gridName = AppSettings.getWorkingFile().toString() + System.getProperty("file.separator") + name;
                    topo = new File(gridName);
                }
                if (topo.exists() && ok) {
                    Range range = dialog.readEntry(sliceName);
                    // The SectionDialog is not shown here; it only carries the parameters to
                    // addSectionFromFile.
                    SectionDialog panel = new SectionDialog(window.mainFrame,
                            AppSettings.translate("Horizontalen Schnitt einstellen"));
                    panel.setParameters(range);
                    panel.setImageName(sliceName);
                    panel.setSectionName(gridName);
                    panel.setReferenceName(colorName);
                    panel.setReferenceHeight(dialog.readFloat(sliceName));
                    window.addSectionFromFile(panel);
                } else {
                    System.out.println("Could not create horizontal slice " + sliceName);
                }
            }
        }
        AppSettings.hardwareKey.setBusy(false);

        AppSettings.extended = false;
    }

}
