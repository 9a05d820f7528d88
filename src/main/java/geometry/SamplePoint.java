package geometry;

/**
 * A profile vertex or borehole location read from the project file: name "Coordinate" marks a
 * plain vertex, any other name is a borehole.
 */
public class SamplePoint {

	public double x;
	public double y;
	public double z;
	public String name;
	/**
	 * label, logFile and lasFile stay null until set.
	 */
	public String label;
	public String logFile;
	public String lasFile;

	public SamplePoint(double x, double y, double z, String name) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.name = name;
	}

	/**
	 * For example, "B1 (10.0, 20.0, 5.0)".
	 */
	public String toString() {
		return name + " (" + x + ", " + y + ", " + z + ")";
	}
}
