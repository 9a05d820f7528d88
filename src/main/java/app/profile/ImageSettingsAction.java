/*
 * Shows the background dialog's grid settings. On OK the view takes the dialog's image as
 * background, clears selectedIndex and all views are redrawn.
 */
package app.profile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.core.AppSettings;

class ImageSettingsAction implements ActionListener {
    final ProfileView view;

    ImageSettingsAction(ProfileView profileview)
    {
      view = profileview;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
      // The click does nothing until a background dialog exists.
      if(view.backgroundDialog == null)
        return;
      view.backgroundDialog.setLocationRelativeTo(AppSettings.mainFrame);
      view.backgroundDialog.showGridOnly();
      if(view.backgroundDialog.getCancelResult() != null && view.backgroundDialog.getCancelResult() == "OK")
      {
        view.backgroundImage = view.backgroundDialog.getImage();
        view.selectedIndex = -1;
        AppSettings.hardwareKey.refreshAll();
      }
    }
}
