/*
 * Listener that resets the main window's data store each time its action event fires.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetViewAction implements ActionListener {

    final MainFrame window;

    ResetViewAction(MainFrame mf) {
        this.window = mf;
    }

    public void actionPerformed(ActionEvent evt) {
        window.dataStore.reset();
    }
}
