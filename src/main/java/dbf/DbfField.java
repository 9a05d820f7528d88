package dbf;

/**
 * One column of a dBASE III table.
 */
public class DbfField {

	public String name;

	/** 'C', 'N', 'F', 'D' or 'L' */
	public char type;

	/**
	 * length and decimals are written to the header as single bytes, so only 0 to 255 survive.
	 */
	public int length;

	public int decimals;

	/** position of the field in a record, the deletion flag at 0 included */
	public int offset;

	/**
	 * offset is a byte position inside one record, so the first field starts at 1.
	 */
	public DbfField(String name, char type, int length, int decimals, int offset) {
		this.name = name;
		this.type = type;
		this.length = length;
		this.decimals = decimals;
		this.offset = offset;
	}
}
