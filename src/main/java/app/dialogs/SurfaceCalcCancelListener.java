/*
 * Handles the cancel button of the surface calculation dialog by putting the cancel marker into
 * its resultText and hiding it.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Marks the dialog as cancelled and hides it.
 */
class SurfaceCalcCancelListener implements ActionListener
{
    final SurfaceCalcDialog dialog;

    SurfaceCalcCancelListener(SurfaceCalcDialog dialog)
    {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e)
    {
        dialog.resultText = "Canceld";
        dialog.setVisible(false);
    }
}
