package app.profile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.core.AppSettings;
import geometry.DebugLog;

class ConfirmSelectionAction implements ActionListener {
    final ProfileView view;

    ConfirmSelectionAction(ProfileView profileview)
    {
      view = profileview;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
      AppSettings.hardwareKey.getFilterDialog().display();
      // The result is compared by reference to "OK"; crossings are checked only when it matches.
      if(AppSettings.hardwareKey.getFilterDialog().getResult() == "OK")
      {
        view.checkCrossings(AppSettings.hardwareKey.getFilterDialog().isFirstFlag(), AppSettings.hardwareKey.getFilterDialog().isSecondFlag(), AppSettings.hardwareKey.getFilterDialog().getTolerance(), 0);
      }
      // Every handle is cast to DebugLog, so a handle of any other type throws ClassCastException
      // here.
      if(view.getHandles().size() > 0)
      {
        for(int i = 0; i < view.getHandles().size(); i++)
          ((DebugLog)view.getHandles().get(i)).printLines();

      }
      AppSettings.hardwareKey.refreshViews();
    }
}
