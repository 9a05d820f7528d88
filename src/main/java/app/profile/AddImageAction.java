/*
 * Menu action that passes the click to the profile view's setBackgroundImage.
 */
package app.profile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddImageAction implements ActionListener {
    final ProfileView view;

    AddImageAction(ProfileView profileview)
    {
      view = profileview;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
      view.setBackgroundImage();
    }
}
