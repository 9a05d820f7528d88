/*
 * Imports layer data chosen in LayerImportDialog, which requires a loaded GVS project. For each
 * selected name it either merges points, segments and base or top TIN structures into an existing
 * UnitViewObject of that name, or creates a new unit from the dialog's layer store if the name is
 * in the project's list. A new unit is added and selected. AppSettings.extended and the hardware
 * key's busy flag are reset at the end whether or not a project is loaded.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.vecmath.Point3d;

import app.core.AppSettings;
import app.dialogs.LayerImportDialog;
import app.profile.UnitViewObject;
import app.profile.ViewObject;
import app.tables.ModelBuilder;

class ImportLayersListener implements ActionListener {

    final MainFrame window;

    ImportLayersListener(MainFrame mf) {
        this.window = mf;
    }

    public void actionPerformed(ActionEvent evt) {

        AppSettings.extended = true;
        if (ModelBuilder.getProject() != null) {
            // This list of names is what a new layer name must match exactly further below.
            Vector<String> allLayers = ModelBuilder.getProject().getDistinctValues(1);
            LayerImportDialog dialog = new LayerImportDialog(window.mainFrame,
                    AppSettings.translate("Auswahl der Schichtdaten"));
            dialog.showDialog();
            window.update(window.getGraphics());
            String result = dialog.getResult();
            if (result != null) {
                // Only an OK result, ignoring case, imports; any other result runs only the
                // cleanup below.
                if (result.compareToIgnoreCase("OK") == 0) {
                    window.setBusy(true);
                    window.refreshAll();
                    Vector<String> names = dialog.getSelectedLayers();
                    window.update(window.getGraphics());

                    // Updating is switched on only inside the OK branch, but it is switched off
                    // after the branch for any result.
                    window.documentView.setUpdating(true);
                    for (int i = 0; i < names.size(); i++) {
                        String layerName = (String) names.get(i);
                        // Any of these four can be null, and each non-null one is merged
                        // separately into an existing unit.
                        Vector layerPoints = dialog.getLayers(layerName);
                        Vector layerLines = dialog.getSegments(layerName);
                        Point3d[] basePoints = dialog.getPoints(layerName);
                        Point3d[] topPoints = dialog.getTriangles(layerName);
                        boolean isTin = false;
                        if (window.objects.size() > 0) {
                            for (int j = 0; j < window.objects.size(); j++) {
                                ViewObject existingLayer = (ViewObject) window.objects.get(j);
                                String testname = existingLayer.getName();
                                // Every same-named UnitViewObject matches, ignoring case; the loop
                                // does not stop at the first, so two such units would both receive
                                // the data.
                                if ((layerName.compareToIgnoreCase(testname) == 0) && (existingLayer instanceof UnitViewObject)) {
                                    // Merging happens only when AppSettings.quality is 1;
                                    // otherwise the existing unit blocks the import and a message
                                    // is printed.
                                    if (AppSettings.quality == 1) {
                                        UnitViewObject unit = (UnitViewObject) existingLayer;
                                        if (layerPoints != null) {
                                            unit.addPoints(layerPoints, dialog.isPolygonsSelected());
                                        }
                                        if (layerLines != null) {
                                            unit.addSegments(layerLines);
                                        }
                                        if (basePoints != null) {
                                            if (dialog.isBaseTinSelected()) {
                                                unit.setStructure(basePoints, true);
                                                // An outline is drawn only when neither points nor
                                                // segments were supplied and the unit has no outline
                                                // yet.
                                                if (layerPoints == null && layerLines == null
                                                        && unit.getOutline().size() == 0) {
                                                    unit.drawOutline();
                                                }
                                            }
                                        }
                                        if (topPoints != null) {
                                            if (dialog.isTopTinSelected()) {
                                                unit.setStructure(topPoints, false);
                                            }
                                        }
                                        // isTin marks that a same-named unit exists, whether the
                                        // data was merged or refused, which keeps the new-unit
                                        // branch below from running.
                                        isTin = true;
                                    } else {
                                        isTin = true;
                                        System.out.println(testname
                                                + " Unit exists - no import possible");
                                    }
                                }
                            }
                        }
                        if (!isTin) {
                            UnitViewObject excelLayer = null;
                            boolean inModel = false;
                            for (int k = 0; k < allLayers.size(); k++) {
                                String cmp = (String) allLayers.get(k);
                                // Unlike the case-insensitive match above, this check uses exact
                                // compareTo: layer Sand with list entry SAND is reported as not in
                                // GVS.
                                if (cmp.compareTo(layerName) == 0) {
                                    inModel = true;
                                    break;
                                }
                            }
                            if (inModel) {

                                excelLayer = dialog.getLayerStore().createHorizontalSlice(layerName);
                                // A null result from the layer store adds nothing and prints
                                // nothing.
                                if (excelLayer != null) {
                                    excelLayer.computeBounds();
                                    window.addObject(excelLayer);
                                    window.addLayerItem.setEnabled(false);
                                    window.copyMenuItem.setEnabled(false);
                                    window.documentView.selectObject(excelLayer);
                                    window.curveView.selectItem2(excelLayer);
                                }
                            } else {
                                System.out.println(layerName + " layer not in GVS ");
                            }
                        }
                    }
                    window.setBusy(false);
                }

            }
            window.documentView.setUpdating(false);
            dialog = null;

        } else {
            // Without a GVS project no dialog is shown, only this warning.
            JOptionPane.showMessageDialog(window.dialogOwner, AppSettings.translate("GVS-Datei nicht vorhanden"),
                    AppSettings.translate("Einlesen nicht moeglich"), JOptionPane.WARNING_MESSAGE);
        }
        AppSettings.hardwareKey.setBusy(false);
        AppSettings.extended = false;
    }
}
