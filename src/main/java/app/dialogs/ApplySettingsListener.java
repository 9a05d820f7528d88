package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplySettingsListener implements ActionListener {
    final SurfaceSettingsDialog dialog;

    ApplySettingsListener(SurfaceSettingsDialog dialog) {
        this.dialog = dialog;
    }

    /*
     * Parameter wirken nur direkt auf das dargestellte Objekt
     * ohne OK können noch andere Ausgangswerte gewählt werden
     */
    public void actionPerformed(ActionEvent e) {
      // Without a surface there is nothing to update, so values are not even read.
      if(dialog.surface!= null)
      {
		  // The returned flag is ignored, so the surface is redrawn even after a parse error.
		  dialog.validateAndApply();
		  dialog.surface.settingsChanged();
     }
    }
}
