package geometry;

import java.awt.geom.Line2D;

/**
 * An axis-aligned rectangle in map or section coordinates. An inverted box
 * (min 1e33, max -1e33) is the empty start value that callers grow.
 */
public class Bounds2D {

	public double minX;
	public double minY;
	public double maxX;
	public double maxY;

	public Bounds2D(double minX, double minY, double maxX, double maxY) {
		this.minX = minX;
		this.minY = minY;
		this.maxX = maxX;
		this.maxY = maxY;
	}

	/** True when (x,y) lies inside the box or on its border. */
	public boolean contains(double x, double y) {
		// For the inverted empty box no point passes, since minX is greater than maxX.
		return x >= minX && x <= maxX && y >= minY && y <= maxY;
	}

	/** True when the segment (x1,y1)-(x2,y2) touches the box. */
	public boolean intersectsSegment(double x1, double y1, double x2, double y2) {
		// The edge tests miss a segment lying wholly inside the box; the two contains checks at
		// the end catch it.
		return Line2D.linesIntersect(x1, y1, x2, y2, minX, minY, maxX, minY)
			|| Line2D.linesIntersect(x1, y1, x2, y2, maxX, minY, maxX, maxY)
			|| Line2D.linesIntersect(x1, y1, x2, y2, maxX, maxY, minX, maxY)
			|| Line2D.linesIntersect(x1, y1, x2, y2, minX, maxY, minX, minY)
			|| contains(x1, y1) || contains(x2, y2);
	}

	public String toString() {
		return "Bounds2D[" + minX + ", " + minY + " - " + maxX + ", " + maxY + "]";
	}
}
