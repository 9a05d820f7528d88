/*
 * Treats closing the surface calculation window like cancel: sets the same marker in resultText
 * and hides the dialog.
 */
package app.dialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the window counts as cancel.
 */
class SurfaceCalcWindowListener extends WindowAdapter
{
    final SurfaceCalcDialog dialog;

    SurfaceCalcWindowListener(SurfaceCalcDialog dialog)
    {
        this.dialog = dialog;
    }

    public void windowClosing(WindowEvent e)
    {
        dialog.resultText = "Canceld";
        dialog.setVisible(false);
    }
}
