/*
 * Marks one end of a SegmentNode and yields the point next to that end on the segment's line.
 */
package app.tables;

import javax.vecmath.Point3d;

/**
 * Class for a terminal point of a segment
 */
class SegmentEnd
{
	SegmentNode segment;
	boolean forward;
	
	final MeshGenerator owner;
	
	public SegmentEnd(MeshGenerator owner, SegmentNode segment, boolean forward)
	{
        this.owner = owner;
		this.segment = segment;
		this.forward = forward;
	}
	
	/**
	 * Forward returns index 1, otherwise index size-2: the second or second-to-last point of an
	 * n-point line. The line needs at least two points.
	 */
	public Point3d getPoint()
	{
		if (forward)
			return (Point3d)segment.getLine().get(1);
		else
			return (Point3d)segment.getLine().get(segment.getLine().size()-2);
	}
	
	public SegmentNode getSegment()
	{
		return segment;
	}
	
	public boolean isForward()
	{
		return forward;
	}
}
