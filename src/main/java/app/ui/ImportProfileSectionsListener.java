/*
 * Imports profile sections chosen in a ProfileSectionDialog into the main window. The whole action
 * sets AppSettings.extended, and always clears it and the hardware key busy flag at the end, even
 * on cancel. On an "OK" result, profile views already in the window first get the chance to attach
 * paths from the selected list. Whatever is left in that list is added as new objects and selected
 * in both the curve and document views.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import app.core.AppSettings;
import app.dialogs.ProfileSectionDialog;
import app.profile.ProfileView;
import app.profile.ViewObject;

class ImportProfileSectionsListener implements ActionListener {

    final MainFrame window;

    ImportProfileSectionsListener(MainFrame mf) {
        this.window = mf;
    }

    public void actionPerformed(ActionEvent evt) {

        AppSettings.extended = true;
        ProfileSectionDialog dialog = new ProfileSectionDialog(window.mainFrame,
                AppSettings.translate("Auswahl der Profilschnitte"), window.savedState);
        dialog.resetAndShow();
        window.update(window.getGraphics());
        String result = "OK";
        window.update(window.getGraphics());
        // This overwrites the placeholder "OK"; a null result means the dialog gave no answer, and
        // all import work is skipped.
        result = dialog.getResult();

        if (result != null) {
            AppSettings.hardwareKey.setBusy(true);
            // The comparison ignores case, so "ok" or "Ok" also start the import.
            if (result.compareToIgnoreCase("OK") == 0) {

                window.setBusy(true);

                Vector<ProfileView> selectedProfiles = dialog.getProfiles();
                boolean assigned = true;
                System.out.println("geladene Profile=" + selectedProfiles.size());
                // Repeat while profile views keep taking paths and selected profiles remain.
                while (assigned && selectedProfiles.size() > 0) {
                    // The flag is cleared before each pass, so the while loop stops after a pass
                    // in which attachPaths reports nothing assigned.
                    assigned = false;
                    for (int i = 0; i < window.objects.size(); i++) {
                        ViewObject viewobject = (ViewObject) window.objects.get(i);
                        if (viewobject instanceof ProfileView) {
                            assigned = ((ProfileView) viewobject).attachPaths(selectedProfiles);
                        }
                    }
                }
                // Only the entries still in selectedProfiles after the attach loop become
                // standalone objects.
                if (selectedProfiles.size() > 0) {
                    // Document view updates are suspended while objects are added and selected,
                    // and resumed before the curve view is refreshed once.
                    window.documentView.setUpdating(true);
                    for (int i = 0; i < selectedProfiles.size(); i++) {
                        ProfileView profile = (ProfileView) selectedProfiles.get(i);
                        window.addObject((ViewObject) profile);
                        // Adding a layer and copying are disabled again after every added profile.
                        window.addLayerItem.setEnabled(false);
                        window.copyMenuItem.setEnabled(false);
                        window.curveView.selectItem2(profile);
                        window.documentView.selectObject((ViewObject) profile);
                    }
                    window.documentView.setUpdating(false);
                    window.curveView.refreshView();
                }
                window.setBusy(false);
            }

        }
        // Runs on every path, whether the dialog was confirmed, cancelled or gave no result.
        AppSettings.extended = false;
        AppSettings.hardwareKey.setBusy(false);
    }
}
