package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.core.AppSettings;
import app.profile.ViewObject;

/**
 * Menu handler that shows the project settings dialog, then resets and rebuilds every view object,
 * as the dialog does itself after a new GVS file, before one full repaint.
 */
class ProjectSettingsListener implements ActionListener {

    final MainFrame window;

    ProjectSettingsListener(MainFrame mf) {
        this.window = mf;
    }

    public void actionPerformed(ActionEvent evt) {
        window.helpers.open(AppSettings.translate("Projekt-Einstellungen"));
        // Runs once open returns, whether or not anything changed, so every object is rebuilt.
        for (int i = 0; i < window.objects.size(); i++) {
            ViewObject viewobject = (ViewObject) window.objects.get(i);
            // Each object is reset before it is rebuilt.
            viewobject.reset();
            viewobject.rebuild();
        }
        // One refresh after the loop instead of one per object.
        window.refreshAll();
    }
}
