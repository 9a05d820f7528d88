/*
 * Orders Polyline objects by getLength, which computes and caches each length on first use. Other
 * types fail in the casts with ClassCastException.
 */
package geometry;

import sorting.Comparator;

class PolylineLengthComparator implements Comparator {

  @Override
  public int compare(Object o1, Object o2){

    Polyline p1, p2;
    double d1, d2;

    p1 = (Polyline)o1;
    p2 = (Polyline)o2;

    d1 = p1.getLength();
    d2 = p2.getLength();

    if (d1 < d2){
      return -1;
    } else if (d1 > d2){
      return 1;
    } else {
      return 0;
    }

  }

}
