/*
 * Object ordering used by Sorter.sort; each implementation throws the shared incompatibleError on
 * arguments of the wrong type.
 */
package sorting;

public interface Comparator {
	public static IllegalArgumentException incompatibleError = new IllegalArgumentException(
			"incompatible objects in sort");

	/**
	 * Sorter tests results for equality with -1 or 1, so implementations must return exactly -1, 0
	 * or 1.
	 */
	public int compare(Object first, Object second);
}
