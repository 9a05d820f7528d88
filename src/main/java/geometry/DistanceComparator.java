/*
 * Orders DistancedPoint objects by their distance field for sorting.Sorter, returning -1, 0 or 1.
 */
package geometry;

import sorting.Comparator;

class DistanceComparator implements Comparator {

  final Triangle owner;

  DistanceComparator(Triangle owner) {
    this.owner = owner;
  }

  @Override
  public int compare(Object o1, Object o2){

    DistancedPoint p1, p2;
    double d1, d2;

    // Any other type throws the shared Comparator.incompatibleError before the casts below are
    // reached.
    if (!((o1 instanceof DistancedPoint) && (o2 instanceof DistancedPoint))){
      throw Comparator.incompatibleError;
    }

    p1 = (DistancedPoint)o1;
    p2 = (DistancedPoint)o2;

    d1 = p1.distance;
    d2 = p2.distance;

    if (d1 < d2){
      return -1;
    } else if (d1 > d2){
      return 1;
    } else {
      return 0;
    }

  }

}
