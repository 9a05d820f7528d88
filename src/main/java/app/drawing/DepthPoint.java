package app.drawing;

import java.awt.geom.Point2D;

/**
 * Stores an indexed point.
 */
final class DepthPoint {
	/**
	 * Index of point.
	 */
	public final int index;
	/**
	 * Location of point. Clones parent location.
	 */
	public final Point2D.Double location;

	/**
	 * Instantiates a DepthPoint.
	 *
	 * @param index Index of point.
	 * @param depth Location of point. Clones parent location.
	 */
	public DepthPoint(final int index, final Point2D.Double depth) {
		this.index = index;
		// Copies the coordinates, so later changes to the caller's point do not move this one.
		location = new Point2D.Double(depth.x, depth.y);
	}
} //end of class DepthPoint
