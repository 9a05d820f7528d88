package geometry;

import java.util.Vector;

/**
 * The attribute (field) names of a model and their types, in file order.
 */
public class AttributeSet {

	public final Vector names;
	public final Vector types;

	/**
	 * The two Vectors are kept as passed; names and types correspond by index.
	 */
	public AttributeSet(Vector names, Vector types) {
		this.names = names;
		this.types = types;
	}
}
