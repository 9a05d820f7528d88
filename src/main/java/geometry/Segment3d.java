package geometry;

/**
 * One contour piece cut from a triangle, from start to end; W is a weight carried with each
 * end, such as the distance along a centreline.
 */
public class Segment3d {

	/**
	 * The fields are public and not final, so a segment can be changed after it is made.
	 */
	public double startX, startY, startZ, startW;
	public double endX, endY, endZ, endW;

	public Segment3d(double startX, double startY, double startZ, double startW, double endX, double endY,
			double endZ, double endW) {
		this.startX = startX;
		this.startY = startY;
		this.startZ = startZ;
		this.startW = startW;
		this.endX = endX;
		this.endY = endY;
		this.endZ = endZ;
		this.endW = endW;
	}

	/**
	 * Both weights are 0 when the piece carries no weight.
	 */
	public Segment3d(double startX, double startY, double startZ, double endX, double endY, double endZ) {
		this(startX, startY, startZ, 0.0, endX, endY, endZ, 0.0);
	}
}
