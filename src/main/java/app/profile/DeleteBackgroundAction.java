/*
 * After a yes/no confirmation, removes the background image from a ProfileView, resets its
 * selected index, then recalculates, redraws and updates the menus.
 */
package app.profile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import app.core.AppSettings;

class DeleteBackgroundAction implements ActionListener {
    final ProfileView view;

    DeleteBackgroundAction(ProfileView profileview)
    {
      view = profileview;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
      // Option type 0 is YES_NO_OPTION and a return of 0 is YES_OPTION, so only an explicit yes
      // clears the image; no or closing the dialog leaves everything as it was.
      if(JOptionPane.showConfirmDialog(AppSettings.hardwareKey, AppSettings.translate("Wollen Sie das Hintergrundbild wirklich loeschen"), AppSettings.translate("Bild loeschen"), 0) == 0)
      {
        view.backgroundName = null;
        view.backgroundImage = null;
        view.selectedIndex = -1;
        view.recalculate();
        AppSettings.hardwareKey.refreshAll();
        view.updateMenus();
      }
    }
}
