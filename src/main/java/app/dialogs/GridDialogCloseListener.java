/*
 * Hides the grid export dialog when its window is closed, leaving its result field unchanged.
 */
package app.dialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class GridDialogCloseListener extends WindowAdapter {
    final GridExportDialog host;

    GridDialogCloseListener(GridExportDialog host) {
        this.host=host;
    }

    public void windowClosing(WindowEvent event) { host.setVisible(false);}
}
