/*
 * Writes small shapefiles into a JUnit temp folder and reads them back: polygons, polylines, their
 * Z forms, Z points and a Z polygon record without points. Each writer has one text field of width
 * 8 and the records "first" and "longvalue". This lets readBack check the cut field name and the
 * padded and cut values in every round. readBack first asks ShapeFormatChecker and then, when it
 * is given points, compares the first part of record 0.
 */
package io;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.contour.ShapeFileReader;

class ShapefileRoundTripTest {

	@TempDir
	Path dir;

	private static Vector<String> row(String name) {
		Vector<String> row = new Vector<>();
		row.add(name);
		return row;
	}

	/**
	 * A closed 3 by 4 rectangle whose heights rise by one per corner, from z to z + 3; the last
	 * point repeats the first.
	 */
	private static PointShape[] ring(double z) {
		return new PointShape[] { new PointShape(0, 0, z), new PointShape(0, 4, z + 1), new PointShape(3, 4, z + 2),
				new PointShape(3, 0, z + 3), new PointShape(0, 0, z) };
	}

	private ShapefileWriter writer() {
		ShapefileWriter writer = new ShapefileWriter();
		Vector<String> fields = new Vector<>();
		fields.add("NameOfTheUnit");
		writer.initFields(fields, new int[] { 8 });
		return writer;
	}

	/** reads the files back and checks type, attributes and the points of the first record */
	private ShapeFileReader readBack(String base, int type, PointShape[] expected, boolean withZ) {
		assertTrue(ShapeFormatChecker.isSupported(base + ".shp"));
		ShapeFileReader reader = new ShapeFileReader(base + ".shp");
		assertEquals(type, reader.getShapeType());
		assertEquals(2, reader.getRecordCount());
		// "NameOfTheUnit" comes back cut to the ten characters a dBASE field name holds.
		assertEquals("NameOfTheU", reader.getFieldNames().get(0));
		// "first" is padded to the width of 8, which is why the value is trimmed.
		assertEquals("first", reader.getValue(0, 0).trim());
		// the writer cuts an overlong value to one less than the width
		assertEquals("longval ", reader.getValue(0, 1));
		if (expected != null) {
			PointShape[] points = ((PolylineShape) reader.getShape(0)).getPart(0);
			assertEquals(expected.length, points.length);
			for (int i = 0; i < points.length; i++) {
				// Plain shapes without heights are expected to read back with z = 0.
				assertArrayEquals(new double[] { expected[i].x, expected[i].y, withZ ? expected[i].z : 0 },
						new double[] { points[i].x, points[i].y, points[i].z });
			}
		}
		return reader;
	}

	@Test
	void polygonsAndPolylinesComeBackWithTheirGeometryAndAttributes() throws Exception {
		String base = dir.resolve("poly").toString();
		ShapefileWriter w = writer();
		// The part offsets {0} make one part that starts at point 0.
		w.addPolygon(row("first"), new PolygonShape(null, new int[] { 0 }, ring(0)));
		w.addPolygon(row("longvalue"), new PolygonShape(null, new int[] { 0 }, ring(0)));
		w.savePolygon(base);
		// 5, 3, 15, 13 and 11 are the shapefile type codes for polygon, polyline, polygon Z,
		// polyline Z and point Z.
		ShapeFileReader reader = readBack(base, 5, ring(0), false);
		// The ring's x runs from 0 to 3.
		assertEquals(3.0, reader.getBounds().maxX, 1e-6);

		w = writer();
		PointShape[] line = { new PointShape(1, 2), new PointShape(5, 6), new PointShape(7, 1), new PointShape(8, 8) };
		// The offsets {0, 2} make two parts of two points each; the second part is (7,1),(8,8), so
		// its second y is 8.
		w.addPolyline(row("first"), new PolylineShape(null, new int[] { 0, 2 }, line));
		w.addPolyline(row("longvalue"), new PolylineShape(null, new int[] { 0 }, line));
		w.savePolyline(base + "l");
		// Passing null skips the point comparison; the parts are checked below.
		PolylineShape read = (PolylineShape) readBack(base + "l", 3, null, false).getShape(0);
		assertEquals(2, read.getPartCount());
		assertEquals(8.0, read.getPart(1)[1].y);
	}

	@Test
	void zShapesKeepTheirHeights() throws Exception {
		String base = dir.resolve("z").toString();
		ShapefileWriter w = writer();
		w.addPolygonZ(row("first"), new PolygonZShape(null, new int[] { 0 }, ring(10)));
		w.addPolygonZ(row("longvalue"), new PolygonZShape(null, new int[] { 0 }, ring(20)));
		w.savePolygonZ(base);
		readBack(base, 15, ring(10), true);

		w = writer();
		w.addPolylineZ(row("first"), new PolylineZShape(null, new int[] { 0 }, ring(-5)));
		w.addPolylineZ(row("longvalue"), new PolylineZShape(null, new int[] { 0 }, ring(5)));
		w.savePolylineZ(base + "l");
		readBack(base + "l", 13, ring(-5), true);

		w = writer();
		w.addPointZ(row("first"), new PointZShape(1, 2, 3));
		w.addPointZ(row("longvalue"), new PointZShape(4, 5, 6));
		w.savePointZ(base + "p");
		PointZShape p = (PointZShape) readBack(base + "p", 11, null, true).getShape(1);
		assertArrayEquals(new double[] { 4, 5, 6 }, new double[] { p.x, p.y, p.z });
		// .shx: 100-byte header plus 8 bytes per record
		assertEquals(116, new File(base + "p.shx").length());
	}

	@Test
	void otherFilesAreNotSupported() throws Exception {
		Path junk = dir.resolve("junk.shp");
		// 120 zero bytes are longer than a 100-byte header but are not a shapefile.
		Files.write(junk, new byte[120]);
		assertFalse(ShapeFormatChecker.isSupported(junk.toString()));
		// A missing file is expected to give false rather than throw.
		assertFalse(ShapeFormatChecker.isSupported(dir.resolve("missing.shp").toString()));
	}

	@Test
	void polygonZRecordWithoutPointsIsRead() throws Exception {
		String base = dir.resolve("empty").toString();
		ShapefileWriter w = writer();
		w.addPolygonZ(row("first"), new PolygonZShape(null, new int[] { 0 }, ring(10)));
		// A record with no parts and no points; the reader must still return a shape, with zero
		// parts.
		w.addPolygonZ(row("longvalue"), new PolygonZShape(null, new int[0], new PointShape[0]));
		w.savePolygonZ(base);
		assertEquals(0, ((PolygonZShape) readBack(base, 15, ring(10), true).getShape(1)).getPartCount());
	}
}
