/*
 * Orders Point4d values by their w component alone, so points with equal w compare as 0 whatever
 * their x, y and z.
 */
package sorting;

import javax.vecmath.Point4d;

public class PointComparator implements Comparator {
	public int compare(Object first, Object second) {
		if (!(first instanceof Point4d && second instanceof Point4d))
			throw incompatibleError;
		double firstX = ((Point4d) first).w;
		double secondX = ((Point4d) second).w;
		if (firstX < secondX)
			return -1;
		if (firstX > secondX)
			return 1;
		return 0;
	}
}
