package app.drawing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.core.AppSettings;

class RefreshViewAction implements ActionListener {

   final ProfileView owner;

   RefreshViewAction(ProfileView owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent e) {
      // Delegates directly to arrangeViews on the shared hardwareKey object.
      AppSettings.hardwareKey.arrangeViews();
   }
}
