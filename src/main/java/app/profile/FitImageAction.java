/*
 * Shows the background fit dialog near the main frame. It is built from the view's
 * backgroundBounds on the first click and kept in configHolder, so later clicks reuse it.
 */
package app.profile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.core.AppSettings;
import app.dialogs.BackgroundFitDialog;

class FitImageAction implements ActionListener {
    final ProfileView view;

    FitImageAction(ProfileView profileview)
    {
      view = profileview;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
      if(view.configHolder == null)
        view.configHolder = new BackgroundFitDialog(AppSettings.hardwareKey, view.backgroundBounds);
      view.configHolder.setLocationRelativeTo(AppSettings.mainFrame);
      view.configHolder.setVisible(true);
    }
}
