package geometry;

/**
 * Georeference of a horizontal-slice raster: lower-left corner, cell size per axis and the
 * rotation in degrees (TRANSFORMINFO XLL, YLL, XSPACING, YSPACING, ROTATIONANGLE).
 */
public class Range {

	public float xll;
	public float yll;
	public float xSpacing;
	public float ySpacing;
	public float rotationAngle;

	/**
	 * Arguments follow the TRANSFORMINFO order XLL, YLL, XSPACING, YSPACING, ROTATIONANGLE.
	 */
	public Range(float xll, float yll, float xSpacing, float ySpacing, float rotationAngle) {
		this.xll = xll;
		this.yll = yll;
		this.xSpacing = xSpacing;
		this.ySpacing = ySpacing;
		this.rotationAngle = rotationAngle;
	}
}
