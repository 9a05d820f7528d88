/*
 * After the user confirms a warning that the step cannot be undone, calls the canvas's
 * deleteIslands. Answering No or closing the dialog changes nothing.
 */
package app.drawing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import app.core.AppSettings;

class DeleteIslandsAction implements ActionListener {

   final MapRootPane owner;

   DeleteIslandsAction(MapRootPane owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent ev) {
      if (JOptionPane.showConfirmDialog(AppSettings.hardwareKey, AppSettings.translate("Inseln loeschen laesst sich nicht rueckgaengig machen - fortsetzen") + " ? ", AppSettings.translate("Inseln loeschen"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
         this.owner.canvas.deleteIslands();
      }
   }
}
