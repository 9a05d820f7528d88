package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.core.AppSettings;
import app.profile.ViewObject;

/**
 * Menu handler that shows the project settings help topic, then asks every view object to reapply
 * its settings before one full repaint.
 */
class ProjectSettingsListener implements ActionListener {

    final MainFrame window;

    ProjectSettingsListener(MainFrame mf) {
        this.window = mf;
    }

    public void actionPerformed(ActionEvent evt) {
        window.helpers.open(AppSettings.translate("Projekt-Einstellungen"));
        for (int i = 0; i < window.objects.size(); i++) {
            ViewObject viewobject = (ViewObject) window.objects.get(i);
            viewobject.settingsChanged();
        }
        window.refreshAll();
    }
}
