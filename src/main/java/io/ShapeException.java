package io;

/**
 * The base class of all exception that may occur reading from or writing to a
 * shape file. For this kind of exceptions specialized exceptions subclass this
 * class.
 */
public class ShapeException extends Exception {
	/**
	 * Construct a new ShapeException with a given reason
	 */
	public ShapeException(String reason) {
		// The reason becomes the message returned by getMessage.
		super(reason);
	}

}
