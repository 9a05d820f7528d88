/*
 * Action handler that opens the program settings dialog held by the main frame each time its
 * action fires.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ProgramSettingsListener implements ActionListener {

    final MainFrame window;

    ProgramSettingsListener(MainFrame mf) {
        this.window = mf;
    }

    public void actionPerformed(ActionEvent evt) {
        // Opens the program settings dialog.
        window.appSettingsDialog.showDialog();
    }
}
