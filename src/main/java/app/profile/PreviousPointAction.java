package app.profile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

/**
 * Selects the fault polyline in the editor and moves back one point; does nothing without an
 * editor.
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
           profile.editor.setSelection((Vector)profile.getLines().get(0));
           profile.editor.movePrevious();
       }
	}
}
