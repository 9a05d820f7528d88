package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.core.AppSettings;

class StopAction implements ActionListener {

    final MainFrame window;

    StopAction(MainFrame mf) {
        this.window = mf;
    }

    public void actionPerformed(ActionEvent evt) {
        // Stops the hardwareKey object.
        AppSettings.hardwareKey.stop();
    }
}
