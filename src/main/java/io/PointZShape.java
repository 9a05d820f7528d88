package io;

import java.io.IOException;
import java.io.Serializable;

/**
 * Point Shape with a z value. All point shapes are interpreted as x, y, z.
 */
public class PointZShape extends Shape implements Serializable, Exportable {


    /**
     * Constructor, that fills the Point from the specefied input
     *
     * @param in
     *            the shape input stream
     * @param length
     *            the length of the record to be read.
     * @exception IOException
     *                if unable to read the data from the file
     */
    public PointZShape(ShapeInput in, int length) throws IOException {
        in.setLittleEndian(true);
        in.readInt(); // Just used to offset stream. No other important info
        x = in.readDouble();
        y = in.readDouble();
        z = in.readDouble();

        // length counts 16-bit words, as getVersion does. 14 words hold type, x, y and z, and
        // anything longer carries a trailing measure that is read and dropped to keep the stream
        // aligned.
        if (length > 14) {
            in.readDouble(); // measureValue
        }
    }

    @Override
    public void write(ShapeOutput out) throws IOException {
        out.setLittleEndian(true);
        // Only type, x, y and z are written, 28 bytes, matching getVersion; no measure follows.
        out.writeInt(11);
        out.writeDouble(x);
        out.writeDouble(y);
        out.writeDouble(z);
    }

    public PointZShape(double e, double w, double c) {
        x = e;
        y = w;
        z = c;
    }

    @Override
    public double getX() {
        return x;
    }

    @Override
    public double getY() {
        return y;
    }

    // returns  x and y
    @Override
    public String toString() {
        return x + "," + y;
    }

    /**
     * fixed size value of a point z record
     */
    @Override
    public int getVersion() {
        return 14;
    }
}
