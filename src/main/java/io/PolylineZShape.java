package io;

import java.io.IOException;
import java.io.Serializable;

/**
 * The PolyLineZ Shape: a PolyLine whose points carry z values.
 */
public class PolylineZShape extends PolylineShape implements Serializable {

    /** zMin, zMax */
    double[] zRange = new double[2];

    double[] measures;

    public PolylineZShape() {
    }

    /**
     * Constructor, that fills the PolylineZShape from the specified input
     *
     * @param length
     *            the length of the record to be read
     * @exception ShapeTypeException
     *                if the input is not designated as a PolylineZShape
     */
    public PolylineZShape(ShapeInput in, int length) throws IOException, ShapeTypeException {
        in.setLittleEndian(true);
        if (in.readInt() != 13) {
            throw new ShapeTypeException("Error: Attempt to load non polyline z shape as polyline z.");
        }
        readParts(in);
        // The z range and z values follow the x, y points.
        for (int i = 0; i < 2; i++) {
            zRange[i] = in.readDouble();
        }
        for (int i = 0; i < numPoints; i++) {
            // readParts has filled points, so each one can take its z.
            points[i].z = in.readDouble();
        }
        // Measures are optional; measures stays null when the record has none.
        if (length > getContentLength()) {
            in.readDouble(); //mMin
            in.readDouble(); //mMax
            measures = new double[numPoints];
            for (int i = 0; i < numPoints; i++) {
                measures[i] = in.readDouble();
            }
        }
    }

    /**
     * Creates a <code>PolylineZShape</code> with a given bounding area
     * (minX, minY, maxX, maxY), parts <code>int[]</code> and points
     * <code>PointShape[]</code>; the z range is taken from the points.
     */
    public PolylineZShape(double[] newBounds, int[] newParts, PointShape[] newPoints) {
        super(newBounds, newParts, newPoints);
        // This also recomputes the bounds from the points, replacing newBounds whenever there are
        // points.
        getBoundingBox();
    }

    /**
     * Returns the type of shape this is based on the Shapefile Specification.
     * @return integer code
     */
    public int getTypeCode() {
        return 13;
    }

    @Override
    public int getShapeType() {
        return getTypeCode();
    }

    /**
     * Recomputes bounds and z range from the current points and returns the bounds.
     */
    public double[] getBoundingBox() {
        if (numPoints > 0) {
            // Starting from 1e33 / -1e33 lets the first point set the range; with no points it
            // stays as it was.
            zRange[0] = 1E33;
            zRange[1] = -1E33;
            for (int i = 0; i < numPoints; i++) {
                zRange[0] = Math.min(zRange[0], points[i].z);
                zRange[1] = Math.max(zRange[1], points[i].z);
            }
        }
        return getBounds();
    }

    /**
     * Content length without measures.
     */
    @Override
    public int getContentLength() {
        // 8 words for zMin and zMax, 4 per z value. Example: 3 points add 8 + 12 = 20 words.
        return super.getContentLength() + 8 + 4 * numPoints;
    }

    @Override
    public void write(ShapeOutput out) throws IOException {
        // Measures are never written, which matches a content length without them.
        super.write(out);
        out.writeDouble(zRange[0]);
        out.writeDouble(zRange[1]);
        for (int i = 0; i < numPoints; i++) {
            out.writeDouble(points[i].z);
        }
    }
}
