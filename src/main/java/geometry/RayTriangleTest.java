package geometry;

import javax.vecmath.Point3d;

/**
 * Segment against triangle tests in 3-D (Moeller-Trumbore).
 */
public final class RayTriangleTest {

	private RayTriangleTest() {
	}

	/**
	 * True when the segment orig-next passes through the triangle v0, v1, v2; the crossing point
	 * is put into hit.
	 */
	public static boolean rayTriangle(double[] orig, double[] next, double[] v0, double[] v1, double[] v2,
			Point3d hit) {
		double[] dir = { next[0] - orig[0], next[1] - orig[1], next[2] - orig[2] };
		double[] e1 = { v1[0] - v0[0], v1[1] - v0[1], v1[2] - v0[2] };
		double[] e2 = { v2[0] - v0[0], v2[1] - v0[1], v2[2] - v0[2] };
		double[] p = cross(dir, e2);
		double det = dot(e1, p);
		// A zero determinant means the segment is parallel to the triangle's plane, which counts
		// as a miss.
		if (det == 0.0)
			return false;
		double[] s = { orig[0] - v0[0], orig[1] - v0[1], orig[2] - v0[2] };
		double u = dot(s, p) / det;
		// u and v are barycentric coordinates; the point is inside when both are at least 0 and
		// their sum at most 1, edges included.
		if (u < 0.0 || u > 1.0)
			return false;
		double[] q = cross(s, e1);
		double v = dot(dir, q) / det;
		if (v < 0.0 || u + v > 1.0)
			return false;
		double t = dot(e2, q) / det;
		// t is the fraction of the way from orig to next; keeping it within 0 to 1 makes this a
		// segment test, with the ends included.
		if (t < 0.0 || t > 1.0)
			return false;
		hit.set(orig[0] + t * dir[0], orig[1] + t * dir[1], orig[2] + t * dir[2]);
		return true;
	}

	/** True when the segment (x1,y1,z1)-(x2,y2,z2) passes through the triangle a, b, c. */
	public static boolean intersectRay(double x1, double y1, double z1, double x2, double y2, double z2,
			Point3d a, Point3d b, Point3d c) {
		// The hit point is thrown away; only the yes or no answer is returned.
		return rayTriangle(new double[] { x1, y1, z1 }, new double[] { x2, y2, z2 }, new double[] { a.x, a.y, a.z },
				new double[] { b.x, b.y, b.z }, new double[] { c.x, c.y, c.z }, new Point3d());
	}

	private static double[] cross(double[] a, double[] b) {
		return new double[] { a[1] * b[2] - a[2] * b[1], a[2] * b[0] - a[0] * b[2], a[0] * b[1] - a[1] * b[0] };
	}

	private static double dot(double[] a, double[] b) {
		return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
	}
}
