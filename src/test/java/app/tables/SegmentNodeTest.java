/*
 * Builds two-point surface lines that meet at a junction, links them as SegmentNodes, and checks
 * which neighbours finishLinks and refreshLinks keep.
 */
package app.tables;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.vecmath.Point3d;

import org.junit.jupiter.api.Test;

import geometry.TaggedVector;

class SegmentNodeTest {

	private static SegmentNode node(int index, double x1, double y1, double x2, double y2) {
		TaggedVector line = new TaggedVector(MeshGenerator.SURFACE_TYPE);
		line.add(new Point3d(x1, y1, 0));
		line.add(new Point3d(x2, y2, 0));
		return new SegmentNode(null, line, index);
	}

	@Test
	void endLinkTakesSharpestLeftTurnForCounterClockwiseAndSharpestRightForClockwise() {
		// in reaches the junction (0,0) from the west; left leaves north and straight leaves east,
		// while right arrives from the south with its end, hence flag false.
		SegmentNode in = node(0, -1, 0, 0, 0);
		SegmentNode left = node(1, 0, 0, 0, 1);
		SegmentNode straight = node(2, 0, 0, 1, 0);
		SegmentNode right = node(3, 0, -1, 0, 0); // meets the junction with its end
		in.linkEnd(left, true);
		in.linkEnd(straight, true);
		in.linkEnd(right, false);

		// Of the three lines, the sharpest left turn becomes linkA's neighbour A and the sharpest
		// right turn its neighbour B, each with its flag; linkB gets none.
		in.finishLinks();

		assertEquals(3, in.getStartCount());
		assertEquals(0, in.getEndCount());
		assertSame(left, in.linkA.getNeighbourA());
		assertTrue(in.linkA.getFlagA());
		assertSame(right, in.linkA.getNeighbourB());
		assertFalse(in.linkA.getFlagB());
		assertEquals(null, in.linkB.getNeighbourA());
	}

	@Test
	void refreshDropsLinksToLinesWithAFreeEnd() {
		SegmentNode a = node(0, 0, 0, 1, 0);
		SegmentNode dangling = node(1, 1, 0, 2, 0);
		a.linkEnd(dangling, true);
		dangling.linkStart(a, false);

		// dangling's far end at (2,0) links to nothing, so the refresh removes a's link to it.
		a.refreshLinks();

		assertEquals(0, a.getStartCount());
	}
}
