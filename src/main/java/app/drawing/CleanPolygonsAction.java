/*
 * After the user confirms a warning that the step cannot be undone, calls the canvas's
 * mergeOverlappingPolylines. Answering No or closing the dialog leaves the canvas untouched.
 */
package app.drawing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import app.core.AppSettings;

class CleanPolygonsAction implements ActionListener {

   final MapRootPane owner;

   CleanPolygonsAction(MapRootPane owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent ev) {
      if (JOptionPane.showConfirmDialog(AppSettings.hardwareKey, AppSettings.translate("Polygone bereinigen laesst sich nicht rueckgaengig machen - fortsetzen") + " ? ", AppSettings.translate("Polygone bereinigen"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
         this.owner.canvas.mergeOverlappingPolylines();
      }
   }
}
