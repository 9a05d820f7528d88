package geometry;

/**
 * An edge of a contour by point indices: the edge starts at startIndex, and its end points
 * with the lower and the higher y are lowIndex and highIndex.
 */
class PointRef {

	int startIndex;
	int lowIndex;
	int highIndex;

	/**
	 * Arguments in field order: start, end with lower y, end with higher y.
	 */
	PointRef(int startIndex, int lowIndex, int highIndex) {
		this.startIndex = startIndex;
		this.lowIndex = lowIndex;
		this.highIndex = highIndex;
	}
}
