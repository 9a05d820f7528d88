package io;

import java.awt.geom.Point2D;
import java.io.IOException;
import java.io.Serializable;

import javax.vecmath.Point3d;

/**
 * Point Shape. The most basic unit to extend to the other more complex shapes. All point shapes are interpreted as x, y, z.
 */
public class PointShape extends Shape implements Serializable, Exportable {


    /**
     * Constructor, that fills the Point from the specefied input
     *
     * @param in
     *            the shape input stream
     * @exception IOException
     *                if unable to read the data from the file
     */
    public PointShape(ShapeInput in) throws IOException {
        // Shape records store their fields little-endian, so the flag is set before any read.
        in.setLittleEndian(true);
        in.readInt(); // Just used to offset stream. No other important info
        x = in.readDouble();
        y = in.readDouble();
    }

    @Override
    public void write(ShapeOutput out) throws IOException {
        // The type code 1 written here is the word the reading constructor skips, so written and
        // read records line up.
        out.setLittleEndian(true);
        //type
        out.writeInt(1);
        out.writeDouble(x);
        out.writeDouble(y);
    }

    /**
     * Creates a 2D point from the specified x and y. Note, this is not a "real"
     * 3D point.
     */
    public PointShape(double ex, double wy) {
        x = ex;
        y = wy;
    }

    /**
     * Unlike the two-argument constructor, this one also sets z, which toPoint3d carries over.
     */
    public PointShape(double e, double w, double c) {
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

    /**
     * turn the point into a Point3d made of x, y and z.
     */
    public Point3d toPoint3d() {
        return new Point3d(x, y, z);
    }

    /**
     * turn the point into a 2D point made of x and y.
     */
    public Point2D.Float toPoint2D() {
        return new Point2D.Float((float) x, (float) y);
    }

    // returns x and y
    @Override
    public String toString() {
        String output = x + "," + y; 
        return output;
    }

    /**
     * fixed size value of a point record
     */
    @Override
    public int getVersion() {
        // Content length in 16-bit words: a 4-byte type plus two 8-byte doubles is 20 bytes, or 10
        // words.
        return 10;
    }
}
