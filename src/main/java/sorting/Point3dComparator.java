/*
 * Orders Point3d values by x, then by y when x ties; z plays no part.
 */
package sorting;

import javax.vecmath.Point3d;

public class Point3dComparator implements Comparator {

	public int compare(Object first, Object second) {
		if (!(first instanceof Point3d && second instanceof Point3d))
			throw incompatibleError;
		double firstX = ((Point3d) first).x;
		double secondX = ((Point3d) second).x;
		double firstY = ((Point3d) first).y;
		double secondY = ((Point3d) second).y;
		if (firstX < secondX)
			return -1;
		if (firstX > secondX)
			return 1;
		// Only reached on equal x: (1,2,9) against (1,5,0) gives -1 here.
		if (firstY < secondY)
			return -1;
		if (firstY > secondY)
			return 1;
		return 0;
	}
}
