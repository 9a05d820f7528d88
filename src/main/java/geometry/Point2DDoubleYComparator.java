/*
 * Orders PointRef objects ascending by the y of the Point2D.Double that each one's lowIndex
 * selects in the shared points vector; equal y values compare as 0.
 */
package geometry;

import java.awt.geom.Point2D;
import java.util.Vector;

class Point2DDoubleYComparator implements sorting.Comparator {
   Vector points;
   public Point2DDoubleYComparator(Vector points) {
      this.points = points;
   }

   @Override
   public int compare(Object o1, Object o2) {
      PointRef p1 = (PointRef)o1;
      PointRef p2 = (PointRef)o2;

      double y1 = ((Point2D.Double)points.get(p1.lowIndex)).y;
      double y2 = ((Point2D.Double)points.get(p2.lowIndex)).y;
      if(y1<y2) return -1;
      if(y1>y2) return 1;
      return 0;
   }
}
