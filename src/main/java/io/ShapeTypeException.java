package io;

/**
 * A shape exception with a given reason.
 */
public class ShapeTypeException extends ShapeException {

	/** Create a new ShapeTypeException with a given reason */
	public ShapeTypeException(String reason) {
		// The reason becomes the message of the ShapeException.
		super(reason);
	}
}
