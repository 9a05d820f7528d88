/*
 * Passes the main frame's object list to its saveProject2 method each time the menu action fires.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExportLayersProjectListener implements ActionListener {

    final MainFrame window;

    ExportLayersProjectListener(MainFrame mf) {
        this.window = mf;
    }

    public void actionPerformed(ActionEvent evt) {

        window.saveProject2(window.objects);
    }
}
