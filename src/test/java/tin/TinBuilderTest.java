/*
 * Builds a TinBuilder on a two-triangle mesh, passing the plane's slopes 2 and 3 per vertex and
 * per triangle, and checks the heights it writes into the z of the candidate points.
 */
package tin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Vector;

import javax.vecmath.Point3d;

import org.junit.jupiter.api.Test;

class TinBuilderTest {

	@Test
	void candidatesGetTheHeightOfThePlaneClampedToTheRange() {
		// z = 2x + 3y on the unit square, two triangles
		double[] x = { 0, 1, 1, 0 }, y = { 0, 0, 1, 1 }, z = { 0, 2, 5, 3 };
		double[] gx = { 2, 2, 2, 2 }, gy = { 3, 3, 3, 3 };
		Vector<Point3d> candidates = new Vector<>();
		candidates.add(new Point3d(0.7, 0.2, 0));
		candidates.add(new Point3d(0.2, 0.7, 0));
		// (0.7,0.2) gives 1.4 + 0.6 = 2 and (0.2,0.7) gives 0.4 + 2.1 = 2.5. At (2,2) the plane
		// would give 10, which is expected clamped to 5, the last argument.
		candidates.add(new Point3d(2, 2, 0));
		new TinBuilder(x, y, z, new int[] { 1, 1 }, new int[] { 2, 3 }, new int[] { 3, 4 }, new int[] { 2, 0 },
				new int[] { 0, 1 }, new int[] { 0, 0 }, gx, gy, new double[] { 2, 2 }, new double[] { 3, 3 }, 2,
				candidates, 0, 5);
		assertEquals(2.0, candidates.get(0).z, 1e-9);
		assertEquals(2.5, candidates.get(1).z, 1e-9);
		assertEquals(5.0, candidates.get(2).z, 1e-9);
	}
}
