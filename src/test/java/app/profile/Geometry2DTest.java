/*
 * Checks that setLines derives the 2D bounds from float points, and that an object with no lines
 * still writes its opening and closing XML tags.
 */
package app.profile;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.geom.Point2D;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class Geometry2DTest {

	@Test
	void linesOfFloatPointsSetTheBounds() {
		Geometry2D g = new Geometry2D("lines");
		Vector<Object> line = new Vector<>(List.of(new Point2D.Float(1, 2), new Point2D.Float(5, 7)));
		g.setLines(new Vector<>(List.of(line)));
		// The minimum and maximum over both points give 1, 2, 5 and 7.
		assertEquals(List.of(1.0, 2.0, 5.0, 7.0), List.of(g.bounds2D.minX, g.bounds2D.minY, g.bounds2D.maxX, g.bounds2D.maxY));
	}

	@Test
	void objectWithoutLinesIsWrittenWhole() {
		Geometry2D g = new Geometry2D("empty");
		g.setLines(null);
		java.io.StringWriter xml = new java.io.StringWriter();
		g.writeXml(new java.io.PrintWriter(xml));
		// \R splits on any line break, so the platform's line ending doesn't matter.
		assertEquals(List.of("<GEOMETRY2D NAME=\"empty\">", "</GEOMETRY2D>"), List.of(xml.toString().split("\\R")));
	}
}
