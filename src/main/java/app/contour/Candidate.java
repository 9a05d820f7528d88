/*
 * Groups an index, a count, a Vector of indices and a minimum distance that starts at 1.0e33, tied
 * to one FaultSegment owner.
 */
package app.contour;

import java.util.Vector;

class Candidate {

   public int index;
   public int count;
   public double minDistance;
   public Vector indices;
   
   final FaultSegment owner;
   
   public Candidate ( FaultSegment owner, int index, int count, Vector indices) {
      this.owner = owner;
      minDistance = 1.0e33;
      this.index = index;
      this.count = count;
      this.indices = indices;
   }
}
