package geometry;

import java.awt.geom.Point2D;
import java.util.Vector;

/**
 * Messages of a cross-check between sections, attached to a position in a section; printed
 * when the position is clicked.
 */
public class DebugLog {

	private Point2D.Float position;

	/**
	 * Lines are kept in the order they were added, and printLines writes them to standard output
	 * in that order.
	 */
	private Vector lines = new Vector();

	public DebugLog(float x, float y) {
		position = new Point2D.Float(x, y);
	}

	public void addLine(String line) {
		lines.add(line);
	}

	public void printLines() {
		for (int i = 0; i < lines.size(); i++)
			System.out.println(lines.get(i));
	}

	public Point2D.Float getPosition() {
		return position;
	}
}
