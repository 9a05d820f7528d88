package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Starts the calculation; the dialog hides itself when it is finished and the caller then saves
 * the settings because the result is "OK".
 */
class SurfaceCalcStartListener implements ActionListener
{
    final SurfaceCalcDialog dialog;

    SurfaceCalcStartListener(SurfaceCalcDialog dialog)
    {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e)
    {
        dialog.resultText = "OK";
        // Set before runCalculation so that the dialog hides itself when the calculation finishes.
        dialog.dismissOnFinish = true;
        dialog.runCalculation();
    }
}
