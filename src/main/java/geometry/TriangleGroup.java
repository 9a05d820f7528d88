package geometry;

import java.util.Hashtable;
import java.util.Vector;

import javax.vecmath.Point3d;

/**
 * A triangle of a mesh together with the lines along which triangles of other groups cut it;
 * GeometryUtil.getTriangleVertices splits it along them.
 */
public class TriangleGroup {

	/** index of the triangle in its point list */
	public int triangleIndex;

	/**
	 * The corners are copied, so later changes to the Point3d arguments do not move this triangle.
	 */
	final double[] a, b, c;

	/** the cut lines, each a double[2][3] of end points */
	final Vector cuts = new Vector();

	/** labels of the triangles already tested */
	private final Hashtable seen = new Hashtable();

	public TriangleGroup(Point3d a, Point3d b, Point3d c, int triangleIndex) {
		this.a = new double[] { a.x, a.y, a.z };
		this.b = new double[] { b.x, b.y, b.z };
		this.c = new double[] { c.x, c.y, c.z };
		this.triangleIndex = triangleIndex;
	}

	/**
	 * Records where the triangle p, q, r (of the group label) cuts this one; each label is
	 * tested once.
	 */
	public void addTriangle(Integer label, Point3d p, Point3d q, Point3d r) {
		// Hashtable.put returns the previous value, so a non-null result means this label was
		// tested already. A null label throws NullPointerException.
		if (seen.put(label, label) != null)
			return;
		boolean[] coplanar = new boolean[1];
		double[] start = new double[3];
		double[] end = new double[3];
		// A hit reported as coplanar is not recorded, so only proper cut lines end up in cuts.
		if (GeometryUtil.trianglesIntersect(a, b, c, new double[] { p.x, p.y, p.z }, new double[] { q.x, q.y, q.z },
				new double[] { r.x, r.y, r.z }, coplanar, start, end) && !coplanar[0]) {
			cuts.add(new double[][] { start, end });
		}
	}
}
