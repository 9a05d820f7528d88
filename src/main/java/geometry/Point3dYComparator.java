/*
 * Orders PointRef objects ascending by the y of the Point3d that each lowIndex selects in the
 * shared points vector; equal y values compare as 0.
 */
package geometry;

import java.util.Vector;

import javax.vecmath.Point3d;

class Point3dYComparator implements sorting.Comparator {
   Vector points;
   public Point3dYComparator(Vector points) {
      this.points = points;
   }

   @Override
   public int compare(Object o1, Object o2) {
      PointRef p1 = (PointRef)o1;
      PointRef p2 = (PointRef)o2;

      double y1 = ((Point3d)points.get(p1.lowIndex)).y;
      double y2 = ((Point3d)points.get(p2.lowIndex)).y;
      if(y1<y2) return -1;
      if(y1>y2) return 1;
      return 0;
   }
}
