package app.drawing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;

import javax.swing.JOptionPane;

import app.core.AppSettings;
import geometry.ProjectExtent;

class AddCoordinateAction implements ActionListener {

   final ProfileView owner;

   AddCoordinateAction(ProfileView owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent e) {
      if (AppSettings.minCorner != null) {
         // An x above 1.0E32 marks an unset corner, so no coordinate dialog is shown.
         if (AppSettings.minCorner.x > 1.0E32D) {
            return;
         }

         this.owner.newCoordinateItem.setX(AppSettings.minCorner.x);
         this.owner.newCoordinateItem.setY(AppSettings.minCorner.y);
         this.owner.newCoordinateItem.showDialog();
         // Compared case-insensitively; any other result leaves the profile unchanged.
         if (this.owner.newCoordinateItem.getResult().compareToIgnoreCase("OK") == 0) {
            AppSettings.hardwareKey.setBusy(true);

            try {
               ProjectExtent transform = AppSettings.hardwareKey.getViewTransform();
               // Width and height of the project extent set the tolerance; e.g. an extent from 100
               // to 300 accepts x from -100 to 500.
               double dx = transform.maxX - transform.minX;
               double dy = transform.maxY - transform.minY;
               // accept points within one extent width/height around the project area
               if (transform.minX - dx <= this.owner.newCoordinateItem.getX() && transform.maxX + dx >= this.owner.newCoordinateItem.getX() && transform.minY - dy <= this.owner.newCoordinateItem.getY() && transform.maxY + dy >= this.owner.newCoordinateItem.getY()) {
                  this.owner.profileGraph.addPoint(new Point2D.Double(this.owner.newCoordinateItem.getX(), this.owner.newCoordinateItem.getY()));
               } else {
                  JOptionPane.showMessageDialog(AppSettings.hardwareKey, AppSettings.translate("Koordinate liegt zu weit ausserhalb des Projektgebiets"), AppSettings.translate("Funktion nicht moeglich"), 2);
               }
            } catch (Exception ex) {
               System.out.println(AppSettings.translate("Koordinate kann nicht hinzugefuegt werden"));
               System.out.println(ex);
               ex.printStackTrace();
            }

            this.owner.profileGraph.redraw();
            AppSettings.hardwareKey.getSplitPanel().getViewPanel().repaintView();
            AppSettings.hardwareKey.getMapRoot().getViewBounds().repaint();
            AppSettings.hardwareKey.setBusy(false);
         }
      }

   }
}
