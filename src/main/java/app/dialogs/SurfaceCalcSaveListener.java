package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Closes the dialog with "SAVE": the caller stores the settings without calculating.
 */
class SurfaceCalcSaveListener implements ActionListener
{
    final SurfaceCalcDialog dialog;

    SurfaceCalcSaveListener(SurfaceCalcDialog dialog)
    {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e)
    {
        // No calculation runs; the dialog hides at once with this result.
        dialog.resultText = "SAVE";
        dialog.setVisible(false);
    }
}
