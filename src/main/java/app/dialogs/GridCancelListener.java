/*
 * Cancel button handler for the grid export dialog: sets its result to "Canceld" and hides the
 * dialog.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

 /**
 * Listener on  Cancel
 *
 */


class GridCancelListener implements ActionListener {
    final GridExportDialog host;

    GridCancelListener(GridExportDialog host) {
    this.host=host;

    }

    public void actionPerformed(ActionEvent event) {
        host.result="Canceld";
    host.setVisible(false);
    }
}
