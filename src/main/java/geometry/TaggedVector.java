package geometry;

import java.util.Vector;

/**
 * A point list that carries a line type (priority), an attached object such as the fault
 * a line belongs to, and an enabled flag.
 */
public class TaggedVector extends Vector {

	/** line type, e.g. MeshGenerator.SURFACE_TYPE, BOUNDARY_TYPE or FAULT_TYPE */
	public int priority;

	private Object data;

	/**
	 * A new vector is not enabled until setEnabled(true) is called, and its data stays null until
	 * set.
	 */
	private boolean enabled;

	public TaggedVector(int priority) {
		this.priority = priority;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
