package geometry;

import java.util.Vector;

/**
 * An edge of a clip region that gathers the points found lying on it. leftEnd is the end with
 * the smaller x, so edges can be swept in x; the edge keeps its own direction for the order of
 * the gathered points.
 */
public class Edge {

	public ContourPoint leftEnd;
	public ContourPoint rightEnd;

	/** position of the edge along its region */
	public int sweepIndex;

	private ContourPoint start;

	private Vector points = new Vector();

	public Edge(ContourPoint from, ContourPoint to, int sweepIndex) {
		start = from;
		// With equal x, from becomes leftEnd.
		if (from.x <= to.x) {
			leftEnd = from;
			rightEnd = to;
		} else {
			leftEnd = to;
			rightEnd = from;
		}
		this.sweepIndex = sweepIndex;
	}

	/** Adds a point lying on the edge. */
	public void addPoint(ContourPoint p) {
		points.add(p);
	}

	/** Appends the start of the edge, then the gathered points in order from the start. */
	public void collectPoints(Vector out) {
		// The start comes first and is not sorted with the others. The other end is never
		// appended.
		out.add(start);
		// Sorting a copy leaves the gathered points in insertion order.
		Vector sorted = new Vector(points);
		// Insertion sort by plan distance from the start. Points at equal distance keep their
		// order.
		for (int i = 1; i < sorted.size(); i++) {
			ContourPoint p = (ContourPoint) sorted.get(i);
			int k = i;
			while (k > 0 && distance((ContourPoint) sorted.get(k - 1)) > distance(p)) {
				sorted.setElementAt(sorted.get(k - 1), k);
				k--;
			}
			sorted.setElementAt(p, k);
		}
		out.addAll(sorted);
	}

	private double distance(ContourPoint p) {
		return Math.hypot(p.x - start.x, p.y - start.y);
	}

	public ContourPoint getStart() {
		return start;
	}
}
