/*
 * Hides the check options dialog when its window is closed, leaving its result field unchanged.
 */
package app.dialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class CheckDialogCloseListener extends WindowAdapter {
    final CheckOptionsDialog host;

    CheckDialogCloseListener(CheckOptionsDialog host) {
        this.host=host;
    }

    public void windowClosing(WindowEvent event) { host.setVisible(false);}
}
