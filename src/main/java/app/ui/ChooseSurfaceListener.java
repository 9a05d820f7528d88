/*
 * Lets the user pick the active terrain surface. It gathers the names of usable grid and TIN views
 * from AppSettings.restrictedObjects, offers them in a selection dialog, and makes the chosen
 * object the selected one, refreshing the owner's axis labels and logs. When no usable surface
 * exists, it shows an error dialog instead.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JOptionPane;

import app.core.AppSettings;
import app.profile.ContourGridView;
import app.profile.TinViewObject;
import app.profile.ViewObject;

class ChooseSurfaceListener
        implements ActionListener {
    final MainFrame owner;

    ChooseSurfaceListener(MainFrame owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        if (AppSettings.restrictedObjects == null) {
            return;
        }
        // A grid view is offered only when both its grid source and that source's own source are
        // set. A TIN view is offered only when its triangle data is set, so surfaces without data
        // never appear in the list.
        Vector sel = new Vector();
        for (int i = 0; i < AppSettings.restrictedObjects.size(); i++) {
            if ((AppSettings.restrictedObjects.get(i) instanceof ContourGridView)) {
                ContourGridView v = (ContourGridView) AppSettings.restrictedObjects.get(i);
                if ((v.getGridSource() != null) &&
                        (v.getGridSource().getSource() != null)) {
                    sel.add(v.getName());
                }
            }
            if ((AppSettings.restrictedObjects.get(i) instanceof TinViewObject)) {
                TinViewObject v = (TinViewObject) AppSettings.restrictedObjects.get(i);
                if (v.getTinData() != null) {
                    sel.add(v.getName());
                }
            }
        }
        if (sel.size() > 0) {
            Object selected = null;
            // The names are copied into an array because the dialog takes its choices as an Object
            // array; the first name is preselected.
            String names[] = new String[sel.size()];

            for (int i = 0; i < sel.size(); i++) {
                names[i] = ((String) sel.get(i));
            }
            String selectedName = (String) JOptionPane.showInputDialog(
                    AppSettings.hardwareKey,
                    AppSettings.translate("Name des Grids oder des TINs ?"),
                    AppSettings.translate("DGM") + " -> " + AppSettings.getSelectedObject().getName() + " - ",
                    -1, null, names, names[0]);
            // A null result means the dialog was cancelled, and the selection stays as it was.
            // Otherwise names are compared ignoring case, and the loop stops at the first match,
            // so with duplicate names such as "Surface" and "SURFACE" the earlier object wins.
            if (selectedName != null) {
                for (int i = 0; i < AppSettings.restrictedObjects.size(); i++) {
                    if (((ViewObject) AppSettings.restrictedObjects.get(i)).getName().compareToIgnoreCase(selectedName) == 0) {
                        if ((AppSettings.restrictedObjects.get(i) instanceof ContourGridView)) {
                            AppSettings.setSelectedObject((ViewObject) AppSettings.restrictedObjects.get(i));
                            owner.updateAxisLabels();
                            owner.updateLogs();
                        }
                        if ((AppSettings.restrictedObjects.get(i) instanceof TinViewObject)) {
                            AppSettings.setSelectedObject((ViewObject) AppSettings.restrictedObjects.get(i));
                            owner.updateAxisLabels();
                            owner.updateLogs();
                        }
                        break;
                    }
                }
            }
        } else {
            JOptionPane.showMessageDialog(AppSettings.hardwareKey, AppSettings.translate("Keine Oberflaechen vorhanden"), AppSettings.translate("DGM-Flaeche auswaehlen"), 0);
        }
    }
}
