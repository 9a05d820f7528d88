/*
 * On an action event, calls exportLineShapefile on the given ProfileView; nothing else is done and
 * the event itself is not read.
 */
package app.profile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClearSelectionAction implements ActionListener {
    final ProfileView view;

    ClearSelectionAction(ProfileView profileview)
    {
      view = profileview;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
      view.exportLineShapefile();
    }
}
