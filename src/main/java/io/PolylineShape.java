package io;

import java.io.IOException;
import java.io.Serializable;

/**
 * The PolyLine Shape: one or more parts, each a sequence of points.
 */
public class PolylineShape implements Exportable, Serializable {

    /** minX, minY, maxX, maxY */
    double[] bounds = new double[4];

    int numParts;

    int numPoints;

    /** index of the first point of each part */
    int[] parts;

    PointShape[] points;

    public PolylineShape() {
    }

    /**
     * Constructor, that fills the PolylineShape from the specified input
     *
     * @exception ShapeTypeException
     *                if the input is not designated as a PolylineShape
     */
    public PolylineShape(ShapeInput in) throws IOException, ShapeTypeException {
        in.setLittleEndian(true);
        if (in.readInt() != 3) {
            throw new ShapeTypeException("Error: Attempt to load non polyline shape as polyline.");
        }
        readParts(in);
    }

    /**
     * Creates a <code>PolylineShape</code> with a given bounding area
     * (minX, minY, maxX, maxY), parts <code>int[]</code> and
     * points <code>PointShape[]</code>. The bounds are computed when null.
     */
    public PolylineShape(double[] newBounds, int[] newParts, PointShape[] newPoints) {
        // The arrays are kept, not copied, so later changes to them show in this shape.
        parts = newParts;
        points = newPoints;
        numParts = newParts.length;
        numPoints = newPoints.length;
        if (newBounds == null) {
            // With no points getBounds leaves the bounds at 0.
            getBounds();
        } else {
            bounds = newBounds;
        }
    }

    /**
     * Reads bounds, parts and x,y points, the part of the record that follows the shape type.
     */
    void readParts(ShapeInput in) throws IOException {
        for (int i = 0; i < 4; i++) {
            bounds[i] = in.readDouble();
        }
        numParts = in.readInt();
        numPoints = in.readInt();
        // Negative counts are rejected here, before they reach an array size.
        if (numParts < 0 || numPoints < 0) {
            throw new IOException("Invalid part or point count in polyline record.");
        }
        // Part start indices are not checked against numPoints; getPart relies on them.
        parts = new int[numParts];
        for (int i = 0; i < numParts; i++) {
            parts[i] = in.readInt();
        }
        for (int i = 0; i < numPoints; i++) {
            double x = in.readDouble();
            double y = in.readDouble();
            setPoint(i, x, y);
        }
    }

    public void setPoint(int i, double x, double y) {
        // The point array is sized on the first call, so numPoints must be set before it; a later
        // larger i throws.
        if (points == null) {
            points = new PointShape[numPoints];
        }
        points[i] = new PointShape(x, y);
    }

    public int getShapeType() {
        return 3;
    }

    /**
     * Returns the content length that this shape occupies in its
     * Shapefile record.
     */
    public int getContentLength() {
        // Content length in 16-bit words: 22 for type, bounds and both counts (44 bytes), 2 per
        // part index, 8 per x, y pair. Example: one part of 3 points gives 22 + 2 + 24 = 48 words.
        return 11 * 2 + 2 * numParts + numPoints * (2 * 4);
    }

    @Override
    public int getVersion() {
        return getContentLength();
    }

    @Override
    public void write(ShapeOutput out) throws IOException {
        // Record content is little-endian; the record header before it is big-endian.
        out.setLittleEndian(true);
        out.writeInt(getShapeType());
        for (int i = 0; i < 4; i++) {
            out.writeDouble(bounds[i]);
        }
        out.writeInt(numParts);
        out.writeInt(numPoints);
        for (int i = 0; i < numParts; i++) {
            out.writeInt(parts[i]);
        }
        for (int i = 0; i < numPoints; i++) {
            out.writeDouble(points[i].x);
            out.writeDouble(points[i].y);
        }
    }

    /**
     * Returns minX, minY, maxX, maxY of the current points.
     */
    public double[] getBounds() {
        // With no points the bounds are left as they are.
        if (numPoints > 0) {
            // Starting from 1e33 / -1e33 lets the first point set every bound.
            bounds[0] = bounds[1] = 1E33;
            bounds[2] = bounds[3] = -1E33;
            for (int i = 0; i < numPoints; i++) {
                bounds[0] = Math.min(bounds[0], points[i].x);
                bounds[1] = Math.min(bounds[1], points[i].y);
                bounds[2] = Math.max(bounds[2], points[i].x);
                bounds[3] = Math.max(bounds[3], points[i].y);
            }
        }
        return bounds;
    }

    public int getPartCount() {
        return numParts;
    }

    /**
     * Returns the points of part i.
     */
    public PointShape[] getPart(int i) {
        // A part ends where the next one starts, and the last part runs to numPoints. Example:
        // parts {0, 4} with 7 points gives part 1 as points 4 to 6.
        int end = i + 1 < numParts ? parts[i + 1] : numPoints;
        PointShape[] part = new PointShape[end - parts[i]];
        // Only the array is new; the PointShape objects are shared with this shape.
        System.arraycopy(points, parts[i], part, 0, part.length);
        return part;
    }

    /**
     * Returns the internal array, not a copy.
     */
    public PointShape[] getPoints() {
        return points;
    }
}
