/*
 * Orders Integer indices into a Point3d array by x, then y, then z, treating differences within
 * 1e-06 as equal. Points (1,2,0) and (1.0000005,3,0) therefore tie on x and are ordered by y, so
 * the first sorts first.
 */
package app.contour;

import javax.vecmath.Point3d;

import sorting.Comparator;

class PointComparator implements Comparator {

   Point3d[] points;
   final Mesh owner;
   
   public PointComparator ( Mesh owner, Point3d[] points2) {
      this.owner = owner;
      points = points2;
   }
   
   @Override
   public int compare (Object objA, Object objB) {

      int referenceA = ( (Integer) objA).intValue();
      int referenceB = ( (Integer) objB).intValue();

      if ( points[referenceA].x - points[referenceB].x < -1e-06 ) return -1;
      else if ( points[referenceA].x - points[referenceB].x > 1e-06 ) return 1;
      if ( points[referenceA].y - points[referenceB].y < -1e-06 ) return -1;
      else if ( points[referenceA].y - points[referenceB].y > 1e-06) return 1;
      if ( points[referenceA].z - points[referenceB].z < -1e-06) return -1;
      else if ( points[referenceA].z - points[referenceB].z > 1e-06) return 1;
      return 0;
   }

}
