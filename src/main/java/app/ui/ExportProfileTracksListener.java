/*
 * Menu handler that calls exportProfileShapes on the static AppSettings.hardwareKey object each
 * time its action fires, independent of any frame state.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.core.AppSettings;

class ExportProfileTracksListener implements ActionListener {

    final MainFrame window;

    ExportProfileTracksListener(MainFrame mf) {
        this.window = mf;
    }

    public void actionPerformed(ActionEvent evt) {
        // Writes the profile tracks as a shape file.
        AppSettings.hardwareKey.exportProfileShapes();
    }
}
