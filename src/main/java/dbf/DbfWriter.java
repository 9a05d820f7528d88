package dbf;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.WritableByteChannel;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;

/**
 * Writes a dBASE III table: the header at once, then one record per call.
 */
public class DbfWriter {

	private DbfFieldList header;

	private WritableByteChannel channel;

	/**
	 * Writes the header with the record count set at this moment.
	 */
	public DbfWriter(DbfFieldList header, WritableByteChannel channel) throws IOException {
		this.header = header;
		this.channel = channel;
		ByteBuffer buffer = ByteBuffer.allocate(header.getHeaderLength()).order(ByteOrder.LITTLE_ENDIAN);
		LocalDate today = LocalDate.now();
		// Version byte 0x03 marks a dBASE III table without memo file.
		buffer.put((byte) 0x03);
		// The year is stored as years since 1900 in one byte.
		buffer.put((byte) (today.getYear() - 1900));
		buffer.put((byte) today.getMonthValue());
		buffer.put((byte) today.getDayOfMonth());
		// The count is taken now; writeRecord never updates it, so setRecordCount must be called
		// before construction.
		buffer.putInt(header.recordCount);
		buffer.putShort((short) header.getHeaderLength());
		buffer.putShort((short) header.recordLength);
		buffer.position(32);
		for (int i = 0; i < header.fields.size(); i++) {
			DbfField field = (DbfField) header.fields.get(i);
			int start = buffer.position();
			buffer.put(field.name.getBytes(StandardCharsets.ISO_8859_1));
			// The name area past the name stays zero, which ends the name for readers; addField
			// keeps names to at most 10 bytes.
			buffer.position(start + 11);
			buffer.put((byte) field.type);
			buffer.position(start + 16);
			buffer.put((byte) field.length);
			buffer.put((byte) field.decimals);
			buffer.position(start + 32);
		}
		// This fills the last byte, the +1 in getHeaderLength.
		buffer.put((byte) 0x0D);
		write(buffer);
	}

	private void write(ByteBuffer buffer) throws IOException {
		buffer.flip();
		// A channel may take fewer bytes than remain, so writing repeats until the buffer is
		// empty.
		while (buffer.hasRemaining()) {
			channel.write(buffer);
		}
	}

	/**
	 * Writes one record; each value is padded or cut to the width of its field.
	 */
	public void writeRecord(Object[] values) throws IOException {
		// The leading space is the deletion flag, meaning the record is not deleted.
		StringBuilder record = new StringBuilder(" ");
		for (int i = 0; i < header.fields.size(); i++) {
			DbfField field = (DbfField) header.fields.get(i);
			// values needs at least one entry per field; null is written as blanks.
			String value = values[i] == null ? "" : values[i].toString();
			if (value.length() > field.length) {
				value = value.substring(0, field.length);
			}
			String padding = " ".repeat(field.length - value.length());
			// Character fields are left-aligned and all others right-aligned; 42 in a 5-wide N
			// field becomes three spaces then 42.
			record.append(field.type == 'C' ? value + padding : padding + value);
		}
		// Characters outside ISO-8859-1 become '?', one byte each, so the length matches
		// recordLength.
		write(ByteBuffer.allocate(header.recordLength).put(record.toString().getBytes(StandardCharsets.ISO_8859_1)));
	}

	/**
	 * Writes the end-of-file mark; the caller closes the channel.
	 */
	public void close() throws IOException {
		write(ByteBuffer.allocate(1).put((byte) 0x1A));
	}
}
