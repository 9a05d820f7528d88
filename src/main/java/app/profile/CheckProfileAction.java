/*
 * Shows the project's check dialog. When it ends with OK, checkCrossings runs with its name check,
 * height check and tolerance. The lines of every handle are then printed and all views refreshed.
 */
package app.profile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.core.AppSettings;
import geometry.DebugLog;

class CheckProfileAction implements ActionListener {
    final ProfileView view;

    CheckProfileAction(ProfileView profileview)
    {
      view = profileview;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
      AppSettings.hardwareKey.getProject().showDialog();
      if(AppSettings.hardwareKey.getProject().getResult() == "OK")
      {
        view.checkCrossings(AppSettings.hardwareKey.getProject().isCheckNames(), AppSettings.hardwareKey.getProject().isHeightCheck(), AppSettings.hardwareKey.getProject().getTolerance(), 0);
      }
      // Runs whether or not the check was confirmed, so existing handles are printed after a
      // cancel too.
      if(view.getHandles().size() > 0)
      {
        for(int i = 0; i < view.getHandles().size(); i++)
          ((DebugLog)view.getHandles().get(i)).printLines();

      }
      AppSettings.hardwareKey.refreshAll();
    }
}
