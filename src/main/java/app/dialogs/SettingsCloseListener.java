/*
 * Hides the surface settings dialog on a window-close request without applying the fields or
 * changing result.
 */
package app.dialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class SettingsCloseListener extends WindowAdapter {
    final SurfaceSettingsDialog dialog;

    SettingsCloseListener(SurfaceSettingsDialog dialog) {
        this.dialog = dialog;
    }

    public void windowClosing(WindowEvent e)
    {
      dialog.setVisible(false); // ohne Zwischenspeichern
    }
}
