package io;

import java.io.IOException;
import java.io.Serializable;

/**
 * The PolyLineM Shape: a PolyLine whose points carry measures.
 */
public class PolylineMShape extends PolylineShape implements Serializable {

    double[] measures;

    /**
     * Constructor, that fills the PolylineMShape from the specified input
     *
     * @param length
     *            the length of the record to be read
     * @exception ShapeTypeException
     *                if the input is not designated as a PolylineMShape
     */
    public PolylineMShape(ShapeInput in, int length) throws IOException, ShapeTypeException {
        // The shape type is read little-endian.
        in.setLittleEndian(true);
        if (in.readInt() != 23) {
            throw new ShapeTypeException("Error: Attempt to load non polyline m shape as polyline m.");
        }
        readParts(in);
        // measures always has one slot per point; they stay 0 when the record carries no M block.
        measures = new double[numPoints];
        // The M block is optional. Only a record longer than the base content holds mMin, mMax and
        // one measure per point.
        if (length > super.getContentLength()) {
            in.readDouble(); //mMin
            in.readDouble(); //mMax
            for (int i = 0; i < numPoints; i++) {
                measures[i] = in.readDouble();
            }
        }
    }

    @Override
    public int getShapeType() {
        return 23;
    }

    @Override
    public int getContentLength() {
        // Lengths are in 16-bit words: 8 for mMin and mMax, 4 per measure.
        return super.getContentLength() + 8 + 4 * numPoints;
    }

    @Override
    public void write(ShapeOutput out) throws IOException {
        super.write(out);
        // The written range is recomputed from the measures, not kept from the read; with no
        // points it is 0, 0.
        double mMin = 0;
        double mMax = 0;
        for (int i = 0; i < numPoints; i++) {
            mMin = i == 0 ? measures[i] : Math.min(mMin, measures[i]);
            mMax = i == 0 ? measures[i] : Math.max(mMax, measures[i]);
        }
        out.writeDouble(mMin);
        out.writeDouble(mMax);
        for (int i = 0; i < numPoints; i++) {
            out.writeDouble(measures[i]);
        }
    }
}
