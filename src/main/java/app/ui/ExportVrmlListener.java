package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExportVrmlListener implements ActionListener {

    final MainFrame window;

    ExportVrmlListener(MainFrame mf) {
        this.window = mf;
    }

    /**
     * The call goes to the data manager's refreshSettings, not to a method of the frame.
     */
    public void actionPerformed(ActionEvent evt) {
        // Writes the layers of the 3D view as a VRML or POV file.
        window.dataManager.refreshSettings();
    }
}
