/*
 * Holds a polyline with its start, its end and a length measured once at construction; prepend and
 * append2 do not change length. Both skip element 0 of the given list as the shared joint. prepend
 * inserts the rest one by one at the front, so [j, b, c] puts c, b before the old points.
 */
package app.contour;

import java.util.Vector;

import javax.vecmath.Point3d;

import geometry.GeometryUtil;

class Segment {
   Point3d start;
   Point3d end;
   Vector points;
   double length;
   final FaultSegment owner;
   
   public Segment ( FaultSegment owner, Point3d start, Point3d end, Vector points){
      this.owner = owner;
      length = 0.0;
      this.start = start;
      this.end = end;
      this.points = points;
      length = GeometryUtil.polylineLength (points);
   }
   
   public void prepend ( Point3d pStart, Vector points) { 
      this.start = pStart;
      for (int j=1;j<points.size();j++) this.points.insertElementAt (points.get(j), 0);
   }
   
   public void append2 ( Point3d pEnd, Vector points) { 
      this.end = pEnd;
      for (int j=1;j<points.size();j++) this.points.add (points.get(j));
   }
   
   public String toString ( ) { 
      String s = new String();
      s += "P1 " + start.x + "," + start.y + "," + start.z;
      s += "P2 " + end.x + "," + end.y + "," + end.z;
      s += " length=" + length;
      return s;
   }

}
