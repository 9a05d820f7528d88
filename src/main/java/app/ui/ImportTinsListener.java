/*
 * Loads TINs chosen in a TinDialog and adds each one to the main window as a TinViewObject. Only
 * an "OK" result, compared without regard to case, imports anything. The ProjectLoader returned by
 * the dialog builds each TIN from its name. Each new object is selected in the document and curve
 * views while document updates are suspended. AppSettings.extended is set for the whole action.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import app.core.AppSettings;
import app.dialogs.TinDialog;
import app.profile.TinViewObject;
import app.terrain.ProjectLoader;

class ImportTinsListener implements ActionListener {

    final MainFrame window;

    ImportTinsListener(MainFrame mf) {
        this.window = mf;
    }

    public void actionPerformed(ActionEvent evt) {

        AppSettings.extended = true;
        TinDialog dialog = new TinDialog(window.mainFrame,
                AppSettings.translate("Auswahl der TINs"));
        dialog.showDialog();
        window.update(window.getGraphics());
        // getResult is checked for null first, so compareToIgnoreCase is never called on a null
        // result.
        if (dialog.getResult() != null && dialog.getResult().compareToIgnoreCase("OK") == 0) {
            window.setBusy(true);
            Vector<String> selectedTins = dialog.getSelectedTins();
            TinViewObject dataObject = null;
            window.update(window.getGraphics());
            window.documentView.setUpdating(true);
            ProjectLoader mdlLoader = dialog.getLoadedTins();
            // Without a loader nothing is created, but the update suspension and busy state below
            // are still undone.
            if (mdlLoader != null) {
                for (int i = 0; i < selectedTins.size(); i++) {
                    String tinName = selectedTins.get(i);
                    // Null names in the selection are skipped rather than passed to createTin.
                    if (tinName != null) {
                        dataObject = mdlLoader.createTin(tinName);
                        window.addObject(dataObject);
                        window.addLayerItem.setEnabled(false);
                        window.copyMenuItem.setEnabled(false);
                        window.documentView.selectObject(dataObject);
                        window.curveView.selectItem2(dataObject);
                    }
                }
            }
            window.documentView.setUpdating(false);
            dialog = null;
            window.setBusy(false);
        }
        // Reached whether or not the dialog was confirmed.
        AppSettings.hardwareKey.setBusy(false);
        AppSettings.extended = false;
    }
}
