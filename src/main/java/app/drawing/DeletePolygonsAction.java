/*
 * After the user confirms a warning that the step cannot be undone, calls the canvas's
 * deletePolygons. Any other answer leaves the canvas untouched.
 */
package app.drawing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import app.core.AppSettings;

class DeletePolygonsAction implements ActionListener {

   final MapRootPane owner;

   DeletePolygonsAction(MapRootPane owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent ev) {
      if (JOptionPane.showConfirmDialog(AppSettings.hardwareKey, AppSettings.translate("Polygone loeschen laesst sich nicht rueckgaengig machen - fortsetzen") + " ? ", AppSettings.translate("Polygone loeschen"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
         this.owner.canvas.deletePolygons();
      }
   }
}
