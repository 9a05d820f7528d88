/*
 * Action handler that starts a new BackupThread for the main frame and keeps it as the frame's
 * current project.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.core.AppSettings;

class RefreshTimerListener implements ActionListener {

    final MainFrame window;

    RefreshTimerListener(MainFrame mf) {
        this.window = mf;
    }

    public void actionPerformed(ActionEvent evt) {
        // Nothing is started while the restricted object list is empty.
        if (AppSettings.restrictedObjects.size() == 0) {
            return;
        }
        window.currentProject = new BackupThread(window);
        window.currentProject.start();
    }
}
