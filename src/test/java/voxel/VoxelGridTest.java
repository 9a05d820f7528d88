/*
 * Tests that write a small 2×1×2 CSV grid into a temporary directory and parse its header with
 * GridFileReader. They then load the values into VoxelStats arrays and check no-data handling,
 * min/max, origin shifting, cell intervals, point lookup and bounds, and separately how
 * RangeParser reads a list.
 */
package voxel;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class VoxelGridTest {

	@TempDir
	Path dir;

	/**
	 * Builds a grid with 10-unit x/y cells and 5-unit z cells, substituting the given x-origin
	 * line; only the header is parsed here, so the data rows are read later.
	 */
	private VoxelData readGrid(String corner) throws Exception {
		File f = dir.resolve("grid.csv").toFile();
		Files.writeString(f.toPath(), "sorting +x +y +z\nnx 2\nny 1\nnz 2\n" + corner + "\n"
				+ "yllcorner 200\nzllcorner 0\ndx 10\ndy 10\ndz 5\nnodata_value -9999\n"
				+ "code,value\nfloat,float\n1,5\n2,-9999\n3,7\n4,8\n");
		return GridFileReader.readCsvHeader(f.getPath());
	}

	@Test
	void readsGridValuesAndSkipsNoData() throws Exception {
		VoxelData vd = readGrid("xllcorner 100");
		assertTrue(vd.isGrid);
		assertEquals(2, vd.sizeX);
		assertEquals(2, vd.sizeZ);
		assertEquals("value", vd.attributeNames.get(1));
		VoxelStats stats = new VoxelStats(vd);
		GridFileReader.readVoxelData(vd, 1, 2, stats.getValues(), stats.getVoxelValues());
		stats.clearCache();
		stats.recompute();
		// rows run x outermost, z innermost: (0,0,1) is the no-data row
		assertEquals(3f, stats.getValues()[1][0][0]);
		// The no-data cell holds a marker of at least 1E32 rather than -9999.
		assertTrue(stats.getVoxelValues()[0][0][1] >= 1E32f);
		assertEquals(5f, stats.getMin());
		assertEquals(8f, stats.getMax());
		// read with a saturation field, the range the reader reports leaves the no-data cell out
		GridFileReader.readVoxelData(vd, 1, 2, 2, stats.getValues(), stats.getVoxelValues(), stats.getSaturationValues());
		assertEquals(List.of(5f, 8f), List.of(vd.valueMin, vd.valueMax));
	}

	@Test
	void cellCentreOriginMovesHalfACell() throws Exception {
		VoxelData vd = readGrid("xllcenter 100");
		// xllcenter 100 with dx 10 gives 100 - 10/2 = 95.
		assertEquals(95f, vd.originX);
		assertEquals(100.0, vd.columnToX(0) + 5.0);
	}

	@Test
	void intervalsAndCellsFollowTheGrid() throws Exception {
		VoxelStats stats = new VoxelStats(readGrid("xllcorner 100"));
		// z index 1 with dz 5 from zllcorner 0 spans 5 to 10.
		SectionInterval interval = stats.getInterval(1, 0, 1);
		assertEquals(5f, interval.bottom);
		assertEquals(10f, interval.top);
		// x (115-100)/10 = 1, y (205-200)/10 = 0, z 7/5 = 1.
		assertArrayEquals(new int[] { 1, 0, 1 }, stats.findCell(115, 205, 7));
		// x 99 lies below the origin at 100.
		assertNull(stats.findCell(99, 205, 7));
		// 120 equals 100 plus 2 columns of width 10.
		assertEquals(120.0, stats.getBounds().m01);
	}

	@Test
	void listWithSpaceAfterCommaKeepsTheNumber() {
		// The range 1-2 expands to 1 and 2.
		assertEquals(java.util.List.of(1, 2, 4), RangeParser.parse("1-2, 4"));
	}
}
