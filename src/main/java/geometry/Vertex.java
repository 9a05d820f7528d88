/*
 * A Point3d that also carries an index, a group and a weight; each constructor sets some of these,
 * and the rest keep their default of 0.
 */
package geometry;

import javax.vecmath.Point3d;

/**
 *
 * A 3D point with additional members: index, group and weight.
 *
 */

public class Vertex extends Point3d {
   public Vertex() {
      super(0.0,0.0,0.0);
   }

   public Vertex(Point3d point, int index, int group) {
      super(point.x,point.y,point.z);
      this.index = index;
      this.group = group;
   }

   public Vertex(double x, double y, double z, double weight) {
      super(x,y,z);
      this.weight = weight;
   }

   public Vertex(double x, double y, double z, int index, int group) {
      super(x,y,z);
      this.index = index;
      this.group = group;
   }

   @Override
   public String toString() {
      return new String("Point3d2i "+x+","+y+","+z+","+weight+","+index+","+group);
   }

   public int index;
   public int group;
   /**
    * Of the constructors, only the four-double one sets this; PointWeightComparator orders
    * vertices by it.
    */
   public double weight = 0.0;
}
