/*
 * Writes a two-record dBASE table with a 5-wide character field and a 6-wide numeric field, then
 * reads it back and checks the names, the types and where each value lands inside a record.
 */
package dbf;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.FileOutputStream;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DbfRoundTripTest {

	@Test
	void recordsAreReadBackAtTheirFieldOffsets(@TempDir Path dir) throws Exception {
		String file = dir.resolve("t.dbf").toString();
		DbfFieldList header = new DbfFieldList();
		header.addField("VeryLongFieldName", 'C', 5, 0);
		header.addField("Depth", 'N', 6, 0);
		header.setRecordCount(2);
		try (FileOutputStream out = new FileOutputStream(file)) {
			DbfWriter writer = new DbfWriter(header, out.getChannel());
			writer.writeRecord(new Object[] { "Sand", "12" });
			writer.writeRecord(new Object[] { "Gravel\u00e4", "-3" });
			writer.close();
		}

		DbfReader reader = new DbfReader(file);
		// The 17-character name is expected back cut to dBASE's ten-character limit.
		assertEquals("VeryLongFi", reader.fields[0].name);
		assertEquals('N', reader.fields[1].type);
		DbfField depth = reader.fields[1];
		String second = reader.readRecord(1).toString();
		assertEquals("Grave", second.substring(reader.fields[0].offset, reader.fields[0].offset + 5));
		// Numbers are expected right-aligned: "-3" fills width 6 as four spaces and then "-3".
		assertEquals("    -3", second.substring(depth.offset, depth.offset + depth.length));
		assertEquals("Sand ", reader.readRecord(0).substring(1, 6));
	}
}
