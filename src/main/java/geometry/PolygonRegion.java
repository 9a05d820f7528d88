package geometry;

import java.awt.geom.GeneralPath;
import java.awt.geom.Area;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Vector;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import sorting.Sorter;
import triangulation.Triangulator;

/** Class to simplify handling of Vectors of Point2D objects - points are in contours
 * which are closed and are assumed to be a single polygon with no self intersecting sides.
 * */

public class PolygonRegion {

	private double tolerance = .00000000001;

	/* inside / outside filtering */

	private boolean inverted = false;

	private Vector segmentLists = new Vector();

	/** when set the boolean operations are computed using just the
	 *  vertices and traversed segments rather than the more costly use of areas.
	 * */
	private boolean segmentMode = false;
	private Bounds2D bounds = new Bounds2D((float)1.E33, (float)1.E33, (float)-1.E33, (float)-1.E33);
	private final Vector boxes = new Vector();
	private final Vector contours = new Vector();
	private final Vector edgeIndexes = new Vector();
	private Area area = null;

	/**
	 * Remove any duplicate beginning or end points from polyline 
	 */
	private static void removeDuplicateEnds(Polyline p1) 
	{
		// Both tests need at least two points. The second test checks the size again because the
		// first removal may leave only one point.
		if((((Point2D.Double) p1.get(0)).x == ((Point2D.Double) p1.get(1)).x)
		&& (((Point2D.Double) p1.get(0)).y == ((Point2D.Double) p1.get(1)).y)) {
			p1.removeElementAt(0);
		}
		if(p1.size() > 1 &&
		(((Point2D.Double) p1.get(p1.size()-1)).x == ((Point2D.Double) p1.get(p1.size()-2)).x) &&
			(((Point2D.Double) p1.get(p1.size()-1)).y == ((Point2D.Double) p1.get(p1.size()-2)).y)){
			p1.removeElementAt(p1.size()-1);			
		}
	}


	/**
	 * Given a polygonal outline defined by a list of Point2D points 
	 * and a list of occurrences where the polygonal contour is cut by 
	 * a segment. This routine determines if the list is empty (then no cuts to make),
	 * has one entry (error), or has more than one entry (where the contour
	 * will be cut into two or more polylines between the cuts). 
	 *
	 *  returns a Vector of Polylines representing the cut Polylines in a defined order
	 */
	private static Vector splitContour(Vector points, AddGridListener[] crossList) {

		Vector polyList = new Vector();
		Polyline newPoly;

		// A single crossing cannot split a closed contour. The message is printed, and the contour
		// then falls through to the no-crossings branch and is kept whole.
		if(crossList != null && crossList.length < 2){
			System.out.println(" Error preparing Polygon !!!!!!!! ");			
		}

		if(crossList != null && crossList.length > 1) {

			newPoly = new Polyline();

			/* define the beginning of the new Polyline line */
			newPoly.add(new Point2D.Double(crossList[crossList.length-1].x, crossList[crossList.length-1].y));

			// The first piece wraps around the closing point. It runs from the last crossing
			// through the end of the contour and then from vertex 1 up to the first crossing.
			// Vertex 0 is skipped because the contour is closed and vertex 0 equals the final
			// point.
			for(int i=crossList[crossList.length-1].vertexIndex+1; i < points.size(); i++) {
				newPoly.add(points.get(i));
			}

			// With crossings on segments 5 and 2 of a 10-point contour, this piece takes points 6
			// to 9 and then points 1 to 2.
			for(int i = 1; i <= crossList[0].vertexIndex; i++) {
				newPoly.add(points.get(i));
			}
			/* define the end of the new Polyline line */
			newPoly.add(new Point2D.Double(crossList[0].x, crossList[0].y));

			/* fix up any duplicated end points */
			removeDuplicateEnds(newPoly);

			if(newPoly.size() > 1) {	
				polyList.add(newPoly);
			}

			// Each remaining piece spans two consecutive sorted crossings. The hits must be sorted
			// by segment index and then by distance along the segment, or the index ranges here go
			// wrong.
			for(int j =0; j < crossList.length-1; j++) {

				newPoly = new Polyline();

				/* define the beginning of the new Polyline line */
				newPoly.add(new Point2D.Double(crossList[j].x, crossList[j].y));

				for(int i=crossList[j].vertexIndex+1; i <= crossList[j+1].vertexIndex; i++) {
					newPoly.add(points.get(i));
				}
				/* define the end of the new Polyline line */
				newPoly.add(new Point2D.Double(crossList[j+1].x, crossList[j+1].y));

				/* fix up any duplicated end points */
				if(newPoly.size() > 1) {
					removeDuplicateEnds(newPoly);
					if(newPoly.size() > 1)  {						
						polyList.add(newPoly);
					}
				}
			}

		}
		else {
			// no crossings
			newPoly = new Polyline();
			for(int i = 0; i < points.size(); i++) {
				newPoly.add(points.get(i));
			}
			polyList.add(newPoly);
		}
		return polyList;
	}

	/**
	 *
	 *  Find intersections between two contours - vectors of Point2D objects defining lines.
	 *  For each intersection a hit is added to the hit list of each contour holding the
	 *  point of intersection, the segment indexes and the distances from the segment starts
	 *  - doesn't sort the lists though
	 */

	private static void findIntersections(Vector firstPoints, Vector firstHits, Vector secondPoints, Vector secondHits, PointRef[] secEdges) {

		Point2D.Double int1, sp1, sp2, ep1, ep2;
		Point2D.Double int2;
		double top1, bot1, top2, bot2;		

		int1 = new Point2D.Double();
		int2 = new Point2D.Double();

		for(int i=0; i < firstPoints.size()-1; i++) {	

			sp1 = (Point2D.Double) firstPoints.get(i);
			sp2 = (Point2D.Double) firstPoints.get(i+1);				

			// bot1 holds the larger and top1 the smaller y value of the segment
			bot1 = sp1.y;
			top1 = sp2.y;
			if(bot1 < top1) {
				bot1 = sp2.y;
				top1 = sp1.y;
			}

			/* use the sorted edge list */
			for(int q =0; q < secEdges.length; q++) {

				top2 = ((Point2D.Double) secondPoints.get(secEdges[q].lowIndex)).y;
				// secEdges is sorted by the low y of each edge, so once an edge starts above this
				// segment's high y, no later edge can overlap it. Setting q to the array length
				// stops the scan.
				if(bot1 < top2) { 
					// no more segments because they are ordered by low value
					q = secEdges.length;
				}
				else {
					bot2 = ((Point2D.Double) secondPoints.get(secEdges[q].highIndex)).y;
					// This is a y-range overlap test done before the more costly exact
					// intersection.
					if(!(top1 > bot2)) {
						ep1 = (Point2D.Double) secondPoints.get(secEdges[q].startIndex);
						ep2 = (Point2D.Double) secondPoints.get(secEdges[q].startIndex + 1);

						// Only a return value of 1 counts as a hit. Other return codes, such as
						// those for collinear or touching segments, add nothing here.
						if(GeometryUtil.segmentIntersection(sp1.x, sp1.y, sp2.x, sp2.y,
							ep1.x, ep1.y, ep2.x, ep2.y,
							int1, int2) == 1)   {

							// The same hit is recorded on both contours with the segment roles
							// swapped. The distance stored first is always measured along the
							// owning contour's segment, which is what sortedCuts orders by.
							firstHits.add(new AddGridListener(int1.x, int1.y, i, secEdges[q].startIndex,
							sp1.distance(int1), ep1.distance(int1)));
	
							secondHits.add(new AddGridListener(int1.x, int1.y, secEdges[q].startIndex, i,
							ep1.distance(int1),
							sp1.distance(int1)));

						}
					}
				}
			}
		}
	}


	/**
	 * Compares the start and end points of the polylines in both lists.  Polylines that are exactly coincident 
	 * are marked as closed by using the boolean property setting. 	
	 * Returns the number of marked polylines.
	 *  */

	private static int markCoincidentSegments(Vector list1, Vector list2) {
		
		boolean twoHits;
		Polyline poly1, poly2;
		int matches = 0;
		Point2D.Double mid, sp1begin, sp1end, sp2begin, sp2end;
		Line2D.Double line;
		
		line = new Line2D.Double();		
		for(int i = 0; i < list1.size(); i++) {
		
			poly1 = (Polyline) list1.get(i);			
			sp1begin = (Point2D.Double) poly1.get(0);			
			sp1end = (Point2D.Double) poly1.get(poly1.size()-1);
			
			for(int j =0; j < list2.size(); j++) {
				
				twoHits = false;
				poly2 =  (Polyline) list2.get(j);
				sp2begin = (Point2D.Double) poly2.get(0);			
				sp2end = (Point2D.Double) poly2.get(poly2.size()-1);
				
				// test to see if beginning and end points are coincident first before checking through the (Polyline) path
				if(sp1begin.x == sp2begin.x && sp1begin.y == sp2begin.y && 
					sp1end.x == sp2end.x && sp1end.y == sp2end.y) {
					
					line.x1 = sp1begin.x;
					line.y1 = sp1begin.y;					
					// Element 1 is read without checking size, so every piece must hold at least
					// two points. splitContour only keeps pieces with size greater than 1.
					line.x2 = ((Point2D.Double) poly1.get(1)).x;
					line.y2 = ((Point2D.Double) poly1.get(1)).y;										
					mid = (Point2D.Double) poly2.get(1);
					// Matching endpoints alone are not enough: two different paths can join the
					// same pair of points. The midpoint of the other piece's first segment must
					// also lie on this piece's first segment to confirm the pieces really
					// coincide.
					if(GeometryUtil.pointOnSegment(line, (sp2begin.x + mid.x)/2, (sp2begin.y + mid.y)/2)) {
						twoHits = true;
					}
			
					if(!twoHits) {		
						line.x1 = sp2begin.x;
						line.y1 = sp2begin.y;						
						line.x2 = ((Point2D.Double) poly2.get(1)).x;
						line.y2 = ((Point2D.Double) poly2.get(1)).y;
						mid = (Point2D.Double) poly1.get(1);
						if(GeometryUtil.pointOnSegment(line, (sp1begin.x + mid.x)/2, (sp1begin.y + mid.y)/2)) {
							twoHits = true;
						}							
					}
				}
				
				if(!twoHits) {				
					
					// This is the same test for a piece that runs the opposite way. Here the
					// second piece's last segment is compared against the first piece's first
					// segment.
					if(sp1begin.x == sp2end.x && sp1begin.y == sp2end.y &&
						sp1end.x == sp2begin.x && sp1end.y == sp2begin.y) {
					
						line.x1 = sp1begin.x;
						line.y1 = sp1begin.y;
					
						line.x2 = ((Point2D.Double) poly1.get(1)).x;
						line.y2 = ((Point2D.Double) poly1.get(1)).y;						
						mid = (Point2D.Double) poly2.get(poly2.size()-2);
						if(GeometryUtil.pointOnSegment(line, (sp2end.x + mid.x)/2, (sp2end.y + mid.y)/2)) {
							twoHits = true;
						}
						if(!twoHits) {
							line.x1 = sp2end.x;
							line.y1 = sp2end.y;
							line.x2 = ((Point2D.Double) poly2.get(poly2.size()-2)).x;
							line.y2 = ((Point2D.Double) poly2.get(poly2.size()-2)).y;
							mid = (Point2D.Double) poly1.get(1);
							if(GeometryUtil.pointOnSegment(line, (sp1begin.x + mid.x)/2, (sp1begin.y + mid.y)/2)) {
								twoHits = true;
							}
						}						
					}	
				}
				if(twoHits) {
					poly1.closed = true;
					poly2.closed = true;
					// matches grows by 2 per pair because both pieces are counted. Callers compare
					// this total with the sizes of both lists, so one piece that pairs with
					// several others can push the count above the list total.
					matches+= 2;					
				}
			}
		}	
		return matches;
	}


	/**
	 * Copies the intersection hits of a contour into an array and sorts it.
	 *	returns null when there are no hits
	 */
	private static AddGridListener[] sortedCuts(Vector intersectionSegments) {

		AddGridListener[] intersectionList;

		if(intersectionSegments.size() == 0) {return null;}

		intersectionList = new AddGridListener[intersectionSegments.size()];
		for(int i = 0; i < intersectionSegments.size(); i++) {
			intersectionList[i] = (AddGridListener)
			intersectionSegments.get(i);
		}

		/* sort the hits */
		Sorter gs = new Sorter();
		gs.sort(intersectionList, new AddTinListener(), false);

		return intersectionList;

	}

	/**
	 * Find the intersections of the contours of both regions, sort the hit lists
	 * and split the contours at their intersections.  The pieces are returned in the two lists;
	 * returns the number of coincident pieces
	 */
	private static int intersectSegments(PolygonRegion r1, PolygonRegion r2, Vector aList, Vector bList) {
		
		// vertices as vectors of Point 2D.Double		
		Vector vertexB, vertexA, lines, edgeHits;
		AddGridListener[] sortA, sortB;
		Vector tempVector;		


		aList.removeAllElements();
		bList.removeAllElements();
		
		r1.clearSegments();
		r2.clearSegments();
		
		vertexA = new Vector();
		for(int i = 0; i < r1.getContourCount(); i++) {
			// Only region A has collinear points removed. The coincidence test in
			// markCoincidentSegments compares the raw vertices of both regions, so B's path is
			// left untouched.
			vertexA.add(toDoublePoints(r1.getContour(i), true));
		}
		
		vertexB = new Vector();
		for(int i = 0; i < r2.getContourCount(); i++) {
			vertexB.add(toDoublePoints(r2.getContour(i), false));
		}
				
		for(int i = 0; i < r1.getContourCount(); i++) {		
		
			lines = (Vector) vertexA.get(i);
			edgeHits = r1.getSegments(i);

			Bounds2D box = r1.getBox(i);
			// The first box is widened by 1 unit on every side. This keeps contours that only
			// touch exactly along a box edge from being skipped by the overlap test.
			Rectangle2D.Double firstBox = new Rectangle2D.Double(box.minX-1, box.minY-1, 
				(box.maxX-box.minX + 2), (box.maxY-box.minY + 2));

			for(int j =0; j < r2.getContourCount(); j++) {		
				box = r2.getBox(j);

				if(firstBox.intersects(box.minX,  box.minY, (box.maxX-box.minX), (box.maxY-box.minY))) {		
					findIntersections(lines, edgeHits, (Vector) vertexB.get(j), r2.getSegments(j), 
						r2.getEdges(j));
				}
			}
		}
		
		for(int j = 0; j < r1.getContourCount(); j++) {			
			sortA = sortedCuts(r1.getSegments(j));
			tempVector = splitContour((Vector) vertexA.get(j), sortA);
		
			/* add to the lists to be combined */
			if(tempVector != null) {
				for(int i = 0; i < tempVector.size(); i++) {
					aList.add(tempVector.get(i));
				}
			}
		}

		for(int j = 0; j < r2.getContourCount(); j++) {			
			sortB = sortedCuts(r2.getSegments(j));
			tempVector = splitContour((Vector) vertexB.get(j), sortB);
		
			/* add to the lists to be combined */
			if(tempVector != null) {
				for(int i = 0; i < tempVector.size(); i++) {
					bList.add(tempVector.get(i));
				}
			}
		}
		
		return markCoincidentSegments(aList, bList);
			
	}


	/**
	 * Utility to convert Point2D.Float or Point3d objects defining a vector of polygonal points into
	 * an equivalent path as defined by a vector of Point2D.Double objects.
	 *  returns the input Vector itself when it already holds Point2D.Double objects
	 */
	private static Vector toDoublePoints(Vector points, boolean removeCollinear) {

		Vector tempVect;

		// The type is decided from the first element only, and every point in a contour is assumed
		// to share that type. An empty contour throws here.
		if(points.get(0) instanceof Point2D.Double) {
			// This returns the caller's Vector itself, so later edits touch the stored contour.
			// Point3d input always gets a new Vector.
			return points;
		}
		else {
			tempVect = new Vector();

			if(points.get(0) instanceof Point2D.Float) {
				for(int i = 0; i < points.size(); i++) {
					tempVect.add((Point2D.Double) new Point2D.Double(((Point2D.Float) points.get(i)).x, ((Point2D.Float) points.get(i)).y));
				}
				return tempVect;
			}
			else {
				for(int i = 0; i < points.size(); i++) {
					tempVect.add((Point2D.Double) new Point2D.Double(((Point3d) points.get(i)).x, ((Point3d) points.get(i)).y));
				}

				if(removeCollinear) {
					/* remove any points that are collinear */
					Line2D.Double line = new Line2D.Double();
					Vector triVector = tempVect;
					Point2D.Double sp1, sp2;
					for(int i =0; i < triVector.size()-2; i++) {

						sp1 = (Point2D.Double) triVector.get(i);
						sp2 = (Point2D.Double) triVector.get(i+2);
						line.x1 = sp1.x;						
						line.y1 = sp1.y;
						line.x2 = sp2.x;
						line.y2 = sp2.y;

						if(GeometryUtil.pointOnSegment(line, ((Point2D.Double) triVector.get(i+1)).x, ((Point2D.Double) triVector.get(i+1)).y)) {
							/* remove the middle point */
							triVector.removeElementAt(i+1);
							// The index steps back after a removal so the new middle point is
							// tested against the same start point. For example, with points
							// A,B,C,D all on one line, both B and C are removed.
							i--;
						}						
					}
					return tempVect;
				}
			}
			return tempVect;
		}
	}

	/**
	 * Triangulate the contours of the input region (an outer contour and its holes).
	 * 
	 *  returns a Vector of Point3d vertices, three for each triangle, or null
	 *  when the triangulation fails.
	 */

	public static Vector triangulate(PolygonRegion polyRegion) {

		int contourCount, index;
		double[][] polygon;		
		Point2D.Float f2d;
		Point3d pt3d;		
		Vector contourVect,  tempTriangles;
		double[] a, b, c;
		int[] contourMarker;
		ArrayList triangles;

		tempTriangles = new Vector();

		/* the triangulator takes an array of contour markers
		 * and a two dimensional array of vertices with x-y-z properties; each marker holds
		 * the number of vertices of one contour
		 */

		/* set up the contour marker array for the Triangulator callout */
		Vector contours = polyRegion.getContours();

		contourCount = contours.size();
		contourMarker = new int[contours.size()];
		index = 0;
		for(int i = 0; i < contours.size(); i++) {
			contourVect = (Vector) contours.get(i);
			index+= contourVect.size() - 1;
			// subtract for repeated vertex that closes the outer path
			contourMarker[i] = contourVect.size() - 1;
		}

		/* set up the two dimensional array of vertices used for the triangulator callout */
		polygon = new double[index][3];
		index = 0;
		pt3d = new Point3d();
		for(int h = 0; h < contours.size(); h++) {

			contourVect = (Vector) contours.get(h);

			for(int i = 0; i < contourVect.size()-1; i++) {

				// An unknown point type leaves pt3d holding the values of the previous point.
				if(contourVect.get(i) instanceof Point2D.Float) {
					f2d = (Point2D.Float) contourVect.get(i);
					pt3d.x = f2d.x;
					pt3d.y = f2d.y;
					pt3d.z = 0;
				}
				else if(contourVect.get(i) instanceof Point2D.Double) { 
					Point2D.Double p2d =  (Point2D.Double) contourVect.get(i);
					pt3d.x = p2d.x;
					pt3d.y = p2d.y;
					pt3d.z = 0;
				}
				else if(contourVect.get(i) instanceof Point3d) {
					Point3d compPt = (Point3d) contourVect.get(i);
					pt3d.x = compPt.x;
					pt3d.y = compPt.y;
					pt3d.z = compPt.z;
				}

				polygon[index][0] = pt3d.x;
				polygon[index][1] = pt3d.y;
				polygon[index][2] = pt3d.z;
				index++;
			}
		}

		triangles = Triangulator.triangulate(contourCount, contourMarker, polygon);

		if(triangles == null) {
			return null;
		}

		a = new double[]{0.0, 0.0, 0.0};
		b = new double[]{0.0, 0.0, 0.0};
		c = new double[]{0.0, 0.0, 0.0};

		/* Put the information into Vectors of Point3d vertices for the triangles */

		double[] aa, bb, cc;
		for (int i = 0; i < triangles.size(); i++) {
			ArrayList temp = (ArrayList)triangles.get(i);			
			// The triangulator returns indices into the flat polygon array, which spans all
			// contours together, not indices within one contour.
			aa  = polygon[((Integer)temp.get(0)).intValue()];
			bb = polygon[((Integer)temp.get(1)).intValue()];
			cc = polygon[((Integer)temp.get(2)).intValue()];

			/* swap the vertices if a counter clockwise rotation is not in place */
			Point3d newA = new Point3d(aa[0], aa[1], aa[2]);
			Point3d newB = new Point3d(bb[0], bb[1], bb[2]);
			Point3d newC = new Point3d(cc[0], cc[1], cc[2]);

			// The winding of each output triangle is made counter-clockwise so face normals point
			// the same way.
			if(GeometryUtil.isTurnLeft(newA, newB, newC)) {
				tempTriangles.add(newA);
				tempTriangles.add(newB);
				tempTriangles.add(newC);
			}
			else {
				tempTriangles.add(newC);
				tempTriangles.add(newB);
				tempTriangles.add(newA);
			}
		}
		return tempTriangles;
	}


	/**
	 * Creates an empty region.
	 */
	public PolygonRegion() {
	}



	/**
	 * Constructor using an Vector of vectors of points in contours
	 */

	public PolygonRegion(Vector newContours) {
		if(newContours != null) addContours(newContours);
	}



	/**
	 *  Add all the contours from the input Vector of contours consisting of
	 *  Vectors of points to the internal Vector of polygons with associated bounds
	 *
	 */
	public void addContours(Vector newPoly) {
		for(int i = 0; i < newPoly.size(); i++) {
			addContour((Vector) newPoly.get(i));
		}
	}

	/**
	 *  Add a single contour to this PolygonRegion
	 *	 */
	public void addPolygon(Vector newPoly) {
		addContour(newPoly);
	}

	/**
	 *  Clear the segment intersection lists used by this PolygonRegion
	 *	 */
	public void clearSegments() {
		for(int i = 0; i < segmentLists.size(); i++) {
			((Vector) segmentLists.get(i)).removeAllElements();
		}		
	}


	/**
	 * Transform the series of Point3d contours, assumed to be in a single plane, into 
	 * 3D triangle vertices. Returns null when no triangles can be formed.
	 *  */

	public Point3d[] getTriangleVertices(double tolerance, boolean debugger) {

		Vector vertices, vertexContours;	
		Vector triVector, triangleForm, outsideContours;

		int pt;
		boolean zIsNormal, yIsNormal;

		Point3d firstPoint, sampleA, sampleB;
		Point3d aPoint, newVertex, nextPoint;

		zIsNormal = false;
		yIsNormal = false;

		/* remove duplicate points and find out from the first usable contour whether
		 * the plane has to be swapped into the horizontal plane.
		 */

		for(int k = 0; k < contours.size(); k++) {

			vertexContours = (Vector) contours.get(k);  //  contour

			/* remove any duplicate neighbor points within a fixed threshold */

			pt = 1;
			// Adjacent points within 0.001 on every axis are merged, and the pass repeats until
			// none are removed. Stepping i back lets a run such as three nearly equal points
			// collapse to one.
			while(pt == 1) {
				pt = 0;
				for(int i = 0; i < vertexContours.size()-1; i++) { 

					nextPoint = (Point3d) vertexContours.get(i);
					aPoint = (Point3d) vertexContours.get(i+1);
					if((Math.abs(nextPoint.x - aPoint.x) < .001) &&
					(Math.abs(nextPoint.y - aPoint.y) < .001) &&
					(Math.abs(nextPoint.z - aPoint.z) < .001)) {
						vertexContours.removeElementAt(i+1);
						i-= 1;
						pt = 1;
					}
				}
			}

			// A normal is taken from three samples at index 0, size/4 and size/2. The contour
			// needs more than 3 points so these indices point to different vertices. For example,
			// with 8 points the samples are indices 0, 2 and 4.
			if(vertexContours.size() > 3) {

				if(vertexContours.get(0) instanceof Point3d) {

					sampleA = new Point3d();
					sampleB = new Point3d();
					firstPoint = new Point3d();

					sampleA.x = ((Point3d) vertexContours.get(0)).x;
					sampleA.y = ((Point3d) vertexContours.get(0)).y;
					sampleA.z = ((Point3d) vertexContours.get(0)).z;

					sampleB.x = ((Point3d) vertexContours.get(vertexContours.size()/4)).x;
					sampleB.y = ((Point3d) vertexContours.get(vertexContours.size()/4)).y;
					sampleB.z = ((Point3d) vertexContours.get(vertexContours.size()/4)).z;

					firstPoint.x = ((Point3d) vertexContours.get(vertexContours.size()/2)).x;
					firstPoint.y = ((Point3d) vertexContours.get(vertexContours.size()/2)).y;
					firstPoint.z = ((Point3d) vertexContours.get(vertexContours.size()/2)).z;

					if(debugger) System.out.println("Normal by " + sampleA + sampleB + firstPoint);
					Vector3d newNormal = TriangleNormals.faceNormalVector3d(sampleA, sampleB, firstPoint);

					// test for minimums which indicate a plane that has to be swapped
					if(Math.abs(newNormal.z) < .2) {						
						if(Math.abs(newNormal.y) > Math.abs(newNormal.x)) {
							yIsNormal = true;
						}
						else {						
							zIsNormal = true;						
						}
					}
					// only the first usable contour is tested
					break;

				}
			}
		}

		/* now copy the contours, swapping the coordinates if needed */

		Vector kept = new Vector();
		for(int k = 0; k < contours.size(); k++) {
			vertexContours = (Vector) contours.get(k);  //  contour
			outsideContours = new Vector();
			if(vertexContours.size() > 3) {
				for(int i = 0; i < vertexContours.size(); i++) {
					firstPoint = (Point3d) vertexContours.get(i);
					newVertex = new Point3d(firstPoint.x, firstPoint.y, firstPoint.z);
					outsideContours.add(newVertex);
					// Both flags are never true together, because they are set in the two branches
					// of an if/else.
					if(zIsNormal) {
						newVertex.x = firstPoint.z;
						newVertex.z = firstPoint.x;
					}
					if(yIsNormal) {
						newVertex.y = firstPoint.z;
						newVertex.z = firstPoint.y;
					}
				}

				pt = 1;
				while(pt == 1) {
					pt = 0;
					for(int i = 0; i < outsideContours.size()-1; i++) { 

						nextPoint = (Point3d) outsideContours.get(i);
						aPoint = (Point3d) outsideContours.get(i+1);
						// After the swap, points are compared by x and y only, because only those
						// take part in the 2D triangulation.
						if((Math.abs(nextPoint.x - aPoint.x) < .001) &&
						(Math.abs(nextPoint.y - aPoint.y) < .001)) {
							outsideContours.removeElementAt(i+1);
							i-= 1;
							pt = 1;
						}
					}
				}
				nextPoint = (Point3d) outsideContours.get(0);
				aPoint = (Point3d) outsideContours.get(outsideContours.size()-1);
				// The closing point is dropped here. addContour in the new region adds it back,
				// which matches the closing vertex that triangulate expects.
				if((Math.abs(nextPoint.x - aPoint.x) < .001) &&
				(Math.abs(nextPoint.y - aPoint.y) < .001)) {
					outsideContours.removeElementAt(outsideContours.size()-1);
				}

				if(outsideContours.size() > 3) {
					if(debugger) {
						for(int i = 0; i < outsideContours.size(); i++) {
							nextPoint = (Point3d) outsideContours.get(i);			
							System.out.println(nextPoint);
						}
					}
					kept.add(outsideContours);
				}
			}
		}

		if(kept.size() == 0) {
			return null;
		}	

		PolygonRegion region = new PolygonRegion(kept);
		/* select only the outer contours -these are the boundaries for the list of polygons */

		Vector outerContours = region.getOuterContours();

		Point3d[] vertexArray;

		/* get the polygons defining the outer bounds */
		Vector meshList;
		meshList = new Vector();
		int vertexCount = 0;
		int pointBeginning;

		if(outerContours == null) {
			return null;
		}

		if(outerContours.size() == 0) {
			/* Error defining outer polygon */
			System.out.println(" No outer contours found");
			return null;
		}

		for(int q =0; q < outerContours.size(); q++) {

			triVector = triangulate((PolygonRegion) outerContours.get(q));

			if(triVector != null) {
				if(triVector.size() < 3) {
					System.out.println("Number of points for triangle " + triVector.size());
				}				
				meshList.add(triVector);
				vertexCount+= triVector.size();
			}
			else {
				System.out.println("No triangles calculated");
			}
		}

		vertexArray = new Point3d[vertexCount];
		pointBeginning = 0;			
		for(int s = 0; s < meshList.size(); s++) {

			triangleForm = (Vector) meshList.get(s);
			for(int pointer = 0; pointer < triangleForm.size(); pointer++) {
				vertexArray[pointBeginning] = (Point3d) triangleForm.get(pointer); 			
				// The same swap is applied again to return vertices to their original plane.
				// Swapping x with z twice gives back the original point.
				if(zIsNormal) {
					double swapVal = vertexArray[pointBeginning].x;
					vertexArray[pointBeginning].x = vertexArray[pointBeginning].z;
					vertexArray[pointBeginning].z = swapVal;
				}
				else if(yIsNormal) {
					double swapVal = vertexArray[pointBeginning].y;
					vertexArray[pointBeginning].y = vertexArray[pointBeginning].z;
					vertexArray[pointBeginning].z = swapVal;
				}
				pointBeginning++;			
			}
		}

		return vertexArray;
	}


	/**
	 *  subtract the input PolygonRegion object from this - if the operation is a NULL result return null - otherwise the actual difference
	 * 
	 * PolygonRegion must exist in 2D space
	 *	 */
	public PolygonRegion subtract(PolygonRegion toSubtract) {

		if(segmentMode) {

			Vector aList, bList;
			aList = new Vector();
			bList = new Vector();

			// The comparison holds when every piece from both regions was marked coincident,
			// meaning the contours overlap exactly. In that case the difference is empty and null
			// is returned. The equality is also true when both lists are empty, which happens when
			// the contours produce no pieces.
			if(intersectSegments(this, toSubtract, aList, bList) == aList.size() + bList.size()) {
				return null;
			}
			else {
				Vector ptVector = joinSegments(toSubtract.filterOutside(aList, true), filterInside(bList, false));
				if(ptVector.size() > 0) {
					return new PolygonRegion(ptVector);
				}
				else {
					return null;
				}
			}
		}
		else {
			Area firstArea = new Area(GeometryUtil.toShape(getContours()));
			Area secondArea = new Area(GeometryUtil.toShape(toSubtract.getContours()));

			firstArea.subtract(secondArea);

			if(!firstArea.isEmpty()) {		
				Vector newContours = GeometryUtil.areaToPolygons(firstArea);
				if(newContours != null) {
					return new PolygonRegion(newContours);
				}
				else return null;
			}
			else {
				return null;
			}
		}					
	}


	/**
	 *	Form an area from the contours of this PolygonRegion
	 * 
	 * */
	public final Area toArea() {
		GeneralPath fPath = new GeneralPath();

		Vector contourVect;
		for(int i = 0; i < contours.size(); i++) {
			contourVect = (Vector) contours.get(i);
			if(contourVect.size() > 2) {
				/* need at least three to proceed */

				if(contourVect.get(0) instanceof Point2D.Float) {
					fPath.moveTo(((Point2D.Float) contourVect.get(0)).x, ((Point2D.Float) contourVect.get(0)).y);
					for(int h = 1; h < contourVect.size(); h++) {
						fPath.lineTo(((Point2D.Float) contourVect.get(h)).x, ((Point2D.Float) contourVect.get(h)).y);				
					}
				}
				else if(contourVect.get(0) instanceof Point2D.Double) {
					Point2D.Double corner = (Point2D.Double) contourVect.get(0);
					fPath.moveTo((float)corner.x, (float)corner.y);
					for(int h = 1; h < contourVect.size(); h++) {
						fPath.lineTo((float)((Point2D.Double) contourVect.get(h)).x, (float)((Point2D.Double) contourVect.get(h)).y);
					}
				}
				else if(contourVect.get(0) instanceof Point3d) {
					Point3d corner = (Point3d) contourVect.get(0);
					fPath.moveTo((float)corner.x, (float)corner.y);
					// For Point3d contours the loop starts at index 0, so the first point is drawn
					// twice and the last point is skipped. The path is still closed by the stored
					// closing point.
					for(int h = 0; h < contourVect.size()-1; h++) {
						fPath.lineTo((float)((Point3d) contourVect.get(h)).x, (float)((Point3d) contourVect.get(h)).y);					
					}
				}
			}
		}
		return new Area(fPath);
	}


	/**
	 *	Get an internally stored segment vector
	 * */
	public Vector getSegments(int segmentIndex) {
		return (Vector) segmentLists.get(segmentIndex);
	}

	/**
	 *  Find the intersections that the input line makes with the internal set of polygons
	 *  and return them as a simple Vector of Vertex objects, or null when there are none.
	 *	 */
	public Vector intersectSegment(Point2D.Double p1, Point2D.Double p2) {

		Vector pointHits, vertexList;
		Point2D.Double hitPoint, aPoint;

		pointHits = null;
		boolean hasIntersection;


		if(contours.size() > 0) {
			pointHits = new Vector();
			hitPoint = new Point2D.Double();
			aPoint = new Point2D.Double();


			/* test each polygon */
			for(int k =0; k < contours.size(); k++) {

				/* test to see if the inputs are completely outside the test bounds of any contour */
				hasIntersection = false;
				if(((Bounds2D)boxes.get(k)).contains(p1.x, p1.y)) {
					hasIntersection = true;                               
				}  
				else if(((Bounds2D)boxes.get(k)).contains(p2.x, p2.y)) {
					hasIntersection = true;                               
				}  
				else if(((Bounds2D)boxes.get(k)).intersectsSegment(p1.x, p1.y, p2.x, p2.y)) {
					hasIntersection = true;                               
				}

				if(hasIntersection) {

					vertexList =(Vector) contours.get(k);

					// Vertex contours are checked only by type. Other point types in this region,
					// such as Point2D.Double, give no hits here.
					if(vertexList.get(0) instanceof Vertex) {
						Vertex spt1, spt2;

						int q;
						PointRef[] intersectionEdges = 
						(PointRef[]) edgeIndexes.get(k);

						for(q =0; q < intersectionEdges.length; q++) {

							// The early stop needs both ends of the query line below the edge's
							// low y. Edges are sorted by that value, so no later edge can be
							// reached.
							if(p1.y < ((Vertex)vertexList.get(intersectionEdges[q].lowIndex)).y
								&& p2.y < ((Vertex)vertexList.get(intersectionEdges[q].lowIndex)).y) {
								// no more possibilities because the edges are ordered by low value
								q = intersectionEdges.length;
							}
							else {
								spt1 = (Vertex) vertexList.get(intersectionEdges[q].startIndex);
								spt2 = (Vertex) vertexList.get(intersectionEdges[q].startIndex + 1);

								if(GeometryUtil.segmentIntersection(spt1.x, spt1.y, spt2.x, spt2.y, p1.x, p1.y, p2.x, p2.y, hitPoint, aPoint)==1){ 
									/* Intersection exists */
									pointHits.add(new Vertex(hitPoint.x, hitPoint.y, 0.0,  spt1.index, -2));			    
								}
							}
						}
					}
					if(vertexList.get(0) instanceof Point2D.Float) {

						Point2D.Float alphaPt, betaPt;
						int q;
						PointRef[] intersectionEdges = 
						(PointRef[]) edgeIndexes.get(k);

						for(q =0; q < intersectionEdges.length; q++) {

							if(p1.y < ((Point2D.Float) vertexList.get(intersectionEdges[q].lowIndex)).y
								&& p2.y < ((Point2D.Float) vertexList.get(intersectionEdges[q].lowIndex)).y) {
								// no more possibilities because the edges are ordered by low value
								q = intersectionEdges.length;
							}
							else {
								alphaPt = (Point2D.Float) vertexList.get(intersectionEdges[q].startIndex);
								betaPt = (Point2D.Float) vertexList.get(intersectionEdges[q].startIndex + 1);

								if(GeometryUtil.segmentIntersection(alphaPt.x, alphaPt.y, betaPt.x, betaPt.y, p1.x, p1.y, p2.x, p2.y, hitPoint, aPoint)==1){ 
									/* Intersection exists */
									pointHits.add(new Vertex(hitPoint.x, hitPoint.y, 0.0, 0, -2));			    
								}
							}
						}
					}
				}
			}
		}	

		if(pointHits != null && pointHits.size() > 0) {
			return pointHits;
		}
		return null;
	}

	/**
	 *  Return the contour at the index
	 *
	 */
	public Vector getContour(int index) {
		return (Vector) contours.get(index);
	}

	/**
	 * Get the Vector of all contours that are part of this PolygonRegion
	 */
	public Vector getContours() {
		return contours;
	}
	/**
	 * Get the number of contours that are part of this PolygonRegion
	 */
	public int getContourCount() {
		return contours.size();
	}

	/**
	 * Get the combined bounds of all contours
	 */

	public Bounds2D getBounds() {
		return bounds;
	}


	/**
	 * Returns the Bounds2D associated with a specific contour in the set of contours
	 */

	public Bounds2D getBox(int index) {
		return (Bounds2D) boxes.get(index);
	}


	/**
	 * Returns PolygonRegion objects, one for each outer contour, with the holes that lie inside it added
	 */
	public Vector getOuterContours() {

		Point2D.Double aPoint;

		Vector outerContours, otherBounds;
		outerContours = new Vector();
		otherBounds = new Vector();
		PolygonRegion testRegion = this;

		if(contours.size() == 0) {
			System.out.println("No polygons defined ");
			return null;
		}

		Vector poly;

		for(int i =0; i < contours.size(); i++) {
			poly = (Vector) contours.get(i);
			if(poly.size() > 2) {
				// a contour that lies inside the region is a hole
				if(!isContourInside(i, testRegion)) {
					// if the polygon isn't an inside contour then by definition it must be an outer contour
					PolygonRegion temp = new PolygonRegion(); 
					// Outer contours are forced counter-clockwise and holes clockwise, which
					// reverses the stored Vectors in place. This changes the contours of this
					// region and of any caller sharing those Vectors.
					if(GeometryUtil.isClockwise(poly)){ GeometryUtil.reverse(poly); edgeIndexes.set(i, edgesOf(poly));}
					temp.addPolygon(poly);
					outerContours.add(temp);
				}
				else {
					if(!GeometryUtil.isClockwise(poly)){ GeometryUtil.reverse(poly); edgeIndexes.set(i, edgesOf(poly));}
					otherBounds.add(poly);
				}
			}
		}

		if(outerContours.size() == 0) {
			System.out.println("No outer contour found - error in hole detecting " + contours.size());
			return null;
		}

		// now assign all remaining polygons to the outer contours containing them
		for(int i = 0; i < outerContours.size(); i++) {

			PolygonRegion outerContour = (PolygonRegion) outerContours.get(i);
			for(int q= 0; q < otherBounds.size(); q++) {
				poly = (Vector) otherBounds.get(q);

				aPoint = new Point2D.Double();

				if(poly.get(0) instanceof Point2D.Float) {
					aPoint.x = ((Point2D.Float) poly.get(0)).x;
					aPoint.y = ((Point2D.Float) poly.get(0)).y;
				}
				else if(poly.get(0) instanceof  Point2D.Double) {
					aPoint.x = ((Point2D.Double) poly.get(0)).x;
					aPoint.y = ((Point2D.Double) poly.get(0)).y;
				}
				else if(poly.get(0) instanceof Point3d) {
					aPoint.x = ((Point3d) poly.get(0)).x;
					aPoint.y = ((Point3d) poly.get(0)).y;
				}
				// A hole is given to the first outer contour whose area contains the hole's first
				// vertex, and it is then removed so it is assigned only once. Holes that no outer
				// contour contains are silently dropped.
				if(outerContour.contains(aPoint.x, aPoint.y)) {
					// add this hole to the list
					outerContour.addPolygon(poly);
					otherBounds.removeElementAt(q);
					q--;
				}
			}		
		}

		return outerContours;
	}

	/**
	 * Builds the sorted edge records for a closed contour
	 */
	private static PointRef[] edgesOf(Vector poly) {
		PolygonRegion temp = new PolygonRegion();
		temp.addContour(poly);
		return temp.getEdges(0);
	}

	/**
	 * Returns the PointRef array associated with the contour at the index
	 */
	public PointRef[] getEdges(int index){
		return (PointRef[]) edgeIndexes.get(index);
	}

	/**
	 *  Add a contour to the internal list, calculate the bounds and append to the cumulative extent of all contours
	 *
	 */

	public void addContour(Vector newContour) {

		// An empty contour is ignored entirely, so contours, boxes, edgeIndexes and segmentLists
		// stay the same length and each index still refers to one contour.
		if(newContour.size() > 0) {
			// find its extents
			double left = 1.E33, bot = 1.E33;
			double right = -1.E33, top = -1.E33;

			PointRef[] intersectionSegments = null;

			if(newContour.get(0) instanceof Point2D.Float) {
				/* test to see if a self closure needs to be added */
				if(((Point2D.Float) newContour.get(0)).y != ((Point2D.Float) newContour.get(newContour.size()-1)).y || 
				((Point2D.Float) newContour.get(0)).x != ((Point2D.Float) newContour.get(newContour.size()-1)).x) 
				{
					// The closing point added is the same object as element 0, not a copy. Every
					// contour stored here therefore ends with its first point, which
					// getTriangleVertices and triangulate depend on.
					newContour.add(newContour.get(0));
				}

				/* set up the segments for each contour that are ordered by low index */
				intersectionSegments = new PointRef[newContour.size()-1];

				for(int p = 0; p < intersectionSegments.length; p++) {

					// Each edge records its lower and higher endpoint index by y. The array is
					// then sorted by low y so the intersection scans can stop early.
					if(((Point2D.Float) newContour.get(p)).y < ((Point2D.Float) newContour.get(p+1)).y) {
						intersectionSegments[p] = new PointRef(p, p, p+1);
					}
					else {
						intersectionSegments[p] = new PointRef(p, p+1, p);
					}
				}

				Point2D.Float sPt = null;
				// Extents skip the final closing point, which only repeats the first.
				for(int q = 0; q < newContour.size()-1; q++) {
					sPt = (Point2D.Float) newContour.get(q);

					if(sPt.x < left) {
						left = sPt.x;
					}
					if(sPt.x > right) {
						right = sPt.x;
					}
					if(sPt.y < bot) {
						bot = sPt.y;
					}
					if(sPt.y > top) {
						top = sPt.y;
					}
				}

				Sorter sGraph = new Sorter();
				sGraph.sort(intersectionSegments, new Point2DFloatYComparator(newContour), false);
				sPt = null;

			}
			else if(newContour.get(0) instanceof Point2D.Double) {

				/* test to see if a self closure needs to be added */
				if(((Point2D.Double) newContour.get(0)).y != ((Point2D.Double) newContour.get(newContour.size()-1)).y || 
				((Point2D.Double) newContour.get(0)).x != ((Point2D.Double) newContour.get(newContour.size()-1)).x) 
				{
					newContour.add(newContour.get(0));
				}

				/* set up the segments for each contour that are ordered by low index */
				intersectionSegments = new PointRef[newContour.size()-1];

				for(int p = 0; p < intersectionSegments.length; p++) {

					if(((Point2D.Double) newContour.get(p)).y < ((Point2D.Double) newContour.get(p+1)).y) {
						intersectionSegments[p] = new PointRef(p, p, p+1);
					}
					else {
						intersectionSegments[p] = new PointRef(p, p+1, p);
					}
				}

				Point2D.Double sPt = null;
				for(int q = 0; q < newContour.size()-1; q++) {
					sPt = (Point2D.Double) newContour.get(q);

					if(sPt.x < left) {
						left = sPt.x;
					}
					if(sPt.x > right) {
						right = sPt.x;
					}
					if(sPt.y < bot) {
						bot = sPt.y;
					}
					if(sPt.y > top) {
						top = sPt.y;
					}
				}
				Sorter sGraph = new Sorter();
				sGraph.sort(intersectionSegments, new Point2DDoubleYComparator(newContour), false);
				sPt = null;

			}
			else if(newContour.get(0) instanceof Point3d) {
				/* test to see if a self closure needs to be added */
				if(((Point3d) newContour.get(0)).y != ((Point3d) newContour.get(newContour.size()-1)).y || 
				((Point3d) newContour.get(0)).x != ((Point3d) newContour.get(newContour.size()-1)).x) 
				{
					newContour.add(newContour.get(0));
				}

				/* set up the segments for each contour that are ordered by low index */
				intersectionSegments = new PointRef[newContour.size()-1];				

				for(int p = 0; p < intersectionSegments.length; p++) {

					if(((Point3d) newContour.get(p)).y < ((Point3d) newContour.get(p+1)).y) {
						intersectionSegments[p] = new PointRef(p, p, p+1);
					}
					else {
						intersectionSegments[p] = new PointRef(p, p+1, p);
					}
				}


				Point3d sPt = null;
				for(int q = 0; q < newContour.size()-1; q++) {
					sPt = (Point3d) newContour.get(q);

					if(sPt.x < left) {
						left = sPt.x;
					}
					if(sPt.x > right) {
						right = sPt.x;
					}
					if(sPt.y < bot) {
						bot = sPt.y;
					}
					if(sPt.y > top) {
						top = sPt.y;
					}
				}
				Sorter sGraph = new Sorter();
				sGraph.sort(intersectionSegments, new Point3dYComparator(newContour), false);
				sPt = null;
			}

			contours.add(newContour);
			area = null;
			boxes.add(new Bounds2D(left, bot, right, top));
			edgeIndexes.add(intersectionSegments);
			segmentLists.add(new Vector());

			/* update the cumulative bounds */
			if(left < bounds.minX) bounds.minX = left;
			if(bot < bounds.minY) bounds.minY = bot;
			if(right > bounds.maxX) bounds.maxX = right;
			if(top > bounds.maxY) bounds.maxY = top;

		}
	}

	/**
	 *  Intersect the input shape with this one and return the resulting set of shapes as a PolygonRegion 
	 *	 */

	public PolygonRegion intersect(PolygonRegion toIntersect) {

		if(segmentMode) {

			Vector aList, bList;

			aList = new Vector();
			bList = new Vector();

			// Here all pieces are coincident, so the regions are identical and the intersection is
			// this region itself. The same instance is returned, not a copy.
			if(intersectSegments(this, toIntersect, aList, bList) == aList.size() + bList.size()) {
				return this;
			}
			else {
				Vector ptVector = joinSegments(toIntersect.filterInside(aList, true), filterInside(bList, false));
				if(ptVector.size() > 0) {
					return new PolygonRegion(ptVector);
				}
				else {
					return null;
				}
			}
		}
		else {

			Area firstArea = new Area(GeometryUtil.toShape(getContours()));
			Area secondArea = new Area(GeometryUtil.toShape(toIntersect.getContours()));

			firstArea.intersect(secondArea);

			if(!firstArea.isEmpty()) {		
				Vector newContours = GeometryUtil.areaToPolygons(firstArea);
				if(newContours != null) {
					return new PolygonRegion(newContours);
				}
				else return null;
			}
			else {
				return null;
			}
		}
	}

	/**
	 *  Set the boolean that inverts the result of the containment test
	 *	 */

	public void setInverted(boolean isInverted) {
		this.inverted = isInverted;
	}


	/**
	 * Determine whether the contour at the index is an inner contour of the other region.
	 * A test point is offset slightly from the first half of the first contour segment and tested
	 * for containment; the expected result depends on the rotation direction of the contour.
	 * 	 */

	public boolean isContourInside(int aIndex, PolygonRegion otherRegion) {

		Vector poly = (Vector) contours.get(aIndex);
		boolean clock = GeometryUtil.isClockwise(poly);

		Point2D.Double sp1 = new Point2D.Double();
		Point2D.Double sp2 = new Point2D.Double();		

		/* determine the kind of Point data in the first vector and copy into the temporary points */
		Point2D.Double sp3 = new Point2D.Double();

		if(poly.get(0) instanceof Point2D.Float) {
			sp1.x = ((Point2D.Float) poly.get(0)).x;
			sp1.y = ((Point2D.Float) poly.get(0)).y;
			sp2.x = ((Point2D.Float) poly.get(1)).x;
			sp2.y = ((Point2D.Float) poly.get(1)).y;
			sp3.x = ((Point2D.Float) poly.get(2)).x;
			sp3.y = ((Point2D.Float) poly.get(2)).y;
		}
		else if(poly.get(0) instanceof Point2D.Double) {
			sp1.x = ((Point2D.Double) poly.get(0)).x;
			sp1.y = ((Point2D.Double) poly.get(0)).y;
			sp2.x = ((Point2D.Double) poly.get(1)).x;
			sp2.y = ((Point2D.Double) poly.get(1)).y;
			sp3.x = ((Point2D.Double) poly.get(2)).x;
			sp3.y = ((Point2D.Double) poly.get(2)).y;
		}
		else if(poly.get(0) instanceof Point3d) {
			sp1.x = ((Point3d) poly.get(0)).x;
			sp1.y = ((Point3d) poly.get(0)).y;
			sp2.x = ((Point3d) poly.get(1)).x;
			sp2.y = ((Point3d) poly.get(1)).y;
			sp3.x = ((Point3d) poly.get(2)).x;
			sp3.y = ((Point3d) poly.get(2)).y;
		}

		/* offset test point from the first half of the first segment */
		Point2D.Double ptTest = GeometryUtil.projectPoint(new Line2D.Double(sp1.x, sp1.y, 
		(sp1.x +sp2.x)/2, (sp1.y +sp2.y)/2) ,(double) .001, false);

		if(clock) {
			if(!otherRegion.contains(ptTest.x, ptTest.y)) {
				return true;
			}
		}
		else {
			if(otherRegion.contains(ptTest.x, ptTest.y)) {
				return true;
			}
		}
		return false;	
	}

	/**
	 *  Test whether a given x y point is inside, using an Area to do the testing   
	 *	 */
	public boolean contains(double x, double y) {     

		// caching of the internal area for performance
		if(area == null && getContours().size() > 0) {
			area = new Area(GeometryUtil.toShape(getContours()));
		}

		if(area == null) {
			return false;
		}
		else {
			boolean isInside = area.contains(x, y);
			if(inverted) {
				isInside = !isInside;
			}
			return isInside;
		}

	}

	/**
	 *  Filter the list of Polyline objects to keep only those
	 *  that lie within this region.  Coincident (closed) polylines are kept only when
	 *  coincidentShapes is true.
	 */


	public Vector filterInside(Vector aList, boolean coincidentShapes) {

		Vector finalList = new Vector();
		Polyline poly;

		for(int i = 0; i < aList.size(); i++) {
			poly = (Polyline) aList.get(i);

			if(poly.closed) {
				/* coincident pieces are added only when asked for */

				if(coincidentShapes) {
					finalList.add((Polyline) poly);
				}
			}
			else {
				// A piece's side is decided by the midpoint of its first segment only. This relies
				// on the piece having been split at every crossing, so it does not leave the
				// region partway along.
				if(contains((((Point2D.Double)poly.get(0)).x + ((Point2D.Double)poly.get(1)).x)/2, 
				(((Point2D.Double)poly.get(0)).y + ((Point2D.Double)poly.get(1)).y)/2)) {
					finalList.add((Polyline) poly);
				}
			}
		}		
		return finalList;
	}

	/**
	 *  Filter the list of Polyline objects to keep only those
	 *  that lie outside of this region.
	 */

	public Vector filterOutside(Vector aList, boolean coincidentShapes) {

		Vector finalList = new Vector();
		Polyline poly;

		for(int i = 0; i < aList.size(); i++) {
			poly = (Polyline) aList.get(i);

			if(poly.closed) {
				/* coincident pieces are added only when asked for */
				if(coincidentShapes) {
					finalList.add((Polyline) poly);
				}	
			}
			else {
				// reject if the midpoint of the first segment lies inside

				if(!contains((((Point2D.Double)poly.get(0)).x + ((Point2D.Double)poly.get(1)).x)/2, 
				(((Point2D.Double)poly.get(0)).y + ((Point2D.Double)poly.get(1)).y)/2)){
					finalList.add((Polyline) poly);
				}
			}
		}
		return finalList;
	}



	/* join the polylines of both lists end to end into closed contours */

	private Vector joinSegments(Vector aList, Vector bList) {

		Vector completeVector = new Vector();
		Vector pVector = new Vector();
		Vector coincidentSegments = new Vector();
		Polyline polyList;
		Point2D.Double sp1, sp2;
		Point2D.Double ep1, ep2;	
		Polyline aPolyline;		

		boolean matchOccurred;

		for(int i = 0; i < aList.size(); i++) {
			polyList = (Polyline) aList.get(i);				
			if(polyList.closed) {					
				/* these coincident pieces are kept apart and assembled too */
				coincidentSegments.add(polyList);
			}
			else {
				pVector.add(polyList);
			}
		}

		for(int i = 0; i < bList.size(); i++) {
			polyList = (Polyline) bList.get(i);	
			if(polyList.closed) {
				/* these coincident pieces are kept apart and assembled too */
				coincidentSegments.add(polyList);
			}
			else {
				pVector.add(polyList);
			}
		}

		/* sort the polylines by length */
		Polyline[] pArray;

		pArray = new Polyline[pVector.size()];
		for(int j = 0; j < pVector.size(); j++) {
			pArray[j] = (Polyline) pVector.get(j);
		}		

		Sorter oGraph = new Sorter();
		// Sorting by length makes the join attempts start from a deterministic head. The order
		// depends on PolylineLengthComparator.
		oGraph.sort(pArray, new PolylineLengthComparator(), false);

		pVector.removeAllElements();
		for(int i = 0; i < pArray.length; i++) {
			pVector.add(pArray[i]);
		}			

		Polyline[] closedSegments = new Polyline[coincidentSegments.size()];
		for(int i = 0; i < coincidentSegments.size(); i++) {
			closedSegments[i] = (Polyline) coincidentSegments.get(i);
		}

		oGraph.sort(closedSegments, new PolylineLengthComparator(), false);
		coincidentSegments.removeAllElements();
		for(int i = 0; i < closedSegments.length; i++) {
			coincidentSegments.add(closedSegments[i]);
			// Each coincident segment's length is printed to standard output on every join.
			System.out.println(closedSegments[i].length);
		}

		Polyline temp;

		System.out.println("Coincident segments = " + coincidentSegments.size());

		while(pVector.size() > 0) {	

			matchOccurred = true;

			aPolyline = (Polyline) pVector.get(0);
			boolean joinChecked = false;
			// Only the head piece is extended. Each successful join removes one other piece, so
			// the while loop ends once every piece has been either completed or discarded.
			if(!aPolyline.closed) {
				sp1 = (Point2D.Double) aPolyline.get(0);
				sp2 = (Point2D.Double) aPolyline.get(aPolyline.size()-1);

				// Pieces whose two ends already meet within tolerance are complete contours and
				// move straight to the result without joining. The tolerance is the field value of
				// 1e-11, so only ends that are practically identical count.
				double dist = java.lang.Math.sqrt((sp1.x - sp2.x)*(sp1.x - sp2.x) + (sp1.y - sp2.y)*(sp1.y - sp2.y));
				if(dist < tolerance) {
					joinChecked = true;
					// this piece is already complete
					completeVector.add(aPolyline);
					pVector.removeElementAt(0);
					matchOccurred = false;
				}

				if(matchOccurred) {
					for(int j= 1; j < pVector.size(); j++) {

						temp = (Polyline) pVector.get(j);
						if(temp.closed) {
							// don't allow duplicates to form the final result
						}
						else  {
							ep1 = (Point2D.Double) temp.get(0);
							ep2 = (Point2D.Double) temp.get(temp.size()-1);
							// A match at the start of the head with the start of the other piece
							// means the other piece is prepended in reverse. Element 0 is skipped
							// because it equals sp1 and would otherwise be doubled. For example,
							// prepending [A,B,C] to a head starting at A gives C,B,A,...
							if(Math.abs(sp1.x - ep1.x) < tolerance && Math.abs(sp1.y - ep1.y) < tolerance) {
								for(int h = 1; h < temp.size(); h++) {
									aPolyline.insertElementAt(temp.get(h), 0);
								}
								pVector.removeElementAt(j);
								joinChecked = true;
								break;
							}
							else  if(Math.abs(sp1.x - ep2.x) < tolerance && Math.abs(sp1.y - ep2.y) < tolerance) {
								// A match at the start of the head with the end of the other piece
								// prepends it in forward order, skipping its last point because
								// that point duplicates sp1.
								for(int h = temp.size()-2; h >= 0; h--) {
									aPolyline.insertElementAt(temp.get(h), 0);
								}
								pVector.removeElementAt(j);
								joinChecked = true;
								break;
							}
							else  if(Math.abs(sp2.x - ep1.x) < tolerance && Math.abs(sp2.y - ep1.y) < tolerance) {
								for(int h = 1; h < temp.size(); h++) {
									aPolyline.add(temp.get(h));
								}
								pVector.removeElementAt(j);
								joinChecked = true;
								break;
							}
							else  if(Math.abs(sp2.x - ep2.x) < tolerance && Math.abs(sp2.y - ep2.y) < tolerance) {
								for(int h = temp.size()-2; h >= 0; h--) {
									aPolyline.add(temp.get(h));
								}
								pVector.removeElementAt(j);
								joinChecked = true;
								break;
							}
						}
					}

					if(!joinChecked) 
					{
						/* if no match look in the coincident segments to see if this is a simple coincident edge */
						for(int u = 0; u < coincidentSegments.size(); u++) {
							temp = (Polyline) coincidentSegments.get(u);

							if(temp.closed) {
								/* test to see if it's the same as the head OR the TAIL vertex */
								if(Math.abs(sp1.x - ((Point2D.Double)temp.get(0)).x) < tolerance && Math.abs(sp1.y - ((Point2D.Double)temp.get(0)).y) < tolerance) {
									for(int h = 1; h < temp.size(); h++) {
										aPolyline.insertElementAt(temp.get(h), 0);
									}
									coincidentSegments.removeElementAt(u);
									joinChecked = true;
									break;
								}
								else  if(Math.abs(sp1.x - ((Point2D.Double)temp.get(temp.size()-1)).x) < tolerance && Math.abs(sp1.y - ((Point2D.Double)temp.get(temp.size()-1)).y) < tolerance) {
									for(int h = temp.size()-2; h >= 0; h--) {
										aPolyline.insertElementAt(temp.get(h), 0);
									}
									coincidentSegments.removeElementAt(u);
									joinChecked = true;
									break;
								}
								else  if(Math.abs(sp2.x - ((Point2D.Double)temp.get(0)).x) < tolerance && Math.abs(sp2.y - ((Point2D.Double)temp.get(0)).y) < tolerance) {
									for(int h = 1; h < temp.size(); h++) {
										aPolyline.add(temp.get(h));
									}
									coincidentSegments.removeElementAt(u);
									joinChecked = true;
									break;

								}
								else  if(Math.abs(sp2.x - ((Point2D.Double)temp.get(temp.size()-1)).x) < tolerance && Math.abs(sp2.y - ((Point2D.Double)temp.get(temp.size()-1)).y) < tolerance) {
									for(int h = temp.size()-2; h >= 0; h--) {
										aPolyline.add(temp.get(h));
									}
									coincidentSegments.removeElementAt(u);
									joinChecked = true;
									break;
								}
							}
						}
					}
					if(!joinChecked) {
						System.out.println("Unable to connect segment");
						System.out.println (aPolyline.get(0) + "  " + aPolyline.get(aPolyline.size()-1) + " Size " + aPolyline.size());

						sp1 = (Point2D.Double) aPolyline.get(0);
						sp2 = (Point2D.Double) aPolyline.get(aPolyline.size()-1);

						dist = java.lang.Math.sqrt((sp1.x - sp2.x)*(sp1.x - sp2.x) + (sp1.y - sp2.y)*(sp1.y - sp2.y));
						System.out.println("DISTANCE !!!!!! " + dist);

						if(!aPolyline.closed) {

							/* close off really close end points as a last resort */
							sp1 = (Point2D.Double) aPolyline.get(0);
							sp2 = (Point2D.Double) aPolyline.get(aPolyline.size()-1);

							dist = java.lang.Math.sqrt((sp1.x - sp2.x)*(sp1.x - sp2.x) + (sp1.y - sp2.y)*(sp1.y - sp2.y));
							// This is a last resort with a fixed distance of 2 units, far looser
							// than the join tolerance. A piece that fails this test is dropped
							// from the result entirely, and it is removed from pVector either way
							// so the loop still makes progress.
							if(dist < 2) {
								// this piece is already complete
								completeVector.add(aPolyline);
							}
							pVector.removeElementAt(0);
						}
						else {
							// Only a closed head piece reaches this branch. The head of pVector is
							// never removed here, so if pVector holds a closed piece at index 0
							// the outer loop does not shrink it.
							coincidentSegments.removeElementAt(0);
						}				
					}
				}
			}
		}
		return completeVector;
	}



	/**
	 *  Combine this region with another to form a new shape
	 */

	public PolygonRegion union(PolygonRegion toCombine) {         

		if(segmentMode) {
			Vector aList, bList;

			aList = new Vector();
			bList = new Vector();

			// Here all pieces are coincident, so the union of identical regions is this region
			// itself, returned as the same instance.
			if(intersectSegments(this, toCombine, aList, bList) == aList.size() + bList.size()) {
				return this;
			}
			else{
				Vector unionList = joinSegments(toCombine.filterOutside(aList, true), filterOutside(bList, false));
				if(unionList.size() > 0) {
					return new PolygonRegion(unionList);
				}
				else {		
					return null;
				}
			}
		}
		else {

			Area firstArea = new Area(GeometryUtil.toShape(getContours()));
			Area secondArea = new Area(GeometryUtil.toShape(toCombine.getContours()));

			firstArea.add(secondArea);

			if(!firstArea.isEmpty()) {		
				Vector newContours = GeometryUtil.areaToPolygons(firstArea);
				if(newContours != null) {
					return new PolygonRegion(newContours);
				}
				else return null;
			}
			else {
				return null;
			}
		}
	}

}
