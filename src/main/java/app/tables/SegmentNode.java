package app.tables;

import java.util.Vector;

import javax.vecmath.Point3d;

import app.contour.FaultSegment;
import geometry.GeometryUtil;
import geometry.TaggedVector;

/**
 * One line of the line graph that MeshGenerator walks to trace fault runs and cells. The
 * lines met at each end are kept as SegmentEnd entries; finishLinks picks from them, by
 * turning angle, the neighbour a clockwise and a counter-clockwise walk goes on with.
 * linkA belongs to the end of the line, linkB to its start.
 */
class SegmentNode
{
	final MeshGenerator owner;

	private TaggedVector line;
	private int index;
	private FaultSegment fault;

	/** SegmentEnd entries of the lines met at the start of the line */
	private Vector startLinks = new Vector();
	/** SegmentEnd entries of the lines met at the end of the line */
	private Vector endLinks = new Vector();

	public LinkReference linkA;
	public LinkReference linkB;
	public boolean forwardDone = false;
	public boolean backwardDone = false;
	public boolean active = true;

	public SegmentNode(MeshGenerator owner, TaggedVector line, int index, FaultSegment fault)
	{
		this.owner = owner;
		this.line = line;
		this.index = index;
		this.fault = fault;
	}

	public SegmentNode(MeshGenerator owner, TaggedVector line, int index)
	{
		this(owner, line, index, null);
	}

	public TaggedVector getLine()
	{
		return line;
	}

	public int getIndex()
	{
		return index;
	}

	public FaultSegment getFault()
	{
		return fault;
	}

	/**
	 * Forgets all links, so that linking the nodes again does not count a neighbour twice.
	 */
	public void clearLinks()
	{
		startLinks.removeAllElements();
		endLinks.removeAllElements();
	}

	/**
	 * Records that other meets the start of this line, at its own start when atOtherStart is set.
	 */
	public void linkStart(SegmentNode other, boolean atOtherStart)
	{
		startLinks.add(new SegmentEnd(owner, other, atOtherStart));
	}

	/**
	 * Records that other meets the end of this line, at its own start when atOtherStart is set.
	 */
	public void linkEnd(SegmentNode other, boolean atOtherStart)
	{
		endLinks.add(new SegmentEnd(owner, other, atOtherStart));
	}

	/**
	 * Number of lines met at the end of this line, where a walk along it goes on.
	 */
	public int getStartCount()
	{
		// Reads endLinks, and getEndCount reads startLinks. dropLinks only tests whether either
		// count is zero, so the swap does not change its result.
		return endLinks.size();
	}

	/**
	 * Number of lines met at the start of this line.
	 */
	public int getEndCount()
	{
		return startLinks.size();
	}

	/**
	 * A line only linked at its start is turned round, so that an open run can be walked from its
	 * free start; a fault's triangles are turned with it. The links are made again afterwards.
	 */
	public void trimLinks()
	{
		// The line is reversed in place, so every holder of this TaggedVector sees the new order.
		// The fault's triangles are turned too, so they keep matching the line's direction.
		GeometryUtil.reverse(line);
		if (fault != null)
			fault.reverseTriangles();
		// The stored ends describe the old direction, so they are dropped and must be linked
		// again.
		clearLinks();
	}

	/**
	 * Drops the links to lines with a free end: they are removed as dead ends.
	 */
	public void refreshLinks()
	{
		dropLinks(startLinks, false);
		dropLinks(endLinks, false);
	}

	/**
	 * Drops the links to fault lines removed as dead ends: both ends free, or one end free and
	 * no lines left on the fault.
	 */
	public void refreshFaultLinks()
	{
		dropLinks(startLinks, true);
		dropLinks(endLinks, true);
	}

	private static void dropLinks(Vector links, boolean faults)
	{
		// Entries are removed while iterating. i-- keeps the index on the element that moved into
		// the freed slot.
		for (int i = 0; i < links.size(); i++) {
			SegmentNode other = ((SegmentEnd) links.get(i)).getSegment();
			boolean dead;
			if (faults) {
				// A line with both ends free is always dead. With one end free, getFault() is
				// reached, and it must be non-null for every linked line in this pass.
				dead = (other.getStartCount() == 0 && other.getEndCount() == 0)
						|| ((other.getStartCount() == 0 || other.getEndCount() == 0) && !other.getFault().hasLines());
			} else {
				// A line with no link at either end counts as a dead end.
				dead = other.getStartCount() == 0 || other.getEndCount() == 0;
			}
			if (dead) {
				links.removeElementAt(i);
				i--;
			}
		}
	}

	/**
	 * A line that meets only one other line at one of its ends: the end of a lens, where its top
	 * and base line join.
	 */
	public boolean isEndPoint()
	{
		return startLinks.size() == 1 || endLinks.size() == 1;
	}

	public void visitForward()
	{
		forwardDone = true;
	}

	public void visitBackward()
	{
		backwardDone = true;
	}

	/**
	 * Chooses the neighbours at both ends: the sharpest left turn for counter-clockwise walks
	 * (A) and the sharpest right turn for clockwise walks (B).
	 */
	public void finishLinks()
	{
		// The line needs at least two points. The last segment gives the arrival direction at the
		// end; points 1 to 0 give it at the start, walking backwards.
		int n = line.size();
		linkA = chooseLinks(endLinks, (Point3d) line.get(n - 2), (Point3d) line.get(n - 1));
		linkB = chooseLinks(startLinks, (Point3d) line.get(1), (Point3d) line.get(0));
	}

	/**
	 * Picks among the links at point p, reached from q, the left-most and the right-most turn.
	 */
	private static LinkReference chooseLinks(Vector links, Point3d q, Point3d p)
	{
		SegmentEnd left = null;
		SegmentEnd right = null;
		// Both seeds lie outside the atan2 range, so the first link always sets left and right.
		// With equal angles the earlier link is kept.
		double maxAngle = -10.0;
		double minAngle = 10.0;
		double dx = p.x - q.x;
		double dy = p.y - q.y;
		for (int i = 0; i < links.size(); i++) {
			SegmentEnd end = (SegmentEnd) links.get(i);
			Point3d r = end.getPoint();
			double ex = r.x - p.x;
			double ey = r.y - p.y;
			// turning angle in (-pi, pi], positive to the left
			double angle = Math.atan2(dx * ey - dy * ex, dx * ex + dy * ey);
			if (angle > maxAngle) {
				maxAngle = angle;
				left = end;
			}
			if (angle < minAngle) {
				minAngle = angle;
				right = end;
			}
		}
		return new LinkReference(left == null ? null : left.getSegment(), right == null ? null : right.getSegment(),
				left != null && left.isForward(), right != null && right.isForward());
	}
}
