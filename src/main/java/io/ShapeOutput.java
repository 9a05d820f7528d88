package io;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Output stream for shapefile data, whose fields are partly big-endian and partly little-endian.
 */
public class ShapeOutput {

    private DataOutputStream out;

    /**
     * Writes are big-endian until setLittleEndian(true) is called.
     */
    private boolean littleEndian = false;

    public ShapeOutput(OutputStream output) {
        out = new DataOutputStream(output);
    }

    /**
     * Sets the byte order of the following writes.
     */
    public void setLittleEndian(boolean little) {
        littleEndian = little;
    }

    public void writeInt(int value) throws IOException {
        // DataOutputStream writes big-endian, so the bytes are reversed beforehand for
        // little-endian output.
        out.writeInt(littleEndian ? Integer.reverseBytes(value) : value);
    }

    public void writeDouble(double value) throws IOException {
        // doubleToLongBits writes every NaN as the one canonical NaN.
        long bits = Double.doubleToLongBits(value);
        out.writeLong(littleEndian ? Long.reverseBytes(bits) : bits);
    }

    public void flush() throws IOException {
        // Flushes only; closing the stream is left to the caller.
        out.flush();
    }
}
