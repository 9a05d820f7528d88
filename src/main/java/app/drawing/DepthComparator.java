package app.drawing;

import geometry.Vertex2;
import sorting.Comparator;

/**
 * Compares depth information used by drill logs.
 */
class DepthComparator implements Comparator {
	final MapCanvas series;

	DepthComparator(MapCanvas series) {
		this.series = series;
	}

	/**
	 * Compares two vertex objects with respect to their depth values.
	 * Fails with the comparator's shared type error if either object is not a vertex.
	 *
	 * @param o1 First object being compared.
	 * @param o2 Second object being compared.
	 * @return Relative depth comparison defined by the result:
	 * <table border="1">
	 * <tr><th>Result</th><th>Description</th></tr>
	 * <tr><td>-1</td><td>First depth is smaller than second depth.</td></tr>
	 * <tr><td>0</td><td>First depth is equal second depth.</td></tr>
	 * <tr><td>1</td><td>First depth is greater than second depth.</td></tr>
	 * </table>
	 */
	@Override
	public int compare(Object o1, Object o2) {
		// Both arguments must be vertices; anything else, including null, throws the shared type
		// error rather than returning a result.
		if (o1 instanceof Vertex2 && o2 instanceof Vertex2) {
			double z1 = ((Vertex2) o1).z;
			double z2 = ((Vertex2) o2).z;
			// Explicit comparisons instead of subtraction, so an int cast can never overflow or
			// truncate small differences to zero.
			if (z1 < z2) {
				return -1;
			} else if (z1 > z2) {
				return 1;
			} else {
				return 0;
			}
		} else {
			throw incompatibleError;
		}
	} //end of compare
} //end of class DepthComparator
