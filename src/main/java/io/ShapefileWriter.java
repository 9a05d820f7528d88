/*
 * Collects attribute rows and their shapes in two parallel vectors, widening a bounding box, and
 * for Z shapes a height range, as each pair is added, then writes a dbf file and a shp/shx pair
 * that share one base file name. initFields must run before any add or save method, because the
 * add methods update the record count on the field list it builds and the save methods size their
 * row buffer from the widths it stores. The bounding box is static, so every instance shares it
 * and each initFields call resets it, while the height range belongs to each instance and is reset
 * only by the constructor. Each save method writes every row padded or cut to its field width,
 * then casts all stored shapes to one type and passes them with a type code to ShapeFormatChecker.
 * ShapeFormatChecker writes the shp file and then the shx file, and errors are printed instead of
 * thrown.
 */
package io;

import java.io.FileOutputStream;
import java.util.Vector;

import dbf.DbfFieldList;
import dbf.DbfWriter;

/**
 * ShapefileWriter allows you to write a set of fields to a dbf file and an associated shp/shx combo.
 * The type of the shape file created depends on the save method that is called.
 * <p/>
 */
public class ShapefileWriter {
    /**
     * Built by initFields; the add methods call setRecordCount on it, so adding before initFields
     * throws a NullPointerException.
     */
    private DbfFieldList fields;
    /**
     * An array of the allowable length of fields in the dbf file.
     */
    private int[] fieldWidths = null;
    //char representing the field type
    private char fieldType;
    /**
     * a vector of vectors, where the inner vector is a list of string fields.
     */
    private Vector records = new Vector();
    /**
     * Kept in step with records, so shape i belongs to row i; each save method casts every element
     * to a single shape class, so all shapes added must be of the kind that is later saved.
     */
    private Vector shapes = new Vector();
    /**
     * Holds minX, minY, maxX, maxY; it is static, so it is shared by all writers and reset
     * whenever any writer calls initFields.
     */
    static double[] bounds = new double[4];

    /**
     * Holds the smallest and largest z seen; only addPolygonZ and addPolylineZ widen it, and only
     * savePolylineZ and savePolygonZ pass it on.
     */
    double[] zRange = new double[2];


    public ShapefileWriter() {
        // Starts inverted so the first z range added replaces both ends; if no Z shape is added it
        // stays at min 1E33, max -1E33.
        zRange[0] = 1E33;
        zRange[1] = -1E33;
    }

    /**
     * Declares every field as character type 'C' with zero decimals and the width at the same
     * index, so fieldWidthsVector needs at least as many entries as fieldList; any exception is
     * only printed, leaving a partly built field list.
     */
    public void initFields(Vector fieldList, int[] fieldWidthsVector) {
        fields = new DbfFieldList();
        // The bounds start inverted here rather than in the constructor, so the first shape added
        // replaces all four values.
        bounds[0] = 1E33;
        bounds[1] = 1E33;
        bounds[2] = -1E33;
        bounds[3] = -1E33;

        fieldWidths = fieldWidthsVector;
        try {
            for (int count = 0; count < fieldList.size(); count++) {
                String name = (String) fieldList.get(count);
                fieldType = 'C';
                fields.addField(name, fieldType, fieldWidths[count], 0);
            }
            // Starts at zero; each add method then sets the count to the number of stored rows.
            fields.setRecordCount(0);
        }

        catch (Exception e) {
            System.out.println(e);
        }
    }

    /**
     * Stores the row and the shape and widens the shared bounds using the shape's getBounds array,
     * read as minX, minY, maxX, maxY.
     */
    public void addPolygon(Vector record, PolygonShape polyShape) {
        records.add(record);
        shapes.add(polyShape);

        double[] tmpBounds = polyShape.getBounds();

        // Example: from (1E33, 1E33, -1E33, -1E33), a shape with bounds (2, 3, 10, 12) replaces
        // all four; a second with (0, 5, 8, 20) gives (0, 3, 10, 20).
        if (tmpBounds[0] < bounds[0]) {
            bounds[0] = tmpBounds[0];
        }
        if (tmpBounds[1] < bounds[1]) {
            bounds[1] = tmpBounds[1];
        }
        if (tmpBounds[2] > bounds[2]) {
            bounds[2] = tmpBounds[2];
        }
        if (tmpBounds[3] > bounds[3]) {
            bounds[3] = tmpBounds[3];
        }

        // Keeps the dbf record count equal to the number of rows stored so far.
        fields.setRecordCount(records.size());
    }

    /**
     * Same as addPolygon but reads the box through getBoundingBox and also widens zRange from the
     * shape's own zRange, index 0 as minimum and 1 as maximum.
     */
    public void addPolygonZ(Vector record, PolygonZShape polyShape) {
        records.add(record);
        shapes.add(polyShape);

        double[] tmpBounds = polyShape.getBoundingBox();
        double[] heightRange = polyShape.zRange;

        if (tmpBounds[0] < bounds[0]) {
            bounds[0] = tmpBounds[0];
        }
        if (tmpBounds[1] < bounds[1]) {
            bounds[1] = tmpBounds[1];
        }
        if (tmpBounds[2] > bounds[2]) {
            bounds[2] = tmpBounds[2];
        }
        if (tmpBounds[3] > bounds[3]) {
            bounds[3] = tmpBounds[3];
        }

        // Example: from (1E33, -1E33), a shape with range (4, 9) gives (4, 9); another with (2, 6)
        // then gives (2, 9).
        if (zRange[0] > heightRange[0]) {
            zRange[0] = heightRange[0];
        }
        if (zRange[1] < heightRange[1]) {
            zRange[1] = heightRange[1];
        }

        fields.setRecordCount(records.size());
    }

    /**
     * Widens the bounds by the point's x and y only; its z does not touch zRange, which savePointZ
     * does not use.
     */
    public void addPointZ(Vector record, PointZShape pointZShape) {
        records.add(record);
        shapes.add(pointZShape);

        if (pointZShape.x < bounds[0]) {
            bounds[0] = pointZShape.x;
        }
        if (pointZShape.y < bounds[1]) {
            bounds[1] = pointZShape.y;
        }
        if (pointZShape.x > bounds[2]) {
            bounds[2] = pointZShape.x;
        }
        if (pointZShape.y > bounds[3]) {
            bounds[3] = pointZShape.y;
        }

        fields.setRecordCount(records.size());
    }

    /**
     * Same bounds handling as addPolygon, taking the box from getBounds.
     */
    public void addPolyline(Vector record, PolylineShape polylineShape) {
        records.add(record);
        shapes.add(polylineShape);

        double[] tmpBounds = polylineShape.getBounds();

        if (tmpBounds[0] < bounds[0]) {
            bounds[0] = tmpBounds[0];
        }
        if (tmpBounds[1] < bounds[1]) {
            bounds[1] = tmpBounds[1];
        }
        if (tmpBounds[2] > bounds[2]) {
            bounds[2] = tmpBounds[2];
        }
        if (tmpBounds[3] > bounds[3]) {
            bounds[3] = tmpBounds[3];
        }

        fields.setRecordCount(records.size());
    }

    /**
     * Same as addPolygonZ: widens the bounds from getBoundingBox and zRange from the shape's
     * zRange.
     */
    public void addPolylineZ(Vector record, PolylineZShape polylineZShape) {
        records.add(record);
        shapes.add(polylineZShape);

        double[] tmpBounds = polylineZShape.getBoundingBox();
        double[] heightRange = polylineZShape.zRange;

        if (tmpBounds[0] < bounds[0]) {
            bounds[0] = tmpBounds[0];
        }
        if (tmpBounds[1] < bounds[1]) {
            bounds[1] = tmpBounds[1];
        }
        if (tmpBounds[2] > bounds[2]) {
            bounds[2] = tmpBounds[2];
        }
        if (tmpBounds[3] > bounds[3]) {
            bounds[3] = tmpBounds[3];
        }

        if (zRange[0] > heightRange[0]) {
            zRange[0] = heightRange[0];
        }
        if (zRange[1] < heightRange[1]) {
            zRange[1] = heightRange[1];
        }

        fields.setRecordCount(records.size());
    }

    /**
     * Writes filename.dbf from the stored rows, then filename.shp and filename.shx from the stored
     * shapes as type 11 records.
     */
    public void savePointZ(String filename) {
    	
        // Outside the try, so calling this before initFields throws a NullPointerException to the
        // caller.
        Object[] fieldContent = new Object[fieldWidths.length];
        try {
            FileOutputStream fileOut = new FileOutputStream(filename + ".dbf");
            DbfWriter dbfOut = new DbfWriter(fields, fileOut.getChannel());
            for (int count = 0; count < records.size(); count++) {
                Vector inRecord = (Vector) records.get(count);
                for (int countTwo = 0; countTwo < inRecord.size(); countTwo++) {
                    // Every cell must be a String; any other value fails the cast, which the catch
                    // below reports, ending the dbf write.
                    String value = new String((String) inRecord.get(countTwo));
                    // Example: width 5 and "abcdefg" gives substring(0, 4), "abcd", which the
                    // padding step below then turns into "abcd ".
                    if (value.length() > fieldWidths[countTwo]) {
                        // Truncate
                        value = value.substring(0, fieldWidths[countTwo] - 1);
                    }
                    // Pads with trailing spaces to the exact field width, so "ab" at width 5
                    // becomes "ab" followed by three spaces.
                    if (value.length() < fieldWidths[countTwo]) {
                        int toAdd = fieldWidths[countTwo] - value.length();

                        for (int countThree = 0; countThree < toAdd; countThree++) {
                            value += " ";
                        }
                    }
                    fieldContent[countTwo] = value;
                }
                // Rows are written in the order they were added, matching the order of the shapes
                // written below.
                dbfOut.writeRecord(fieldContent);
            }
            dbfOut.close();
            fileOut.close();
        }

        catch (Exception e) {
            // The error is only printed, and the shp and shx files are still written after a dbf
            // failure.
            System.out.println(e);
        }

        // The cast is outside any try, so a stored shape of another class throws a
        // ClassCastException out of this method.
        PointZShape[] inputShapes = new PointZShape[shapes.size()];
        for (int i = 0; i < shapes.size(); i++) {
            inputShapes[i] = (PointZShape) shapes.get(i);
        }
        // Type code 11 with the shared static bounds and no height range.
        ShapeFormatChecker checker = new ShapeFormatChecker(11, bounds, inputShapes);

        try {
            // The shp file is written before the shx file.
            FileOutputStream fileOut = new FileOutputStream(filename + ".shp");
            checker.writeShapes(fileOut);
            FileOutputStream fileOutTwo = new FileOutputStream(filename + ".shx");
            checker.writeIndex(fileOutTwo);
        }

        catch (Exception e) {
            // Any failure gives only this printed message, and the caller gets no signal.
            System.out.println("error writng shape-file");
        }
    }

    /**
     * Same flow as savePointZ, writing the stored shapes as type 3 records.
     */
    public void savePolyline(String filename) {
        Object[] fieldContent = new Object[fieldWidths.length];
        try {
            FileOutputStream fileOut = new FileOutputStream(filename + ".dbf");
            DbfWriter dbfOut = new DbfWriter(fields, fileOut.getChannel());
            for (int count = 0; count < records.size(); count++) {
                Vector inRecord = (Vector) records.get(count);
                for (int countTwo = 0; countTwo < inRecord.size(); countTwo++) {
                    String value = new String((String) inRecord.get(countTwo));
                    if (value.length() > fieldWidths[countTwo]) {
                        // Truncate
                        value = value.substring(0, fieldWidths[countTwo] - 1);
                    }
                    if (value.length() < fieldWidths[countTwo]) {
                        int toAdd = fieldWidths[countTwo] - value.length();

                        for (int countThree = 0; countThree < toAdd; countThree++) {
                            value += " ";
                        }
                    }
                    fieldContent[countTwo] = value;
                }
                dbfOut.writeRecord(fieldContent);
            }
            dbfOut.close();
            fileOut.close();
        }

        catch (Exception e) {
            System.out.println(e);
        }

        PolylineShape[] inputShapes = new PolylineShape[shapes.size()];
        for (int i = 0; i < shapes.size(); i++) {
            inputShapes[i] = (PolylineShape) shapes.get(i);
        }

        // Type code 3 with the shared bounds and no height range.
        ShapeFormatChecker checker = new ShapeFormatChecker(3, bounds, inputShapes);

        try {
            FileOutputStream fileOut = new FileOutputStream(filename + ".shp");
            checker.writeShapes(fileOut);
            FileOutputStream fileOutTwo = new FileOutputStream(filename + ".shx");
            checker.writeIndex(fileOutTwo);
        }

        catch (Exception e) {
            System.out.println("error writng shape-file");
        }
    }
    /**
     * Same flow, writing type 13 records; dbf errors print a stack trace instead of a message.
     */
    public void savePolylineZ(String filename) {
        Object[] fieldContent = new Object[fieldWidths.length];
        try {
            FileOutputStream fileOut = new FileOutputStream(filename + ".dbf");
            DbfWriter dbfOut = new DbfWriter(fields, fileOut.getChannel());
            for (int count = 0; count < records.size(); count++) {
                Vector inRecord = (Vector) records.get(count);
                for (int countTwo = 0; countTwo < inRecord.size(); countTwo++) {
                    String value = new String((String) inRecord.get(countTwo));
                    if (value.length() > fieldWidths[countTwo]) {
                        // Truncate
                        value = value.substring(0, fieldWidths[countTwo] - 1);
                    }
                    if (value.length() < fieldWidths[countTwo]) {
                        int toAdd = fieldWidths[countTwo] - value.length();

                        for (int countThree = 0; countThree < toAdd; countThree++) {
                            value += " ";
                        }
                    }
                    fieldContent[countTwo] = value;
                }
                dbfOut.writeRecord(fieldContent);
            }
            dbfOut.close();
            fileOut.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        PolylineZShape[] inputShapes = new PolylineZShape[shapes.size()];
        for (int i = 0; i < shapes.size(); i++) {
            inputShapes[i] = (PolylineZShape) shapes.get(i);
        }

        // This overload also takes zRange, so the header carries the height range gathered by
        // addPolylineZ.
        ShapeFormatChecker checker = new ShapeFormatChecker(13, bounds, zRange, inputShapes);

        try {
            FileOutputStream fileOut = new FileOutputStream(filename + ".shp");
            checker.writeShapes(fileOut);
            FileOutputStream fileOutTwo = new FileOutputStream(filename + ".shx");
            checker.writeIndex(fileOutTwo);
        }
        catch (Exception e) {
            System.out.println("error writng shape-file");
        }
		
    }

    /**
     * Same flow, writing the stored shapes as type 15 records, with zRange gathered by
     * addPolygonZ.
     */
    public void savePolygonZ(String filename) {
        Object[] fieldContent = new Object[fieldWidths.length];
        try {
            FileOutputStream fileOut = new FileOutputStream(filename + ".dbf");
            DbfWriter dbfOut = new DbfWriter(fields, fileOut.getChannel());
            for (int count = 0; count < records.size(); count++) {
                Vector inRecord = (Vector) records.get(count);
                for (int countTwo = 0; countTwo < inRecord.size(); countTwo++) {
                    String value = new String((String) inRecord.get(countTwo));
                    if (value.length() > fieldWidths[countTwo]) {
                        // Truncate
                        value = value.substring(0, fieldWidths[countTwo] - 1);
                    }
                    if (value.length() < fieldWidths[countTwo]) {
                        int toAdd = fieldWidths[countTwo] - value.length();

                        for (int countThree = 0; countThree < toAdd; countThree++) {
                            value += " ";
                        }
                    }
                    fieldContent[countTwo] = value;
                }
                dbfOut.writeRecord(fieldContent);
            }
            dbfOut.close();
            fileOut.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        PolygonZShape[] inputShapes = new PolygonZShape[shapes.size()];
        for (int i = 0; i < shapes.size(); i++) {
            inputShapes[i] = (PolygonZShape) shapes.get(i);
        }

        // Type code 15 with the shared bounds and this writer's zRange.
        ShapeFormatChecker checker = new ShapeFormatChecker(15, bounds, zRange, inputShapes);

        try {
            FileOutputStream fileOut = new FileOutputStream(filename + ".shp");
            checker.writeShapes(fileOut);
            FileOutputStream fileOutTwo = new FileOutputStream(filename + ".shx");
            checker.writeIndex(fileOutTwo);
        }
        catch (Exception e) {
            System.out.println("error writng shape-file");
        }
    }

    /**
     * Same flow, writing the stored shapes as type 5 records with the shared bounds only.
     */
    public void savePolygon(String filename) {
        Object[] fieldContent = new Object[fieldWidths.length];
        try {
            FileOutputStream fileOut = new FileOutputStream(filename + ".dbf");
            DbfWriter dbfOut = new DbfWriter(fields, fileOut.getChannel());
            for (int count = 0; count < records.size(); count++) {
                Vector inRecord = (Vector) records.get(count);
                for (int countTwo = 0; countTwo < inRecord.size(); countTwo++) {
                    String value = new String((String) inRecord.get(countTwo));
                    if (value.length() > fieldWidths[countTwo]) {
                        // Truncate
                        value = value.substring(0, fieldWidths[countTwo] - 1);
                    }
                    if (value.length() < fieldWidths[countTwo]) {
                        int toAdd = fieldWidths[countTwo] - value.length();

                        for (int countThree = 0; countThree < toAdd; countThree++) {
                            value += " ";
                        }
                    }
                    fieldContent[countTwo] = value;
                }
                dbfOut.writeRecord(fieldContent);
            }
            dbfOut.close();
            fileOut.close();
        }

        catch (Exception e) {
            System.out.println(e);
        }

        PolygonShape[] inputShapes = new PolygonShape[shapes.size()];
        for (int i = 0; i < shapes.size(); i++) {
            inputShapes[i] = (PolygonShape) shapes.get(i);
        }

        // Type code 5; every stored shape must be a PolygonShape or the cast above throws.
        ShapeFormatChecker checker = new ShapeFormatChecker(5, bounds, inputShapes);

        try {
            FileOutputStream fileOut = new FileOutputStream(filename + ".shp");
            checker.writeShapes(fileOut);
            FileOutputStream fileOutTwo = new FileOutputStream(filename + ".shx");
            checker.writeIndex(fileOutTwo);
        }

        catch (Exception e) {
            System.out.println("error writng shape-file");
        }
    }
}
