/*
 * Reads a six-line world file once during construction and keeps four of its numbers for the
 * dialog's georeference.
 */
package app.dialogs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;

class WorldFileReader{
	LineNumberReader reader;
	double pixelWidth;
	double skewY;
	double originX;
	double originY;
	final MapCardDialog dialog;

	public WorldFileReader(MapCardDialog dialog,File f) {
		this.dialog=dialog;
		try {
			this.reader= new LineNumberReader(new FileReader(f));
		} catch (FileNotFoundException e) {
			System.out.println(e);
		}
		String x1= new String();
		String y1= new String();
		String x0= new String();
		String y0= new String();
		// reads lines 1, 4, 5 and 6; lines 2 and 3 are skipped
		try {
			x1=reader.readLine();
			reader.readLine();
			reader.readLine();
			y1=reader.readLine();
			x0=reader.readLine();
			y0=reader.readLine();
		} catch (IOException e) {
			System.out.println(e);
		}
		// A missing line or non-numeric text makes these parses throw, so the file must have at
		// least six numeric lines.
		pixelWidth = Double.parseDouble(x1.trim());
		// The fourth line is stored negated, so -0.5 becomes 0.5.
		skewY = Double.parseDouble(y1.trim())*-1.0;
		originX = Double.parseDouble(x0.trim());	
		originY = Double.parseDouble(y0.trim());		
	}
	public double getOriginX() {
		return originX;
	}
	public double getPixelWidth() {
		return pixelWidth;
	}
	public double getOriginY() {
		return originY;
	}
	public double getSkewY() {
		return skewY;
	}		
}
