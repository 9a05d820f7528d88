package app.profile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

/**
 * Stores the edited fault polyline in the editor's current trace and steps back one trace point;
 * does nothing without an editor.
 */
class PreviousPointAction implements ActionListener {
    final ProfileObject profile;

    PreviousPointAction(ProfileObject profile_) {
       profile=profile_;
    }

   @Override
   public void actionPerformed(ActionEvent e) {
       if(profile.editor!=null) {
           // Polyline 0 must exist, as set by ProfileObject.setPoints.
           profile.editor.addTracePoints((Vector)profile.getPaths().get(0));
           profile.editor.stepBackward();
       }
	}
}
