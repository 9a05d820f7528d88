/*
 * Re-expresses points in a frame built from three reference points: setPoints copies them, takes
 * the unit normal of their plane and picks a permutation, and transform then rewrites a point in
 * place. A normal whose z component is at least 0.2 in magnitude selects no permutation, and
 * transform then leaves points unchanged. Otherwise the forward pass moves the normal's dominant
 * axis into z and the inverse pass undoes it.
 */
package geometry;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

// accommodates (limited) dimension swapping

public class AxisFrame {
   /**
    * Changing these points directly does not update the permutation; only setPoints does.
    */
   public Point3d origin,secondPoint,thirdPoint;    // in original
   Vector3d normal= new Vector3d();                 // in original
   int permutation=0;
   // 0 no permutation
   // 1 normal lies mostly along x
   // 2 normal lies mostly along y

   private boolean debug = false;

   private double zScale=1.;    // global to all transforms


   public AxisFrame() {
      origin=new Point3d(0,0,0);
      secondPoint=new Point3d(0,0,0);
      thirdPoint=new Point3d(0,0,0);
   }

   /**
    * Copies the coordinates into the frame's own points, so later changes to o, a or b do not
    * affect the frame.
    */
   public void setPoints(Point3d o, Point3d a, Point3d b) {
      origin.x=o.x;
      origin.y=o.y;
      origin.z=o.z;

      secondPoint.x=a.x;
      secondPoint.y=a.y;
      secondPoint.z=a.z;

      thirdPoint.x=b.x;
      thirdPoint.y=b.y;
      thirdPoint.z=b.z;
      updatePermutation();

   }

   // Modifies point p to coords of new reference frame
   // Use direction=0 for forward
   // direction!=0 for inverse transformation
   public void transform(Point3d p,int direction) {
      // With no permutation, the origin shift and z scaling are skipped as well.
      if(permutation==0) return;

      if(direction==0) {
         p.x -= origin.x;
         p.y -= origin.y;
         p.z -= origin.z;
         p.z *=zScale;
      }

      double t1=p.x;
      double t2=p.y;
      double t3=p.z;

      if(debug) {
         System.out.println("Debug ="+debug);

         String dir=direction==0 ? "FORWARD" : "INVERSE";
         System.out.println(dir+" "+"PERMUTATION");
         System.out.println("Original: "+ t1+" "+t2+" "+t3);
      }

      // Permutation 1 trace: forward turns shifted (a,b,c) into (b,c,a), and inverse turns (b,c,a)
      // back into (a,b,c) before the origin is restored.
      if(direction==0) p.y=t3;
      else p.z=t2;

      switch(permutation) {
         case 0:
            break;

         case 1:
            if(direction==0) {
               p.x=t2; p.z=t1;
            }
            else {
               p.y=t1; p.x=t3;
            }
            break;

         case 2:
            if(direction==0) {
               p.z=t2;
            }
            else {
               p.y=t3;
            }
            break;

      }

      if(direction!=0) {
         p.x += origin.x;
         p.y += origin.y;
         p.z /=zScale;
         p.z += origin.z;
      }

      if(debug) {
         System.out.println("Permuted: "+ p.x+" "+p.y+" "+p.z);
      }
   }

   // choose appropriate permutation for matrix
   private void updatePermutation() {
      computeNormal();
      // Collinear points give a zero cross product, and normalizing it yields NaN; every
      // comparison below then fails and permutation stays 0.
      permutation=0;

      // check for weirdness
      if(Math.abs(normal.z) < 0.2) {
         // A tie between the x and y magnitudes selects permutation 2.
         if(Math.abs(normal.x) > Math.abs(normal.y)) {
            permutation=1;
         }
         else {
            permutation=2;
         }
      }
   }

   private void computeNormal() {
      Vector3d v1=new Vector3d(secondPoint);
      v1.sub(origin);
      Vector3d v2=new Vector3d(thirdPoint);
      v2.sub(origin);
      normal.cross(v1,v2);
      normal.normalize();
      if(debug) System.out.println("NORMAL: "+ normal.x+" "+normal.y+" "+normal.z);
   }

}
