package voronoi;

import java.util.Vector;

import javax.vecmath.Point3d;

/**
 * this is a convenient interface to produce triangle and polygon lists from an input set
 * of 2D coordinates
 * 
 */
public class Triangulator
{
	/* minimum angle (degrees) used when attempting to create well-proportioned triangulations*/
	private float tolerance = 0;

	Subdivision subdivision = null;
	/**
	 * The first point always replaces these sentinels; an empty list leaves them in place and they
	 * reach initBounds as they are.
	 */
	private double xmax = -1E33;
	private double xmin = 1E33;
	private double ymax = -1E33;
	private double ymin = 1E33;

	/**
	 * default ctor
	 */
	public Triangulator()
	{
		subdivision = new Subdivision();
	}

	/**
	 * this is the main function to be called in order to triangulate a set of input points.
	 * Note: after calling this you can grab the result of this computation
	 * using the getTriangles() function below.
	 * @param coords: a list of Point3d objects defining the x and y coordinates of the input
	 * 					set of vertices (z is ignored although value can be copied to output
	 * 					triangles, see getTriangles() below for more info).
	 */
	public void build(Vector coords)
	{
		//first compute the boundaries of the input vertices
		computeBounds(coords);

		// Each build starts from a new subdivision, discarding any earlier result.
		subdivision = new Subdivision();
		subdivision.initBounds(xmin, ymin, xmax, ymax);
		for (int a = 0, b = coords.size() - 1; a <= b; a++)
		{
			Point3d temppoint = (Point3d) coords.get(a);
			// Sites are shifted so the lower-left corner of the bounds is the origin; a point
			// (105, 42) with xmin 100 and ymin 40 is stored as (5, 2).
			subdivision.insertSite(new Site(temppoint.x - xmin, temppoint.y - ymin, temppoint.z));
		}
		subdivision.setMinAngle(tolerance);

		// Zero tolerance skips the refinement pass; any other value is read as degrees.
		if (tolerance != 0)
			subdivision.enforceMinAngle();
	}

	/**
	 * compute the minimum and maxiumum x and y-values amongst the input list of vertices
	 * @param coords
	 */
	private void computeBounds(Vector coords)
	{
		xmax = -1E33;
		ymax = -1E33;
		xmin = 1E33;
		ymin = 1E33;
		for (int a = 0; a < coords.size(); a++)
		{
			Point3d temppoint = (Point3d) coords.get(a);
			if (temppoint.x > xmax)
				xmax = temppoint.x;
			if (temppoint.x < xmin)
				xmin = temppoint.x;
			if (temppoint.y > ymax)
				ymax = temppoint.y;
			if (temppoint.y < ymin)
				ymin = temppoint.y;
		}
	}

	/**
	 * main output function.  This converts the data contained in the 'subdivision'
	 * data structure into a convenient array of Point3d objects
	 * @return the triangle vertices, three per triangle
	 */
	public Point3d[] getTriangles()
	{
		Point3d[] outverts = subdivision.getTriangles();

		//now translate each vertex of the output back to the input domain (inverse of the initial
		//translation that we applied to the input vertices)
		for (int a = 0; a < outverts.length; a++)
		{
			// Each output vertex is its own Point3d, so shifting it in place leaves the sites
			// untouched.
			outverts[a].x += xmin;
			outverts[a].y += ymin;
		}

		return outverts;
	}

	/**
	 * this is the main function to be called in order to produce a set of polygons
	 *	that correspond to the voronoi diagram for a given set of input vertices.
	 * Note: call build() before this function.
	 * @return a list of polygons (each of these polygons is an array of Point3d objects
	 * 	starting with their generator, followed by the ordered voronoi vertices about it)
	 */
	public Vector getPolygons()
	{
		// The cells come back already in input coordinates; the subdivision adds xmin and ymin
		// itself.
		return subdivision.getVoronoiCells();
	}

	/**
	 * assign a new minimum angle (in degrees) for the triangulation
	 * @param newtol
	 */
	public void setTolerance(float newtol)
	{
		tolerance = newtol;
	}

} // END of Triangulator Class
