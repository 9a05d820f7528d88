package io;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Input stream for shapefile data, whose fields are partly big-endian and partly little-endian.
 */
public class ShapeInput {

    private DataInputStream in;

    /**
     * Reads are big-endian until setLittleEndian(true) is called.
     */
    private boolean littleEndian = false;

    public ShapeInput(InputStream input) {
        in = new DataInputStream(input);
    }

    /**
     * Sets the byte order of the following reads.
     */
    public void setLittleEndian(boolean little) {
        littleEndian = little;
    }

    public int readInt() throws IOException {
        // DataInputStream reads big-endian, so a little-endian value needs its bytes reversed. A
        // short stream throws EOFException.
        int value = in.readInt();
        return littleEndian ? Integer.reverseBytes(value) : value;
    }

    public double readDouble() throws IOException {
        // The 64 raw bits are reversed before they are turned into a double.
        long value = in.readLong();
        return Double.longBitsToDouble(littleEndian ? Long.reverseBytes(value) : value);
    }
}
