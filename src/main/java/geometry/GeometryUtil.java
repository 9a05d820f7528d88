package geometry;

import io.PointShape;
import io.PointZShape;
import io.PolygonShape;
import io.PolygonZShape;
import io.PolylineShape;
import io.PolylineZShape;

import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import javax.vecmath.Point3d;
import javax.vecmath.Tuple3d;
import javax.vecmath.Tuple4d;

import app.contour.Mesh;
import app.contour.RasterGrid;
import app.profile.UnitViewObject;
import sorting.Point3dComparator;
import sorting.Sorter;

/**
 * The 2-D/3-D geometry toolbox of the views and meshes: pure functions on double
 * coordinates, java.awt.geom shapes and javax.vecmath points. Point lists are Vectors whose
 * elements may be Point2D.Float, Point2D.Double, Point3d (or a subclass) or Point4d; only x
 * and y are read where a function works in the plan.
 */
public final class GeometryUtil {

	/** Distance below which two coordinates count as the same. */
	private static final double EPS = 1e-9;

	private GeometryUtil() {
	}

	// ------------------------------------------------------------------ points of any kind

	private static double xOf(Object p) {
		// Anything that is neither a Point2D nor a Tuple3d is cast to Tuple4d, so other types
		// throw ClassCastException.
		if (p instanceof Point2D)
			return ((Point2D) p).getX();
		if (p instanceof Tuple3d)
			return ((Tuple3d) p).x;
		return ((Tuple4d) p).x;
	}

	private static double yOf(Object p) {
		if (p instanceof Point2D)
			return ((Point2D) p).getY();
		if (p instanceof Tuple3d)
			return ((Tuple3d) p).y;
		return ((Tuple4d) p).y;
	}

	private static double zOf(Object p) {
		if (p instanceof Tuple3d)
			return ((Tuple3d) p).z;
		if (p instanceof Tuple4d)
			return ((Tuple4d) p).z;
		// 2-D points have height 0.
		return 0.0;
	}

	/** A new point of the same kind as template (Point2D.Float, Point2D.Double or Point3d). */
	private static Object pointLike(Object template, double x, double y, double z) {
		// Float is tested before the general Point2D so that Float input stays Float. Anything not
		// 2-D, Point4d included, becomes a Point3d.
		if (template instanceof Point2D.Float)
			return new Point2D.Float((float) x, (float) y);
		if (template instanceof Point2D)
			return new Point2D.Double(x, y);
		return new Point3d(x, y, z);
	}

	// ------------------------------------------------------------------ parsing

	/** Reads a number written with a decimal point, such as a grid header value. */
	public static double parseFloat(String s) {
		// Surrounding blanks are allowed. A malformed number throws NumberFormatException.
		return Double.parseDouble(s.trim());
	}

	/**
	 * Splits s at every occurrence of separator. Neighbouring separators give empty tokens:
	 * "1  2" split at ' ' is {"1", "", "2"}.
	 */
	public static String[] split(String s, char separator) {
		Vector tokens = new Vector();
		int start = 0;
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) == separator) {
				tokens.add(s.substring(start, i));
				start = i + 1;
			}
		}
		// The last token is always added, so a trailing separator gives a final empty token.
		tokens.add(s.substring(start));
		return (String[]) tokens.toArray(new String[tokens.size()]);
	}

	// ------------------------------------------------------------------ 2-D intersections

	/**
	 * Intersects the segments (x1,y1)-(x2,y2) and (x3,y3)-(x4,y4).
	 *
	 * @return -1 when they have no point in common; 1 for a crossing inside both segments (the
	 *         point in out1); 0 when they only touch, an end point lying on the other segment
	 *         (the point in out1); 2 when they are collinear and overlap (the ends of the common
	 *         piece in out1 and out2).
	 */
	public static int segmentIntersection(double x1, double y1, double x2, double y2, double x3, double y3,
			double x4, double y4, Point2D.Double out1, Point2D.Double out2) {
		double dx1 = x2 - x1, dy1 = y2 - y1;
		double dx2 = x4 - x3, dy2 = y4 - y3;
		// Cross product of the two directions. Zero means parallel or a zero-length segment.
		double denom = dx1 * dy2 - dy1 * dx2;
		double ex = x3 - x1, ey = y3 - y1;
		// Exact zero test: nearly parallel segments take the general branch below.
		if (denom == 0.0) {
			// parallel: only collinear segments can meet
			if (ex * dy1 - ey * dx1 != 0.0)
				return -1;
			// Squared length of the first segment. Zero means it is a single point, which is then
			// tested against the second segment.
			double len = dx1 * dx1 + dy1 * dy1;
			if (len == 0.0) {
				if (Line2D.ptSegDistSq(x3, y3, x4, y4, x1, y1) > 0.0)
					return -1;
				out1.setLocation(x1, y1);
				return 0;
			}
			// positions of the second segment along the first one
			double t0 = (ex * dx1 + ey * dy1) / len;
			double t1 = ((x4 - x1) * dx1 + (y4 - y1) * dy1) / len;
			// Clamped to the first segment's 0..1 range. Example: t0 = -0.5 and t1 = 0.5 give lo 0
			// and hi 0.5, the first half of the first segment.
			double lo = Math.max(0.0, Math.min(t0, t1));
			double hi = Math.min(1.0, Math.max(t0, t1));
			if (lo > hi)
				return -1;
			out1.setLocation(x1 + lo * dx1, y1 + lo * dy1);
			// A common piece of zero length is a touch at one point.
			if (lo == hi)
				return 0;
			out2.setLocation(x1 + hi * dx1, y1 + hi * dy1);
			return 2;
		}
		// t runs along the first segment and u along the second. The point lies on both only when
		// both are in 0..1.
		double t = (ex * dy2 - ey * dx2) / denom;
		double u = (ex * dy1 - ey * dx1) / denom;
		if (t < 0.0 || t > 1.0 || u < 0.0 || u > 1.0)
			return -1;
		out1.setLocation(x1 + t * dx1, y1 + t * dy1);
		// Only exact end values count as touching. A crossing a rounding error away from an end
		// returns 1.
		if (t == 0.0 || t == 1.0 || u == 0.0 || u == 1.0)
			return 0;
		return 1;
	}

	/** Crossing point of the (infinite) lines through a and b, or null when they are parallel. */
	public static Point2D.Double intersection(Line2D.Double a, Line2D.Double b) {
		double[] p = lineCrossing(a.x1, a.y1, a.x2, a.y2, b.x1, b.y1, b.x2, b.y2);
		return p == null ? null : new Point2D.Double(p[0], p[1]);
	}

	/** Crossing point of the (infinite) lines through a and b, or null when they are parallel. */
	public static Point2D.Float intersection(Line2D.Float a, Line2D.Float b) {
		// Computed in double and rounded back to float.
		double[] p = lineCrossing(a.x1, a.y1, a.x2, a.y2, b.x1, b.y1, b.x2, b.y2);
		return p == null ? null : new Point2D.Float((float) p[0], (float) p[1]);
	}

	private static double[] lineCrossing(double x1, double y1, double x2, double y2, double x3, double y3,
			double x4, double y4) {
		double dx1 = x2 - x1, dy1 = y2 - y1;
		double dx2 = x4 - x3, dy2 = y4 - y3;
		double denom = dx1 * dy2 - dy1 * dx2;
		if (denom == 0.0)
			return null;
		// t is the parameter along the first line and is not limited to 0..1.
		double t = ((x3 - x1) * dy2 - (y3 - y1) * dx2) / denom;
		return new double[] { x1 + t * dx1, y1 + t * dy1 };
	}

	/** True when (x,y) lies on the segment line, within 1e-6. */
	public static boolean pointOnSegment(Line2D line, double x, double y) {
		// ptSegDist measures to the segment, not the infinite line, so points beyond the ends
		// fail.
		return line.ptSegDist(x, y) < 1e-6;
	}

	/** True when p lies on the 3-D segment a-b, within 1e-6. */
	public static boolean pointOnSegment(Point3d a, Point3d b, Point3d p) {
		double dx = b.x - a.x, dy = b.y - a.y, dz = b.z - a.z;
		double len = dx * dx + dy * dy + dz * dz;
		// For a zero-length a-b the test becomes p within 1e-6 of a.
		double t = len == 0.0 ? 0.0 : ((p.x - a.x) * dx + (p.y - a.y) * dy + (p.z - a.z) * dz) / len;
		// Clamped so that the nearest point stays between a and b.
		t = Math.max(0.0, Math.min(1.0, t));
		return p.distance(new Point3d(a.x + t * dx, a.y + t * dy, a.z + t * dz)) < 1e-6;
	}

	/** True when the three points lie on one line in the plan, within 1e-6 of the a-b line. */
	public static boolean areCollinear(Point3d a, Point3d b, Point3d p) {
		// Only x and y count; z is ignored.
		double len = Math.hypot(b.x - a.x, b.y - a.y);
		if (len == 0.0)
			return Math.hypot(p.x - a.x, p.y - a.y) < 1e-6;
		// cross / len is the plan distance of p from the infinite a-b line.
		return Math.abs(cross(a, b, p)) / len < 1e-6;
	}

	private static double cross(Object a, Object b, Object c) {
		// Twice the signed area of triangle a, b, c in the plan, positive for a counter-clockwise
		// turn.
		return (xOf(b) - xOf(a)) * (yOf(c) - yOf(a)) - (yOf(b) - yOf(a)) * (xOf(c) - xOf(a));
	}

	/** True when c lies to the left of the directed line a-b, i.e. a, b, c turn counter-clockwise. */
	public static boolean isTurnLeft(Point3d a, Point3d b, Point3d c) {
		return cross(a, b, c) > 0.0;
	}

	/**
	 * Signed area of a polygon (closed or not) in the plan: positive when its points run
	 * counter-clockwise.
	 */
	public static double signedArea(Vector polygon) {
		// An empty list gives 0.
		double sum = 0.0;
		int n = polygon.size();
		for (int i = 0; i < n; i++) {
			Object p = polygon.get(i);
			// The index wraps to the first point, so an open polygon is closed here and a repeated
			// closing point adds a zero term. Example: (0,0), (1,0), (0,1) gives 0.5.
			Object q = polygon.get((i + 1) % n);
			sum += xOf(p) * yOf(q) - xOf(q) * yOf(p);
		}
		return sum / 2.0;
	}

	public static boolean isClockwise(Vector polygon) {
		// A polygon of zero area is not clockwise.
		return signedArea(polygon) < 0.0;
	}

	/** True when (px,py) lies inside the triangle (x1,y1),(x2,y2),(x3,y3) or on its border. */
	public static boolean pointInTriangle(double x1, double y1, double x2, double y2, double x3, double y3,
			double px, double py) {
		double d1 = (x2 - x1) * (py - y1) - (y2 - y1) * (px - x1);
		double d2 = (x3 - x2) * (py - y2) - (y3 - y2) * (px - x2);
		double d3 = (x1 - x3) * (py - y3) - (y1 - y3) * (px - x3);
		// p is outside only when it is strictly left of one edge and strictly right of another.
		// Either winding therefore works, and border points count as inside.
		boolean neg = d1 < 0 || d2 < 0 || d3 < 0;
		boolean pos = d1 > 0 || d2 > 0 || d3 > 0;
		return !(neg && pos);
	}

	/** Area of the triangle in the plan. */
	public static double triangleArea(Point3d a, Point3d b, Point3d c) {
		// cross is twice the area, hence the halving.
		return Math.abs(cross(a, b, c)) / 2.0;
	}

	/**
	 * The part of segment l inside the triangle (x1,y1),(x2,y2),(x3,y3), or null when none
	 * of it lies inside.
	 */
	public static Line2D.Double clipToTriangle(double x1, double y1, double x2, double y2, double x3, double y3,
			Line2D.Double l) {
		// t is the range along l, where 0..1 covers l itself.
		double[] t = clipToConvex(new double[] { x1, x2, x3 }, new double[] { y1, y2, y3 }, 3, l.x1, l.y1, l.x2,
				l.y2);
		if (t == null)
			return null;
		double dx = l.x2 - l.x1, dy = l.y2 - l.y1;
		return new Line2D.Double(l.x1 + t[0] * dx, l.y1 + t[0] * dy, l.x1 + t[1] * dx, l.y1 + t[1] * dy);
	}

	/**
	 * Cyrus-Beck clipping of a-b against a convex polygon of n corners (either orientation).
	 * Returns the parameter range {t0, t1} along a-b inside the polygon, or null.
	 */
	private static double[] clipToConvex(double[] xs, double[] ys, int n, double ax, double ay, double bx,
			double by) {
		// The sign of twice the area gives the winding, so the inside test works for either
		// orientation.
		double area = 0.0;
		for (int i = 0; i < n; i++) {
			int j = (i + 1) % n;
			area += xs[i] * ys[j] - xs[j] * ys[i];
		}
		// A zero-area polygon has no inside.
		if (area == 0.0)
			return null;
		double s = area > 0 ? 1.0 : -1.0;
		double t0 = 0.0, t1 = 1.0;
		for (int i = 0; i < n; i++) {
			int j = (i + 1) % n;
			double ex = xs[j] - xs[i], ey = ys[j] - ys[i];
			// f(t) = f0 + t*df >= 0 is the inside of this edge
			double f0 = s * (ex * (ay - ys[i]) - ey * (ax - xs[i]));
			double df = s * (ex * (by - ay) - ey * (bx - ax));
			// The segment runs parallel to this edge: it is either wholly outside it or not
			// limited by it.
			if (df == 0.0) {
				if (f0 < 0.0)
					return null;
			} else {
				// df > 0 means the segment enters across this edge, so t raises the start.
				// Otherwise it leaves there and t lowers the end.
				double t = -f0 / df;
				if (df > 0.0)
					t0 = Math.max(t0, t);
				else
					t1 = Math.min(t1, t);
			}
			// The range is empty, so the segment misses the polygon.
			if (t0 > t1)
				return null;
		}
		return new double[] { t0, t1 };
	}

	// ------------------------------------------------------------------ triangle/triangle in 3-D

	/** True when the triangles a,b,c and p,q,r have a point in common. */
	public static boolean trianglesIntersect(double[] a, double[] b, double[] c, double[] p, double[] q,
			double[] r) {
		// Scratch outputs for callers that only want the answer.
		return trianglesIntersect(a, b, c, p, q, r, new boolean[1], new double[3], new double[3]);
	}

	/**
	 * True when the triangles a,b,c and p,q,r have a point in common. coplanar[0] tells whether
	 * they lie in one plane; otherwise hitStart and hitEnd receive the ends of the piece of line
	 * they share (equal when they only touch in a point).
	 */
	public static boolean trianglesIntersect(double[] a, double[] b, double[] c, double[] p, double[] q,
			double[] r, boolean[] coplanar, double[] hitStart, double[] hitEnd) {
		// Reset first, so that every false return leaves coplanar false.
		coplanar[0] = false;
		double[] n1 = normal(a, b, c);
		double[] n2 = normal(p, q, r);
		// Distances of p, q, r from the plane of a, b, c. If all are strictly on one side there is
		// no contact.
		double[] dp = { planeDistance(n1, a, p), planeDistance(n1, a, q), planeDistance(n1, a, r) };
		if (sameSide(dp))
			return false;
		double[] da = { planeDistance(n2, p, a), planeDistance(n2, p, b), planeDistance(n2, p, c) };
		if (sameSide(da))
			return false;
		// All three lie on the plane within 1e-6, so the triangles are compared in 2-D instead. A
		// degenerate a, b, c has a zero normal and ends up here too.
		if (dp[0] == 0.0 && dp[1] == 0.0 && dp[2] == 0.0) {
			coplanar[0] = true;
			return coplanarOverlap(n1, a, b, c, p, q, r);
		}
		// n1 x n2 is the direction of the line where the two planes meet. The cut pieces are
		// compared by their position along it.
		double[] dir = { n1[1] * n2[2] - n1[2] * n2[1], n1[2] * n2[0] - n1[0] * n2[2], n1[0] * n2[1] - n1[1] * n2[0] };
		// s1 is where a, b, c crosses the plane of p, q, r; s2 is the reverse.
		double[][] s1 = planeCut(a, b, c, da);
		double[][] s2 = planeCut(p, q, r, dp);
		double a0 = dot(dir, s1[0]), a1 = dot(dir, s1[1]);
		// Each piece's ends are ordered along dir, so the overlap runs from the later start to the
		// earlier end.
		if (a0 > a1) {
			double[] t = s1[0]; s1[0] = s1[1]; s1[1] = t;
			double x = a0; a0 = a1; a1 = x;
		}
		double b0 = dot(dir, s2[0]), b1 = dot(dir, s2[1]);
		if (b0 > b1) {
			double[] t = s2[0]; s2[0] = s2[1]; s2[1] = t;
			double x = b0; b0 = b1; b1 = x;
		}
		// The pieces are disjoint along the line.
		if (Math.max(a0, b0) > Math.min(a1, b1))
			return false;
		// Equal ends mean the triangles only touch.
		System.arraycopy(a0 >= b0 ? s1[0] : s2[0], 0, hitStart, 0, 3);
		System.arraycopy(a1 <= b1 ? s1[1] : s2[1], 0, hitEnd, 0, 3);
		return true;
	}

	private static double[] normal(double[] a, double[] b, double[] c) {
		double ux = b[0] - a[0], uy = b[1] - a[1], uz = b[2] - a[2];
		double vx = c[0] - a[0], vy = c[1] - a[1], vz = c[2] - a[2];
		double[] n = { uy * vz - uz * vy, uz * vx - ux * vz, ux * vy - uy * vx };
		// A degenerate triangle keeps a zero normal instead of dividing by zero.
		double len = Math.sqrt(dot(n, n));
		if (len > 0.0) {
			n[0] /= len;
			n[1] /= len;
			n[2] /= len;
		}
		return n;
	}

	private static double dot(double[] u, double[] v) {
		return u[0] * v[0] + u[1] * v[1] + u[2] * v[2];
	}

	/** Signed distance of p from the plane through o with unit normal n; 0 within 1e-6. */
	private static double planeDistance(double[] n, double[] o, double[] p) {
		double d = n[0] * (p[0] - o[0]) + n[1] * (p[1] - o[1]) + n[2] * (p[2] - o[2]);
		// Snapping to 0 makes a vertex within 1e-6 of the plane count as on it, both for sameSide
		// and for planeCut.
		return Math.abs(d) < 1e-6 ? 0.0 : d;
	}

	private static boolean sameSide(double[] d) {
		// A zero distance on any vertex makes this false, so touching counts as contact.
		return (d[0] > 0 && d[1] > 0 && d[2] > 0) || (d[0] < 0 && d[1] < 0 && d[2] < 0);
	}

	/** The two points where triangle a,b,c meets the plane its vertex distances d refer to. */
	private static double[][] planeCut(double[] a, double[] b, double[] c, double[] d) {
		double[][] v = { a, b, c };
		double[][] out = new double[2][];
		int n = 0;
		// Vertices lying on the plane are taken first. At most two points are kept.
		for (int i = 0; i < 3 && n < 2; i++) {
			if (d[i] == 0.0)
				out[n++] = v[i].clone();
		}
		for (int i = 0; i < 3 && n < 2; i++) {
			int j = (i + 1) % 3;
			// Only a strict sign change counts here. An edge with a vertex on the plane was
			// already counted through that vertex.
			if (d[i] * d[j] < 0.0) {
				// Example: d = 2 and -1 give t = 2/3, two thirds of the way from v[i] to v[j].
				double t = d[i] / (d[i] - d[j]);
				out[n++] = new double[] { v[i][0] + t * (v[j][0] - v[i][0]), v[i][1] + t * (v[j][1] - v[i][1]),
						v[i][2] + t * (v[j][2] - v[i][2]) };
			}
		}
		// A single contact point is returned as a zero-length piece.
		if (n == 1)
			out[1] = out[0].clone();
		return out;
	}

	/** Overlap test of two triangles in one plane, done in the axis plane the normal is closest to. */
	private static boolean coplanarOverlap(double[] n, double[] a, double[] b, double[] c, double[] p, double[] q,
			double[] r) {
		int i0 = 0, i1 = 1;
		double ax = Math.abs(n[0]), ay = Math.abs(n[1]), az = Math.abs(n[2]);
		// The axis the normal points most along is dropped, so the projection cannot collapse the
		// triangles. Ties drop x first, then y.
		if (ax >= ay && ax >= az) {
			i0 = 1;
			i1 = 2;
		} else if (ay >= az) {
			i0 = 0;
			i1 = 2;
		}
		double[][] t1 = { a, b, c };
		double[][] t2 = { p, q, r };
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				// Any edge crossing, touching included, means the triangles overlap.
				if (Line2D.linesIntersect(t1[i][i0], t1[i][i1], t1[(i + 1) % 3][i0], t1[(i + 1) % 3][i1], t2[j][i0],
						t2[j][i1], t2[(j + 1) % 3][i0], t2[(j + 1) % 3][i1]))
					return true;
			}
		}
		// With no edges crossing, they overlap only if one triangle lies wholly inside the other,
		// so one vertex of each is enough.
		return pointInTriangle(a[i0], a[i1], b[i0], b[i1], c[i0], c[i1], p[i0], p[i1])
				|| pointInTriangle(p[i0], p[i1], q[i0], q[i1], r[i0], r[i1], a[i0], a[i1]);
	}

	// ------------------------------------------------------------------ point lists

	/** Reverses the order of the elements in place. */
	public static void reverse(Vector v) {
		for (int i = 0, j = v.size() - 1; i < j; i++, j--) {
			Object t = v.get(i);
			v.setElementAt(v.get(j), i);
			v.setElementAt(t, j);
		}
	}

	public static double segmentLength(Line2D line) {
		return Point2D.distance(line.getX1(), line.getY1(), line.getX2(), line.getY2());
	}

	/** Length of a polyline in the plan. */
	public static double polylineLength(Vector points) {
		double length = 0.0;
		// Fewer than two points give 0.
		for (int i = 0; i < points.size() - 1; i++) {
			Object p = points.get(i), q = points.get(i + 1);
			length += Math.hypot(xOf(q) - xOf(p), yOf(q) - yOf(p));
		}
		return length;
	}

	/** Squared plan distance from p to the segment line. */
	public static double pointToLineDistance(Point3d p, Line2D line) {
		return line.ptSegDistSq(p.x, p.y);
	}

	/**
	 * The point at distance dist from the end (x2,y2) of line, at right angles to it: on the left
	 * of the direction (x1,y1)-&gt;(x2,y2) when left is true, else on the right.
	 */
	public static Point2D.Double projectPoint(Line2D line, double dist, boolean left) {
		double dx = line.getX2() - line.getX1(), dy = line.getY2() - line.getY1();
		double len = Math.hypot(dx, dy);
		// Left normal (-dy, dx) of the unit direction. Example: line (0,0)-(1,0), dist 2, left
		// gives (1,2).
		double nx = -dy / len, ny = dx / len;
		if (!left) {
			nx = -nx;
			ny = -ny;
		}
		return new Point2D.Double(line.getX2() + nx * dist, line.getY2() + ny * dist);
	}

	/**
	 * The point at plan distance d from p on the line from toward through p, beyond p; a
	 * negative d moves it toward the other point. z is that of p.
	 */
	public static Point3d extendPoint(Point3d p, Point3d toward, double d) {
		double dx = p.x - toward.x, dy = p.y - toward.y;
		double len = Math.hypot(dx, dy);
		// Example: p (1,0), toward (0,0), d 2 gives (3,0).
		return new Point3d(p.x + dx / len * d, p.y + dy / len * d, p.z);
	}

	/**
	 * The unit direction line at the middle point (x2,y2) of a polyline: it starts at that point
	 * and runs along the mean of the directions of the segments before and after it.
	 */
	public static Line2D.Double bisector(double x1, double y1, double x2, double y2, double x3, double y3) {
		double l1 = Math.hypot(x2 - x1, y2 - y1);
		double l2 = Math.hypot(x3 - x2, y3 - y2);
		// Sum of the two unit directions, normalised below. For a straight run it is twice the
		// direction.
		double dx = (x2 - x1) / l1 + (x3 - x2) / l2;
		double dy = (y2 - y1) / l1 + (y3 - y2) / l2;
		double len = Math.hypot(dx, dy);
		return new Line2D.Double(x2, y2, x2 + dx / len, y2 + dy / len);
	}

	/** p turned clockwise by angle degrees about centre. */
	public static Point2D.Float rotatePoint(Point2D.Float p, float angle, Point2D.Float centre) {
		double a = Math.toRadians(angle);
		double dx = p.x - centre.x, dy = p.y - centre.y;
		// Clockwise in a y-up frame: (1,0) turned 90 about the origin gives (0,-1).
		return new Point2D.Float((float) (centre.x + dx * Math.cos(a) + dy * Math.sin(a)),
				(float) (centre.y - dx * Math.sin(a) + dy * Math.cos(a)));
	}

	/**
	 * p in the frame that has its origin at centre and its x axis at angle radians: after turning
	 * a line's points this way about its start, x is the distance along the line and y the
	 * offset from it.
	 */
	public static Point2D.Double rotate(Point2D.Double p, double angle, Point2D.Double centre) {
		double dx = p.x - centre.x, dy = p.y - centre.y;
		// Example: p (1,1), centre (0,0), angle pi/4 gives (1.414, 0), which is on the line and
		// 1.414 along it.
		return new Point2D.Double(dx * Math.cos(angle) + dy * Math.sin(angle), -dx * Math.sin(angle)
				+ dy * Math.cos(angle));
	}

	/**
	 * Densifies a line in place: points are inserted evenly on every segment longer than
	 * maxDistance, so no two neighbours are further apart.
	 */
	public static void scale(double maxDistance, Vector line) {
		// line.size() is read on every pass, so the bound grows with the inserted points.
		for (int i = 0; i < line.size() - 1; i++) {
			Object p = line.get(i), q = line.get(i + 1);
			double length = Math.hypot(xOf(q) - xOf(p), yOf(q) - yOf(p));
			// Example: length 10 and maxDistance 3 give 4 parts, with new points at 2.5, 5 and
			// 7.5.
			int parts = (int) Math.ceil(length / maxDistance);
			for (int k = 1; k < parts; k++) {
				double t = (double) k / parts;
				// Each new point has the kind of p. z is interpolated but kept only when the
				// result is a Point3d.
				line.insertElementAt(pointLike(p, xOf(p) + t * (xOf(q) - xOf(p)), yOf(p) + t * (yOf(q) - yOf(p)),
						zOf(p) + t * (zOf(q) - zOf(p))), i + k);
			}
			// Skip the inserted points, so the next pass starts at q.
			if (parts > 1)
				i += parts - 1;
		}
	}

	/**
	 * A smoothed copy of a line: a natural cubic spline through its points, sampled so that the
	 * new points lie about distance apart. The end points are kept.
	 */
	public static Vector scaleLine(double distance, Vector line) {
		Vector result = new Vector();
		int n = line.size();
		// Fewer than two points are copied unchanged.
		if (n < 2) {
			result.addAll(line);
			return result;
		}
		double[] xs = new double[n], ys = new double[n];
		for (int i = 0; i < n; i++) {
			xs[i] = xOf(line.get(i));
			ys[i] = yOf(line.get(i));
		}
		CubicSpline sx = new CubicSpline(xs);
		CubicSpline sy = new CubicSpline(ys);
		for (int i = 0; i < n - 1; i++) {
			// Each segment gets round(length / distance) samples, at least one. Example: length 10
			// and distance 3 give samples at t = 0, 1/3 and 2/3.
			int parts = Math.max(1, (int) Math.round(Math.hypot(xs[i + 1] - xs[i], ys[i + 1] - ys[i]) / distance));
			for (int k = 0; k < parts; k++) {
				double t = (double) k / parts;
				// z is that of the segment's first point, not interpolated. The segment's own end
				// is left to the next segment's t = 0 sample.
				result.add(pointLike(line.get(i), sx.evaluate(i, t), sy.evaluate(i, t), zOf(line.get(i))));
			}
		}
		// The original last point object is appended, not a copy.
		result.add(line.get(n - 1));
		return result;
	}

	/** Drops, in place, every point that repeats the point before it. */
	public static void simplifyPath(Vector path) {
		// Runs backwards so that removals do not shift the points still to check. The comparison
		// is exact and ignores z.
		for (int i = path.size() - 1; i > 0; i--) {
			if (xOf(path.get(i)) == xOf(path.get(i - 1)) && yOf(path.get(i)) == yOf(path.get(i - 1)))
				path.removeElementAt(i);
		}
	}

	/**
	 * The points sorted by x then y, without those lying closer than minDistance in the plan to
	 * a point already kept.
	 */
	public static Vector cleanPoints(Vector points, double minDistance) {
		Object[] sorted = points.toArray();
		// Sorted by x so that the inner loop can stop once the x gap alone exceeds minDistance.
		new Sorter().sort(sorted, new Point3dComparator(), true);
		Vector result = new Vector();
		for (int i = 0; i < sorted.length; i++) {
			// Every element must be a Point3d, or the cast fails.
			Point3d p = (Point3d) sorted[i];
			boolean keep = true;
			for (int k = result.size() - 1; k >= 0; k--) {
				Point3d q = (Point3d) result.get(k);
				// result is in x order, so earlier kept points lie even further off in x.
				if (Math.abs(q.x - p.x) > minDistance)
					break;
				// Only strictly closer points are dropped; a point exactly minDistance away is
				// kept.
				if (Math.hypot(q.x - p.x, q.y - p.y) < minDistance) {
					keep = false;
					break;
				}
			}
			if (keep)
				result.add(p);
		}
		return result;
	}

	/** Mean height of a line of Point3d. */
	public static double depthOf(Vector line) {
		double sum = 0.0;
		for (int i = 0; i < line.size(); i++)
			sum += zOf(line.get(i));
		// An empty line gives 0 / 0, which is NaN.
		return sum / line.size();
	}

	/** The points as Point2D.Double (x, y). */
	public static Vector toPoints2d(Vector points) {
		Vector result = new Vector();
		for (int i = 0; i < points.size(); i++)
			result.add(new Point2D.Double(xOf(points.get(i)), yOf(points.get(i))));
		return result;
	}

	// ------------------------------------------------------------------ shapes and areas

	/** The closed contours (a Vector of point Vectors) as one shape; overlapping parts cancel. */
	public static Shape toShape(Vector contours) {
		// Even-odd filling makes a contour inside another one a hole.
		Path2D.Double path = new Path2D.Double(Path2D.WIND_EVEN_ODD);
		for (int i = 0; i < contours.size(); i++) {
			Vector contour = (Vector) contours.get(i);
			if (contour.size() == 0)
				continue;
			path.moveTo(xOf(contour.get(0)), yOf(contour.get(0)));
			for (int k = 1; k < contour.size(); k++)
				path.lineTo(xOf(contour.get(k)), yOf(contour.get(k)));
			// closePath joins the last point to the first, so contours need not repeat it.
			path.closePath();
		}
		return path;
	}

	/** The area enclosed by the contours (a Vector of point Vectors). */
	public static Area toArea(Vector contours) {
		return new Area(toShape(contours));
	}

	public static Shape rectangleShape(double minX, double minY, double maxX, double maxY) {
		return new Rectangle2D.Double(minX, minY, maxX - minX, maxY - minY);
	}

	/** The rings of a shape as Vectors of Point2D.Float, each closed by repeating its first point. */
	public static Vector toPolygons(Shape shape) {
		return rings(shape, true);
	}

	/** The rings of a shape as Vectors of Point2D.Double, each closed by repeating its first point. */
	public static Vector areaToPolygons(Shape shape) {
		return rings(shape, false);
	}

	private static Vector rings(Shape shape, boolean floats) {
		Vector result = new Vector();
		Vector ring = null;
		double[] c = new double[6];
		// The flatness of 1e-3 makes curves arrive as line segments only.
		for (PathIterator it = shape.getPathIterator(null, 1e-3); !it.isDone(); it.next()) {
			int type = it.currentSegment(c);
			if (type == PathIterator.SEG_MOVETO) {
				ring = new Vector();
				result.add(ring);
			}
			if (type == PathIterator.SEG_CLOSE) {
				// The closing point is a new copy of the first point.
				if (ring != null && ring.size() > 0)
					ring.add(floats ? (Object) new Point2D.Float(((Point2D.Float) ring.get(0)).x,
							((Point2D.Float) ring.get(0)).y) : new Point2D.Double(((Point2D.Double) ring.get(0)).x,
							((Point2D.Double) ring.get(0)).y));
				// Points after a close and before the next moveTo are dropped. A ring that is
				// never closed keeps no repeated first point.
				ring = null;
			} else if (ring != null) {
				ring.add(floats ? (Object) new Point2D.Float((float) c[0], (float) c[1]) : new Point2D.Double(c[0], c[1]));
			}
		}
		return result;
	}

	// ------------------------------------------------------------------ shape-file records

	/**
	 * The rings of an area as one polygon record: outer rings clockwise, holes
	 * counter-clockwise, as the shape-file format wants them.
	 */
	public static PolygonShape toPolygonShape(Vector rings, Area area) {
		Vector oriented = orientRings(rings);
		// Part starts index into the one flat point array, so both must come from the same
		// oriented list.
		return new PolygonShape(null, partStarts(oriented), shapePoints(oriented, false));
	}

	/** As toPolygonShape, as a PolygonZ record with z = 0. */
	public static PolygonZShape toPolygonZShape(Vector rings, Area area) {
		Vector oriented = orientRings(rings);
		return new PolygonZShape(null, partStarts(oriented), shapePoints(oriented, true));
	}

	/**
	 * The area as a PolygonZ record with z = 0, its rings being the parts; the caller moves the
	 * points into place.
	 */
	public static PolygonZShape triangulateArea(Vector rings, Area area) {
		return toPolygonZShape(rings, area);
	}

	/** A 2-D polyline record of one part. */
	public static PolylineShape toLineShape(Vector points) {
		Vector parts = new Vector();
		parts.add(points);
		return new PolylineShape(null, new int[] { 0 }, shapePoints(parts, false));
	}

	/** A 3-D polyline record of one part from the x, y, z of the points. */
	public static PolylineZShape toLineShape(Tuple4d[] points) {
		PointShape[] p = new PointShape[points.length];
		for (int i = 0; i < points.length; i++)
			p[i] = new PointShape(points[i].x, points[i].y, points[i].z);
		return new PolylineZShape(null, new int[] { 0 }, p);
	}

	public static PointZShape toGeometry(Point3d p) {
		return new PointZShape(p.x, p.y, p.z);
	}

	/**
	 * Example: rings of 5 and 4 points give starts {0, 5}.
	 */
	private static int[] partStarts(Vector rings) {
		int[] parts = new int[rings.size()];
		int start = 0;
		for (int i = 0; i < rings.size(); i++) {
			parts[i] = start;
			start += ((Vector) rings.get(i)).size();
		}
		return parts;
	}

	private static PointShape[] shapePoints(Vector rings, boolean withZ) {
		Vector points = new Vector();
		for (int i = 0; i < rings.size(); i++) {
			Vector ring = (Vector) rings.get(i);
			for (int k = 0; k < ring.size(); k++) {
				Object p = ring.get(k);
				// 2-D records drop z. Z records take it from Point3d and use 0 for 2-D points.
				points.add(withZ ? new PointShape(xOf(p), yOf(p), zOf(p)) : new PointShape(xOf(p), yOf(p)));
			}
		}
		return (PointShape[]) points.toArray(new PointShape[points.size()]);
	}

	/**
	 * Copies of the rings turned so that rings inside an even number of other rings (outer
	 * rings) run clockwise and the others (holes) counter-clockwise.
	 */
	private static Vector orientRings(Vector rings) {
		Vector result = new Vector();
		for (int i = 0; i < rings.size(); i++) {
			// A copy, so the caller's rings are never reversed.
			Vector ring = new Vector((Vector) rings.get(i));
			if (ring.size() == 0)
				continue;
			Object first = ring.get(0);
			int depth = 0;
			for (int k = 0; k < rings.size(); k++) {
				// Rings of fewer than three points enclose nothing and are not counted. Only the
				// first point is tested, which assumes the rings do not cross.
				if (k != i && ((Vector) rings.get(k)).size() > 2
						&& ((Path2D) toShape(singleton(rings.get(k)))).contains(xOf(first), yOf(first)))
					depth++;
			}
			boolean hole = depth % 2 == 1;
			// Reverse when the winding and the role disagree, i.e. clockwise holes or
			// counter-clockwise outer rings.
			if (isClockwise(ring) == hole)
				reverse(ring);
			result.add(ring);
		}
		return result;
	}

	private static Vector singleton(Object o) {
		Vector v = new Vector();
		v.add(o);
		return v;
	}

	// ------------------------------------------------------------------ meshes and point lists

	/**
	 * The outline of a triangle soup (three points per triangle): the edges used by one
	 * triangle only, chained into polylines, closed ones ending on their first point.
	 */
	public static Vector toList(Point3d[] triangles) {
		// Insertion order is kept, so the chaining is repeatable.
		java.util.LinkedHashMap edges = new java.util.LinkedHashMap();
		// A trailing group of fewer than three points is ignored.
		for (int i = 0; i + 2 < triangles.length; i += 3) {
			for (int k = 0; k < 3; k++) {
				Point3d p = triangles[i + k], q = triangles[i + (k + 1) % 3];
				String key = edgeKey(p, q);
				// A second use removes the edge, so shared inner edges vanish and outline edges
				// remain. A third use puts the edge back.
				if (edges.remove(key) == null)
					edges.put(key, new Point3d[] { p, q });
			}
		}
		Vector segments = new Vector(edges.values());
		return chain(segments);
	}

	/** The polylines of a list of polylines, in a new list. */
	public static Vector toList(Vector lines) {
		return new Vector(lines);
	}

	private static String edgeKey(Point3d p, Point3d q) {
		// The key is built from the double values as text, so only exactly equal plan coordinates
		// match.
		String a = p.x + "," + p.y, b = q.x + "," + q.y;
		return a.compareTo(b) < 0 ? a + ";" + b : b + ";" + a;
	}

	/** Chains segments (Point3d[2]) that share end points (in the plan) into polylines. */
	private static Vector chain(Vector segments) {
		Vector result = new Vector();
		while (segments.size() > 0) {
			Point3d[] first = (Point3d[]) segments.remove(0);
			Vector line = new Vector();
			line.add(first[0]);
			line.add(first[1]);
			boolean found = true;
			while (found) {
				found = false;
				Point3d head = (Point3d) line.get(0), tail = (Point3d) line.get(line.size() - 1);
				// A closed ring stops growing once its ends meet.
				if (line.size() > 2 && head.x == tail.x && head.y == tail.y)
					break;
				// One segment is taken per pass, and the scan starts over after each.
				for (int k = 0; k < segments.size() && !found; k++) {
					Point3d[] s = (Point3d[]) segments.get(k);
					for (int e = 0; e < 2 && !found; e++) {
						if (s[e].x == tail.x && s[e].y == tail.y) {
							line.add(s[1 - e]);
							found = true;
						} else if (s[e].x == head.x && s[e].y == head.y) {
							line.insertElementAt(s[1 - e], 0);
							found = true;
						}
					}
					// Removing inside the loop works because found ends the loop right after.
					if (found)
						segments.removeElementAt(k);
				}
			}
			result.add(line);
		}
		return result;
	}

	/** A copy of the contours with copied point lists (the points are shared). */
	public static Vector copyContours(Vector contours) {
		Vector result = new Vector();
		for (int i = 0; i < contours.size(); i++)
			result.add(new Vector((Vector) contours.get(i)));
		return result;
	}

	/** The point arrays of the list (null entries skipped) one after the other. */
	public static Point3d[] concatPoints(Vector arrays) {
		Vector all = new Vector();
		for (int i = 0; i < arrays.size(); i++) {
			Point3d[] a = (Point3d[]) arrays.get(i);
			if (a != null)
				all.addAll(java.util.Arrays.asList(a));
		}
		return (Point3d[]) all.toArray(new Point3d[all.size()]);
	}

	/** The int arrays of the list one after the other. */
	public static int[] concatIds(Vector arrays) {
		int length = 0;
		for (int i = 0; i < arrays.size(); i++)
			length += ((int[]) arrays.get(i)).length;
		int[] result = new int[length];
		int start = 0;
		for (int i = 0; i < arrays.size(); i++) {
			int[] a = (int[]) arrays.get(i);
			System.arraycopy(a, 0, result, start, a.length);
			start += a.length;
		}
		return result;
	}

	/** Splits mesh against other: element 0 holds the parts of mesh lying below other. */
	public static Vector clipMeshes(Mesh mesh, Mesh other) {
		return mesh.splitByTin(other, false);
	}

	/**
	 * The part of mesh lying below the frame mesh (the terrain), or null without a frame or
	 * result. Every frame triangle the mesh cuts is added to creases as a Triangle (with the
	 * triangle's index in the frame) carrying the cut lines, so the frame can be split there.
	 */
	public static Point3d[] clipMesh(Mesh mesh, Mesh frame, Vector creases) {
		if (frame == null)
			return null;
		Point3d[] f = frame.getTriangleVertices();
		Vector cuts = meshCuts(f, mesh.getTriangleVertices());
		Triangle t = null;
		int current = -1;
		// meshCuts returns the cuts grouped by frame triangle, so one Triangle is made per run of
		// equal index.
		for (int i = 0; i < cuts.size(); i++) {
			double[][] cut = (double[][]) cuts.get(i);
			// The triangle index travels as a double in the third row.
			int index = (int) cut[2][0];
			if (index != current) {
				current = index;
				// Triangle index times 3 is the position of its first vertex in the soup.
				t = new Triangle(f[index * 3], f[index * 3 + 1], f[index * 3 + 2], index);
				creases.add(t);
			}
			t.addSegment(new Line2D.Double(cut[0][0], cut[0][1], cut[1][0], cut[1][1]));
		}
		Vector parts = mesh.splitByTin(frame, false);
		// Element 0 of the split is the part below the frame. An empty split gives null.
		return parts.size() > 0 ? (Point3d[]) parts.get(0) : null;
	}

	/** The lines where the two meshes cut each other, as polylines of Point3d. */
	public static Vector intersectLineWithTin(Mesh mesh, Mesh other) {
		Vector cuts = meshCuts(mesh.getTriangleVertices(), other.getTriangleVertices());
		Vector segments = new Vector();
		for (int i = 0; i < cuts.size(); i++) {
			double[][] cut = (double[][]) cuts.get(i);
			segments.add(new Point3d[] { new Point3d(cut[0]), new Point3d(cut[1]) });
		}
		return chain(segments);
	}

	/**
	 * The pieces of line where triangles of soup a cut triangles of soup b (not lying in one
	 * plane), ordered by the triangle of a; each is {start, end, {index in a}}.
	 */
	private static Vector meshCuts(Point3d[] a, Point3d[] b) {
		Vector cuts = new Vector();
		// The boxes of b are computed once and reused for every triangle of a.
		double[][] boxes = new double[b.length / 3][];
		for (int j = 0; j < boxes.length; j++)
			boxes[j] = box(b, j);
		boolean[] coplanar = new boolean[1];
		for (int i = 0; i < a.length / 3; i++) {
			double[] boxA = box(a, i);
			for (int j = 0; j < boxes.length; j++) {
				double[] boxB = boxes[j];
				// Bounding-box rejection before the exact test.
				if (boxB[0] > boxA[3] || boxB[3] < boxA[0] || boxB[1] > boxA[4] || boxB[4] < boxA[1]
						|| boxB[2] > boxA[5] || boxB[5] < boxA[2])
					continue;
				double[] start = new double[3], end = new double[3];
				// Coplanar contacts and single-point touches are not counted as cuts.
				if (trianglesIntersect(coords(a[i * 3]), coords(a[i * 3 + 1]), coords(a[i * 3 + 2]), coords(b[j * 3]),
						coords(b[j * 3 + 1]), coords(b[j * 3 + 2]), coplanar, start, end) && !coplanar[0]
						&& (start[0] != end[0] || start[1] != end[1] || start[2] != end[2]))
					cuts.add(new double[][] { start, end, { i } });
			}
		}
		return cuts;
	}

	private static double[] coords(Point3d p) {
		return new double[] { p.x, p.y, p.z };
	}

	/** {minX, minY, minZ, maxX, maxY, maxZ} of triangle t of a soup. */
	private static double[] box(Point3d[] soup, int t) {
		// Starts inverted at ±1e33, so the first vertex sets both min and max.
		double[] box = { 1e33, 1e33, 1e33, -1e33, -1e33, -1e33 };
		for (int k = 0; k < 3; k++) {
			double[] c = coords(soup[t * 3 + k]);
			for (int d = 0; d < 3; d++) {
				box[d] = Math.min(box[d], c[d]);
				box[d + 3] = Math.max(box[d + 3], c[d]);
			}
		}
		return box;
	}

	/** Gives every active unit without an outline the outline of its base surface. */
	public static void prepare(Vector layers) {
		// A null list is ignored.
		if (layers == null)
			return;
		for (int i = 0; i < layers.size(); i++) {
			Object layer = layers.get(i);
			if (layer instanceof UnitViewObject && ((UnitViewObject) layer).active
					&& ((UnitViewObject) layer).getArea() == null)
				((UnitViewObject) layer).drawOutline();
		}
	}

	// ------------------------------------------------------------------ splitting triangles

	/**
	 * Splits every Triangle of the list along its segments (plan lines) so no piece is crossed
	 * by one; count[0] receives the number of triangles that were split.
	 *
	 * @return the pieces, three Point3d per triangle, heights on the plane of their triangle
	 */
	public static Vector splitTriangles(Vector triangles, int[] count) {
		Vector result = new Vector();
		// Reset even when the list is empty.
		count[0] = 0;
		for (int i = 0; i < triangles.size(); i++) {
			Triangle t = (Triangle) triangles.get(i);
			Vector cuts = new Vector();
			for (int k = 0; k < t.getSegments().size(); k++) {
				Line2D.Double l = (Line2D.Double) t.getSegments().get(k);
				// z is not read, because the split below looks at axes 0 and 1 only.
				cuts.add(new double[][] { { l.x1, l.y1, 0.0 }, { l.x2, l.y2, 0.0 } });
			}
			double[] a = { t.vertexA.x, t.vertexA.y, t.vertexA.z };
			double[] b = { t.vertexB.x, t.vertexB.y, t.vertexB.z };
			double[] c = { t.vertexC.x, t.vertexC.y, t.vertexC.z };
			// Split in the plan, with heights taken back from the triangle's plane.
			if (splitTriangle(a, b, c, 0, 1, cuts, result))
				count[0]++;
		}
		return result;
	}

	/**
	 * The triangle of the group split along the lines where the triangles of other groups cut
	 * it, three Point3d per piece.
	 */
	public static Vector getTriangleVertices(TriangleGroup group) {
		Vector result = new Vector();
		double[] n = normal(group.a, group.b, group.c);
		int i0 = 0, i1 = 1;
		// As in coplanarOverlap, the axis the normal points most along is dropped.
		if (Math.abs(n[0]) >= Math.abs(n[1]) && Math.abs(n[0]) >= Math.abs(n[2])) {
			i0 = 1;
			i1 = 2;
		} else if (Math.abs(n[1]) >= Math.abs(n[2])) {
			i1 = 2;
		}
		splitTriangle(group.a, group.b, group.c, i0, i1, group.cuts, result);
		return result;
	}

	/**
	 * Splits triangle a, b, c, seen along the axes i0 and i1, by the line of every cut (double[2][3])
	 * across each piece, and adds the pieces as triangles to out.
	 *
	 * @return true when the triangle was split
	 */
	private static boolean splitTriangle(double[] a, double[] b, double[] c, int i0, int i1, Vector cuts, Vector out) {
		// size is the larger of the two edges' x-plus-y extents, so eps and the cut extension
		// scale with the triangle.
		double size = Math.max(Math.abs(b[i0] - a[i0]) + Math.abs(b[i1] - a[i1]), Math.abs(c[i0] - a[i0])
				+ Math.abs(c[i1] - a[i1]));
		double eps = 1e-9 * size;
		Vector pieces = new Vector();
		pieces.add(new double[][] { { a[i0], b[i0], c[i0] }, { a[i1], b[i1], c[i1] } });
		for (int k = 0; k < cuts.size(); k++) {
			double[][] cut = (double[][]) cuts.get(k);
			double sx = cut[0][i0], sy = cut[0][i1], ex = cut[1][i0], ey = cut[1][i1];
			double length = Math.hypot(ex - sx, ey - sy);
			if (length <= eps)
				continue;
			// a cut ends where its cutting triangle does, though the next one may go on: draw it across
			double dx = (ex - sx) * 2 * size / length, dy = (ey - sy) * 2 * size / length;
			sx -= dx; sy -= dy; ex += dx; ey += dy;
			Vector next = new Vector();
			for (int p = 0; p < pieces.size(); p++) {
				double[][] piece = (double[][]) pieces.get(p);
				// Pieces start as one triangle and are halved by lines only, so they stay convex
				// as clipToConvex requires.
				double[][][] halves = crossingSplit(piece, sx, sy, ex, ey, eps);
				if (halves == null) {
					next.add(piece);
				} else {
					next.add(halves[0]);
					next.add(halves[1]);
				}
			}
			pieces = next;
		}
		double[] n = normal(a, b, c);
		// The axis left out: 0 and 1 leave 2, 1 and 2 leave 0, 0 and 2 leave 1.
		int k2 = 3 - i0 - i1;
		for (int p = 0; p < pieces.size(); p++) {
			double[][] piece = (double[][]) pieces.get(p);
			// Fan from the first corner: a convex piece of m corners gives m - 2 triangles.
			for (int j = 1; j < piece[0].length - 1; j++) {
				out.add(onPlane(a, n, i0, i1, k2, piece[0][0], piece[1][0]));
				out.add(onPlane(a, n, i0, i1, k2, piece[0][j], piece[1][j]));
				out.add(onPlane(a, n, i0, i1, k2, piece[0][j + 1], piece[1][j + 1]));
			}
		}
		// The triangle was split only if some cut made more than the single starting piece.
		return pieces.size() > 1;
	}

	/** The point (u, v) on the axes i0, i1 lifted onto the plane through o with normal n. */
	private static Point3d onPlane(double[] o, double[] n, int i0, int i1, int k, double u, double v) {
		double[] p = new double[3];
		p[i0] = u;
		p[i1] = v;
		// Solves n · (p - o) = 0 for the dropped axis. When n[k] is 0, the height of o is used.
		p[k] = n[k] == 0.0 ? o[k] : o[k] - (n[i0] * (u - o[i0]) + n[i1] * (v - o[i1])) / n[k];
		return new Point3d(p[0], p[1], p[2]);
	}

	/**
	 * The two halves of a convex piece ({xs, ys}) when the segment s-e crosses it from border to
	 * border, or null.
	 */
	private static double[][][] crossingSplit(double[][] piece, double sx, double sy, double ex, double ey,
			double eps) {
		double[] xs = piece[0], ys = piece[1];
		int n = xs.length;
		double[] t = clipToConvex(xs, ys, n, sx, sy, ex, ey);
		if (t == null)
			return null;
		double dx = ex - sx, dy = ey - sy;
		// A chord of length eps or less does not split the piece.
		if ((t[1] - t[0]) * Math.hypot(dx, dy) <= eps)
			return null;
		// Both ends must lie on the piece's border; a cut that ends inside leaves the piece whole.
		if (!onBorder(xs, ys, sx + t[0] * dx, sy + t[0] * dy, eps)
				|| !onBorder(xs, ys, sx + t[1] * dx, sy + t[1] * dy, eps))
			return null;
		Vector left = new Vector(), right = new Vector();
		for (int i = 0; i < n; i++) {
			int j = (i + 1) % n;
			// si and sj give the side of each corner against the cut line, positive on the left.
			double si = dx * (ys[i] - sy) - dy * (xs[i] - sx);
			double sj = dx * (ys[j] - sy) - dy * (xs[j] - sx);
			// Corners lying on the line go into both halves.
			if (si >= 0)
				left.add(new double[] { xs[i], ys[i] });
			if (si <= 0)
				right.add(new double[] { xs[i], ys[i] });
			// Only a strict sign change adds a crossing point, shared by both halves.
			if (si * sj < 0) {
				double f = si / (si - sj);
				double[] x = { xs[i] + f * (xs[j] - xs[i]), ys[i] + f * (ys[j] - ys[i]) };
				left.add(x);
				right.add(x);
			}
		}
		// A half with fewer than three corners means the line only grazed a corner.
		if (left.size() < 3 || right.size() < 3)
			return null;
		return new double[][][] { toPiece(left), toPiece(right) };
	}

	private static boolean onBorder(double[] xs, double[] ys, double x, double y, double eps) {
		for (int i = 0; i < xs.length; i++) {
			int j = (i + 1) % xs.length;
			// distance from the edge's line by the cross product (Line2D.ptSegDist loses digits far from the corner)
			double ex = xs[j] - xs[i], ey = ys[j] - ys[i], len = Math.hypot(ex, ey), u = ex * (x - xs[i]) + ey * (y - ys[i]);
			// The point must be within tolerance of the edge line and between its corners with eps
			// slack. The 1e-12 floor keeps a tolerance when eps is 0.
			if (len > 0 && Math.abs(ex * (y - ys[i]) - ey * (x - xs[i])) <= Math.max(eps, 1e-12) * len && u >= -eps * len && u <= (len + eps) * len)
				return true;
		}
		return false;
	}

	private static double[][] toPiece(Vector points) {
		double[][] piece = new double[2][points.size()];
		for (int i = 0; i < points.size(); i++) {
			piece[0][i] = ((double[]) points.get(i))[0];
			piece[1][i] = ((double[]) points.get(i))[1];
		}
		return piece;
	}

	// ------------------------------------------------------------------ grids and colours

	/**
	 * An empty grid of the given cell size from min to max, every node holding fillValue.
	 */
	public static RasterGrid createGrid(float cellSize, Point2D.Float min, Point2D.Float max, float fillValue) {
		return new RasterGrid(new Transform3D(min.x, min.y, 1e33f, max.x, max.y, -1e33f), cellSize, fillValue);
	}

	/** Packs four 0-255 channels into one ARGB int. */
	public static int packArgb(int a, int r, int g, int b) {
		// Channels are not masked, so each must be 0..255 or it spills into its neighbour.
		// Example: (255, 255, 0, 0) gives 0xFFFF0000.
		return (a << 24) | (r << 16) | (g << 8) | b;
	}

	/** The channels {a, r, g, b} of an ARGB int, each 0-255. */
	public static int[] pickColors(int argb) {
		// Example: 0x80FF0000 gives {128, 255, 0, 0}.
		return new int[] { (argb >>> 24) & 0xff, (argb >> 16) & 0xff, (argb >> 8) & 0xff, argb & 0xff };
	}
}
