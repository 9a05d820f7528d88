package geometry;

/**
 * One hit where a contour segment crosses a segment of another contour: the hit point, the index
 * of this contour's segment and of the other contour's segment, and the distance of the hit from
 * the start of each of the two segments.
 */
class AddGridListener {

	double x;
	double y;
	/**
	 * vertexIndex and distance refer to this contour, otherIndex and otherDistance to the other
	 * one.
	 */
	int vertexIndex;
	int otherIndex;
	double distance;
	double otherDistance;

	AddGridListener(double x, double y, int vertexIndex, int otherIndex, double distance, double otherDistance) {
		this.x = x;
		this.y = y;
		this.vertexIndex = vertexIndex;
		this.otherIndex = otherIndex;
		this.distance = distance;
		this.otherDistance = otherDistance;
	}
}
