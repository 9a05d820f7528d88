package voxel;

/**
 * Which of the six faces of a cell are to be drawn.
 */
public interface CellState {

	/**
	 * True when the face toward lower x is drawn. The other five follow the same pattern.
	 */
	boolean lowXFace();

	boolean highXFace();

	boolean lowYFace();

	boolean highYFace();

	boolean lowZFace();

	boolean highZFace();
}
