/*
 * Recalculates every UnitViewObject in the shared restricted object list while the frame shows a
 * busy state and a progress value, then resets the progress and refreshes the frame. Without a
 * selected object it shows an error dialog and returns before the busy state is set.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JOptionPane;

import app.core.AppSettings;
import app.profile.UnitViewObject;

class ComputeAllLayerSurfacesListener
        implements ActionListener {
    final MainFrame owner;

    ComputeAllLayerSurfacesListener(MainFrame owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        if (AppSettings.selectedObject == null) {
            JOptionPane.showMessageDialog(AppSettings.hardwareKey,
                    AppSettings.translate("DGM nicht definiert - Berechnung nicht moeglich"),
                    AppSettings.translate("Schichtoberflaechenberechnung nicht moeglich"), 0);
            return;
        }

        owner.setBusy(true);

        Vector objects = AppSettings.restrictedObjects;

        int geologyObjectCount = 0;
        int j = 0;
        for (int i = 0; i < objects.size(); i++) {
            if ((objects.get(i) instanceof UnitViewObject)) {
                geologyObjectCount++;
            }
        }
        // The integer division truncates before widening, so three units give a factor of 33 and
        // progress reads 33, 66, 99; with no units the factor stays 0.
        float factor = geologyObjectCount > 0 ? 100 / geologyObjectCount : 0;

        for (int i = 0; i < objects.size(); i++) {
            if ((objects.get(i) instanceof UnitViewObject)) {
                ((UnitViewObject) objects.get(i)).recalculate();
                j++;
                int value = (int) (j * factor);
                owner.setProgress(value);
                owner.redraw();
            }
        }
        owner.setProgress(0);
        owner.refreshAll();
        owner.setBusy(false);
    }
}
