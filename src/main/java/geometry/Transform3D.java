package geometry;

/**
 * An axis-aligned box in 3-D: the extent of a view object or of the project window.
 * The box counts as empty while m20 (minZ) is above 1e32, as the constructors with
 * 1e33 / -1e33 corners leave it.
 */
public class Transform3D {

	/** minX */
	public double m00;
	/** minY */
	public double m10;
	/** minZ */
	public double m20;
	/** maxX */
	public double m01;
	/** maxY */
	public double m11;
	/** maxZ */
	public double m21;

	/**
	 * The corners are stored as given and never reordered, so a min above its max is kept; 1e33 /
	 * -1e33 corners make an empty box.
	 */
	public Transform3D(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
		m00 = minX;
		m10 = minY;
		m20 = minZ;
		m01 = maxX;
		m11 = maxY;
		m21 = maxZ;
	}

	public String toString() {
		return "Transform3D[" + m00 + ", " + m10 + ", " + m20 + " - " + m01 + ", " + m11 + ", " + m21 + "]";
	}
}
