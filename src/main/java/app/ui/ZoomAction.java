/*
 * Listener that forwards each action event to the main window's data manager as a zoom call.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ZoomAction implements ActionListener {

    final MainFrame window;

    ZoomAction(MainFrame mf) {
        this.window = mf;
    }

    public void actionPerformed(ActionEvent evt) {
        window.dataManager.zoom();
    }
}
