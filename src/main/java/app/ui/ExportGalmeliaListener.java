/*
 * Menu handler that keeps the main frame and, on each action, calls its exportGalmelia method.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExportGalmeliaListener implements ActionListener {

    final MainFrame window;

    ExportGalmeliaListener(MainFrame mf) {
        this.window = mf;
    }

    public void actionPerformed(ActionEvent evt) {
        // Runs the Galmelia export.
        window.exportGalmelia();
    }
}
