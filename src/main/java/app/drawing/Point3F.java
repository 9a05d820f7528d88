package app.drawing;

/**
 * Stores 3D point.
 */
final class Point3F {
	/**
	 * X-value of point in 3D space.
	 */
	public final float xValue;
	/**
	 * Y-value of point in 3D space.
	 */
	public final float yValue;
	/**
	 * Z-value of point in 3D space.
	 */
	public final float zValue;

	/**
	 * Instantiates a 3D point.
	 *
	 * @param xValue X-value of point in 3D space.
	 * @param yValue Y-value of point in 3D space.
	 * @param zValue Z-value of point in 3D space.
	 */
	public Point3F(final float xValue, final float yValue, final float zValue) {
		this.xValue = xValue;
		this.yValue = yValue;
		this.zValue = zValue;
	}
} //end of class Point3F
