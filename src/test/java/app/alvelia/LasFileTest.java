/*
 * LasFile.load returns null for a file whose data row holds one value under two defined curves,
 * and it leaves the offending row text in the static LasFile.error.
 */
package app.alvelia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LasFileTest {

	@Test
	void rowWithFewerValuesThanCurvesIsReportedAsInvalidData(@TempDir Path dir) throws Exception {
		Path file = dir.resolve("b1.las");
		Files.write(file, List.of("~W", "NULL. -999.25 :", "~C", "DEPT.M : depth", "GR.API : gamma",
				"#-------------------", "~A", "1.0 20.0", "2.0"));

		assertNull(LasFile.load(file.toString(), "B1"));
		assertEquals("Invalid data : 2.0", LasFile.error);
	}
}
