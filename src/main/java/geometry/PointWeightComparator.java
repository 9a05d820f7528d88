/*
 * Sorts Vertex objects ascending by weight; equal weights, and any NaN weight, compare as 0.
 */
package geometry;

public class PointWeightComparator implements sorting.Comparator {
   @Override
   public int compare(Object o1, Object o2) {
      Vertex p1 = (Vertex)o1;
      Vertex p2 = (Vertex)o2;

      double w1 = p1.weight;
      double w2 = p2.weight;
      if(w1 < w2) return -1;
      else if(w1 > w2) return 1;
      else return 0;
   }
}
