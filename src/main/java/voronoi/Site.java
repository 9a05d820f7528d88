package voronoi;

/**
 * A site (vertex) of the subdivision. Only x and y take part in the
 * geometry; z is carried along unchanged.
 */
class Site
{
	/* marks the artificial vertices of the enclosing triangle */
	boolean infinite = false;
	double x;
	double y;
	double z;

	public Site(double x, double y, double z)
	{
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/**
	 * twice the signed area of the triangle (a, b, c); positive when c lies
	 * to the left of the directed line a-b
	 */
	double signedArea(Site a, Site b, Site c)
	{
		return (b.x - a.x) * (c.y - a.y) - (c.x - a.x) * (b.y - a.y);
	}

	/**
	 * the same orientation determinant as signedArea, used for the
	 * circumcircle test
	 */
	double determinant(Site a, Site b, Site c)
	{
		double dx1 = b.x - a.x;
		double dy1 = b.y - a.y;
		double dx2 = c.x - a.x;
		return dx1 * (c.y - a.y) - dy1 * dx2;
	}

	/**
	 * true when this site lies strictly inside the circumcircle of (a, b, c);
	 * false when it is one of the three points or they are collinear
	 */
	public boolean isInsideCircumcircle(Site a, Site b, Site c)
	{
		// Identity test: a different Site object with the same coordinates is still tested against
		// the circle.
		if (this != a && this != b && this != c)
		{
			double det = determinant(a, b, c);
			if (det == 0.0)
				return false;

			double aa = a.x * a.x + a.y * a.y;
			double bb = b.x * b.x + b.y * b.y;
			double cc = c.x * c.x + c.y * c.y;
			// Circumcenter from the squared radii; for a=(0,0), b=(2,0), c=(0,2), det is 4 and the
			// center is (1,1).
			double cx = (aa * (b.y - c.y) + bb * (c.y - a.y) + cc * (a.y - b.y)) / (2.0 * det);
			double cy = (aa * (c.x - b.x) + bb * (a.x - c.x) + cc * (b.x - a.x)) / (2.0 * det);

			// Squared distances avoid a square root; a site exactly on the circle gives false.
			if ((a.x - cx) * (a.x - cx) + (a.y - cy) * (a.y - cy)
				> (x - cx) * (x - cx) + (y - cy) * (y - cy))
				return true;
			return false;
		}
		return false;
	}

	/** true when this site lies on the line through the given edge */
	public boolean isOnEdge(QuadEdge e)
	{
		if (signedArea(this, e.getOrigin(), e.getDest()) == 0.0)
			return true;
		return false;
	}

	/** true when this site lies strictly to the left of the given edge */
	public boolean isLeftOf(QuadEdge e)
	{
		// (this, origin, dest) is a cyclic shift of (origin, dest, this), so the sign places this
		// site against the directed edge.
		if (signedArea(this, e.getOrigin(), e.getDest()) > 0.0)
			return true;
		return false;
	}
}
