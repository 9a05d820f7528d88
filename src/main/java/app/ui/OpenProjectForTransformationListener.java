/*
 * Opens a project the same way as the ordinary open action, but with AppSettings.useCache and
 * useDebugOutput switched on during chooseAndOpenProject and switched off again afterwards.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.core.AppSettings;

class OpenProjectForTransformationListener
        implements ActionListener {
    final MainFrame owner;

    OpenProjectForTransformationListener(MainFrame owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        AppSettings.useCache = true;
        AppSettings.useDebugOutput = true;
        owner.chooseAndOpenProject();
        AppSettings.useCache = false;
        AppSettings.useDebugOutput = false;
    }
}
