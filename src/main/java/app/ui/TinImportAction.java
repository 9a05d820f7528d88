package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import app.core.AppSettings;
import dialogs.TinSelectionDialog;
import app.profile.TinViewObject;
import app.terrain.ProjectLoader;

/**
 * Menu handler that creates a TIN object for each name picked in the dialog and adds it to every
 * view.
 */
class TinImportAction implements ActionListener {

    final MainFrame window;

    TinImportAction(MainFrame mf) {
        this.window = mf;
    }

    public void actionPerformed(ActionEvent evt) {

        AppSettings.extended = true;
        TinSelectionDialog dialog = new TinSelectionDialog(window.mainFrame,
                AppSettings.translate("Auswahl der TINs"));
        dialog.showDialog();
        window.update(window.getGraphics());
        if (dialog.getResult() != null && dialog.getResult().compareToIgnoreCase("OK") == 0) {
            window.setBusy(true);
            Vector<String> selectedTins = dialog.getSelectedNames();
            TinViewObject dataObject = null;
            window.update(window.getGraphics());
            window.currentLogLayout.setUpdating(true);
            ProjectLoader mdlLoader = dialog.getProjectLoader();
            if (mdlLoader != null) {
                for (int i = 0; i < selectedTins.size(); i++) {
                    String tinName = selectedTins.get(i);
                    // Null entries in the selection are skipped.
                    if (tinName != null) {
                        dataObject = mdlLoader.createTin(tinName);
                        window.addObject(dataObject);
                        window.addLayerItem.setEnabled(false);
                        window.copyMenuItem.setEnabled(false);
                        window.currentLogLayout.addLogObject(dataObject);
                        window.curveView.addCurve(dataObject);
                    }
                }
            }
            // Updating is resumed even when the dialog supplied no loader.
            window.currentLogLayout.setUpdating(false);
            dialog = null;
            window.setBusy(false);
        }
        // Busy is cleared even though this action never sets it, so the key ends up not busy after
        // any path.
        AppSettings.hardwareKey.setBusy(false);
        AppSettings.extended = false;
    }
}
