/*
 * Clears the current project after the user confirms. Temporary files, all data views, the loaded
 * profiles and the project fields of AppSettings are reset. Document view updates are suspended
 * and the data manager is disabled while the views are cleared.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import app.core.AppSettings;
import geometry.FileUtils;
import geometry.LegendView;

class NewProjectListener implements ActionListener {

    final MainFrame window;

    NewProjectListener(MainFrame mf) {
        this.window = mf;
    }

    public void actionPerformed(ActionEvent evt) {
        String msg = AppSettings.translate("Alle Objekte werden geloescht - fortsetzen") + "?";
        String title = AppSettings.translate("Neues Projekt");
        int retval = JOptionPane.showConfirmDialog(window.mainFrame, msg, title, JOptionPane.YES_NO_OPTION);
        // Any answer other than Yes, including closing the dialog, leaves the project untouched.
        if (retval != JOptionPane.YES_OPTION) {
            return;
        }
        // Deletes the files in the system temp directory whose names contain "SSVtmp".
        FileUtils.deleteFilesContaining(System.getProperty("java.io.tmpdir"), "SSVtmp");
        AppSettings.mapSheets = null;

        window.dataManager.setEnabled(false);
        // reset all data views
        window.documentView.setUpdating(true);
        window.curveView.clear();
        window.documentView.clear();
        window.dataManager.clear();
        window.mainSplit.clear();

        AppSettings.restrictedObjects.removeAllElements();
        System.gc();
        // Adding a layer is enabled again; the import actions disable it after adding objects.
        window.addLayerItem.setEnabled(true);
        window.dataManager.setEnabled(true);
        window.documentView.setUpdating(false);
        AppSettings.productVersion = null;
        AppSettings.modelPath = null;
        AppSettings.blgFile = null;
        AppSettings.plgUrl = null;
        // A fresh LegendView replaces the previous document model.
        AppSettings.docModel = new LegendView();
        AppSettings.lastMessage = null;
        AppSettings.selectedObject = null;
        AppSettings.namedCache.clear();
        // 1E33 marks the view bounds as unset; LimitProjectAreaListener only applies them when x is below
        // 1E32.
        AppSettings.viewBounds.x = 1E33f;
        // Once this is emptied, a later project-area reset has no profiles to add back.
        window.loadedObjects.removeAllElements();
        AppSettings.resetAttributes();
        AppSettings.clearParameters();
    }
}
