/*
 * Reads a shp file into its header fields and a list of ShapeRecord entries, or builds that list
 * from given shapes and writes it out again as a shp file and its shx index. Reading loads the
 * whole file into memory, checks the big-endian file code, then takes the little-endian type,
 * bounds and z range from the 100-byte header before walking the records. Writing derives every
 * length in 16-bit words from contentLength, so writeShapes and writeIndex agree on the offsets of
 * the same records.
 */
package io;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Vector;

/**
 * A shp file with its shx index: reads the records of a shp file, or writes a set of shapes as
 * shp and shx.
 */
public class ShapeFormatChecker {

    /** the 100 bytes of the main header as read from the file */
    private byte[] header;

    /**
     * Shape type from header offset 32, or the type given to the writing constructor; writeHeader
     * writes it back at the same place.
     */
    private int shapeType;

    /** minX, minY, maxX, maxY */
    private double[] bounds = new double[4];

    /** zMin, zMax */
    private double[] zRange = new double[2];

    /**
     * One ShapeRecord per record in file order; a Null shape is stored with a null shape, so index
     * i stays record number i + 1.
     */
    private Vector records = new Vector();

    /**
     * Tells whether the file is a shp file of a shape type the program reads.
     */
    public static boolean isSupported(String shpPath) {
        try (FileInputStream in = new FileInputStream(shpPath)) {
            byte[] head = new byte[100];
            // A file shorter than the 100-byte header cannot be a shp file, so it is rejected
            // before any field is read.
            if (in.readNBytes(head, 0, 100) < 100) {
                return false;
            }
            ShapeInput input = new ShapeInput(new ByteArrayInputStream(head));
            // The file code is the first int and is big-endian, the default byte order of
            // ShapeInput.
            if (input.readInt() != 9994) {
                return false;
            }
            int type = readType(head, 32);
            return type == 1 || type == 3 || type == 5 || type == 11 || type == 13 || type == 15 || type == 23;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Reads the little-endian shape type at the given offset.
     */
    private static int readType(byte[] buffer, int offset) throws IOException {
        // The stream is bounded to four bytes, so the read never runs past the type field.
        ShapeInput input = new ShapeInput(new ByteArrayInputStream(buffer, offset, 4));
        input.setLittleEndian(true);
        return input.readInt();
    }

    /**
     * Reads the header and every record of a shp file. A Null shape is kept as null, so that the
     * records stay in step with the rows of the dbf file.
     */
    public ShapeFormatChecker(String shpPath) throws Exception {
        byte[] data = Files.readAllBytes(Paths.get(shpPath));
        if (data.length < 100) {
            throw new ShapeException("Not a shape file: " + shpPath);
        }
        header = new byte[100];
        System.arraycopy(data, 0, header, 0, 100);
        ShapeInput in = new ShapeInput(new ByteArrayInputStream(header));
        if (in.readInt() != 9994) {
            throw new ShapeException("Not a shape file: " + shpPath);
        }
        shapeType = readType(header, 32);
        in = new ShapeInput(new ByteArrayInputStream(header, 36, 48));
        in.setLittleEndian(true);
        for (int i = 0; i < 4; i++) {
            bounds[i] = in.readDouble();
        }
        for (int i = 0; i < 2; i++) {
            zRange[i] = in.readDouble();
        }

        int pos = 100;
        // Each pass needs a full 8-byte record header; trailing bytes shorter than that end the
        // loop without an error.
        while (pos + 8 <= data.length) {
            ShapeHeader recordHeader = new ShapeHeader(new ShapeInput(new ByteArrayInputStream(data, pos, 8)));
            int length = recordHeader.contentLength;
            pos += 8;
            // Content length counts 16-bit words, so a record of length 10 spans 20 bytes; fewer
            // than 2 words cannot hold the 4-byte type, and a record running past the end of the
            // data is rejected.
            if (length < 2 || pos + 2 * length > data.length) {
                throw new ShapeException("Invalid record length in shape file: " + shpPath);
            }
            // The class is chosen by the type inside each record, not by the header type, so every
            // record is read by the class of its own type.
            int type = readType(data, pos);
            // Each shape reads from its own bounded stream, and pos advances by the declared
            // length, so the next record starts at the right place however much the shape
            // consumed.
            ShapeInput content = new ShapeInput(new ByteArrayInputStream(data, pos, 2 * length));
            pos += 2 * length;

            Exportable shape;
            switch (type) {
            case 0:
                shape = null;
                break;
            case 1:
                shape = new PointShape(content);
                break;
            case 11:
                shape = new PointZShape(content, length);
                break;
            case 3:
                shape = new PolylineShape(content);
                break;
            case 5:
                shape = new PolygonShape(content);
                break;
            case 13:
                shape = new PolylineZShape(content, length);
                break;
            case 15:
                shape = new PolygonZShape(content, length);
                break;
            case 23:
                shape = new PolylineMShape(content, length);
                break;
            default:
                throw new ShapeTypeException("Unsupported shape type " + type);
            }
            records.add(new ShapeRecord(recordHeader, shape));
        }
    }

    /**
     * Creates the shp/shx contents of the given shapes, all of the given type.
     */
    public ShapeFormatChecker(int type, double[] newBounds, Exportable[] shapes) {
        this(type, newBounds, new double[2], shapes);
    }

    public ShapeFormatChecker(int type, double[] newBounds, double[] newZRange, Exportable[] shapes) {
        shapeType = type;
        bounds = newBounds;
        zRange = newZRange;
        for (int i = 0; i < shapes.length; i++) {
            // The content length of each record is taken from getVersion of its shape.
            records.add(new ShapeRecord(shapes[i].getVersion(), shapes[i]));
        }
    }

    private static int contentLength(ShapeRecord record) {
        // A Null shape takes 2 words, the 4 bytes of its type code.
        return record.shape == null ? 2 : record.shape.getVersion();
    }

    private void writeHeader(ShapeOutput out, int fileLength) throws IOException {
        // The file code and the file length in 16-bit words are big-endian; the version, type and
        // all the doubles that follow are little-endian.
        out.setLittleEndian(false);
        out.writeInt(9994);
        for (int i = 0; i < 5; i++) {
            out.writeInt(0);
        }
        out.writeInt(fileLength);
        out.setLittleEndian(true);
        out.writeInt(1000);
        out.writeInt(shapeType);
        for (int i = 0; i < 4; i++) {
            out.writeDouble(bounds[i]);
        }
        out.writeDouble(zRange[0]);
        out.writeDouble(zRange[1]);
        // The two doubles after the z range are always written as zero.
        out.writeDouble(0);
        out.writeDouble(0);
    }

    /**
     * Writes the shp file.
     */
    public void writeShapes(OutputStream stream) throws IOException {
        ShapeOutput out = new ShapeOutput(stream);
        // Length in 16-bit words: 50 for the header plus 4 for each record header and its content;
        // two records of 10 words give 50 + 14 + 14 = 78 words, 156 bytes.
        int fileLength = 50;
        for (int i = 0; i < records.size(); i++) {
            fileLength += 4 + contentLength((ShapeRecord) records.get(i));
        }
        writeHeader(out, fileLength);
        for (int i = 0; i < records.size(); i++) {
            ShapeRecord record = (ShapeRecord) records.get(i);
            ShapeHeader recordHeader = new ShapeHeader(contentLength(record), record.shape);
            // Record numbers start at 1.
            recordHeader.recordNumber = i + 1;
            recordHeader.write(out);
            if (record.shape == null) {
                // A Null record is its type code 0 alone, matching the 2 words contentLength gives
                // it.
                out.setLittleEndian(true);
                out.writeInt(0);
            } else {
                record.shape.write(out);
            }
        }
        out.flush();
    }

    /**
     * Writes the shx file.
     */
    public void writeIndex(OutputStream stream) throws IOException {
        ShapeOutput out = new ShapeOutput(stream);
        // Each index entry is two ints, 4 words, after the 50-word header.
        writeHeader(out, 50 + 4 * records.size());
        out.setLittleEndian(false);
        // Offsets are in words and start right after the header; each record moves the next offset
        // by its 4-word header plus its content, the same layout writeShapes produces.
        int offset = 50;
        for (int i = 0; i < records.size(); i++) {
            int length = contentLength((ShapeRecord) records.get(i));
            out.writeInt(offset);
            out.writeInt(length);
            offset += 4 + length;
        }
        out.flush();
    }

    /**
     * Writes the shp file.
     */
    public void write(OutputStream stream) throws IOException {
        writeShapes(stream);
    }

    /**
     * Null when built from shapes, since only the reading constructor fills it.
     */
    public Object getHeader() {
        return header;
    }

    public int getShapeType() {
        return shapeType;
    }

    /**
     * Returns the list itself, not a copy, so changes by the caller alter what writeShapes and
     * writeIndex write.
     */
    public Vector getRecords() {
        return records;
    }

    public Exportable getShape(int i) {
        return ((ShapeRecord) records.get(i)).getShape();
    }

    /**
     * Returns minX, minY, maxX, maxY.
     */
    public double[] getBounds() {
        return bounds;
    }
}
