/*
 * Reads a tab-separated parameter file for a known borehole and checks that a row whose x is not a
 * number is skipped rather than stopping the read.
 */
package app.terrain;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.alvelia.BoreholeProfile;

class BoreholeLoaderTest {

	@Test
	void parameterRowWithoutNumericXIsSkippedAndTheNextRowsAreRead(@TempDir Path dir) throws Exception {
		Path file = dir.resolve("p.plg");
		// A header, a row with "-" as x, then a good row, so only the good row becomes a segment.
		Files.write(file, List.of("id\tx\ty\tph", "B1\t-\t2000\t6", "B1\t1000\t2000\t7"));
		Hashtable<String, BoreholeProfile> boreholes = new Hashtable<>();
		boreholes.put("B1", new BoreholeProfile());

		new BoreholeLoader("\t").loadParameters(boreholes, file.toString());

		assertEquals(1, boreholes.get("B1").getSegments().size());
	}
}
