/*
 * GocadTinReader reads GOCAD TSurf text and returns three points per triangle; the tests cover the
 * vertex kinds across two faces and a reference to an undefined vertex.
 */
package app.terrain;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.vecmath.Point3d;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GocadTinReaderTest {

	@TempDir
	Path dir;

	private String write(String text) throws IOException {
		Path file = dir.resolve("s.ts");
		Files.writeString(file, text);
		return file.toString();
	}

	@Test
	void readsTrianglesAsThreePointsEach() throws Exception {
		// PVRTX's extra value is dropped, and ATOM 4 2 reuses vertex 2's position, so points[3]
		// equals points[1]; the second face also reaches vertex 3, giving six points for two
		// triangles.
		String path = write("GOCAD TSurf 1\nHEADER {\nname:top\n}\nTFACE\n"
				+ "VRTX 1 0 0 10\nPVRTX 2 5 0 11 7.5\nVRTX 3 0 5 12\nATOM 4 2\n"
				+ "TRGL 1 2 3\nTFACE\nVRTX 10 9 9 1\nTRGL 4 10 3\nBSTONE 1\nEND\n");
		Point3d[] points = new GocadTinReader(path).getPoints();
		assertEquals(6, points.length);
		assertEquals(new Point3d(5, 0, 11), points[1]);
		assertEquals(new Point3d(5, 0, 11), points[3]);
		assertEquals(new Point3d(9, 9, 1), points[4]);
	}

	@Test
	void unknownVertexIsAReadError() throws Exception {
		String path = write("GOCAD TSurf 1\nTFACE\nVRTX 1 0 0 0\nTRGL 1 2 3\nEND\n");
		// TRGL names vertices 2 and 3, which are never defined, so the constructor throws.
		assertThrows(IOException.class, () -> new GocadTinReader(path));
	}
}
