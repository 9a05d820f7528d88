/*
 * Unit tests of Mesh on small hand-made surfaces. They cut a four-face pyramid into contours at a
 * level, make a grid from a mesh holding a zero-area triangle, and split a flat square by a second
 * square above it. A last test calls the private static buildContourLevels of TinViewObject by
 * reflection to check the highest level of a layer.
 */
package app.contour;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;
import java.util.Vector;
import java.util.stream.Collectors;

import javax.vecmath.Point3d;

import org.junit.jupiter.api.Test;

import geometry.Transform3D;

class MeshContourTest {

	/** a pyramid of four triangles, apex (5,5,10) over the square 0..10 */
	private static final Point3d[] PYRAMID = {
			new Point3d(0, 0, 0), new Point3d(10, 0, 0), new Point3d(5, 5, 10),
			new Point3d(10, 0, 0), new Point3d(10, 10, 0), new Point3d(5, 5, 10),
			new Point3d(10, 10, 0), new Point3d(0, 10, 0), new Point3d(5, 5, 10),
			new Point3d(0, 10, 0), new Point3d(0, 0, 0), new Point3d(5, 5, 10) };

	/**
	 * Bounds from (0, 0, 0) to (10, 10, 10) passed to sliceContours; they enclose the whole
	 * pyramid.
	 */
	private static final Transform3D BOX = new Transform3D(0, 0, 0, 10, 10, 10);

	@Test
	void cutAtHalfHeightGivesOneClosedContourAroundTheApex() {
		// At level 5 each face is cut halfway up. The edge from (0, 0, 0) to the apex (5, 5, 10)
		// is crossed at (2.5, 2.5, 5), which is 2.5 from the centre in both x and y.
		Vector contours = Mesh.sliceContours(PYRAMID, 5.0, BOX);

		assertEquals(1, contours.size());
		Vector contour = (Vector) contours.get(0);
		// The four face segments, joined, give four corners plus the first point repeated at the
		// end: five points in all.
		assertEquals(5, contour.size());
		Point3d first = (Point3d) contour.get(0);
		Point3d last = (Point3d) contour.get(contour.size() - 1);
		assertEquals(first.x, last.x, 1e-9);
		assertEquals(first.y, last.y, 1e-9);
		for (int i = 0; i < contour.size(); i++) {
			Point3d p = (Point3d) contour.get(i);
			assertEquals(5.0, p.z, 1e-9);
			// The larger of the x and y offsets from (5, 5) must be 2.5, so every point lies on
			// the square edge running from 2.5 to 7.5.
			assertEquals(2.5, Math.max(Math.abs(p.x - 5), Math.abs(p.y - 5)), 1e-9);
		}
	}

	@Test
	void levelOutsideTheHeightRangeGivesNoContour() {
		// 11 lies above the apex height of 10, and the result is null rather than an empty Vector.
		assertNull(Mesh.sliceContours(PYRAMID, 11.0, BOX));
	}

	@Test
	void gridFromAMeshWithADegenerateTriangleHasTheApexHeight() {
		Point3d[] points = java.util.Arrays.copyOf(PYRAMID, PYRAMID.length + 3);
		// Indices 12 to 14 form a triangle with three equal corners and no area.
		points[12] = points[13] = points[14] = new Point3d(0, 0, 0);
		Mesh mesh = new Mesh(points, "pyramid");

		// Cell size 1 from (0, 0) to (10, 10) gives 11 values in each row.
		RasterGrid grid = mesh.createGrid(1.0, new java.awt.geom.Point2D.Double(0, 0), new java.awt.geom.Point2D.Double(10, 10));

		// Index 5 * 11 + 5 = 60 is the node (5, 5) under the apex, which must get 10.
		assertEquals(10.0, grid.getValues()[5 * 11 + 5], 1e-6);
	}

	private static Mesh square(double z) {
		Point3d[] p = { new Point3d(0, 0, z), new Point3d(10, 0, z), new Point3d(10, 10, z),
				new Point3d(0, 0, z), new Point3d(10, 10, z), new Point3d(0, 10, z) };
		return new Mesh(p, "square");
	}

	@Test
	void splitByATinAboveGivesTheBaseAndTheTopApart() {
		Vector parts = square(0).splitByTinFlagged(square(5), true);

		assertEquals(2, parts.size());
		for (int i = 0; i < 2; i++) {
			Point3d[] part = (Point3d[]) parts.get(i);
			// Part 0 must lie wholly at z = 0 and part 1 wholly at z = 5.
			assertEquals(List.of(i * 5.0), java.util.Arrays.stream(part).map(p -> p.z).distinct().collect(Collectors.toList()));
		}
	}

	/** A TIN layer from 103 to 115.5 with interval 5 gets its levels up to 115. */
	@Test
	void tinLayerLevelsReachTheTopOfTheSurface() throws Exception {
		// buildContourLevels is private and static, so it is looked up by reflection and invoked
		// with null as its target.
		java.lang.reflect.Method build = app.profile.TinViewObject.class.getDeclaredMethod("buildContourLevels", Transform3D.class, float.class);
		build.setAccessible(true);
		float[] levels = (float[]) build.invoke(null, new Transform3D(0, 0, 103, 10, 10, 115.5), 5f);
		assertEquals(115f, levels[levels.length - 1]);
	}
}
