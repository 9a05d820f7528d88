package app.profile;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.geom.Point2D;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class ProfileViewLinesTest {

	private static Vector line(float... xy) {
		Vector v = new Vector();
		for (int i = 0; i < xy.length; i += 2)
			v.add(new Point2D.Float(xy[i], xy[i + 1]));
		return v;
	}

	private static ProfileView view(Vector... lines) {
		ProfileView pv = new ProfileView("p");
		Vector all = new Vector();
		Vector names = new Vector();
		for (Vector l : lines) {
			all.add(l);
			names.add("A");
		}
		pv.setLines(all);
		pv.setPathNames(names);
		return pv;
	}

	@Test
	void densifyInsertsPointsSoNoSegmentIsLongerThanTheDistance() {
		ProfileView pv = view(line(0, 0, 10, 0));
		pv.renderLayers(2.5, "all", -1);
		assertEquals(5, ((Vector) pv.lines.get(0)).size());
	}

	@Test
	void smoothResamplesTheLineKeepingItsEndsAndCanBeUndone() {
		ProfileView pv = view(line(0, 0, 6, 8, 12, 0));
		pv.scaleLines(2.0, "all", -1);
		Vector smooth = (Vector) pv.lines.get(0);
		assertEquals(11, smooth.size());
		assertEquals(12.0, ((Point2D) smooth.get(10)).getX(), 1e-6);
		pv.restoreState();
		assertEquals(3, ((Vector) pv.lines.get(0)).size());
	}

	@Test
	void connectJoinsLinesOfOneNameWhoseEndsLieCloserThanTheDistance() {
		ProfileView pv = view(line(0, 0, 10, 0), line(10.5f, 0, 20, 0), line(40, 0, 50, 0));
		pv.joinSegments(1.0, "all");
		assertEquals(2, pv.lines.size());
		Vector joined = (Vector) pv.lines.get(0);
		assertEquals(3, joined.size());
		assertEquals(20.0, ((Point2D) joined.get(2)).getX(), 1e-6);
	}
}
