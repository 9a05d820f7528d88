/*
 * Orders geometry.Vertex objects by ascending weight; equal weights, and any comparison involving
 * NaN, return 0.
 */
package app.contour;

import geometry.Vertex;
import sorting.Comparator;

// sorts vertices according to increasing value
class ValueComparator implements Comparator {

   final RasterGrid owner;
   
   ValueComparator (RasterGrid owner) {
     this.owner = owner;
  }
  
  @Override
  public int compare ( Object objA, Object objB) {

      double referenceA = ( (Vertex) objA).weight;
      double referenceB = ( (Vertex) objB).weight;
      if (referenceA < referenceB) return -1;
      else if (referenceA > referenceB) return 1;
      return 0;
   }
}
