package app.gl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.core.AppSettings;

class RepaintListener implements ActionListener {

    final View3DFrame owner;

    RepaintListener(View3DFrame owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent evt) {
        // Ignores the owner and asks the application's hardwareKey component to restore its
        // default view arrangement.
        AppSettings.hardwareKey.arrangeViews();
    }
}
