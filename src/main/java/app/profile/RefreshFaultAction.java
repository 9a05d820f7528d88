package app.profile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import app.core.AppSettings;

/**
 * Reloads the fault polyline into the editor and repaints; does nothing without an editor.
 */
class RefreshFaultAction implements ActionListener {
    final ProfileObject profile;

    RefreshFaultAction(ProfileObject profile_) {
       profile=profile_;
    }

   @Override
   public void actionPerformed(ActionEvent e) {
       if(profile.editor!=null) {
           // Selection comes before reload, so the editor reloads the fault line rather than an
           // older selection.
           profile.editor.setSelection((Vector)profile.getLines().get(0));
           profile.editor.reload();
           AppSettings.hardwareKey.repaint();
   }
	}
}
