/*
 * Writes small grids to a temp folder, reads them with RasterGrid, and checks extent, value range,
 * stored values and interpolation between nodes, including near a missing value.
 */
package app.contour;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileWriter;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RasterGridTest {

	@TempDir
	File dir;

	/** 4 x 4 nodes 10 apart from (5,5); z = column + 10 * row, rows listed north to south */
	private RasterGrid readGrid(String lastRow) throws Exception {
		File f = new File(dir, "plane.asc");
		FileWriter w = new FileWriter(f);
		w.write("ncols 4\nnrows 4\nxllcorner 0\nyllcorner 0\ncellsize 10\nNODATA_value -9999\n");
		w.write("30 31 32 33\n20 21 22 23\n10 11 12 13\n" + lastRow + "\n");
		w.close();
		return new RasterGrid(f.getPath(), false);
	}

	@Test
	void readsAsciiGridAndInterpolatesInsideACell() throws Exception {
		RasterGrid grid = readGrid("0 1 2 3");

		assertEquals(3, grid.getMaxXIndex());
		// Nodes sit at cell centres, so the x origin is corner 0 plus half of the 10 cellsize.
		assertEquals(5.0, grid.getOriginX(), 1e-6);
		assertEquals(0.0f, grid.getMinValue());
		assertEquals(33.0f, grid.getMaxValue());
		// (20,20) lies 1.5 cells east and north of the origin
		assertEquals(16.5, grid.sampleAtPoint(20, 20), 1e-4);
	}

	@Test
	void cellWithAMissingCornerHasNoValue() throws Exception {
		RasterGrid grid = readGrid("0 -9999 2 3");

		// The -9999 node lies at (15,5), a corner of the cell holding (12,12), so that sample is
		// above 1e32; the cell holding (20,20) uses nodes at 15 and 25 and keeps its value.
		assertTrue(grid.sampleAtPoint(12, 12) > 1e32);
		assertEquals(16.5, grid.sampleAtPoint(20, 20), 1e-4);
	}

	@Test
	void pointEastOfTheLastNodeHasNoValue() throws Exception {
		// x 50 lies past the last node column at 5 + 3 × 10 = 35.
		geometry.Vertex v = new geometry.Vertex(50, 20, 0, 0, 0);

		readGrid("0 1 2 3").interpolateAtVertex(v);

		assertTrue(v.z > 1e32);
	}

	@Test
	void readsRasterValuesSeparatedByTwoSpaces() throws Exception {
		File f = new File(dir, "plane.rst");
		FileWriter w = new FileWriter(f);
		w.write("XANFANG=\n0\nYANFANG=\n0\nXENDWERT=\n20\nYENDWERT=\n10\nXFELDGROESSE=\n2\nYFELDGROESSE=\n1\n"
				+ "XABSTAENDE=\n0 10 20\nYABSTAENDE=\n0 10\nNIEDRIGSTERZWERT=\n1\nHOECHSTERZWERT=\n6\nRASTERWERTE=\n1  2  3\n4  5  6\n");
		w.close();

		RasterGrid grid = new RasterGrid(f.getPath(), false);

		assertArrayEquals(new float[] { 1, 2, 3, 4, 5, 6 }, grid.getValues());
	}
}
