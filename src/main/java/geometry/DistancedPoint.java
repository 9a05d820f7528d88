/*
 * Pairs a Point3d with a precomputed distance so DistanceComparator can sort points by it.
 */
package geometry;

import javax.vecmath.Point3d;

class DistancedPoint {

  public double distance;

  public Point3d point;

  final Triangle owner;

  public DistancedPoint(Triangle owner, Point3d p, double d){
    this.owner = owner;
    point = p;
    distance = d;
  }

}
