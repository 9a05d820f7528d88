package geometry;

import javax.vecmath.Point3d;

/**
 * A point carrying a measured value, such as a temperature.
 */
public class ValuePoint extends Point3d {

	public double value;

	public ValuePoint(double x, double y, double z, double value) {
		super(x, y, z);
		this.value = value;
	}

	/**
	 * value stays 0 for a point built without one.
	 */
	public ValuePoint(double x, double y, double z) {
		super(x, y, z);
	}
}
