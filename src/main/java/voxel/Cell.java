package voxel;

/**
 * The value range of one voxel cell.
 */
public class Cell {

	/**
	 * Lower and upper bound of the values within the cell.
	 */
	public float minValue;
	public float maxValue;
}
