/*
 * After a Yes/No confirmation on the main frame, updates and repaints the profile graph and then
 * has the view's controller run refreshView2.
 */
package app.drawing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import app.core.AppSettings;

class DeleteLastBoreAction implements ActionListener {

   final ProfileView owner;

   DeleteLastBoreAction(ProfileView owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent e) {
      if (JOptionPane.showConfirmDialog(AppSettings.mainFrame, AppSettings.translate("Letzte Bohrung / Position loeschen") + " ?", AppSettings.translate("Bohrung / Position loeschen"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
         // The busy flag brackets the update, repaint and refresh, and it is set only when the
         // user answered Yes.
         AppSettings.hardwareKey.setBusy(true);
         this.owner.profileGraph.updateModel();
         this.owner.profileGraph.repaintNow();
         this.owner.controller.refreshView2();
         AppSettings.hardwareKey.setBusy(false);
      }

   }
}
