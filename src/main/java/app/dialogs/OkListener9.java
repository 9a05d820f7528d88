/*
 * Handles the 3D settings OK button: it records OK in canceledText, applies the settings to all
 * layers and then hides the dialog.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkListener9 implements ActionListener
{
    final Settings3DDialog dialog;

    OkListener9(Settings3DDialog settings3dDialog)
    {
        dialog = settings3dDialog;
    }

    public void actionPerformed(ActionEvent event)
    {
        dialog.canceledText = "OK";
        dialog.applyToLayers();
        dialog.setVisible(false);
    }
}
