/*
 * Orders Edge objects by the x coordinate of their leftEnd, smaller first; other fields of the
 * edge play no part.
 */
package sorting;

import geometry.Edge;

public class ZOrderComparator implements Comparator {
	public int compare(Object first, Object second) {
		if (!(first instanceof Edge && second instanceof Edge))
			throw incompatibleError;
		double firstZ = ((Edge) first).leftEnd.x;
		double secondZ = ((Edge) second).leftEnd.x;
		if (firstZ < secondZ)
			return -1;
		if (firstZ > secondZ)
			return 1;
		return 0;
	}
}
