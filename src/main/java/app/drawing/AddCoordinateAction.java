/*
 * Lets the user type a coordinate into the profile view's coordinate dialog, prefilled from
 * AppSettings.minCorner, and moves the profile graph's model point there when the point lies near
 * the project area returned by hardwareKey.getBounds2(). The busy flag is set once the dialog is
 * confirmed and cleared at the end. Between those two calls, the profile graph, the 2D view and
 * the 3D view settings are refreshed whether the move succeeded, was refused or threw.
 */
package app.drawing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;

import javax.swing.JOptionPane;

import app.core.AppSettings;
import geometry.Transform3D;

class AddCoordinateAction implements ActionListener {

   final ProfileView owner;

   AddCoordinateAction(ProfileView owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent e) {
      if (AppSettings.minCorner != null) {
         // With an x above 1.0E32 the action returns before any dialog opens, so nothing is moved
         // or repainted.
         if (AppSettings.minCorner.x > 1.0E32D) {
            return;
         }

         this.owner.newCoordinateItem.setX(AppSettings.minCorner.x);
         this.owner.newCoordinateItem.setY(AppSettings.minCorner.y);
         this.owner.newCoordinateItem.showDialog();
         // Any dialog result other than "OK", in any letter case, skips the move and every refresh
         // below.
         if (this.owner.newCoordinateItem.getResult().compareToIgnoreCase("OK") == 0) {
            AppSettings.hardwareKey.setBusy(true);

            try {
               Transform3D transform = AppSettings.hardwareKey.getBounds2();
               // m00..m01 and m10..m11 are used as the x and y ranges of the area. For example,
               // m00=100 and m01=300 give dx=200, so x is accepted from -100 to 500.
               double dx = transform.m01 - transform.m00;
               double dy = transform.m11 - transform.m10;
               // accept points within one extent width/height around the project area
               if (transform.m00 - dx <= this.owner.newCoordinateItem.getXValue() && transform.m01 + dx >= this.owner.newCoordinateItem.getXValue() && transform.m10 - dy <= this.owner.newCoordinateItem.getYValue() && transform.m11 + dy >= this.owner.newCoordinateItem.getYValue()) {
                  this.owner.profileGraph.moveModelPoint(new Point2D.Double(this.owner.newCoordinateItem.getXValue(), this.owner.newCoordinateItem.getYValue()));
               } else {
                  JOptionPane.showMessageDialog(AppSettings.hardwareKey, AppSettings.translate("Koordinate liegt zu weit ausserhalb des Projektgebiets"), AppSettings.translate("Funktion nicht moeglich"), 2);
               }
            } catch (Exception ex) {
               // A failure is only printed, and control falls through to the refresh steps, so the
               // busy flag is still cleared.
               System.out.println(AppSettings.translate("Koordinate kann nicht hinzugefuegt werden"));
               System.out.println(ex);
               ex.printStackTrace();
            }

            this.owner.profileGraph.repaintNow();
            AppSettings.hardwareKey.getView2DPanel().getViewPanel().repaintView();
            AppSettings.hardwareKey.getView3DPanel().getSettings().clear();
            AppSettings.hardwareKey.setBusy(false);
         }
      }

   }
}
