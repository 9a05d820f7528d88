package geometry;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3f;

/**
 * A point where a ray hits a fault mesh, carrying the normal of the face it was hit on.
 */
public class ComputeFaultSystemListener extends Point3d {

	public Vector3f normal;

	/**
	 * Leaves the point at the origin, with a null normal.
	 */
	public ComputeFaultSystemListener() {
	}

	public ComputeFaultSystemListener(double x, double y, double z, Vector3f normal) {
		super(x, y, z);
		// The caller's vector is stored, not copied.
		this.normal = normal;
	}
}
