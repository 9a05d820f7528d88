/*
 * Forwards each action to the main frame's saveGrids method; the frame reference is fixed at
 * construction.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExportLayersGridsListener implements ActionListener {

    final MainFrame window;

    ExportLayersGridsListener(MainFrame mf) {
        this.window = mf;
    }

    public void actionPerformed(ActionEvent evt) {

        window.saveGrids();
    }
}
