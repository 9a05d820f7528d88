/*
 * Forwards a click on the 3D settings dialog's apply button to applyToLayers and leaves the dialog
 * open.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyListener4 implements ActionListener
{
    final Settings3DDialog dialog;

    ApplyListener4(Settings3DDialog settings3dDialog)
    {
        dialog = settings3dDialog;
    }

    public void actionPerformed(ActionEvent event)
    {
        dialog.applyToLayers();
    }
}
