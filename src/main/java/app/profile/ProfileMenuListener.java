/*
 * Menu action that passes the click to the profile view's exportProfileShapefile.
 */
package app.profile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ProfileMenuListener implements ActionListener {
    final ProfileView view;

    ProfileMenuListener(ProfileView profileview)
    {
      view = profileview;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
      view.exportProfileShapefile();
    }
}
