package io;

import java.io.IOException;
import java.io.Serializable;

/**
 * Base of the point shapes: a position x, y, z that writes itself as a shapefile record.
 */
public abstract class Shape implements Serializable {

    public double x;

    public double y;

    /**
     * Only x and y have getters; z is read through the field.
     */
    public double z;

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    /**
     * Writes the record content of this shape.
     */
    public abstract void write(ShapeOutput out) throws IOException;
}
