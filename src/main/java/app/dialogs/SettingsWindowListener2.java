/*
 * Hides the 3D settings dialog on a window-closing event without applying its settings to any
 * layer.
 */
package app.dialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class SettingsWindowListener2 extends WindowAdapter
{
    final Settings3DDialog dialog;

    SettingsWindowListener2(Settings3DDialog settings3dDialog)
    {
        dialog = settings3dDialog;
    }

    public void windowClosing(WindowEvent e)
    {
        dialog.setVisible(false);
    }
}
