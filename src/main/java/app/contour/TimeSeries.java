/*
 * Reads a delimited text file into a table of strings inside the constructor. The first line gives
 * the header and fixes the delimiter, and each later line with exactly as many fields becomes a
 * row. Any exception is printed, and data stays null if it happens before the table is allocated.
 */
package app.contour;

import java.io.FileReader;
import java.io.LineNumberReader;
import java.util.Vector;

public class TimeSeries  {
	String[][] data;
	String[] header;

	int rowCount=0; 
	int columnCount=0; 
	
	public TimeSeries (String path) {

		try { 
			LineNumberReader reader = new LineNumberReader ( new FileReader ( path));
			String delim = " ";
			String aLine = reader.readLine().trim();
			
			// guess the delimiter from the header line
			if ( aLine.indexOf ("\t") > -1) delim = "\t";
			else if ( aLine.indexOf (",") > -1) delim = ","; 
			else if ( aLine.indexOf (";") > -1) delim = ";";

			// Tab wins over comma, and comma over semicolon; with none found, lines split on
			// single spaces, so repeated spaces give empty fields. A header of "t,a,b" gives a
			// comma delimiter and columnCount 3.
			header = aLine.split (delim);
			columnCount = header.length;

			Vector vRows = new Vector ();
			while ( reader.ready()) { 
				// read one row
				aLine = reader.readLine().trim();
				String[] values = aLine.split (delim);
				// A line with a different field count, such as "1,2" under that header, is
				// reported and dropped.
				if (values.length == columnCount) 
					vRows.add ( values);
				else
					System.out.println("row incomplete : " + aLine);
			}

			reader.close();

			// row count = now known 
			System.out.println ( "DataTable[" + columnCount + "][" + vRows.size() + "]");
			data = new String[vRows.size()][columnCount];

			for (int iRow=0;iRow<vRows.size();iRow++) { 
				// each row has columnCount columns 
				setRow ( (String[])vRows.get(iRow), iRow);
			}
			rowCount=vRows.size();
		}
		catch ( Exception e) { 
			e.printStackTrace();
		}
	}
	
	public String[] getColumns() {
		return header;
	}

	public String[][] getData () { 
		return data;
	}

	public String getValue ( int iRow, int iColumn) { 
		return data [iRow][iColumn];
	}

	/**
	 * Copies a row into the preallocated table, so index must be below the row count; a row of the
	 * wrong length is only reported.
	 */
	public void setRow ( String[] row, int index) { 
		if ( row.length == columnCount){ 
			// add the row 
			for (int iColumn=0;iColumn<columnCount;iColumn++) { 
				data[index][iColumn] = row[iColumn];
			}
		}
		else System.out.println("invalid row length " + row.length + " -> expected :" + columnCount);
	}
	
	
}
