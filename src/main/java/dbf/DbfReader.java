/*
 * Loads a whole dBASE III file into memory, parses the field descriptors once in the constructor,
 * then cuts records by index from the byte array.
 */
package dbf;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Vector;

/**
 * Reads a dBASE III table; records are returned as strings of one character per byte.
 */
public class DbfReader {

	public DbfField[] fields;

	private byte[] data;

	private int headerLength;

	private int recordLength;

	public DbfReader(String path) throws IOException {
		data = Files.readAllBytes(Paths.get(path));
		if (data.length < 32) {
			throw new IOException("Not a dBASE file: " + path);
		}
		ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
		// Both lengths are unsigned little-endian shorts, so the mask keeps values above 32767
		// positive.
		headerLength = buffer.getShort(8) & 0xFFFF;
		recordLength = buffer.getShort(10) & 0xFFFF;
		Vector list = new Vector();
		int offset = 1;
		// Descriptors are 32 bytes each from offset 32; the scan ends at the 0x0D terminator or
		// where a full descriptor no longer fits in the header.
		for (int pos = 32; pos + 32 <= headerLength && data[pos] != 0x0D; pos += 32) {
			int end = pos;
			while (end < pos + 11 && data[end] != 0) {
				end++;
			}
			String name = new String(data, pos, end - pos, StandardCharsets.ISO_8859_1).trim();
			int length = data[pos + 16] & 0xFF;
			list.add(new DbfField(name, (char) data[pos + 11], length, data[pos + 17] & 0xFF, offset));
			offset += length;
		}
		fields = (DbfField[]) list.toArray(new DbfField[list.size()]);
	}

	/**
	 * Returns record i, the deletion flag at 0 included.
	 */
	public StringBuffer readRecord(int i) throws IOException {
		// Example: header length 97, record length 20, i = 2 starts at byte 137.
		int start = headerLength + i * recordLength;
		if (i < 0 || start + recordLength > data.length) {
			throw new IOException("No record " + i);
		}
		return new StringBuffer(new String(data, start, recordLength, StandardCharsets.ISO_8859_1));
	}
}
