/*
 * Checks Triangulator.triangulate by summing the planar areas of its triangles, each an ArrayList
 * of three indices into the xyz rows.
 */
package triangulation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

class TriangulatorTest {

	private static double area(int[] sizes, double[][] xyz) {
		double sum = 0;
		for (Object o : Triangulator.triangulate(sizes.length, sizes, xyz)) {
			ArrayList t = (ArrayList) o;
			double[] a = xyz[(Integer) t.get(0)], b = xyz[(Integer) t.get(1)], c = xyz[(Integer) t.get(2)];
			// Half the absolute cross product of two edges; z is ignored.
			sum += Math.abs((b[0] - a[0]) * (c[1] - a[1]) - (b[1] - a[1]) * (c[0] - a[0])) / 2;
		}
		return sum;
	}

	@Test
	void trianglesCoverTheOutlineWithoutItsHoles() {
		// clockwise outline, hole whose diagonal points at a corner of the outline
		double[][] square = { { 0, 0, 0 }, { 0, 10, 0 }, { 10, 10, 0 }, { 10, 0, 0 },
				{ 2, 2, 0 }, { 4, 2, 0 }, { 4, 4, 0 }, { 2, 4, 0 }, { 6, 6, 0 }, { 8, 6, 0 }, { 8, 8, 0 } };
		// The outline's 100, minus the 2x2 hole and the triangular hole of area 2, gives 94; sizes
		// lists the outline first.
		assertEquals(94.0, area(new int[] { 4, 4, 3 }, square), 1e-9);
		// U shape
		double[][] u = { { 0, 0, 0 }, { 6, 0, 0 }, { 6, 6, 0 }, { 4, 6, 0 }, { 4, 2, 0 }, { 2, 2, 0 }, { 2, 6, 0 }, { 0, 6, 0 } };
		// 36 minus the 2x4 notch gives 28.
		assertEquals(28.0, area(new int[] { 8 }, u), 1e-9);
		// A lone contour of two points gives null.
		assertNull(Triangulator.triangulate(1, new int[] { 2 }, new double[][] { { 0, 0, 0 }, { 1, 1, 0 } }));
	}
}
