/*
 * Treats a Vector of Point2D.Double as polyline vertices and caches the total length.
 */
package geometry;

import java.awt.geom.Point2D;
import java.util.Vector;

class Polyline extends Vector {

  public boolean closed = false;

  // -1 means the length has not been computed yet
  public double length = -1;

  public Polyline(){
  }

  /**
   * Sums the Euclidean distances between consecutive vertices only, so no closing edge is counted.
   * Needs at least two vertices, because get(1) throws otherwise.
   */
  public void computeLength(){

    Point2D first, second;

    first = (Point2D.Double)get(0);
    second = (Point2D.Double)get(1);

    length = 0;
    Point2D.Double p, q;
    for (int i=0; i<size()-1; i++){

      p = (Point2D.Double)get(i);
      q = (Point2D.Double)get(i+1);
      length += Math.sqrt((p.x-q.x)*(p.x-q.x)+
                          (p.y-q.y)*(p.y-q.y));

    }

  }

  /**
   * The cached value is not reset when vertices change; call computeLength to refresh it.
   */
  public double getLength(){

    if (length == -1){
      computeLength();
    }

    return length;

  }

}
