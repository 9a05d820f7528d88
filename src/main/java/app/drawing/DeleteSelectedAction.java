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
            polygons.add(geometry.GeometryUtil.toPoints2d((java.util.Vector) polygon));
         }
         this.owner.canvas.addObjects(polygons);
      }

   }
}
