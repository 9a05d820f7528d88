/*
 * Menu action that passes the click to the profile view's exportPLines.
 */
package app.profile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ProfileViewListener implements ActionListener {
    final ProfileView view;

    ProfileViewListener(ProfileView profileview)
    {
      view = profileview;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
      view.exportPLines();
    }
}
