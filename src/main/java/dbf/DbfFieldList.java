package dbf;

import java.util.Vector;

/**
 * The header of a dBASE III table: its columns and the number of records.
 */
public class DbfFieldList {

	Vector fields = new Vector();

	int recordCount = 0;

	/** length of a record, the deletion flag included */
	int recordLength = 1;

	/**
	 * Adds a column; names are cut to the 10 characters dBASE allows.
	 */
	public void addField(String name, char type, int length, int decimals) {
		if (name.length() > 10) {
			name = name.substring(0, 10);
		}
		fields.add(new DbfField(name, type, length, decimals, recordLength));
		// Each offset is the record length before the field; fields 4 and 6 wide get offsets 1 and
		// 5, and the record length becomes 11.
		recordLength += length;
	}

	public void setRecordCount(int count) {
		recordCount = count;
	}

	int getHeaderLength() {
		// A 32-byte file header, one 32-byte descriptor per field and the 0x0D terminator; two
		// fields give 97.
		return 32 + 32 * fields.size() + 1;
	}
}
