package geometry;

import javax.vecmath.Point3d;

/**
 * A crossing point of a line: z holds the sort key (distance along the line or elevation),
 * index the segment the point lies on (-1 for an inserted point).
 */
public class Vertex2 extends Point3d {

	public int index;

	/**
	 * Only x and y place the point; the z passed in is the sort key.
	 */
	public Vertex2(double x, double y, double z, int index) {
		super(x, y, z);
		this.index = index;
	}
}
