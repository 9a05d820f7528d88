/*
 * buildLensBoundaries must give each corner of a trench outline an elevation interpolated by
 * distance along the outline between the points where boundary lines cross it.
 */
package app.tables;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.geom.Point2D;
import java.util.List;
import java.util.Vector;

import javax.vecmath.Point3d;

import org.junit.jupiter.api.Test;

class ModelBuilderTest {

	/** The trench square meets boundaries at (5, 0) at 0 m and at (5, 10) at 10 m, 20 m apart along it. */
	@Test
	void trenchElevationsAreSpreadOverTheWholeLengthBetweenElevatedPoints() {
		Vector<Vector<Point2D.Double>> trench = new Vector<>();
		trench.add(new Vector<>(List.of(new Point2D.Double(0, 0), new Point2D.Double(10, 0),
				new Point2D.Double(10, 10), new Point2D.Double(0, 10))));
		Vector<Vector<Point3d>> boundaries = new Vector<>();
		boundaries.add(new Vector<>(List.of(new Point3d(5, -5, 0), new Point3d(5, 5, 0))));
		boundaries.add(new Vector<>(List.of(new Point3d(5, 15, 10), new Point3d(5, 5, 10))));

		Vector<?> result = ModelBuilder.buildLensBoundaries(trench, boundaries, "lens");

		// Element 2 of the result is the elevated ring, starting at the 0 m crossing; (10,0) lies
		// 5 m of 20 along, so 10 × 5 / 20 = 2.5, and (10,10) at 15 m gives 7.5.
		Vector<?> elevated = (Vector<?>) result.get(2);
		assertEquals(new Point3d(5, 0, 0), elevated.get(0));
		assertEquals(new Point3d(10, 0, 2.5), elevated.get(1));
		assertEquals(new Point3d(10, 10, 7.5), elevated.get(2));
		assertEquals(new Point3d(5, 10, 10), elevated.get(3));
	}
}
