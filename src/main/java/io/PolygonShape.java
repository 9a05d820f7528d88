package io;

import java.io.IOException;
import java.io.Serializable;

/**
 * The Polygon Shape is a sequence of points that can be made up of more than one seperate polygon
 * if needed.
 */
public class PolygonShape extends PolylineShape implements Serializable {

    
    /**
     * Constructor, that fills the PolygonShape from the specified input
     *
     * @param in
     *            the shape input stream
     * @exception IOException
     *                if unable to read the data from the file
     * @exception ShapeTypeException
     *                if the input is not designated as a PolygonShape
     * @see ShapeInput
     */
    public PolygonShape(ShapeInput in) throws IOException, ShapeTypeException {
        in.setLittleEndian(true);
        int shapeType = in.readInt();

        // Code 5 is the polygon type, so any other record is refused before its body is consumed.
        if (shapeType != 5) {
            throw new ShapeTypeException(
                    "Error: Attempt to load non polygon shape as polygon.");
        }

        for (int i = 0; i < 4; i++) {
            bounds[i] = in.readDouble();
        }

        numParts = in.readInt();
        numPoints = in.readInt();

        // Negative counts are rejected here so the array allocation below never receives a
        // negative size.
        if (numParts < 0 || numPoints < 0) {
            throw new IOException("Invalid part or point count in polygon record.");
        }

        parts = new int[numParts];

        for (int i = 0; i < numParts; i++) {
            parts[i] = in.readInt();
        }

        // Points follow all part indices as interleaved x, y doubles.
        for (int i = 0; i < numPoints; i++) {
            double x = in.readDouble();
            double y = in.readDouble();
            setPoint(i, x, y);
        }
    }

    /**
     * Creates a <code>PolygonShape</code> with a given bounding area
     * (minX, minY, maxX, maxY), parts <code>int[]</code> and
     * points <code>PointShape[]</code>.
     */
    public PolygonShape(double[] bounds, int[] numParts, PointShape[] pointArray) {
        super(bounds, numParts, pointArray);

    }

    @Override
    public int getShapeType() {
        return 5;
    }

    /**
     * Returns the content length that this shape occupies in its
     * Shapefile record.
     *
     * @return content length
     */
    @Override
    public int getContentLength() {
        // Words: 22 for type, box and the two counts, 2 per part index, 8 per x/y pair. One part
        // and 5 points gives 22 + 2 + 40 = 64 words, or 128 bytes.
        return 11 * 2 + 2 * numParts + numPoints * (2 * 4);
    }

}
