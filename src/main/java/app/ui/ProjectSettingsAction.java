package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.core.AppSettings;
import app.profile.ViewObject;

/**
 * Menu handler that shows the project settings help topic, then asks every view object to reapply
 * its settings before one full repaint.
 */
class ProjectSettingsAction implements ActionListener {

    final MainFrame window;

    ProjectSettingsAction(MainFrame mf) {
        this.window = mf;
    }

    public void actionPerformed(ActionEvent evt) {
        window.helpers.showTopic(AppSettings.translate("Projekt-Einstellungen"));
        for (int i = 0; i < window.objects.size(); i++) {
            ViewObject viewobject = (ViewObject) window.objects.get(i);
            viewobject.applySettings();
        }
        window.refreshAll();
    }
}
