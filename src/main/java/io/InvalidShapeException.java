package io;

/**
 * A shape exception with a given reason.
 */
public class InvalidShapeException extends ShapeException {

	/** Create a new InvalidShapeException with a given reason */
	public InvalidShapeException(String reason) {
		super(reason);
	}
}
