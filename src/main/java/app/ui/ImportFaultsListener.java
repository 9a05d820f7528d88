/*
 * Lets the user pick faults in FaultSelectionDialog and adds each picked fault that is not yet in
 * the main frame's object list as a BoxElement built by the dialog's ProjectLoader. Each new
 * element is added to the frame and selected in both the document and curve views.
 * AppSettings.extended is set for the action and is cleared, with the hardware key's busy flag,
 * after OK and after cancel.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import app.core.AppSettings;
import app.dialogs.FaultSelectionDialog;
import app.profile.BoxElement;
import app.profile.ViewObject;
import app.terrain.ProjectLoader;

class ImportFaultsListener implements ActionListener {

    final MainFrame window;

    ImportFaultsListener(MainFrame mf) {
        this.window = mf;
    }

    public void actionPerformed(ActionEvent evt) {

        AppSettings.extended = true;
        FaultSelectionDialog dialog = new FaultSelectionDialog(window.mainFrame,
                AppSettings.translate("Auswahl der Stoerungen"));
        dialog.showDialog();
        window.update(window.getGraphics());
        // Only a result equal to OK, ignoring case, imports; a null or other result goes straight
        // to the cleanup at the end.
        if (dialog.getResult() != null && dialog.getResult().compareToIgnoreCase("OK") == 0) {
            window.setBusy(true);
            Vector<String> selectedTins = dialog.getSelectedItems();
            BoxElement e = null;
            window.update(window.getGraphics());
            window.documentView.setUpdating(true);
            ProjectLoader mdlLoader = dialog.getSelection();
            // Without a loader nothing is created, but the updating and busy flags are still
            // reset.
            if (mdlLoader != null) {
                for (int i = 0; i < selectedTins.size(); i++) {
                    String faultame = selectedTins.get(i);
                    boolean inView = false;
                    if (window.objects.size() > 0) {
                        for (int j = 0; j < window.objects.size(); j++) {
                            ViewObject testobject = (ViewObject) window.objects.get(j);
                            String testname = testobject.getName();
                            // A fault counts as present only if a BoxElement with the same name,
                            // ignoring case, exists; a selected F1 is skipped when BoxElement f1
                            // exists, but not when only a non-BoxElement is named F1.
                            if ((faultame.compareToIgnoreCase(testname) == 0) && (testobject instanceof BoxElement)) {
                                System.out.println("FaultName " + testname);
                                inView = true;
                                break;
                            }
                        }
                    }
                    if (faultame != null) {
                        if (!inView) {
                            e = mdlLoader.createGeometry(faultame);
                            // Each new element has its geometry refreshed before it is added and
                            // selected.
                            e.refreshGeometry();
                            window.addObject(e);
                            window.addLayerItem.setEnabled(false);
                            window.copyMenuItem.setEnabled(false);
                            window.documentView.selectObject(e);
                            window.curveView.selectItem2(e);
                        } else {
                            System.out.println("Fault " + faultame + " allready exists");
                        }
                    }
                }
            }
            window.documentView.setUpdating(false);
            dialog = null;
            window.setBusy(false);
        }
        AppSettings.hardwareKey.setBusy(false);
        AppSettings.extended = false;
    }
}
