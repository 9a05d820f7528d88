/*
 * Holds the inclusive start and end of one postponed quicksort part.
 */
package sorting;

class SortFrame {
	public int start;
	public int end;
	final Sorter sorter;

	SortFrame(Sorter sorter) {
		this.sorter = sorter;
	}
}
