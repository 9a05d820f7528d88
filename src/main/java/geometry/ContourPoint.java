package geometry;

import javax.vecmath.Point4d;

/**
 *
 * A ContourPoint is a zero-dimensional feature which represents
 * a location in 3-space, and an associated variable weight.
 *
 */
public class ContourPoint extends Point4d {
   public ContourPoint() {
      w=0.0;
      index = 0;
   }

   /**
    * index is 0 unless given explicitly.
    */
   public ContourPoint(double x, double y, double z, double w) {
      this.x=x;
      this.y=y;
      this.z=z;
      this.w=w;
      index = 0;
   }

   public ContourPoint(double x, double y, double z, double w, int index) {
      this.x=x;
      this.y=y;
      this.z=z;
      this.w=w;
      this.index = index;
   }

   @Override
   public String toString() {
      // Prints x, y, z, w and index in parentheses.
      return new String("("+x+","+y+","+z+","+w+","+index+")");
   }

   public int index;

}
