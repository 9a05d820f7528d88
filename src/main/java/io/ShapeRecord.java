package io;

import java.io.Serializable;

/**
 * The shape record, is essentially a record in the shapefile. Most notably it's
 * a container for the actual shape. The shape primitive has little to do with
 * attribute fields for an item that is represented by the shape.
 */
class ShapeRecord implements Serializable {
	/**
	 * The header for this shape
	 */
	ShapeHeader header;

	/**
	 * The shape for this record
	 */
	Exportable shape;
	
	/**
	 * The index of the record in the shapefile
	 */
	int recordIndex = -1;

	/**
	 * Constructor
	 */
	public ShapeRecord(ShapeHeader newHeader, Exportable newShape) {
		// Neither constructor sets recordIndex, so it stays -1 until assigned.
		header = newHeader;
		shape = newShape;
	}

	/**
	 * Constructor
	 */
	public ShapeRecord(int length, Exportable newShape) {
		// Here the header is built from the given length and the shape itself instead of being
		// supplied.
		header = new ShapeHeader(length, newShape);
		shape = newShape;
	}

	/**
	 * Used to return the shape
	 * 
	 * @return the shape represented by this record
	 */
	public Exportable getShape() {
		return shape;
	}

}
