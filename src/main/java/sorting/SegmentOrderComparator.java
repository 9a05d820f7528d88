/*
 * Orders Edge objects by sweepIndex, smaller first, returning exactly -1, 0 or 1 as Sorter's
 * equality tests on the result require.
 */
package sorting;

import geometry.Edge;

public class SegmentOrderComparator implements Comparator {

	public int compare(Object first, Object second) {
		if (!(first instanceof Edge && second instanceof Edge))
			throw incompatibleError;
		double firstIndex = ((Edge) first).sweepIndex;
		double secondIndex = ((Edge) second).sweepIndex;
		if (firstIndex < secondIndex)
			return -1;
		if (firstIndex > secondIndex)
			return 1;
		return 0;
	}
}
