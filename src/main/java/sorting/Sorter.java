package sorting;

public class Sorter extends Sorter2 {
	private IllegalArgumentException overflowError =
			new IllegalArgumentException("stack overflow in QuickSort");

	/**
	 * Sort an array of objects according to the supplied rules
	 * 
	 * @param items
	 *            array of objects to be sorted
	 * @param comparator
	 *            instance of the class to compare the objects
	 * @param descending
	 *            true sorts from the largest item down, false from the smallest up
	 */
	public void sort(Object[] items, Comparator comparator, boolean descending) {
		// quicksort:
		//  partition the current part, push the larger subpart on a stack
		//  and continue sorting the smaller subpart

		// prepare a stack for the start/end positions of the postponed parts
		final int STACKSIZE = 32; // see the algorithm to understand why 32 is 
									//  ok for up to 4*10**9 items
		SortFrame[] stack = new SortFrame[STACKSIZE];
		// Frames are created once up front and reused, so pushing never allocates.
		int index;
		for (index = 0; index < STACKSIZE; index++)
			stack[index] = new SortFrame(this);
		int tos = 0; // top of stack
		// A compare result equal to firstLower means the first item belongs before the second in
		// the requested order; comparators must return exactly -1, 0 or 1.
		int firstLower = descending ? 1 : -1;

		// parts of at most SMALL + 1 items use their last item as pivot
		final int SMALL = 7;
		// Empty arrays give end = -1 and one-item arrays give end = 0, so the loop pops nothing
		// and returns at once.
		int start = 0; // both inclusive!
		int end = items.length - 1;
		while (true) { // process the current part
			Object item;
			if (end > start) { // more than one item to be sorted
				int middle;
				int lower;
				int upper;
				// With SMALL = 7, parts of 9 or more items use median of three; parts of 2 to 8
				// items use the last item as pivot.
				if (end - start > SMALL) {
					// more than SMALL + 1 elements: median of three as pivot
					middle = (start + end) / 2;
					// order items[start], items[middle], items[end]
					if (comparator.compare(items[middle], items[start]) == firstLower) {
						item = items[middle];
						items[middle] = items[start];
						items[start] = item;
					}
					if (comparator.compare(items[end], items[start]) == firstLower) {
						item = items[end];
						items[end] = items[start];
						items[start] = item;
					}
					if (comparator.compare(items[end], items[middle]) == firstLower) {
						item = items[middle];
						items[middle] = items[end];
						items[end] = item;
					}
					// move the pivot to end - 1
					index = end - 1;
					// After the three swaps items[start] <= items[middle] <= items[end], which
					// bounds both scans inside the part.
					item = items[middle]; // start is guaranteed to be <=middle
					items[middle] = items[index];
					items[index] = item;
					// The pivot now sits at end - 1, and items[end] already belongs to the right
					// side, so scanning stops at end - 2.
					middle = index;
					// compare only the remaining listitems
					lower = start + 1;
					upper = end - 2;
				} else {
					// short list: the last element is the pivot
					lower = start;
					upper = end - 1;
					middle = end;
					// but compare all list items
				}
				// Indices are clamped to start..end, so equal items do not run the scans off the
				// part.
				while (true) {
					// find item out of place
					while (comparator.compare(items[lower], items[middle]) == firstLower
							&& lower < end)
						lower++;
					while (comparator.compare(items[middle], items[upper]) == firstLower
							&& upper > start)
						upper--;
					if (lower >= upper)
						break;
					// switch items
					item = items[lower];
					items[lower] = items[upper];
					items[upper] = item;
					if (lower < end)
						lower++;
					if (upper > start)
						upper--;
				}
				// switch partition element to its correct position
				item = items[lower];
				items[lower] = items[middle];
				items[middle] = item;
				// determine the larger part and
				// store the larger part to the stack
				int leftCount = lower - start;
				int rightCount = end - lower;
				if (leftCount > rightCount) {
					// A part of one item is already sorted and is not pushed.
					if (leftCount != 1) {
						// Frame 0 is never used; tos == 0 means the stack is empty.
						if (++tos == STACKSIZE)
							throw overflowError;
						stack[tos].start = start;
						stack[tos].end = lower - 1;
					}
					if (rightCount != 0) {
						// sort the right part
						start = lower + 1;
						continue;
					}
				} else {
					if (rightCount != 1) {
						if (++tos == STACKSIZE)
							throw overflowError;
						stack[tos].start = lower + 1;
						stack[tos].end = end;
					}
					if (leftCount != 0) {
						// sort the left part
						end = lower - 1;
						continue;
					}
				}
			}
			// pop the next part to sort from the stack
			if (tos == 0)
				break;
			start = stack[tos].start;
			end = stack[tos].end;
			tos--;
		}
	}
}
