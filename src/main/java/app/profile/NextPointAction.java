package app.profile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

/**
 * Selects the fault polyline in the editor and refreshes it; does nothing without an editor.
 */
class NextPointAction implements ActionListener {
    final ProfileObject profile;

    NextPointAction(ProfileObject profile_) {
       profile=profile_;
    }

   @Override
   public void actionPerformed(ActionEvent e) {
       if(profile.editor!=null) {

          // Polyline 0 must exist; an empty list throws here.
          profile.editor.setSelection((Vector)profile.getLines().get(0));
          profile.editor.refresh();
       }
	}
}
