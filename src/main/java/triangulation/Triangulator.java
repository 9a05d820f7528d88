package triangulation;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Triangulates a polygon with holes: every hole is bridged into the outer contour, then the
 * single contour is cut into triangles ear by ear.
 */
public class Triangulator {

	/**
	 * @param contourCount number of contours, the outer one first, then the holes
	 * @param contourSizes number of vertices of each contour, without a closing repeat
	 * @param xyz all vertices, contour after contour
	 * @return a list of triangles, each a list of three Integer indices into xyz, or null when
	 *         the polygon cannot be triangulated
	 */
	public static ArrayList triangulate(int contourCount, int[] contourSizes, double[][] xyz) {
		// An outer contour of fewer than 3 vertices gives null. contourSizes must have
		// contourCount entries.
		if (contourCount < 1 || contourSizes[0] < 3) {
			return null;
		}
		// The outer ring turns counter-clockwise and the holes clockwise, so a bridged hole keeps
		// the ring a single counter-clockwise contour.
		ArrayList ring = contour(xyz, 0, contourSizes[0], true);
		ArrayList holes = new ArrayList();
		int start = contourSizes[0];
		for (int h = 1; h < contourCount; h++) {
			// A hole of fewer than 3 vertices is skipped, but its vertices still advance start.
			if (contourSizes[h] >= 3) {
				holes.add(contour(xyz, start, contourSizes[h], false));
			}
			start += contourSizes[h];
		}
		// the hole reaching farthest to the right is bridged first
		while (holes.size() > 0) {
			int next = 0;
			for (int h = 1; h < holes.size(); h++) {
				// On equal x the earlier hole is kept.
				if (xyz[rightmost(xyz, (ArrayList) holes.get(h))][0] > xyz[rightmost(xyz, (ArrayList) holes.get(next))][0]) {
					next = h;
				}
			}
			ArrayList hole = (ArrayList) holes.remove(next);
			// One hole that cannot be bridged fails the whole polygon.
			if (!bridge(xyz, ring, hole, holes)) {
				return null;
			}
		}
		// clip consumes the ring.
		return clip(xyz, ring);
	}

	/** the vertex indices of one contour, turned counter-clockwise or clockwise */
	private static ArrayList contour(double[][] xyz, int start, int count, boolean counterClockwise) {
		ArrayList list = new ArrayList();
		double area = 0;
		for (int i = 0; i < count; i++) {
			double[] p = xyz[start + i];
			double[] q = xyz[start + (i + 1) % count];
			// The shoelace sum is twice the signed x, y area and is positive for
			// counter-clockwise. Example: (0,0), (1,0), (1,1), (0,1) sums to 2. z is ignored.
			area += p[0] * q[1] - q[0] * p[1];
			list.add(Integer.valueOf(start + i));
		}
		// A zero area counts as clockwise.
		if ((area > 0) != counterClockwise) {
			Collections.reverse(list);
		}
		return list;
	}

	private static int rightmost(double[][] xyz, ArrayList list) {
		int best = ((Integer) list.get(0)).intValue();
		for (int i = 1; i < list.size(); i++) {
			int v = ((Integer) list.get(i)).intValue();
			// Strict >, so the first vertex of equal x wins.
			if (xyz[v][0] > xyz[best][0]) {
				best = v;
			}
		}
		return best;
	}

	private static double cross(double[] a, double[] b, double[] c) {
		// Positive when c lies left of a to b, 0 when the three are collinear.
		return (b[0] - a[0]) * (c[1] - a[1]) - (b[1] - a[1]) * (c[0] - a[0]);
	}

	private static double[] at(double[][] xyz, ArrayList list, int i) {
		int n = list.size();
		// The index wraps both ways, so -1 is the last vertex.
		return xyz[((Integer) list.get(((i % n) + n) % n)).intValue()];
	}

	/** true if the open segments p1-p2 and q1-q2 cross each other */
	private static boolean crosses(double[] p1, double[] p2, double[] q1, double[] q2) {
		// Strict < 0, so touching ends or collinear segments do not count as crossing.
		return cross(p1, p2, q1) * cross(p1, p2, q2) < 0 && cross(q1, q2, p1) * cross(q1, q2, p2) < 0;
	}

	/** true if the open segment p1-p2 crosses an edge of the contour or runs through a vertex */
	private static boolean crossesContour(double[][] xyz, ArrayList list, double[] p1, double[] p2) {
		for (int i = 0; i < list.size(); i++) {
			double[] q = at(xyz, list, i);
			// This catches a vertex lying strictly inside p1-p2 on its line, which crosses()
			// misses.
			double along = (q[0] - p1[0]) * (p2[0] - p1[0]) + (q[1] - p1[1]) * (p2[1] - p1[1]);
			double length = (p2[0] - p1[0]) * (p2[0] - p1[0]) + (p2[1] - p1[1]) * (p2[1] - p1[1]);
			if (crosses(p1, p2, q, at(xyz, list, i + 1))
					|| (cross(p1, p2, q) == 0 && along > 0 && along < length)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Joins the hole to the ring by a cut from the hole's rightmost vertex to the nearest ring
	 * vertex that it reaches without crossing an edge.
	 */
	private static boolean bridge(double[][] xyz, ArrayList ring, ArrayList hole, ArrayList holes) {
		int m = hole.indexOf(Integer.valueOf(rightmost(xyz, hole)));
		double[] pm = xyz[((Integer) hole.get(m)).intValue()];
		// Each ring position is tried at most once, so the loop ends after ring.size() tries.
		boolean[] rejected = new boolean[ring.size()];
		while (true) {
			int best = -1;
			double bestDistance = Double.MAX_VALUE;
			for (int p = 0; p < ring.size(); p++) {
				double[] v = at(xyz, ring, p);
				double distance = (v[0] - pm[0]) * (v[0] - pm[0]) + (v[1] - pm[1]) * (v[1] - pm[1]);
				if (!rejected[p] && distance < bestDistance) {
					best = p;
					bestDistance = distance;
				}
			}
			if (best < 0) {
				return false;
			}
			rejected[best] = true;
			double[] prev = at(xyz, ring, best - 1);
			double[] v = at(xyz, ring, best);
			double[] next = at(xyz, ring, best + 1);
			// the cut has to leave v into the inside of the ring
			boolean inside = cross(prev, v, next) < 0
					? cross(prev, v, pm) >= 0 || cross(v, next, pm) >= 0
					: cross(prev, v, pm) >= 0 && cross(v, next, pm) >= 0;
			// Edges that end at pm or v only touch the cut and do not block it.
			if (!inside || crossesContour(xyz, ring, pm, v) || crossesContour(xyz, hole, pm, v)) {
				continue;
			}
			boolean blocked = false;
			for (int h = 0; h < holes.size() && !blocked; h++) {
				blocked = crossesContour(xyz, (ArrayList) holes.get(h), pm, v);
			}
			if (blocked) {
				continue;
			}
			// The cut walks the whole hole from pm back to pm, then returns to v, so both appear
			// twice. Example: a 4-vertex hole adds 6 entries to the ring.
			ArrayList cut = new ArrayList();
			for (int i = 0; i <= hole.size(); i++) {
				cut.add(hole.get((m + i) % hole.size()));
			}
			cut.add(ring.get(best));
			ring.addAll(best + 1, cut);
			return true;
		}
	}

	private static boolean isEar(double[][] xyz, ArrayList ring, int i) {
		double[] a = at(xyz, ring, i - 1);
		double[] b = at(xyz, ring, i);
		double[] c = at(xyz, ring, i + 1);
		// On a counter-clockwise ring a convex corner has cross > 0; a collinear corner is not an
		// ear.
		if (cross(a, b, c) <= 0) {
			return false;
		}
		// k from 2 to size - 2 visits every vertex except a, b and c.
		for (int k = 2; k < ring.size() - 1; k++) {
			double[] p = at(xyz, ring, i + k);
			// Bridge vertices appear twice, and a copy lying on a corner must not block the ear.
			if ((p[0] == a[0] && p[1] == a[1])
					|| (p[0] == b[0] && p[1] == b[1]) || (p[0] == c[0] && p[1] == c[1])) {
				continue;
			}
			// only a reflex vertex can lie inside an ear
			if (cross(at(xyz, ring, i + k - 1), p, at(xyz, ring, i + k + 1)) <= 0
					&& cross(a, b, p) >= 0 && cross(b, c, p) >= 0 && cross(c, a, p) >= 0) {
				return false;
			}
		}
		return true;
	}

	private static ArrayList triangle(ArrayList ring, int i) {
		int n = ring.size();
		ArrayList t = new ArrayList();
		t.add(ring.get((i + n - 1) % n));
		t.add(ring.get(i));
		t.add(ring.get((i + 1) % n));
		return t;
	}

	/** cuts ears off the counter-clockwise ring until one triangle is left */
	private static ArrayList clip(double[][] xyz, ArrayList ring) {
		ArrayList triangles = new ArrayList();
		int i = 0;
		int tried = 0;
		while (ring.size() > 3) {
			if (isEar(xyz, ring, i)) {
				triangles.add(triangle(ring, i));
				// Removing i moves the next vertex to i, so i is not advanced.
				ring.remove(i);
				tried = 0;
			} else if (++tried > ring.size()) {
				// no ear left: drop a vertex that spans no area, or give up
				int flat = -1;
				for (int k = 0; k < ring.size() && flat < 0; k++) {
					// A collinear vertex is dropped without a triangle, since it spans no area.
					if (cross(at(xyz, ring, k - 1), at(xyz, ring, k), at(xyz, ring, k + 1)) == 0) {
						flat = k;
					}
				}
				if (flat < 0) {
					return null;
				}
				ring.remove(flat);
				tried = 0;
			} else {
				i++;
			}
			// After a removal i may equal the size, so it wraps to 0.
			i = i % ring.size();
		}
		// Index 1 yields the last three vertices in ring order 0, 1, 2.
		triangles.add(triangle(ring, 1));
		return triangles;
	}
}
