/*
 * Forwards each action to the main frame's exportLayerShapes method, keeping only the frame passed
 * at construction.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExportLayersShpListener implements ActionListener {

    final MainFrame window;

    ExportLayersShpListener(MainFrame mf) {
        this.window = mf;
    }

    public void actionPerformed(ActionEvent evt) {
        window.exportLayerShapes();
    }
}
