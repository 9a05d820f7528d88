/*
 * Orders ContourPoint objects by x only, so points sharing an x compare as 0 and Sorter's swaps
 * leave their relative order unfixed.
 */
package sorting;

import geometry.ContourPoint;

/**
 * compare x-coordinates
 */
public class XOrderComparator implements Comparator {
	public int compare(Object first, Object second) {
		if (!(first instanceof ContourPoint && second instanceof ContourPoint))
			throw incompatibleError;
		double firstX = ((ContourPoint) first).x;
		double secondX = ((ContourPoint) second).x;
		if (firstX < secondX)
			return -1;
		if (firstX > secondX)
			return 1;
		return 0;
	}
}
