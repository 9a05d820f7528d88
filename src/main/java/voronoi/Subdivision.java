package voronoi;

import java.util.Vector;

import javax.vecmath.Point3d;

/**
 * Delaunay triangulation of the plane, stored as a list of quad-edges.
 */
class Subdivision extends QuadEdgeList
{
	private boolean debug = false;

	/*minimum angle (degrees) allowed in the triangulation*/
	private float minAngle = 0;

	private Vector sites = new Vector();
	private Vector cells = new Vector();

	/**
	 * initBounds overwrites these; computeVoronoi adds xmin and ymin back to every output point.
	 */
	private double xmax = -100000000;
	private double xmin = 100000000;
	private double ymax = -100000000;
	private double ymin = 100000000;

	/**
	 * This function goes through all of the QuadEdges in the data structure
	 * and removes any edge which has an origin vertex which results in an 
	 * edge whose local adjacent angle is less than this.minAngle value 
	 * (look at this.minAngle definition above)
	 */
	public void enforceMinAngle()
	{
		boolean needsrefinement = true;

		float minanglerad = (float) Math.toRadians(minAngle);

		while (needsrefinement)
		{
			needsrefinement = false;

			// Records come in groups of four per edge and deleteEdge removes whole groups, so
			// stepping by 4 visits each edge once.
			for (int a = 0; a < size(); a += 4)
			{
				QuadEdge e = (QuadEdge) elementAt(a);
				if (!e.isValid())
					continue;

				Site org = e.getOrigin();
				Site dst = e.getDest();
				Site oppo = null;

				//Pick the opposite vertex only for edges that have a fully valid
				//triangle on just one of their sides
				if (e.getRightNext().isValid() && (!e.getSymPrev().isValid() || !e.getSymPrev().getSymPrev().isValid()))
					oppo = e.getRightNext().getDest();
				// If both tests pass, this assignment overrides the one above.
				if ((!e.getRightNext().isValid() || !e.getRightNext().getRightNext().isValid()) && e.getSymPrev().isValid())
					oppo = e.getSymPrev().getOrigin();

				//If this is a valid triangle edge...
				if (oppo != null)
				{
					double len02sq = (dst.x - oppo.x) * (dst.x - oppo.x) + (dst.y - oppo.y) * (dst.y - oppo.y);
					double len01sq = (org.x - dst.x) * (org.x - dst.x) + (org.y - dst.y) * (org.y - dst.y);
					double len12sq = (org.x - oppo.x) * (org.x - oppo.x) + (org.y - oppo.y) * (org.y - oppo.y);

					double len12 = Math.sqrt(len12sq);
					double len01 = Math.sqrt(len01sq);
					double len02 = Math.sqrt(len02sq);

					// Law of cosines: angle0 is at org, angle2 at dst. For org (0,0), dst (1,0),
					// oppo (0,1) they are 90 and 45 degrees. A zero-length side yields NaN, which
					// never compares below the limit.
					double angle0 = Math.acos((len01sq + len12sq - len02sq) / (2 * len12 * len01));
					double angle2 = Math.acos((len01sq + len02sq - len12sq) / (2 * len01 * len02));

					//Check to see if this angle is less than some defined minimum value - in which case,
					//it should be removed
					if (angle0 < minanglerad || angle2 < minanglerad)
					{
						needsrefinement = true;
						// A null origin makes isValid false; the records stay linked and in the
						// list.
						e.setOrigin(null); // to be deleted
						// Offsets the loop step so this slot is read again, where the continue now
						// skips it. Passes repeat until one marks nothing; each mark removes one
						// valid edge, so the loop ends.
						a -= 4; // recheck the same edge slot
					}
				} //end if
			}
		}
	}

	/*constructor*/
	public Subdivision()
	{
	}

	/*Adds a new edge from the destination of a to the origin of b
	 */
	public QuadEdge connect(QuadEdge a, QuadEdge b)
	{
		QuadEdge e = makeEdge();
		e.setOrigin(a.getDest());
		e.setDest(b.getOrigin());
		splice(e, a.getRightNext());
		splice(e.getSym(), b);
		return e;
	}

	/*and to disconnect an edge (and in effect remove it), simply
	 * loop going around and calling splice and removeElement
	 */
	public void deleteEdge(QuadEdge e)
	{
		// Both ends leave their vertex rings before the records are removed, so no remaining edge
		// links to them.
		splice(e, e.getRotPrev());
		splice(e.getSym(), e.getSym().getRotPrev());

		QuadEdge q = e;
		//remove all four quad-edge records of this edge
		for (int count = 0; count < 3; count++)
		{
			QuadEdge qtmp = q.getRot();
			removeElement(q);
			q = qtmp;
		}
		removeElement(q);
	}

	/**
	 * easily grab the list of triangles contained in this subdivision
	 * @return a list of triangles (ordering of point per triangle inconsistent)
	 */
	public Point3d[] getTriangles()
	{
		Vector leftTris = new Vector();
		Vector rightTris = new Vector();

		int a = 0;

		for (a = 0; a < size(); a += 4)
		{
			QuadEdge e = (QuadEdge) elementAt(a);

			Vector temp = new Vector();

			if (!e.isValid())
				continue;

			Site org = e.getOrigin();
			Site dst = e.getDest();

			if (e.getRightNext().isValid() && e.getRightNext().getRightNext().isValid())
			{
				Site oppo = e.getRightNext().getDest();
				Vector validTri = new Vector();
				validTri.add(org);
				validTri.add(oppo);
				validTri.add(dst);
				leftTris.add(validTri);
			}

			if (e.getSymPrev().isValid() && e.getSymPrev().getSymPrev().isValid())
			{
				Site oppo = e.getSymPrev().getOrigin();
				Vector validTri = new Vector();
				validTri.add(org);
				validTri.add(dst);
				validTri.add(oppo);
				rightTris.add(validTri);
			}

			// Marking the edge invalid stops later edges from collecting a triangle through it
			// again. After this call every edge is invalid, so a second call or the Voronoi scan
			// finds nothing until build runs again.
			e.setOrigin(null /*to be deleted */);
		}

		// Three entries per triangle: left-side triangles first, then right-side ones.
		Point3d outverts[] = new Point3d[(leftTris.size() + rightTris.size()) * 3];

		a = 0;
		for (int b = 0; b < leftTris.size(); b++)
		{
			Vector validTri = (Vector) leftTris.get(b);
			Site org = (Site) validTri.get(0);
			Site oppo = (Site) validTri.get(1);
			Site dst = (Site) validTri.get(2);

			validTri = null;

			Point3d temp = new Point3d(org.x, org.y, org.z);
			Point3d temp2 = new Point3d(oppo.x, oppo.y, oppo.z);
			Point3d temp3 = new Point3d(dst.x, dst.y, dst.z);

			outverts[a] = temp;
			outverts[a + 1] = temp2;
			outverts[a + 2] = temp3;
			a += 3;

			temp = null;
			temp2 = null;
			temp3 = null;
		}

		if (rightTris.size() > 0)
		{
			for (int b = 0; b < rightTris.size(); b++)
			{
				Vector validTri = (Vector) rightTris.get(b);
				Site org = (Site) validTri.get(0);
				Site oppo = (Site) validTri.get(1);
				Site dst = (Site) validTri.get(2);

				validTri = null;

				Point3d temp = new Point3d(org.x, org.y, org.z);
				Point3d temp2 = new Point3d(oppo.x, oppo.y, oppo.z);
				Point3d temp3 = new Point3d(dst.x, dst.y, dst.z);

				outverts[a] = temp;
				outverts[a + 1] = temp2;
				outverts[a + 2] = temp3;
				a += 3;

				temp = null;
				temp2 = null;
				temp3 = null;
			}
		}

		rightTris = null;
		leftTris = null;

		return outverts;
	}

	/**Based on the set of edges contained within this data structure
	 * compute the voronoi diagram vertices using the circumcenter 
	 * of the voronoi region and prepare in the form of a Vector of
	 * Point3d arrays.
	 * Each array represents a single voronoi cell (polygon)
	 * This function should always be called AFTER the subdivision 
	 * object is created (after all the points have been added to 
	 * the subdivision object)
	 */
	Vector computeVoronoi()
	{
		int a;
		Site c1, c2;
		Site s1, s2;

		Vector vertexList;

		cells = new Vector();

		// Records 0 to 11 are the three edges of the enclosing triangle made by initBounds, so the
		// scan starts past them.
		for (a = 12; a < size(); a += 4)
		{
			QuadEdge q = (QuadEdge) elementAt(a);
			if (!q.isValid())
				continue;

			//compute circumcenters for this quad edge
			c1 = circumcenter(q, q.getNext());
			c2 = circumcenter(q, q.getRotPrev());

			//add the sites to an associative mapping
			s1 = q.getOrigin();
			s2 = q.getDest();
			// sites and cells are parallel: cells entry i holds the list for sites entry i. Site
			// does not override equals, so lookup is by identity.
			int sitelist = sites.lastIndexOf(s1);
			int sitelist2 = sites.lastIndexOf(s2);

			//create voronoi vertex "points" from circumcenters
			Point3d p1 = new Point3d(c1.x, c1.y, c1.z);
			Point3d p2 = new Point3d(c2.x, c2.y, c2.z);

			// Collinear points give a zero determinant in circumcenter, so the coordinates come
			// out infinite or NaN and this dual edge is skipped.
			if (!Double.isNaN(p1.x) && !Double.isNaN(p1.y) && p1.x != Double.POSITIVE_INFINITY && p1.x != Double.NEGATIVE_INFINITY && p1.y != Double.POSITIVE_INFINITY
				&& p1.y != Double.NEGATIVE_INFINITY && !Double.isNaN(p2.x) && !Double.isNaN(p2.y) && p2.x != Double.POSITIVE_INFINITY && p2.x != Double.NEGATIVE_INFINITY
				&& p2.y != Double.POSITIVE_INFINITY && p2.y != Double.NEGATIVE_INFINITY)
			{
				if (sitelist != -1)
				{
					vertexList = (Vector) cells.get(sitelist);

					vertexList.add(p1);
					vertexList.add(p2);
				}

				else
				{
					// A cell list starts with its generator, followed by endpoint pairs of dual
					// edges.
					vertexList = new Vector();

					vertexList.add(new Point3d(s1.x, s1.y, s1.z));
					vertexList.add(p1);
					vertexList.add(p2);

					sites.add(s1);
					cells.add(vertexList);
				}

				if (sitelist2 != -1)
				{
					vertexList = (Vector) cells.get(sitelist2);

					vertexList.add(p1);
					vertexList.add(p2);
				}

				else
				{
					vertexList = new Vector();

					vertexList.add(new Point3d(s2.x, s2.y, s2.z));
					vertexList.add(p1);
					vertexList.add(p2);

					sites.add(s2);
					cells.add(vertexList);
				}
			}

			//swap the order of the circumcenter-voronoi vertices vertices
			//so that when all the vertices in a triplet are assembled as
			//a polygon, the same ordering exists among all surrounding
			//circumcenters (this assumes that no two adjacient edges pass around
			//their dual voronoi vertex in the reverse direction - otherwise, 
			//this algorithm will fail)
			q.rot.setOrigin(c2);
			q.rot.setDest(c1);

			q = null;
		}

		sites = new Vector();

		Vector voronoiPolygons = new Vector();

		for (a = 0; a < cells.size(); a++)
		{
			Vector vpl = (Vector) cells.get(a);

			// The first pair seeds the chain; generator and seed are taken off so only loose pairs
			// remain.
			Point3d head = (Point3d) vpl.get(0);

			Vector polygon = new Vector();
			Point3d p_leading = (Point3d) vpl.get(1);
			Point3d p_trailing = (Point3d) vpl.get(2);

			polygon.add(p_leading);
			polygon.add(p_trailing);

			boolean stringdone = false;
			vpl.removeElementAt(0);
			vpl.removeElementAt(0);
			vpl.removeElementAt(0);

			// Grow the chain at its leading end: a pair with an endpoint within 0.001 of it
			// (squared distance below 1e-6) supplies its other endpoint as the new lead. The scan
			// restarts after each match and stops when none is found.
			while (stringdone == false && vpl.size() > 0)
			{
				stringdone = true;

				for (int b = 0; b < vpl.size() - 1; b = b + 2)
				{
					Point3d p1 = (Point3d) vpl.get(b);
					Point3d p2 = (Point3d) vpl.get(b + 1);

					if ((p1.x - p_leading.x) * (p1.x - p_leading.x) + (p1.y - p_leading.y) * (p1.y - p_leading.y) < .000001)
					{
						polygon.insertElementAt(p2, 0);
						p_leading = p2;
						vpl.removeElementAt(b);
						vpl.removeElementAt(b);

						stringdone = false;
						break;
					}

					else if ((p2.x - p_leading.x) * (p2.x - p_leading.x) + (p2.y - p_leading.y) * (p2.y - p_leading.y) < .000001)
					{
						polygon.insertElementAt(p1, 0);
						p_leading = p1;
						vpl.removeElementAt(b);
						vpl.removeElementAt(b);

						stringdone = false;
						break;
					}
				}
			}

			stringdone = false;

			// Same for the trailing end; pairs that join neither end are dropped.
			while (stringdone == false && vpl.size() > 0)
			{
				stringdone = true;

				for (int b = 0; b < vpl.size() - 1; b = b + 2)
				{
					Point3d p1 = (Point3d) vpl.get(b);
					Point3d p2 = (Point3d) vpl.get(b + 1);

					if ((p1.x - p_trailing.x) * (p1.x - p_trailing.x) + (p1.y - p_trailing.y) * (p1.y - p_trailing.y) < .000001)
					{
						polygon.add(p2);
						p_trailing = p2;
						vpl.removeElementAt(b);
						vpl.removeElementAt(b);

						stringdone = false;
						break;
					}

					else if ((p2.x - p_trailing.x) * (p2.x - p_trailing.x) + (p2.y - p_trailing.y) * (p2.y - p_trailing.y) < .000001)
					{
						polygon.add(p1);
						p_trailing = p1;
						vpl.removeElementAt(b);
						vpl.removeElementAt(b);

						stringdone = false;
						break;
					}
				}
			}

			polygon.insertElementAt(head, 0);

			Point3d[] outpolygon = new Point3d[polygon.size()];

			for (int b = 0; b < polygon.size(); b++)
			{
				Point3d temp = (Point3d) polygon.get(b);
				// Output points are new objects, shifted back by xmin and ymin.
				outpolygon[b] = new Point3d(temp.x + xmin, temp.y + ymin, temp.z);
			}

			voronoiPolygons.add(outpolygon);

			outpolygon = null;
			polygon = null;
		}

		//Prepend a polygon covering the bounding box of the input
		double resx = (xmax - xmin) / 100.0;
		double resy = (ymax - ymin) / 100.0;

		double centerx = 0;
		double centery = 0;

		// The first entry sits where a generator does in the other polygons, followed by the four
		// corners of the input bounds.
		Point3d outpolygon[] = new Point3d[5];
		outpolygon[0] = new Point3d((xmax - xmin) / 2.0, (ymax - ymin) / 2.0, 0);
		outpolygon[1] = new Point3d(xmin - centerx, ymin - centery, 0);
		outpolygon[2] = new Point3d(xmax + centerx, ymin - centery, 0);
		outpolygon[3] = new Point3d(xmax + centerx, ymax + centery, 0);
		outpolygon[4] = new Point3d(xmin - centerx, ymax + centery, 0);

		//replace the start of the polygon list
		voronoiPolygons.insertElementAt(outpolygon, 0);

		return voronoiPolygons;
	}

	/** Compute the circumcenter of the triangle formed by the origin and
	 * destination of q and the destination of p
	 * @param q
	 * @return a new Site object located at the computed voronoi vertex
	 */
	Site circumcenter(QuadEdge q, QuadEdge p)
	{
		//compute three coordinate points on this voronoi cell ...
		Site pt1 = new Site(0, 0, 0);
		double x1 = q.getOrigin().x;
		double y1 = q.getOrigin().y;

		double x2 = q.getDest().x;
		double y2 = q.getDest().y;

		double x3 = p.getDest().x;
		double y3 = p.getDest().y;

		// Zero when the three points are collinear; the divisions then give infinite or NaN
		// values. For (0,0), (2,0), (0,2), det is 4, mid12 and mid13 are -2, and the center is
		// (1,1).
		double det = (y1 - y3) * (x1 - x2) - (y1 - y2) * (x1 - x3);
		double mid12 = (x2 + x1) * (x1 - x2) / 2.0 + (y1 - y2) * (y2 + y1) / 2.0;
		double mid13 = (x1 + x3) * (x1 - x3) / 2.0 + (y1 - y3) * (y1 + y3) / 2.0;

		pt1.x = (mid12 * (y1 - y3) - mid13 * (y1 - y2)) / det;
		pt1.y = (mid13 * (x1 - x2) - mid12 * (x1 - x3)) / det;

		pt1.infinite = false; //indicates that this pt1 of interest is actually valid

		return pt1;

	}

	/**
	 * This is a convenient function which iterates through all of the QuadEdge
	 * objects in the current QuadEdgeList and computes the Voronoi vertices 
	 * (using the Circumcenter) of each triangle in the triangulation.
	 */
	public Vector getVoronoiCells()
	{
		return computeVoronoi();
	}

	/** Create a bounding QuadEdge structure from
	 * the minimum and maximum input x- and y-values.  Note that edges defined 
	 * in this function will be the first edges placed in the data structure
	 * (and thus, always guaranteed to share a relationship with the very 
	 * first indexes of the final triangulated edge list ...)
	 * @param minx: minimum x-value of input set
	 * @param miny: minimum y-value of input set
	 * @param maxx: maximum x-value of input set
	 * @param maxy: maximum y-value of input set
	 */
	public void initBounds(double minx, double miny, double maxx, double maxy)
	{
		// These are the first records in the list, indices 0 to 11, which computeVoronoi skips.
		QuadEdge e1 = makeEdge();
		QuadEdge e2 = makeEdge();
		QuadEdge e3 = makeEdge();

		xmax = maxx;
		ymax = maxy;
		xmin = minx;
		ymin = miny;

		double xeffect = xmax - xmin;
		double yeffect = ymax - ymin;

		// The vertices scale with the width and height; when all inputs share one x value, xeffect
		// is 0 and all three vertices have x = 0.
		e1.setOrigin(new Site(-xeffect * 30, -1 * yeffect, 0));
		e2.setOrigin(new Site(xeffect * 1, +30 * yeffect, 0));
		e3.setOrigin(new Site(40 * xeffect, -1 * yeffect, 0));

		e1.setDest(e2.getOrigin());
		// Flagged vertices make every edge touching them invalid, keeping them out of triangles
		// and cells.
		e1.getOrigin().infinite = true;
		e2.setDest(e3.getOrigin());
		e2.getOrigin().infinite = true;
		e3.setDest(e1.getOrigin());
		e3.getOrigin().infinite = true;

		//two entries for the enclosing-most triangle
		//(as there are two faces to a triagle - one for interior and one for exterior)
		e1.setNext(e3.getSym());
		e1.getRot().setNext(e2.getRot());
		e1.getSym().setNext(e2);
		e1.getInvRot().setNext(e2.getInvRot());
		e2.setNext(e1.getSym());
		e2.getRot().setNext(e3.getRot());
		e2.getSym().setNext(e3);
		e2.getInvRot().setNext(e3.getInvRot());
		e3.setNext(e2.getSym());
		e3.getRot().setNext(e1.getRot());
		e3.getSym().setNext(e1);
		e3.getInvRot().setNext(e1.getInvRot());
	}

	/** 
	 * inserts a site into the current sub-division.
	 * @param pt
	 */
	public void insertSite(Site pt)
	{
		QuadEdge q = locateEdge(pt);

		if (q == null)
		{
			if (debug)
			{
				System.out.println("Point not used " + pt.x + "  " + pt.y);
			}
			return;
		}

		// pt is compared by reference, so only the same object counts as already present.
		if (pt == q.getOrigin() || pt == q.getDest())
			return;
		else if (pt.isOnEdge(q))
		{
			// prev is taken before deleteEdge removes q's records; the site then lies inside the
			// face left by the removal.
			QuadEdge prev = q.getRotPrev();
			deleteEdge(q);
			q = prev;
		}

		//connect the new site to every vertex of the enclosing face
		QuadEdge base = makeEdge();
		Site c = q.getOrigin();
		base.setOrigin(c);
		base.setDest(pt);
		splice(base, q);
		// Each pass adds one spoke from the next face vertex to pt; the loop ends when the walk
		// returns to c, the first spoke's origin.
		do
		{
			base = connect(q, base.getSym());
			q = base.getRotPrev();
		}
		while (q.getDest() != c);

		// Examine Suspect Edges to ensure that the Delaunay Condition
		// is satisfied.
		q = base.getRotPrev();
		// q is flipped when the far vertex lies left of q and off its line, and pt is strictly
		// inside the circle through q's ends and that vertex. After a flip the new rotPrev is
		// tested; otherwise the walk advances until it reaches an edge leaving c.
		while (true)
		{
			QuadEdge tq = q.getRotPrev();
			boolean isinside = pt.isInsideCircumcircle(q.getOrigin(), tq.getDest(), q.getDest());
			if (tq.getDest().isLeftOf(q) && isinside && !tq.getDest().isOnEdge(q))
			{
				flipEdge(q);
				q = q.getRotPrev();
			}
			else if (q.getOrigin() == c)
				break;
			else
				q = q.getNext().getNextRot();
		}
	}

	/** Given a specified Site object, walk the subdivision to find
	 * an edge of the triangle that contains it.
	 * @param pt
	 * @return an edge of the containing triangle, or null if the walk gives up
	 */
	public QuadEdge locateEdge(Site pt)
	{
		int a = 0;

		// size()-2 is the reversed record of the last edge in the list, since edges are appended
		// as four records and removed as whole groups.
		QuadEdge e = (QuadEdge) get(size() - 2);

		do
		{
			if (pt.isLeftOf(e))
			{
				e = e.getSym();
			}
			else if (!pt.isLeftOf(e.next))
			{
				e = e.next;
			}
			else if (pt.isLeftOf(e.getLeftPrev()))
			{
				return e;
			}
			else
			{
				e = e.getLeftPrev();
			}
			a++;

		}
		while (a <= size() * 4);

		return null;
	}

	/**
	 * for setting the minimal angle allowed in the triangulation
	 * @param minangle
	 */
	public void setMinAngle(float minangle)
	{
		minAngle = minangle;
	}

	/**Transform the edge structure (QuadEdgeList list)
	 * changing adjacency information for the connecting
	 * edges.
	 * @param e
	 */
	public void flipEdge(QuadEdge e)
	{
		// a and b are read before the splices, which change the rings they come from.
		QuadEdge a = e.getRotPrev();
		QuadEdge b = e.getSym().getRotPrev();
		splice(e, a);
		splice(e.getSym(), b);
		splice(e, a.getRightNext());
		splice(e.getSym(), b.getRightNext());
		// After the splices the edge is re-pointed to the far ends of a and b.
		e.setOrigin(a.getDest());
		e.setDest(b.getDest());
	}
} // END of Subdivision Class
