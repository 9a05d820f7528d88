/*
 * Window-close handler that only hides the settings dialog and leaves its result field at whatever
 * value it held before.
 */
package app.alvelia;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogCloseListener extends WindowAdapter {

    final LogSettingsDialog dialog;

    DialogCloseListener(LogSettingsDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.setVisible(false);
    }
}
