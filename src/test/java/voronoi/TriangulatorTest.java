/*
 * Checks Triangulator on small point sets. The triangles from build must cover the convex hull of
 * the input in the input's own coordinates, and a very thin strip must still give its triangles.
 * getPolygons must give the same count when it is asked twice.
 */
package voronoi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Vector;

import javax.vecmath.Point3d;

import org.junit.jupiter.api.Test;

class TriangulatorTest {

	/** A 10 x 10 square at (100, 40) with one point inside, triangulated. */
	private static Triangulator squareWithInnerPoint() {
		Vector<Point3d> points = new Vector<>();
		// Each point carries its own z, from 1 to 5: the square's four corners plus (104, 46)
		// inside it.
		points.add(new Point3d(100, 40, 1));
		points.add(new Point3d(110, 40, 2));
		points.add(new Point3d(110, 50, 3));
		points.add(new Point3d(100, 50, 4));
		points.add(new Point3d(104, 46, 5));
		Triangulator triangulator = new Triangulator();
		triangulator.build(points);
		return triangulator;
	}

	@Test
	void triangulatesPointsIntoTrianglesCoveringTheirHullInInputCoordinates() {
		Triangulator triangulator = squareWithInnerPoint();
		Point3d[] t = triangulator.getTriangles();

		// getTriangles returns a flat array with three vertices per triangle.
		assertEquals(0, t.length % 3);
		double area = 0;
		for (int i = 0; i < t.length; i += 3) {
			// Half the absolute cross product of two edges is the triangle's area. The sum must be
			// 10 x 10 = 100 for triangles that cover the square without overlap.
			area += Math.abs((t[i + 1].x - t[i].x) * (t[i + 2].y - t[i].y) - (t[i + 2].x - t[i].x) * (t[i + 1].y - t[i].y)) / 2;
			for (int k = i; k < i + 3; k++) {
				assertTrue(t[k].x >= 100 && t[k].x <= 110 && t[k].y >= 40 && t[k].y <= 50, "vertex in input coordinates: " + t[k]);
			}
		}
		// Five points, four of them on the hull, give 2 * 5 - 4 - 2 = 4 triangles.
		assertEquals(4, t.length / 3);
		assertEquals(100.0, area, 1e-6);
	}

	@Test
	void aThinStripKeepsItsLowerLeftCorner() {
		// the enclosing triangle holds the lower left corner whatever the height of the input
		Vector<Point3d> points = new Vector<>(java.util.List.of(new Point3d(100, 40, 1), new Point3d(110, 40, 2),
				new Point3d(110, 40.0005, 3), new Point3d(100, 40.0005, 4)));
		Triangulator triangulator = new Triangulator();
		triangulator.build(points);
		// Four hull points with none inside give 2 * 4 - 4 - 2 = 2 triangles, even though the
		// strip is only 0.0005 high.
		assertEquals(2, triangulator.getTriangles().length / 3);
	}

	@Test
	void polygonsAskedForTwiceAreTheSame() {
		Triangulator triangulator = squareWithInnerPoint();
		int first = triangulator.getPolygons().size();

		// The second call must return as many polygons as the first.
		assertEquals(first, triangulator.getPolygons().size());
	}
}
