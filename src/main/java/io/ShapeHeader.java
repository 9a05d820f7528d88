package io;

import java.io.IOException;
import java.io.Serializable;

/**
 * The 8-byte header in front of every record of a shp file: record number and content length
 * (in 16-bit words), both big-endian.
 */
class ShapeHeader implements Serializable {

    int recordNumber;

    int contentLength;

    /**
     * recordNumber stays 0 until set; writeShapes sets it before writing.
     */
    public ShapeHeader(int length, Exportable shape) {
        contentLength = length;
    }

    /**
     * Reads the header of the next record.
     */
    public ShapeHeader(ShapeInput in) throws IOException {
        // Both fields are big-endian, unlike the record content.
        in.setLittleEndian(false);
        recordNumber = in.readInt();
        contentLength = in.readInt();
    }

    public void write(ShapeOutput out) throws IOException {
        // The byte order is set again because the previous content write leaves the stream
        // little-endian.
        out.setLittleEndian(false);
        out.writeInt(recordNumber);
        out.writeInt(contentLength);
    }
}
