package io;

import java.io.IOException;
import java.io.Serializable;

public class PolygonZShape extends PolylineZShape implements Serializable{
	
	/**
	 * Constructor, that fills the PolygonZShape from the specified input
	 * 
	 * @param in
	 *            the shape input stream
   * @param length
   *            the length of the record to be read
	 * @exception IOException
	 *                if unable to read the data from the file
	 * @exception ShapeTypeException
	 *                if the input is not designated as a PolygonZShape
	 * @see ShapeInput
	 */
	public PolygonZShape(ShapeInput in, int length) throws IOException, ShapeTypeException {
		in.setLittleEndian(true);
		int shape = in.readInt();

		if (shape != 15) {
			throw new ShapeTypeException("Error: Attempt to load non polygon shape as polygon.");
		}

		in.setLittleEndian(true);

		for (int i = 0; i < 4; ++i) {
			bounds[i] = in.readDouble();
		}

		numParts = in.readInt();
		numPoints = in.readInt();

		// Parts take 4 bytes and each point 24 (x, y, z), while length is in 16-bit words, so 2L *
		// length is the byte size. Long arithmetic keeps huge counts from overflowing.
		if (numParts < 0 || numPoints < 0
				|| 4L * numParts + 24L * numPoints > 2L * length) {
			throw new IOException("Invalid part or point count in polygon record.");
		}

		parts = new int[numParts];
		points = new PointShape[numPoints];
		measures = new double[numPoints];
		parts = new int[numParts];

		for (int i = 0; i < numParts; ++i) {
			parts[i] = in.readInt();
		}

		// All x/y pairs come before the z block, so z is filled in a second pass below.
		for (int i = 0; i < numPoints; ++i) {

			double x = in.readDouble();
			double y = in.readDouble();

			points[i] = new PointShape(x, y);
		}

		for (int i = 0; i < 2; ++i) {
			zRange[i] = in.readDouble();
		}

		for (int i = 0; i < numPoints; ++i) {
			points[i].z = in.readDouble();
		}

		// skip the optional measure values
		if (numPoints > 0 && (length - 32) / numPoints > 13) {
			// Without measures a record is 26 + 2P + 12N words, and with them 30 + 2P + 16N. For 1
			// part and 5 points that is 88 versus 112 words, so (length - 32) / 5 gives 11 versus
			// 16.
			in.readDouble(); //mMin
			in.readDouble(); //mMax

			for (int i = 0; i < numPoints; i++) {
				in.readDouble(); //measure value
			}
		}
	}

	/**
	 * Creates a <code>PolygonZShape</code> with a given bounding area
	 * (minX, minY, maxX, maxY), parts <code>int[]</code> and points
	 * <code>PointShape[]</code>.
	 */
	public PolygonZShape(double[] newBounds, int[] newParts, PointShape[] newPoints) {
		super(newBounds, newParts, newPoints);
	}

	/**
	 * Returns the type of shape this is based on the Shapefile Specification.
	 * @return integer code
	 */
	@Override
	public int getTypeCode() {
		return 15;
	}

}
