package app.profile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import app.core.AppSettings;

/**
 * Stores the edited fault polyline in the editor's current trace, rebuilds the fault and repaints;
 * does nothing without an editor.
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
           profile.editor.addTracePoints((Vector)profile.getPaths().get(0));
           profile.editor.refreshGeometry();
           AppSettings.hardwareKey.repaint();
   }
	}
}
