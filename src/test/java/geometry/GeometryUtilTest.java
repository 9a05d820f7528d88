/*
 * Exercises GeometryUtil and the related PolygonRegion, TriangleGroup, LegendPanel and FontChooser
 * on small hand-built shapes whose answers can be worked out on paper. The font test changes the
 * shared static AppSettings.fontName and restores it in a finally block, so tests that run after
 * it still see the configured font.
 */
package geometry;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.GraphicsEnvironment;
import java.awt.geom.Area;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.vecmath.Point3d;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.core.AppSettings;

class GeometryUtilTest {

	/**
	 * Open square with its corners counter-clockwise in a y-up frame; the first corner is not
	 * repeated at the end.
	 */
	private static Vector square(double size) {
		return new Vector(Arrays.asList(new Point2D.Double(0, 0), new Point2D.Double(size, 0),
				new Point2D.Double(size, size), new Point2D.Double(0, size)));
	}

	@Test
	void segmentIntersectionCodes() {
		Point2D.Double a = new Point2D.Double(), b = new Point2D.Double();
		// The diagonals of a 2x2 square cross at (1,1), giving code 1 with the point stored in a.
		assertEquals(1, GeometryUtil.segmentIntersection(0, 0, 2, 2, 0, 2, 2, 0, a, b));
		assertEquals(new Point2D.Double(1, 1), a);
		// A T-touch at (1,0), which is an end of the second segment, is expected to give 0.
		assertEquals(0, GeometryUtil.segmentIntersection(0, 0, 2, 0, 1, 0, 1, 5, a, b));
		// A collinear overlap from (2,0) to (4,0) gives code 2, with the end of the overlap in b.
		assertEquals(2, GeometryUtil.segmentIntersection(0, 0, 4, 0, 2, 0, 6, 0, a, b));
		assertEquals(new Point2D.Double(4, 0), b);
		assertEquals(-1, GeometryUtil.segmentIntersection(0, 0, 1, 0, 0, 1, 1, 1, a, b));
		assertNull(GeometryUtil.intersection(new Line2D.Double(0, 0, 1, 0), new Line2D.Double(0, 1, 1, 1)));
		// The arguments count as endless lines: x = 5 meets y = 0 at (5,0), although the segments
		// do not touch.
		assertEquals(new Point2D.Double(5, 0),
				GeometryUtil.intersection(new Line2D.Double(0, 0, 1, 0), new Line2D.Double(5, -1, 5, 1)));
	}

	@Test
	void areasAndOrientation() {
		Vector sq = square(2);
		assertEquals(4.0, GeometryUtil.signedArea(sq), 1e-12);
		assertFalse(GeometryUtil.isClockwise(sq));
		GeometryUtil.reverse(sq);
		assertTrue(GeometryUtil.isClockwise(sq));
		assertTrue(GeometryUtil.isTurnLeft(new Point3d(0, 0, 0), new Point3d(1, 0, 0), new Point3d(1, 1, 0)));
		// Only x and y count here: the area is 2, although the 3D triangle through these points
		// has area 6.
		assertEquals(2.0, GeometryUtil.triangleArea(new Point3d(0, 0, 5), new Point3d(2, 0, 9), new Point3d(0, 2, 1)), 1e-12);
		assertTrue(GeometryUtil.pointInTriangle(0, 0, 4, 0, 0, 4, 1, 1));
		assertFalse(GeometryUtil.pointInTriangle(0, 0, 4, 0, 0, 4, 3, 3));
		// The three edges of length 2 add up to 6; no closing edge back to the start is counted.
		assertEquals(6.0, GeometryUtil.polylineLength(square(2)), 1e-12);
	}

	@Test
	void shapesAndRings() {
		Vector contours = new Vector();
		contours.add(square(4));
		Area area = GeometryUtil.toArea(contours);
		// The expected difference of 15 = 16 − 1 makes the hole the unit square from (1,1) to
		// (2,2), so rectangleShape takes two corners.
		area.subtract(new Area(GeometryUtil.rectangleShape(1, 1, 2, 2)));
		Vector rings = GeometryUtil.areaToPolygons(area);
		assertEquals(2, rings.size());
		Vector outer = (Vector) rings.get(0);
		assertEquals(outer.get(0), outer.get(outer.size() - 1));
		double a0 = Math.abs(GeometryUtil.signedArea((Vector) rings.get(0)));
		double a1 = Math.abs(GeometryUtil.signedArea((Vector) rings.get(1)));
		assertEquals(15.0, Math.max(a0, a1) - Math.min(a0, a1), 1e-9);
		assertTrue(GeometryUtil.toPolygons(area).get(0) instanceof Vector);
		// toPolygons gives its rings as vectors of Point2D.Float, unlike the Double points that
		// were put in.
		assertTrue(((Vector) GeometryUtil.toPolygons(area).get(0)).get(0) instanceof Point2D.Float);
	}

	@Test
	void constructions() {
		// The end (1,0), moved 2 to the left of the +x direction, lands at (1,2).
		Point2D.Double left = GeometryUtil.projectPoint(new Line2D.Double(0, 0, 1, 0), 2, true);
		assertEquals(1, left.x, 1e-12);
		assertEquals(2, left.y, 1e-12);
		// (1,0,7) is pushed 1 further away from the origin, to (2,0,7), and keeps its z.
		Point3d beyond = GeometryUtil.extendPoint(new Point3d(1, 0, 7), new Point3d(0, 0, 0), 1);
		assertEquals(new Point3d(2, 0, 7), beyond);
		// Turning (1,1) by π/4 radians maps it to (√2, 0), which is clockwise in a y-up frame.
		Point2D.Double inFrame = GeometryUtil.rotate(new Point2D.Double(1, 1), Math.PI / 4, new Point2D.Double(0, 0));
		assertEquals(Math.sqrt(2), inFrame.x, 1e-12);
		assertEquals(0, inFrame.y, 1e-12);
		// rotatePoint takes degrees: a turn of 90 maps (0,1) to (1,0).
		Point2D.Float turned = GeometryUtil.rotatePoint(new Point2D.Float(0, 1), 90, new Point2D.Float(0, 0));
		assertEquals(1, turned.x, 1e-6);
		assertEquals(0, turned.y, 1e-6);
		// At y = 1 the triangle spans x from 0 to 4 − 1 = 3, which is where the clipped line ends.
		Line2D.Double clipped = GeometryUtil.clipToTriangle(0, 0, 4, 0, 0, 4, new Line2D.Double(-1, 1, 5, 1));
		assertEquals(0, clipped.x1, 1e-12);
		assertEquals(3, clipped.x2, 1e-12);
	}

	@Test
	void lineResampling() {
		Vector line = new Vector(Arrays.asList(new Point2D.Float(0, 0), new Point2D.Float(10, 0)));
		// scale resamples the vector in place; with 3 over a length of 10, five points are
		// expected.
		GeometryUtil.scale(3, line);
		assertEquals(5, line.size());
		Vector bent = new Vector(Arrays.asList(new Point2D.Float(0, 0), new Point2D.Float(1, 1), new Point2D.Float(2, 0)));
		// scaleLine returns a new vector of seven points that keeps the corner (1,1) in the
		// middle.
		Vector smooth = GeometryUtil.scaleLine(0.5, bent);
		assertEquals(7, smooth.size());
		assertEquals(new Point2D.Float(1, 1), smooth.get(3));
		Vector points = new Vector(Arrays.asList(new Point3d(0, 0, 0), new Point3d(5, 5, 0), new Point3d(0.1, 0, 0)));
		// (0.1,0,0) lies within 0.5 of the origin and is dropped.
		assertEquals(2, GeometryUtil.cleanPoints(points, 0.5).size());
		// Two separators in a row yield an empty field between them.
		assertArrayEquals(new String[] { "1", "", "2" }, GeometryUtil.split("1  2", ' '));
	}

	@Test
	void triangleIntersections() {
		double[] s = new double[3], e = new double[3];
		boolean[] coplanar = new boolean[1];
		assertTrue(GeometryUtil.trianglesIntersect(new double[] { 0, 0, 0 }, new double[] { 4, 0, 0 },
				new double[] { 0, 4, 0 }, new double[] { 1, 1, -1 }, new double[] { 1, 1, 1 }, new double[] { 1, 5, 0 },
				coplanar, s, e));
		// The vertical triangle at x = 1 crosses the flat one, so the two are not coplanar and the
		// cut segment starts at z = 0.
		assertFalse(coplanar[0]);
		assertEquals(0, s[2], 1e-12);
		assertFalse(GeometryUtil.trianglesIntersect(new double[] { 0, 0, 0 }, new double[] { 4, 0, 0 },
				new double[] { 0, 4, 0 }, new double[] { 0, 0, 1 }, new double[] { 4, 0, 1 }, new double[] { 0, 4, 1 }));
		TriangleGroup group = new TriangleGroup(new Point3d(0, 0, 0), new Point3d(4, 0, 0), new Point3d(0, 4, 0), 0);
		group.addTriangle(1, new Point3d(1, -1, -1), new Point3d(1, -1, 1), new Point3d(1, 9, 0));
		Vector pieces = GeometryUtil.getTriangleVertices(group);
		// Nine vertices make three triangles with a total area of 8. This fits a triangle of area
		// 4.5 on the x ≥ 1 side of the cut, plus the remaining quadrilateral of area 3.5 split in
		// two.
		assertEquals(9, pieces.size());
		double area = 0;
		for (int i = 0; i < pieces.size(); i += 3)
			area += GeometryUtil.triangleArea((Point3d) pieces.get(i), (Point3d) pieces.get(i + 1), (Point3d) pieces.get(i + 2));
		assertEquals(8.0, area, 1e-9);
		// two cutting triangles that meet inside the triangle, each cutting it only in part
		group = new TriangleGroup(new Point3d(0, 0, 0), new Point3d(4, 0, 0), new Point3d(0, 4, 0), 0);
		group.addTriangle(1, new Point3d(1, -1, -1), new Point3d(1, -1, 1), new Point3d(1, 2, 0));
		group.addTriangle(2, new Point3d(1, 2, 0), new Point3d(1, 5, -1), new Point3d(1, 5, 1));
		// Together the two cuts run along x = 1 from y = −1 to 5, which covers the triangle's span
		// of 0 to 3 there, so the same three pieces are expected.
		assertEquals(9, GeometryUtil.getTriangleVertices(group).size());
	}

	@Test
	void triangleSoupOutline() {
		Point3d a = new Point3d(0, 0, 0), b = new Point3d(1, 0, 0), c = new Point3d(1, 1, 0), d = new Point3d(0, 1, 0);
		Vector outline = GeometryUtil.toList(new Point3d[] { a, b, c, a, c, d });
		// The diagonal a–c is shared by both triangles, so one outline is expected, with five
		// points.
		assertEquals(1, outline.size());
		assertEquals(5, ((Vector) outline.get(0)).size());
	}

	@Test
	void regionContainmentSeesAHoleAddedLater() {
		PolygonRegion region = new PolygonRegion();
		region.addContour(square(10));
		// This query comes before the hole exists; the later query must still see the hole added
		// after it.
		assertTrue(region.contains(5, 5));
		Vector hole = new Vector(Arrays.asList(new Point2D.Double(4, 4), new Point2D.Double(6, 4),
				new Point2D.Double(6, 6), new Point2D.Double(4, 6)));
		region.addContour(hole);
		assertFalse(region.contains(5, 5));
	}

	@Test
	void regionFindsCrossingsAfterItsContoursWereTurned() {
		PolygonRegion region = new PolygonRegion();
		region.addContour(new Vector(Arrays.asList(new Point2D.Float(0, 0), new Point2D.Float(0, 10),
				new Point2D.Float(10, 10), new Point2D.Float(10, 0))));
		// The contour is clockwise in a y-up frame; crossings at x = 0 and x = 10 are still
		// expected after this call.
		region.getOuterContours();
		Vector hits = region.intersectSegment(new Point2D.Double(-1, 5), new Point2D.Double(11, 5));
		assertEquals(2, hits == null ? 0 : hits.size());
	}

	@Test
	void paletteLegendWhoseFileIsMissingGivesGray(@TempDir Path dir) {
		LegendPanel legend = new LegendPanel();
		legend.loadLegend(dir.resolve("missing.paleg").toString());
		// A legend file that does not exist gives gray for any key.
		assertEquals(Color.GRAY, legend.colorFor("5"));
	}

	@Test
	void legendLoadsPastATextureItCannotDecode(@TempDir Path dir) throws Exception {
		File texture = dir.resolve("sand.tif").toFile();
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "tiff", texture);
		// The lines are tab-separated: key, name, red, green, blue, alpha and, on the first line
		// only, the path of a TIFF texture.
		Path file = Files.writeString(dir.resolve("legend.gleg"), "1\tSand\t10\t20\t30\t255\t" + texture + "\n2\tTon\t40\t50\t60\t255\n");
		LegendPanel legend = new LegendPanel();
		legend.loadLegend(file.toString());
		assertEquals(new Color(40, 50, 60), legend.colorFor("2"));
	}

	@Test
	void fontChooserNamesTheConfiguredFont() {
		String configured = AppSettings.fontName;
		String[] names = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
		AppSettings.fontName = names[names.length - 1];
		try {
			assertEquals(AppSettings.fontName, new FontChooser("Schriftart", false).getFontName());
		} finally {
			AppSettings.fontName = configured;
		}
	}
}
