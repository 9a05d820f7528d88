package voxel;

/**
 * The z extent of one grid cell in a column, with the cell indices for its colour.
 */
public class SectionInterval {

	/**
	 * For cells from VoxelStats.getInterval, top lies one cell depth above bottom.
	 */
	public float top;
	public float bottom;
	/**
	 * The indices locate the cell whose value colours this interval.
	 */
	private final int indexX, indexY, indexZ;

	public SectionInterval(int i, int j, int k, float top, float bottom) {
		indexX = i;
		indexY = j;
		indexZ = k;
		this.top = top;
		this.bottom = bottom;
	}

	public int getIndexX() {
		return indexX;
	}

	public int getIndexY() {
		return indexY;
	}

	public int getIndexZ() {
		return indexZ;
	}
}
