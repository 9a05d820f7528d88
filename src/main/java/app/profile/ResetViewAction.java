package app.profile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action whose handler calls setBackgroundImage on the bound profile view.
 */
class ResetViewAction implements ActionListener {
    final ProfileView view;

    ResetViewAction(ProfileView profileview)
    {
      view = profileview;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
      view.setBackgroundImage();
    }
}
