package app.drawing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeleteSelectedAction implements ActionListener {

   final MapRootPane owner;

   DeleteSelectedAction(MapRootPane owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent ev) {
      // Adds the pending polygons to the edited layer, only when there are some, as new polygons
      // of Point2D.Double points, which the map's editing code expects.
      if (app.core.AppSettings.plgFiles != null) {
         java.util.Vector polygons = new java.util.Vector();
         for (Object polygon : app.core.AppSettings.plgFiles) {
            java.util.Vector points = new java.util.Vector();
            for (Object pt : (java.util.Vector) polygon) {
               points.add(new java.awt.geom.Point2D.Double(((java.awt.geom.Point2D) pt).getX(), ((java.awt.geom.Point2D) pt).getY()));
            }
            polygons.add(points);
         }
         this.owner.canvas.addObjects(polygons);
      }

   }
}
