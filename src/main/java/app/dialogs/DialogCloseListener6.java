/*
 * Hides the drill point settings dialog when a window-closing event arrives, so closing the window
 * only makes it invisible.
 */
package app.dialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogCloseListener6 extends WindowAdapter
{
    final DrillPointSettingsDialog dialog;

    DialogCloseListener6(DrillPointSettingsDialog drillPointSettingsDialog)
    {
        dialog = drillPointSettingsDialog;
    }

    public void windowClosing(WindowEvent e)
    {
        dialog.setVisible(false);
    }
}
