package voxel;

import java.util.Vector;

import geometry.Vertex;

/**
 * One crossing of a section polyline with a face-set cell or with a grid column. The weight of the
 * two vertices is their distance along the section.
 */
public class SectionSegment {

	public Vertex start;
	public Vertex end;
	/**
	 * Each constructor sets only one of intervals and voxel; the other stays null.
	 */
	public Vector intervals = null;
	public Voxel voxel = null;

	public SectionSegment(Vertex start, Vertex end, Voxel voxel) {
		this.start = start;
		this.end = end;
		this.voxel = voxel;
	}

	/**
	 * @param intervals SectionInterval list of the column, one per layer
	 */
	public SectionSegment(Vertex start, Vertex end, Vector intervals) {
		this.start = start;
		this.end = end;
		this.intervals = intervals;
	}
}
