package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ProcessAction implements ActionListener {

    final MainFrame window;

    ProcessAction(MainFrame mf) {
        this.window = mf;
    }

    public void actionPerformed(ActionEvent evt) {
        // Runs the Galmelia export.
        window.exportGalmelia();
    }
}
