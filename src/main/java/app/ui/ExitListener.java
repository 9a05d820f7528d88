/*
 * Forwards each exit action to the main frame's confirmExit method; the handler itself keeps no
 * state.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExitListener implements ActionListener {

    final MainFrame window;

    ExitListener(MainFrame mf) {
        this.window = mf;
    }

    public void actionPerformed(ActionEvent evt) {
        window.confirmExit();
    }
}
