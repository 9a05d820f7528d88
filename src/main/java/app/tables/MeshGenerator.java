/*
 * Builds a planar cell mesh for one unit from surface contour lines, boundary polylines and fault
 * paths. buildSegments intersects the lines pairwise in x-y, averages z at shared crossings and
 * cuts each crossed line into pieces in meshLines. buildStars then links piece ends that coincide
 * and walks those links to trace closed polygons into cells. Each constructor fills the input
 * lists, runs buildSegments, drops pieces with fewer than two points and calls buildStars, so the
 * results are ready once construction returns. The profile constructor also gathers near-meeting
 * fault part ends into candidatePoints before buildSegments, because snapping of surface ends and
 * mesh ends reads that list; traceFaults separately links fault paths and joins walked chains into
 * sided FaultSegment results, and segmentCount bounds every walk.
 */
package app.tables;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.Vector;

import javax.vecmath.Point3d;
import javax.vecmath.Point4d;

import app.contour.FaultSegment;
import app.core.AppSettings;
import app.profile.ProfileView;
import app.profile.UnitViewObject;
import sorting.Sorter;
import geometry.GeometryUtil;
import geometry.TaggedVector;

public class MeshGenerator {
	/**
	 * Type tags stored in TaggedVector.priority. buildSegments skips crossing tests between two
	 * FAULT_TYPE lines or two BOUNDARY_TYPE lines, buildStars leaves FAULT_TYPE nodes out of its
	 * end point run, and traceCellPolygon gives a cell priority 1 once any visited line is
	 * SURFACE_TYPE.
	 */
	public static int BOUNDARY_TYPE = 0;
	public static int SURFACE_TYPE  = 1;
	public static int FAULT_TYPE    = 2;

	/**
	 * Boundary polylines of Point3d. The profile constructor stores the caller's vector itself, so
	 * alignZ and the end snapping in buildSegments change the caller's points.
	 */
	private Vector boundaryLines = new Vector(); // Vector of point lists
	/**
	 * Closed cell polygons stored by buildStars, each a TaggedVector of Point3d. Only polygons
	 * with priority above 0 are stored, so each has priority 1, meaning a surface line lies on its
	 * rim.
	 */
	private Vector cells = new Vector();
	private Vector faultLines = new Vector();    // Vector of Vector
	/**
	 * Surface contour lines as Point4d arrays; buildSegments pushes an end point outward before
	 * intersection when its w differs from -1.0.
	 */
	private Vector surfaceLines = new Vector(); //  vector of Point4d arrays
	/**
	 * ProfileView objects taken from AppSettings.restrictedObjects; cleared once their line groups
	 * for the unit have been copied into surfaceLines.
	 */
	private Vector surfaces = new Vector(); //      vector of profile views (restricted)

	/**
	 * Gates only the diagnostic prints wrapped in if (verbose); many other prints run regardless.
	 */
	boolean verbose = false;

	/**
	 * Crossing points kept after dedupeIntersections, as Point2D.Double in x-y; a crossing kept on
	 * both lines it cuts appears twice.
	 */
	private Vector intersections = new Vector();
	/**
	 * Number of linked nodes left after pruning, set by buildStars and traceFaults. walkSegments
	 * and traceCellPolygon give up with null after this many steps, so a walk that never returns
	 * to its entry node cannot loop forever.
	 */
	private int segmentCount = 0;
	private Vector pending = null;
	/**
	 * Working list of line pieces (TaggedVector of Point3d) that buildStars links. buildSegments
	 * adds uncrossed surface lines and open boundary lines, splitSegment adds the cut pieces, and
	 * the profile constructor appends fault paths afterwards.
	 */
	private Vector meshLines = new Vector();
	Vector spareLines = new Vector();

    /**
     * Lines of the nodes that survive pruning in buildStars, in node order.
     */
    private Vector segmentEnds = new Vector();
    /**
     * For each stored cell, the lines walked while tracing it, appended in walk order; the lines
     * of consecutive cells follow each other with no separator.
     */
    private Vector cellPoints = new Vector();
	/**
	 * Scratch list passed to traceCellPolygon as vis. It is cleared before each trace and copied
	 * into cellPoints only when the traced cell is stored.
	 */
	private Vector cellBuffer = new Vector();
	/**
	 * Points from candidatePoints for which the GeometryUtil.isTurnLeft test in the profile
	 * constructor chose the swap case; only that constructor fills it.
	 */
	Vector swapPoints = new Vector();
	/**
	 * Ends of fault side parts that lie within the lens distance in x and y, and within
	 * maxZDistance in z, of another part's end. They are used to snap surface line ends, fault
	 * path ends and mesh piece ends, and the same point can be listed more than once.
	 */
	private Vector candidatePoints = new Vector();
	  
	  /**
	   * Largest z difference buildSegments allows between two lines at a crossing before it
	   * ignores the crossing; the value is set before any constructor body runs.
	   */
	  double angleTolerance = AppSettings.getMaxZDistance();

	/**
	 * Intersects and meshes the TaggedVector lines passed in. surfaceLines and boundaryLines are
	 * empty here, so only fromLines takes part, and splitSegment inserts crossing points into
	 * those lines in place.
	 */
	public MeshGenerator(Vector fromLines)
	{
		buildSegments(fromLines);

		// Pieces with fewer than two points have no distinct start and end to link. i is stepped
		// back after a removal so the element that slides into slot i is still checked.
		for (int i = 0; i < meshLines.size(); i++) {
			if (((Vector) meshLines.get(i)).size() < 2) {
				meshLines.removeElementAt(i);
				i--;
			}
		} // for i

		buildStars(meshLines);

	}

	/**
	 * Fills faultLines with a fixed set of polylines: vertical lines at x = 0, 5 and 10 and
	 * horizontal lines at y = 0 and 5, all reaching one unit past the range 0..10, followed by a
	 * bent line, a closed square and a V shape.
	 */
	public MeshGenerator() // FOR TEST OPERATION ONLY
	{
		surfaceLines.removeAllElements();
		faultLines.removeAllElements();
		boundaryLines.removeAllElements(); // NO BOUNDARY

		Vector currentLine = new Vector();

		currentLine.add(new Point3d(0.0, -1.0, 0.0));
		currentLine.add(new Point3d(0.0, 11.0, 0.0));

		faultLines.add(currentLine);

		currentLine = new Vector();

		currentLine.add(new Point3d(5.0, -1.0, 0.0));
		currentLine.add(new Point3d(5.0, 11.0, 0.0));

		faultLines.add(currentLine);

		currentLine = new Vector();

		currentLine.add(new Point3d(10.0, -1.0, 0.0));
		currentLine.add(new Point3d(10.0, 11.0, 0.0));

		faultLines.add(currentLine);

		currentLine = new Vector();

		currentLine.add(new Point3d(-1.0, 0.0, 0.0));
		currentLine.add(new Point3d(11.0, 0.0, 0.0));

		faultLines.add(currentLine);

		currentLine = new Vector();

		currentLine.add(new Point3d(-1.0, 5.0, 0.0));
		currentLine.add(new Point3d(11.0, 5.0, 0.0));

		faultLines.add(currentLine);

		currentLine = new Vector();

		// Bent line from (-1, 10) down to y = 5 between x = 5 and x = 7, then back up to (11, 10).
		currentLine.add(new Point3d(-1.0, 10.0, 0.0));
		currentLine.add(new Point3d(5.0, 5.0, 0.0));
		currentLine.add(new Point3d(7.0, 5.0, 0.0));
		currentLine.add(new Point3d(11.0, 10.0, 0.0));

		faultLines.add(currentLine);

		currentLine = new Vector();

		// Closed square from 0.5 to 4 on both axes; its first point is repeated as the last point.
		currentLine.add(new Point3d(0.5, 0.5, 0.0));
		currentLine.add(new Point3d(4.0, 0.5, 0.0));
		currentLine.add(new Point3d(4.0, 4.0, 0.0));
		currentLine.add(new Point3d(0.5, 4.0, 0.0));
		currentLine.add(new Point3d(0.5, 0.5, 0.0));

		faultLines.add(currentLine);

		currentLine = new Vector();

		// V shape with its apex at (7, 3) and both legs ending at y = -1.
		currentLine.add(new Point3d(8.0, -1.0, 0.0));
		currentLine.add(new Point3d(7.0, 3.0, 0.0));
		currentLine.add(new Point3d(6.0, -1.0, 0.0));

		faultLines.add(currentLine);

		// With null, buildSegments starts from a fresh list and gathers only surfaceLines and
		// boundaryLines into it.
		buildSegments(null);

		for (int i = 0; i < meshLines.size(); i++) {
			if (((Vector) meshLines.get(i)).size() < 2) {
				meshLines.removeElementAt(i);
				i--;
			}
		} // for i

		buildStars(meshLines);

	}

	/**
	 * Builds the mesh for the unit named by unitRef inside the given boundary lines. It collects
	 * restricted profile views and finds near-meeting ends of the unit's right and left fault
	 * parts as candidate and swap points. It then snaps surface line ends to those points and
	 * intersects surfaces with boundaries. Finally it adds each fault path as an uncut FAULT_TYPE
	 * line before linking and tracing cells.
	 */
	public MeshGenerator(UnitViewObject unitRef, Vector boundary) {
		// Stored by reference, so alignZ and the end snapping in buildSegments write into the
		// caller's Point3d objects.
		boundaryLines = boundary;

		// Only ProfileView instances among the restricted objects are used. When the list is null,
		// no surfaces, fault parts or candidate points are gathered.
		Vector visibleObjects = AppSettings.restrictedObjects; // show only restricted objects

		if (visibleObjects != null) {
			for (int i = 0; i < visibleObjects.size(); i++) {
				if (visibleObjects.get(i) instanceof ProfileView) {
					surfaces.add(visibleObjects.get(i));
				} // if
			} // for i
		} // if viaible not null

		if (verbose)
			System.out.println("MeshGenerator unit " + unitRef.getName() + "  " + surfaceLines.size() + " lines"); // DEbugzeile

		// May be null; both uses below check for that and skip elements that are not FaultSegment.
		Vector fromFaults = ModelBuilder.getConnectedFaults();

		if(visibleObjects != null) 
		{
		 // The part lists are kept apart by side so the end matching below can pair right with
		 // right, right with left and left with left, each pairing with its own end combination
		 // and turn rule.
		 Vector rightParts = new Vector();
		 Vector leftParts = new Vector();
		 
		 if (fromFaults != null) 
	     {
	      for (int i = 0; i < fromFaults.size(); i++) 
		  {
		   if (fromFaults.get(i) instanceof FaultSegment) 
		   {
			FaultSegment faultObject = (FaultSegment) fromFaults.get(i);
			
			// side 0: both sides, 1: right side
			if (faultObject.getSide() == 0 || faultObject.getSide() == 1) 
			{
			 // Each part used in matching must hold at least two points, since the loops below
			 // read its second and second-to-last points; null results are skipped.
			 Vector coordinates = faultObject.getRightSegment(unitRef.getName());
			 if (coordinates != null) 
			 {
			  rightParts.add(coordinates);
			  faultLines.add(coordinates);
			 }
			}
			// side 0: both sides, 2: left side
			if (faultObject.getSide() == 0 || faultObject.getSide() == 2) 
			{
			 Vector coordinates = faultObject.getLeftSegment(unitRef.getName());
			 if (coordinates != null) 
			 {
			  leftParts.add(coordinates);
			  faultLines.add(coordinates);
			 }
			}
			
		   }
		  } // for i
	     }

		
   
		 // The match test is a box, not a distance: x and y are each compared against dst, and z
		 // against dstZ. Example: with dst 0.5 and dstZ 0.2, ends (10, 10, 0) and (10.3, 9.8, 0.1)
		 // match, while (10, 10, 0) and (10.6, 10, 0) do not.
		 double dst = AppSettings.maxLensBoundaryDistance; 
		 double dstZ = AppSettings.maxZDistance; 
		 
		  // Each unordered pair of right parts is checked once, comparing the start of part i with
		  // the end of part k and the end of part i with the start of part k. With fewer than two
		  // parts the loop does not run.
		  for(int i = 0; i < (rightParts.size()-1); ++i)
		  {
	       Vector currentCandidate = (Vector)rightParts.get(i);
	       Point3d p1 = (Point3d) currentCandidate.get(0);
	       Point3d p2 = (Point3d) currentCandidate.get(currentCandidate.size()-1);
	       
	       for(int k = (i + 1); k < (rightParts.size());++k)
	       {
	        Vector otherCandidate = (Vector)rightParts.get(k);
		    
	        Point3d p3 = (Point3d) otherCandidate.get(0);
	        Point3d p4 = (Point3d) otherCandidate.get(otherCandidate.size()-1);
		 
	        // Start of i meets end of k, so p1 becomes a candidate. It becomes a swap point too
	        // when isTurnLeft holds for the corner at p1 formed by the second point of i and the
	        // second-to-last point of k.
	        if((java.lang.Math.abs(p1.x-p4.x) < dst) && (java.lang.Math.abs(p1.y-p4.y) < dst) && (java.lang.Math.abs(p1.z-p4.z) < dstZ))
	        {
	  
	          System.out.println("possible Swappoint  ae rr" + p1);
	          candidatePoints.add(p1);
	         
	          if(GeometryUtil.isTurnLeft(p1,(Point3d)currentCandidate.get(1),(Point3d)otherCandidate.get(otherCandidate.size()-2)))
	          {
	           swapPoints.add(p1);
 	           System.out.println("Swappoint ae rr" + p1 + " " + currentCandidate.get(1) + " " + otherCandidate.get(otherCandidate.size()-2));
	          }
	          
	        }
	 
	        // End of i meets start of k; here the swap point is taken when isTurnLeft does not
	        // hold, the mirror of the start case.
	        if((java.lang.Math.abs(p2.x-p3.x) < dst) && (java.lang.Math.abs(p2.y-p3.y) < dst) && (java.lang.Math.abs(p2.z-p3.z) < dstZ))
	        {

	          System.out.println("possible Swappoint ea rr" + p2);
	          candidatePoints.add(p2);
		          
	          if(!GeometryUtil.isTurnLeft(p2,(Point3d)currentCandidate.get(currentCandidate.size()-2),(Point3d)otherCandidate.get(1)))
	          {
	           swapPoints.add(p2);
		       System.out.println("Swappoint ae rr" + p2 + " " + currentCandidate.get(currentCandidate.size()-2) + " " + otherCandidate.get(1));
	          }
	         	         
	        }
	        	       		    		       		        
	       }
	       
		  }

		  // Each right part is checked against every left part, comparing start with start and end
		  // with end.
		  for(int i = 0; i < (rightParts.size()); ++i)
		  {
	       Vector currentCandidate = (Vector)rightParts.get(i);
	       Point3d p1 = (Point3d) currentCandidate.get(0);
	       Point3d p2 = (Point3d) currentCandidate.get(currentCandidate.size()-1);
		    
	       for(int k = 0; k < (leftParts.size());++k)
	       {
	        Vector otherCandidate = (Vector)leftParts.get(k);
	        
	  	    
	        Point3d p3 = (Point3d) otherCandidate.get(0);
	        Point3d p4 = (Point3d) otherCandidate.get(otherCandidate.size()-1);
			
	        if((java.lang.Math.abs(p1.x-p3.x) < dst) && (java.lang.Math.abs(p1.y-p3.y) < dst) && (java.lang.Math.abs(p1.z-p3.z) < dstZ))
	        {
		          System.out.println("possible Swappoint  aa rl" + p1);
		          candidatePoints.add(p1);
		          
 		          // The start-start case keeps the swap point when isTurnLeft holds; the end-end
 		          // case below keeps it when isTurnLeft does not hold.
 		          if(GeometryUtil.isTurnLeft(p1,(Point3d)currentCandidate.get(1),(Point3d)otherCandidate.get(1)))
 		          {
 		           swapPoints.add(p1);

		       System.out.println("Swappoint aa rl"  + p1 );

 		          }
	        }

	        if((java.lang.Math.abs(p2.x-p4.x) < dst) && (java.lang.Math.abs(p2.y-p4.y) < dst)  && (java.lang.Math.abs(p2.z-p4.z) < dstZ))
	        {
	          System.out.println("possible Swappoint  ee rl" + p2);
	          candidatePoints.add(p2);
  	          if(!GeometryUtil.isTurnLeft(p2,(Point3d)currentCandidate.get(currentCandidate.size()-2),(Point3d)otherCandidate.get(otherCandidate.size()-2)))
	            {
 	            swapPoints.add(p2);
		       System.out.println("Swappoint ee rl" + p2 + " " + currentCandidate.get(currentCandidate.size()-2) + " " + otherCandidate.get(otherCandidate.size()-2));
	            }
	        }	        		       	        		        
	       }
	       
		  }

		  // Left parts pair like right parts, start of i with end of k and end of i with start of
		  // k, but each turn test is inverted compared with the right-right loop.
		  for(int i = 0; i < (leftParts.size()-1); ++i)
		  {
	       Vector currentCandidate = (Vector)leftParts.get(i);
	       Point3d p1 = (Point3d) currentCandidate.get(0);
	       Point3d p2 = (Point3d) currentCandidate.get(currentCandidate.size()-1);
	       
	       for(int k = (i + 1); k < (leftParts.size());++k)
	       {
	        Vector otherCandidate = (Vector)leftParts.get(k);		    
	        Point3d p3 = (Point3d) otherCandidate.get(0);
	        Point3d p4 = (Point3d) otherCandidate.get(otherCandidate.size()-1);
		 
	        if((java.lang.Math.abs(p1.x-p4.x) < dst) && (java.lang.Math.abs(p1.y-p4.y) < dst)  && (java.lang.Math.abs(p1.z-p4.z) < dstZ))
	        {
	          System.out.println("possible Swappoint ae ll" + p1);
	          candidatePoints.add(p1);
	        
		  if(!GeometryUtil.isTurnLeft(p1,(Point3d)currentCandidate.get(1),(Point3d)otherCandidate.get(otherCandidate.size()-2)))
	          {
	           swapPoints.add(p1);
 	           System.out.println("Swappoint ae ll" + p1 + " " + currentCandidate.get(1) + " " + otherCandidate.get(otherCandidate.size()-2));
	          }

	        }
	 
	        if((java.lang.Math.abs(p2.x-p3.x) < dst) && (java.lang.Math.abs(p2.y-p3.y) < dst)  && (java.lang.Math.abs(p2.z-p3.z) < dstZ))
	        {

	          System.out.println("possible Swappoint ea ll" + p2);
	          candidatePoints.add(p2);

		  if(GeometryUtil.isTurnLeft(p2,(Point3d)currentCandidate.get(currentCandidate.size()-2),(Point3d)otherCandidate.get(1)))
		  {
	           swapPoints.add(p2);
		   System.out.println("Swappoint ea ll" + p2 + " " + currentCandidate.get(currentCandidate.size()-2) + " " + otherCandidate.get(1));
		  }
	        }		    		       		        
	       }
	       
		  }
		  
     	} // if visible objects not empty
     	
		if (verbose)
			System.out.println("MeshGenerator unit " + unitRef.getName() + "  " + faultLines.size() + " fault lines"); // DEbugzeile

		if (verbose)
			System.out.println("MeshGenerator unit " + unitRef.getName() + "  " + boundaryLines.size() + " boundary lines"); // Debugzeile

		// surfaceLines is refilled from each restricted profile's line group for this unit. Each
		// Point4d array has its end points snapped to candidatePoints first, inside the profile's
		// own arrays, so buildSegments extends and intersects the snapped ends.
		surfaceLines.removeAllElements();

		if (visibleObjects != null) {
			for (int i = 0; i < surfaces.size(); i++) {
				Vector intList = ((ProfileView) surfaces.get(i)).getGroup(unitRef.getName());

				for (int k = 0; k < intList.size(); k++) {
					snapSegmentEnds((Point4d[]) intList.get(k)); // Snapping of end points
					surfaceLines.add(intList.get(k));
				} // for k
			} // for i
		} // if visible not empty

		// The profiles are no longer needed once their lines are in surfaceLines.
		surfaces.removeAllElements();

		// Only surface and boundary lines are intersected here. Fault paths are appended to
		// meshLines afterwards and are therefore not cut at crossings; they take part only through
		// end linking.
		buildSegments(null);

		if (fromFaults != null) {
			for (int i = 0; i < fromFaults.size(); i++) {
				if (fromFaults.get(i) instanceof FaultSegment) {
					FaultSegment fs = (FaultSegment) fromFaults.get(i);

					// side 0: both sides, 1: right side
					if (fs.getSide() == 0 || fs.getSide() == 1) {
						// Each right path list becomes a FAULT_TYPE line that carries the
						// FaultSegment as data and is marked enabled; the left side below is built
						// the same way but marked disabled.
						Vector coordinates = fs.getRightPath(unitRef.getName());
						if (coordinates != null) {
							for (int k = 0; k < coordinates.size(); k++) {
								Vector list = (Vector) coordinates.get(k);
								TaggedVector toAdd = new TaggedVector(MeshGenerator.FAULT_TYPE);

								toAdd.setData(fs);
								toAdd.setEnabled(true);

								for (int m = 0; m < list.size(); m++) {
									// The path's Point3d objects are shared, not copied, so the
									// snapping below also moves them in the list getRightPath
									// returned.
									toAdd.add(list.get(m));
								} // for m

								snapToCandidates(toAdd);
								// Runs after snapping, so boundary ends take the z of the already
								// snapped fault ends.
								alignZ(toAdd, boundaryLines); // aligns boundary end heights to the fault ends

								meshLines.add(toAdd);

							} // for k
						} // if coordinate list exists

					} // if right side required
					// side 0: both sides, 2: left side
					if (fs.getSide() == 0 || fs.getSide() == 2) {

						Vector coordinates = fs.getLeftPath(unitRef.getName());
						if (coordinates != null) {
							for (int k = 0; k < coordinates.size(); k++) {
								Vector list = (Vector) coordinates.get(k);
								TaggedVector toAdd = new TaggedVector(MeshGenerator.FAULT_TYPE);

								toAdd.setData(fs);
								toAdd.setEnabled(false);

								for (int m = 0; m < list.size(); m++) {
									toAdd.add(list.get(m));
								} // for m

								snapToCandidates(toAdd);
								alignZ(toAdd, boundaryLines); // aligns boundary end heights to the fault ends
								meshLines.add(toAdd);

							} // for k
						} // if coordinate list exists

					} // if left side required

				} // if ther is a FaultSegment
			} // for i
		} // if there ar conencted faults

		System.out.println("line segments ok");

		for (int i = 0; i < meshLines.size(); i++) {
			if (((Vector) meshLines.get(i)).size() < 2) {
				meshLines.removeElementAt(i);
				i--;
			}
		} // for i

		buildStars(meshLines);
	} // post profile constructor

	/**
	 * Copies the z of alien's first and last point onto any boundary line end that matches that
	 * point within 0.000001 in x and y; the boundary end's own z is not compared. b is checked
	 * after a, so when both alien ends fall on the same boundary end, b's z wins. alien must hold
	 * at least one point.
	 */
	private static void alignZ(Vector alien, Vector boundary) {
		if (boundary == null)
			return;

		Point3d a = (Point3d) alien.get(0);
		Point3d b = (Point3d) alien.get(alien.size() - 1);

		for (int i = 0; i < boundary.size(); i++) {
			Vector current = (Vector) boundary.get(i);
			Point3d c = (Point3d) current.get(0);
			Point3d d = (Point3d) current.get(current.size() - 1);

			if ((java.lang.Math.abs(c.x - a.x) < 0.000001) && (java.lang.Math.abs(c.y - a.y) < 0.000001)) {
				c.z = a.z;
			}
			if ((java.lang.Math.abs(d.x - a.x) < 0.000001) && (java.lang.Math.abs(d.y - a.y) < 0.000001)) {
				d.z = a.z;
			}
			if ((java.lang.Math.abs(c.x - b.x) < 0.000001) && (java.lang.Math.abs(c.y - b.y) < 0.000001)) {
				c.z = b.z;
			}
			if ((java.lang.Math.abs(d.x - b.x) < 0.000001) && (java.lang.Math.abs(d.y - b.y) < 0.000001)) {
				d.z = b.z;
			}

		} // for i
	} // alignZ

	/**
	 * Moves list's first and last point onto any candidate within the lens distance in x and y and
	 * within maxZDistance in z, editing the Point3d objects in place. When several candidates
	 * match, the last one in candidatePoints wins. For a one-point list, a and b are the same
	 * point.
	 */
	private void snapToCandidates(Vector list) {
		double dst = AppSettings.maxLensBoundaryDistance;
		double dstZ = AppSettings.maxZDistance;

		for (int i = 0; i < candidatePoints.size(); ++i) {
			Point3d p = (Point3d) candidatePoints.get(i);
			Point3d a = (Point3d) list.get(0);
			Point3d b = (Point3d) list.get(list.size() - 1);

			if ((java.lang.Math.abs(p.x - a.x) < dst) && (java.lang.Math.abs(p.y - a.y) < dst) && (java.lang.Math.abs(p.z - a.z) < dstZ)) {
				a.x = p.x;
				a.y = p.y;
				a.z = p.z;
			}
			if ((java.lang.Math.abs(p.x - b.x) < dst) && (java.lang.Math.abs(p.y - b.y) < dst) && (java.lang.Math.abs(p.z - b.z) < dstZ)) {
				b.x = p.x;
				b.y = p.y;
				b.z = p.z;
			}
		} // for i

	} // snapToCandidates

	/**
	 * Same snapping as snapToCandidates, for a Point4d array. w is left alone, so the end
	 * extension flag that buildSegments reads is kept.
	 */
	private void snapSegmentEnds(Point4d[] list) {
		double dst = AppSettings.maxLensBoundaryDistance;
		double dstZ = AppSettings.maxZDistance;

		for (int i = 0; i < candidatePoints.size(); ++i) {
			Point3d p = (Point3d) candidatePoints.get(i);
			Point4d a = list[0];
			Point4d b = list[list.length - 1];

			if ((java.lang.Math.abs(p.x - a.x) < dst) && (java.lang.Math.abs(p.y - a.y) < dst) && (java.lang.Math.abs(p.z - a.z) < dstZ)) {
				a.x = p.x;
				a.y = p.y;
				a.z = p.z;
			}
			if ((java.lang.Math.abs(p.x - b.x) < dst) && (java.lang.Math.abs(p.y - b.y) < dst) && (java.lang.Math.abs(p.z - b.z) < dstZ)) {
				b.x = p.x;
				b.y = p.y;
				b.z = p.z;
			}
		} // for i

	} // snapSegmentEnds

	/**
	 * Rebuilds every node's links from scratch by comparing each node's first and last point with
	 * those of every other node through samePoint, which allows 0.001 per axis, z included. The
	 * boolean passed to linkStart or linkEnd is true when the matching end of the other node is
	 * its start, and false when it is its end. All ordered pairs are compared, so n nodes cost
	 * n*(n-1) comparisons, and linkStart is called once for each other line that meets that start.
	 */
	private static void linkSegments(Vector nodes) {
		for (int i = 0; i < nodes.size(); i++) {
			SegmentNode subject = (SegmentNode) nodes.get(i);
			subject.clearLinks();
			Point3d s = (Point3d) subject.getLine().get(0);
			Point3d e = (Point3d) subject.getLine().get(subject.getLine().size() - 1);

			for (int k = 0; k < nodes.size(); k++) {
				if (k != i) {
					SegmentNode testNode = (SegmentNode) nodes.get(k);
					Point3d ts = (Point3d) testNode.getLine().get(0);
					Point3d te = (Point3d) testNode.getLine().get(testNode.getLine().size() - 1);

					if (samePoint(s, ts)) {
						subject.linkStart(testNode, true);
					}

					if (samePoint(s, te)) {
						subject.linkStart(testNode, false);
					}

					if (samePoint(e, ts)) {
						subject.linkEnd(testNode, true);
					}

					if (samePoint(e, te)) {
						subject.linkEnd(testNode, false);
					}

				} // if k != i
			} // for k
		} // for i
	} // linkSegments

	/**
	 * Links the paths of the given FaultSegment objects, drops dead ends and walks the remaining
	 * chains. Each joined FaultSegment is added to meshes with side 1 for a forward walk and side
	 * 2 for a backward walk, and traceOpen and traceClosed choose which of the two runs take
	 * place. Every element of fromFaults must be a FaultSegment.
	 */
	public void traceFaults(Vector fromFaults, Vector meshes, 
			                boolean traceOpen, boolean traceClosed)
	{
		Vector nodes = new Vector();

		for (int i = 0; i < fromFaults.size(); i++) {
			FaultSegment fromFault = (FaultSegment) fromFaults.get(i);

			if (fromFault.getPath().size() > 1) {
				// A node's index is its position in fromFaults, so indices keep gaps where paths
				// that were too short were skipped; walks compare these indices to detect the
				// return to their start.
				nodes.add(new SegmentNode(this, fromFault.getPath(), i, fromFault));
			} else {
				System.out.println("Fault segment to short " + fromFault.getName());
			}
		} // for i

		linkSegments(nodes);

		for (int i = 0; i < nodes.size(); i++) {
			SegmentNode current = (SegmentNode) nodes.get(i);
			// A node with a free end but a linked start is turned round (trimLinks), and the list
			// is then relinked so that every node sees consistent neighbours.
			if ((current.getStartCount() == 0) && (current.getEndCount() != 0)) {
				current.trimLinks();
			}

		} // for i

		linkSegments(nodes);

		System.out.println("Segment list uncleanded " + nodes.size());

		// The following lines delete dead ends

		boolean wasDeleted = true;

		// Dead-end removal repeats while a pass deleted a node. A node free at both ends is
		// removed and, if its fault still has lines, handed to meshes directly; a node free at one
		// end is deleted only when its fault has no lines left. refreshFaultLinks is called before
		// each node's counts are read, and removing a node free at both ends does not by itself
		// cause another pass.
		while (wasDeleted == true) {
			wasDeleted = false;

			for (int i = 0; i < nodes.size(); i++) {
				SegmentNode current = (SegmentNode) nodes.get(i);

				current.refreshFaultLinks();

				if (current.getStartCount() == 0 || current.getEndCount() == 0) {
					if (current.getStartCount() == 0 && current.getEndCount() == 0) {
						System.out.println(current.getFault().getName() + " dead end test " + current.getFault().hasLines());
						if (current.getFault().hasLines()) {
							meshes.add(current.getFault());
						}
						nodes.removeElementAt(i);
						i--;
					} else {
						if (!current.getFault().hasLines()) {
							System.out.println(current.getFault().getName() + " deleted as dead end");
							nodes.removeElementAt(i);
							i--;
							wasDeleted = true;
						} // if not lines left

					} // else
				} // if one connection missing

			} // for i , end of dead end removing looop
		} // while
		  // The following lines sort open segments to top of list

		Vector open = new Vector();
		Vector closed = new Vector();

		for (int i = 0; i < nodes.size(); i++) { // sort , so closed loops ae at the enf of the list
			SegmentNode current = (SegmentNode) nodes.get(i);
			if ((current.getStartCount() == 0) || (current.getEndCount() == 0)) {
				open.add(current);
			} else {
				closed.add(current);
			}
		} // for i

		nodes.removeAllElements();

		for (int i = 0; i < open.size(); i++) {
			nodes.add(open.get(i));
		} // for i

		for (int i = 0; i < closed.size(); i++) {
			nodes.add(closed.get(i));
		} // for i

		System.out.println("First dead End check " + nodes.size());

		for (int i = 0; i < nodes.size(); i++) {
			SegmentNode current = (SegmentNode) nodes.get(i);
			// finishLinks is called on every remaining node before any walk starts.
			current.finishLinks();
		} // for i

		if (verbose) {
			for (int z = 0; z < nodes.size(); z++) {
				SegmentNode toList = (SegmentNode) nodes.get(z);
				System.out.println("Fault segment " + toList.getFault().getName() + "  " + toList.getStartCount() + "  " + toList.getEndCount());
			}
		}

		if (verbose) {
			for (int z = 0; z < nodes.size(); z++) {
				SegmentNode toList = (SegmentNode) nodes.get(z);
				System.out.println(toList);
				System.out.println("______________________________________");

			} // aoing into the list of segmentNodes
		} // if verbose

		if (verbose)
			System.out.println("Fault Segment list cleaned " + nodes.size());

		segmentCount = nodes.size();

		System.out.println("Open fault run");

		if (traceOpen) {
		for (int i = 0; i < nodes.size(); i++) {
			SegmentNode current = (SegmentNode) nodes.get(i);

			if ((current.getStartCount() == 0) || (current.getEndCount() == 0)) // OPEN SEGMENT FOUND
			{

				// Only nodes with a linked start and a free end start the open run. From each such
				// node a forward walk yields the right side and a backward walk the left side,
				// unless that direction was already passed.
				if ((current.getStartCount() != 0) && (current.getEndCount() == 0)) {
					if (verbose)
						System.out.println("Open runstart with Start: " + current.getEndCount() + " End: " + current.getStartCount());
					if (!current.forwardDone) {

						Vector result = walkSegments(current, true);

						if (result != null) {
							// joinFaults merges the walked nodes' faults in walk order through
							// joinWith.
							FaultSegment resultFault = joinFaults(result); // The Fault object
							resultFault.setSide(1); // right side

							// lastIndexOf compares with equals, so a fault already in meshes,
							// including one added during dead-end removal, is not added a second
							// time.
							if (meshes.lastIndexOf(resultFault) < 0) {
								meshes.add(resultFault); // no double entry of the same fault
							}

						} // if result

					} // if not forwardDone

					if (!current.backwardDone) {
						Vector result = walkSegments(current, false);

						if (result != null) {
							FaultSegment resultFault = joinFaults(result); // The Fault object
							resultFault.setSide(2); // left side

							if (meshes.lastIndexOf(resultFault) < 0) {
								meshes.add(resultFault); // no double entry of the same fault
							}

						} // if result

					} // if not fbackward done

				} // if it is an open end segment
			} // if one connection open

		} // for i
		} // traceOpen is set

		System.out.println("closed fault run");

		if (traceClosed) {

		// Every node whose forwardDone or backwardDone is still false starts a walk in that
		// direction; walkSegments calls visitForward or visitBackward on each node it passes.
		for (int i = 0; i < nodes.size(); i++) {
			SegmentNode current = (SegmentNode) nodes.get(i);

			if (!current.forwardDone) {
				Vector result = walkSegments(current, true);

				if (result != null) {
					FaultSegment resultFault = joinFaults(result); // The Fault object
					resultFault.setSide(1); // right side

					if (meshes.lastIndexOf(resultFault) < 0) {
						meshes.add(resultFault);
					}

				} // if result

			} // if not forwardDone
			if (!current.backwardDone) {
				Vector result = walkSegments(current, false);

				if (result != null) {
					FaultSegment resultFault = joinFaults(result); // The Fault object
					resultFault.setSide(2); // left side

					if (meshes.lastIndexOf(resultFault) < 0) {
						meshes.add(resultFault);
					}

				} // if result

			} // if not fbackward done

		} // for i
		} // traceClosed is set

		System.out.println("Detected fault meshes => " + meshes.size());

		for (int i = 0; i < meshes.size(); i++) {
			FaultSegment currentFault = (FaultSegment) meshes.get(i);
			System.out.println(i + ". Fault " + currentFault.getName());
		} // for i

	} // traceFaults

	/**
	 * Turns the pieces in fromContours into linked nodes, removes nodes with a free end until none
	 * is left, and traces closed cells from the rest in two runs. Forward traces are stored only
	 * when clockwise and backward traces only when counterclockwise. A stored trace also needs an
	 * absolute signed area above 0.000001 and a priority above 0, so each stored cell has a
	 * surface line on its rim and a non-degenerate area.
	 */
	private void buildStars(Vector fromContours) // Links the segments and traces the cells
	{
		Vector nodes = new Vector();

		for (int i = 0; i < fromContours.size(); i++) {
			TaggedVector contour = (TaggedVector) fromContours.get(i);
			// A node's index is its position in fromContours; traceCellPolygon uses it to
			// recognise the return to its entry node.
			nodes.add(new SegmentNode(this, contour, i));
		}

		if (verbose)
			System.out.println("Start building stars");

		linkSegments(nodes);

		if (verbose)
			System.out.println("End building stars");

		Vector manSegVector = new Vector();

		if (verbose)
			System.out.println("Segment list uncleanded " + nodes.size());

		boolean wasDeleted = true;

		// Passes repeat until one removes nothing; refreshLinks is called before each node's
		// counts are read.
		while (wasDeleted == true) {
			wasDeleted = false;

			for (int i = 0; i < nodes.size(); i++) {
				SegmentNode current = (SegmentNode) nodes.get(i);

				current.refreshLinks();

				if ((current.getStartCount() == 0) || (current.getEndCount() == 0)) {
					manSegVector.add(current);
					nodes.removeElementAt(i);
					i--;
					wasDeleted = true;
				}

			} // for i
		} // while

		// finishLinks runs on every kept node before any tracing starts.
		for (int i = 0; i < nodes.size(); i++) {
			SegmentNode current = (SegmentNode) nodes.get(i);
			current.finishLinks();
		} // for i

		if (verbose) {
			for (int z = 0; z < nodes.size(); z++) {
				SegmentNode toList = (SegmentNode) nodes.get(z);
				System.out.println(toList);
				System.out.println("______________________________________");

			} // aoing into the list of segmentNodes
		} // if verbose

		for (int i = 0; i < nodes.size(); i++) {
			SegmentNode current = (SegmentNode) nodes.get(i);
            segmentEnds.add(current.getLine());
		}

		if (verbose)
			System.out.println("Segment list cleaned " + nodes.size());

		// A cell trace that passes more nodes than remain here returns null.
		segmentCount = nodes.size();

		TaggedVector newCell;

		///////////////////////////////////////// seperate cells for normal and end point runs

		if (verbose)
			System.out.println("End point run");

		// End point run: only active non-fault nodes start traces here, with reverse false, so
		// these traces may pass nodes for which isEndPoint holds. The normal run below starts from
		// every node with reverse true and stops at such nodes.
		for (int i = 0; i < nodes.size(); i++) {
			SegmentNode current = (SegmentNode) nodes.get(i);

			if (current.getLine().priority != FAULT_TYPE && current.active) {
				if (!current.forwardDone) {
					cellBuffer.removeAllElements();
					// cellBuffer collects the lines this trace visits and is copied into
					// cellPoints only if the cell is stored.
					newCell = traceCellPolygon(current, true, false, cellBuffer);

					if (newCell != null)
					{

						// Forward traces must be clockwise. A counterclockwise forward trace is
						// dropped, but the visit calls made while tracing it stay in effect.
						if (GeometryUtil.isClockwise(newCell)) {

							// The area test drops paths that fold back on themselves: a trace that
							// runs out along a line and back has signed area 0, while a unit
							// square has 1.
							if (java.lang.Math.abs(GeometryUtil.signedArea(newCell)) > 0.000001) {
                                                         // Priority 0 means no surface line was visited; such
                                                         // cells, bounded by faults and boundaries alone, are
                                                         // traced but not stored.
                                                         if(newCell.priority > 0)
							 {	 
							  cells.add(newCell);
							  if (cellBuffer.size() > 0) {
								for (int q = 0; q < cellBuffer.size(); ++q) {
									cellPoints.add(cellBuffer.get(q));
								} // for q
							  }

							 } // if not overlay

							if (verbose)
								System.out.println("right cell " + newCell);

							if (verbose)
								System.out.println("CW OK");
							}

						} else if (verbose) {
							System.out.println("CCW - not used");
						}

					} // if Found cell closes

				} // if not forward done
				if (!current.backwardDone) {
					cellBuffer.removeAllElements();
					newCell = traceCellPolygon(current, false, false, cellBuffer);

					if (newCell != null) {

						// Backward traces are stored only when counterclockwise, the mirror of the
						// forward rule.
						if (!GeometryUtil.isClockwise(newCell)) {
							if (java.lang.Math.abs(GeometryUtil.signedArea(newCell)) > 0.000001) {
								if(newCell.priority > 0)
								{
 								 cells.add(newCell);

								 if (cellBuffer.size() > 0) {
									for (int q = 0; q < cellBuffer.size(); ++q) {
										cellPoints.add(cellBuffer.get(q));
									} // for q
								 } // if there are defining points

								} // if not overlay

								if (verbose)
									System.out.println("left cell " + newCell);

								if (verbose)
									System.out.println("CCW OK");
							}

						} else if (verbose) {
							System.out.println("CW - not used");
						}

					} // if cell was valid

				} // if not backward done
			} // if not a fault line and active
		} // for i

		if (verbose)
			System.out.println("Normal run");

		// Normal run over all kept nodes, fault lines included.
		for (int i = 0; i < nodes.size(); i++) {
			SegmentNode current = (SegmentNode) nodes.get(i);

			if (!current.forwardDone) {
				cellBuffer.removeAllElements();
				newCell = traceCellPolygon(current, true, true, cellBuffer);

				if (newCell != null)
				{

					if (GeometryUtil.isClockwise(newCell)) {

						if (java.lang.Math.abs(GeometryUtil.signedArea(newCell)) > 0.000001) {
                                                	 if(newCell.priority > 0)
							 {	 
							  cells.add(newCell);

							  if (cellBuffer.size() > 0) {
								for (int q = 0; q < cellBuffer.size(); ++q) {
									cellPoints.add(cellBuffer.get(q));
								} // for q
							  }

							 } // if not overlay
							if (verbose)
								System.out.println("right cell " + newCell);

							if (verbose)
								System.out.println("CW OK");
						}

					} else if (verbose) {
						System.out.println("CCW - not used");
					}

				} // if Found cell closes

			} // if not forward done
			if (!current.backwardDone) {
				cellBuffer.removeAllElements();
				newCell = traceCellPolygon(current, false, true, cellBuffer);

				if (newCell != null) {

					if (!GeometryUtil.isClockwise(newCell)) {
						if (java.lang.Math.abs(GeometryUtil.signedArea(newCell)) > 0.000001) {
							 if(newCell.priority > 0)
							 {
 							  cells.add(newCell);

							  if (cellBuffer.size() > 0) {
								for (int q = 0; q < cellBuffer.size(); ++q) {
									cellPoints.add(cellBuffer.get(q));
								} // for q
							  }

							 } // if not overlay
							if (verbose)
								System.out.println("left cell " + newCell);

							if (verbose)
								System.out.println("CCW OK");
						}

					} else if (verbose) {
						System.out.println("CW - not used");
					}

				} // if cell was valid

			} // if not backward done
		} // for i

	} // buildStars

	/**
	 * Returns the fault of a single node, or folds joinWith over the nodes' faults from first to
	 * last; input must not be empty.
	 */
	private static FaultSegment joinFaults(Vector input) {
		if (input.size() == 1) {
			return ((SegmentNode) input.get(0)).getFault();
		} else {
			FaultSegment f = ((SegmentNode) input.get(0)).getFault();

			for (int i = 1; i < input.size(); ++i) {
				f = f.joinWith(((SegmentNode) input.get(i)).getFault());
			} // for i

			return f;
		} // else
	} // joinFaults

	/**
	 * Walks the linked nodes from entry in one direction and returns the nodes passed, entry
	 * first. It stops at a node with no further neighbour or on returning to entry, and returns
	 * null once more than segmentCount nodes were passed. If entry has no neighbour in that
	 * direction, a list holding only entry is returned.
	 */
	private Vector walkSegments(SegmentNode entry, boolean forward) {
		Vector handledNodes = new Vector();
		Vector pathPoints = new Vector(); // Container for all nodes points visited
		Vector startLine = entry.getLine();
		int entryIndex = entry.getIndex();

		for (int i = 0; i < startLine.size(); i++) {
			pathPoints.add(startLine.get(i));
		} // for i

		if (forward) {
			entry.visitForward();
		} else {
			entry.visitBackward();
		}

		handledNodes.add(entry);

		LinkReference nextLinkRef = null;
		SegmentNode currentNode;
		boolean currentFlag;

		// A forward walk leaves entry through the B side of linkA and a backward walk through its
		// A side; the flag read with the neighbour tells whether the next node is entered at its
		// start.
		if (forward) {
			currentNode = entry.linkA.getNeighbourB();

			if (currentNode == null) {
				System.out.println("CW Das sollte nicht passieren " + entry.getFault().getName());
				return handledNodes;
			} else {
				currentFlag = entry.linkA.getFlagB();
			} // else
		} else {
			currentNode = entry.linkA.getNeighbourA();

			if (currentNode == null) {
				System.out.println("CCW Das sollte nicht passieren " + entry.getFault().getName());
				return handledNodes;
			} else {
				currentFlag = entry.linkA.getFlagA();
			} // else

		}

		if (verbose)
			System.out.println("Start " + entry.getLine() + "  " + entry.getIndex());
		if (verbose)
			System.out.println("Next " + currentNode.getLine() + "  " + currentNode.getIndex() + "  " + currentFlag);

		int counter = 0;
		boolean flag = false; // direction in which the current line is walked

		if (currentFlag == true) {
			flag = true;
		} // if

		// Each step adds the current node, runs its points in the direction given by flag, and
		// takes linkA when the node was entered at its start and linkB otherwise. The B side of
		// the chosen link continues a forward walk; its A side continues a backward one.
		while (true) {
			counter++;

			// Example: with segmentCount 4, the fifth loop pass returns null.
			if (counter > segmentCount) {
				return null;
			}

			Vector currentLine = currentNode.getLine();

			handledNodes.add(currentNode);

			// A node run against its own direction gets the opposite visit mark, so a forward walk
			// marks such a node as visited backward.
			if (flag == true) {
				for (int i = 1; i < currentLine.size(); i++)
				{
					pathPoints.add(currentLine.get(i));
				}
				if (forward)
				{
					currentNode.visitForward();
				} else {
					currentNode.visitBackward();
				}

			} else {
				for (int i = (currentLine.size() - 2); i >= 0; i--)
				{
					pathPoints.add(currentLine.get(i));
				} // for i
				if (forward)
				{
					currentNode.visitBackward();
				} else {
					currentNode.visitForward();
				}

			} // if false

			if (forward) {
				if (currentFlag == true) {
					nextLinkRef = currentNode.linkA;
				} else {
					nextLinkRef = currentNode.linkB;
				}

				flag = nextLinkRef.getFlagB();
				currentNode = nextLinkRef.getNeighbourB();

				if (currentNode == null) {
					System.out.println("Return by no other segment");
					return handledNodes;
				} else {
					// The return to entry is detected by index, not by point position.
					if (currentNode.getIndex() == entryIndex) {
						System.out.println("Return by equal to start");
						return handledNodes;
					} else {
						currentFlag = flag;
					} // else

				}

			} else { // backward

				if (currentFlag == true) {
					nextLinkRef = currentNode.linkA;
				} else {
					nextLinkRef = currentNode.linkB;
				}
				flag = nextLinkRef.getFlagA();
				currentNode = nextLinkRef.getNeighbourA();

				if (currentNode == null) {
					System.out.println("Return by no other segment");
					return handledNodes;
				} else {
					if (currentNode.getIndex() == entryIndex) {
						System.out.println("Return by equal to start");
						return handledNodes;
					} else {
						currentFlag = flag;
					} // else

				}

			} // if backward

			if (verbose)
				System.out.println(currentNode.getLine() + "  " + currentNode.getIndex() + "  " + currentFlag);

		} // conecting while

	} // walkSegments

	/**
	 * Traces one cell like walkSegments, but collects the visited lines' points into a
	 * TaggedVector polygon and adds each visited line to vis when one is given. The polygon gets
	 * priority 1 once any line on the way is SURFACE_TYPE. It returns the polygon on reaching the
	 * entry node again. It returns null after more than segmentCount steps, or, with reverse true,
	 * on reaching a node whose isEndPoint holds. Neighbours are used without a null check, which
	 * relies on buildStars having pruned nodes with a free end.
	 */
	private TaggedVector traceCellPolygon(SegmentNode entry, boolean forward, boolean reverse, Vector vis) {
		TaggedVector startLine = entry.getLine();
		TaggedVector pathPoints = new TaggedVector(0); // Container for all nodes points visited
		if(startLine.priority == SURFACE_TYPE)
		 pathPoints.priority = 1; 
		
		int entryIndex = entry.getIndex();

		if (vis != null) {
			vis.add(startLine);
		}

		for (int i = 0; i < startLine.size(); i++) {
			pathPoints.add(startLine.get(i));
		} // for i

		if (forward) {
			entry.visitForward();
		} else {
			entry.visitBackward();
		}

		LinkReference nextLinkRef = null;
		SegmentNode currentNode;
		boolean currentFlag;

		if (forward) {
			currentNode = entry.linkA.getNeighbourB();
			currentFlag = entry.linkA.getFlagB();
		} else {
			currentNode = entry.linkA.getNeighbourA();
			currentFlag = entry.linkA.getFlagA();
		}
		
		if (verbose)
			System.out.println("Start " + entry.getLine() + "  " + entry.getIndex());
		if (verbose)
			System.out.println("Next " + currentNode.getLine() + "  " + currentNode.getIndex() + "  " + currentFlag);

		int counter = 0;
		boolean flag = false; // direction in which the current line is walked

		if (currentFlag == true) {
			flag = true;
		} // if

		// The reverse check also covers the first neighbour, before any of its points are added.
		if (reverse == true) {
			if (currentNode.isEndPoint() == true) // trace backward is aborted at an open regime boundary
			{
				System.out.println("Brake at reverseEndPoint ");
				return null; // no polygon returned
			}
		}

		while (true) {
			counter++;

			if (counter > segmentCount) {
				return null;
			}

			TaggedVector currentLine = currentNode.getLine();

			if (currentLine.priority == MeshGenerator.SURFACE_TYPE) {
				pathPoints.priority = 1;
			}

			if (vis != null) {
				vis.add(currentLine);
			}

			// Joining example: entry line [a, b, c] followed by a line [d, c] entered at its end
			// (flag false) adds only d, giving a, b, c, d without repeating the shared point c.
			if (flag == true) {
				
				for (int i = 1; i < (currentLine.size()); i++) 
				{
					pathPoints.add(currentLine.get(i));
				}

				if (forward)
				{
					currentNode.visitForward();
				} else {
					currentNode.visitBackward();
				}

			} else {
				 for (int i = (currentLine.size() - 2); i >= 0; i--) 
				{
					pathPoints.add(currentLine.get(i));
				} // for i
				if (forward)
				{
					currentNode.visitBackward();
				} else {
					currentNode.visitForward();
				}

			} // if false

			if (forward) {
				if (currentFlag == true) {
					nextLinkRef = currentNode.linkA;
				} else {
					nextLinkRef = currentNode.linkB;
				}

				flag = nextLinkRef.getFlagB();
				currentNode = nextLinkRef.getNeighbourB();

				// Reaching the entry node ends the trace; the entry line's points were added at
				// the start and are not added again.
				if (currentNode.getIndex() == entryIndex) {
					return pathPoints;
				}

			} else {

				if (currentFlag == true) {
					nextLinkRef = currentNode.linkA;
				} else {
					nextLinkRef = currentNode.linkB;
				}
				flag = nextLinkRef.getFlagA();
				currentNode = nextLinkRef.getNeighbourA();

				if (currentNode.getIndex() == entryIndex) {
					return pathPoints;
				}

			} // if backward

			// The flag just read becomes the entry direction for the next node.
			currentFlag = flag;
			if (reverse == true) {
				if (currentNode.isEndPoint() == true) {
					System.out.println("Brake at reverseEndPoint ");
					return null; // no polygon returned
				}
			}

			if (verbose)
				System.out.println(currentNode.getLine() + "  " + currentNode.getIndex() + "  " + currentFlag);

		} // conecting while

	} // traceCellPolygon

	/**
	 * Gathers surface and boundary lines into fromFaults after any lines the caller passed, and
	 * intersects every qualifying pair in x-y. It averages z where crossings coincide and cuts
	 * crossed lines at their crossings into meshLines. It then tidies the pieces: it removes
	 * coincident duplicates, snaps ends to candidatePoints and collapses repeated end vertices.
	 */
	private void buildSegments(Vector fromFaults) // Builds meshig lines by intersecting contours and faults
	{
		if (fromFaults == null) {
			fromFaults = new Vector();
		}

		for (int i = 0; i < surfaceLines.size(); i++) {
			TaggedVector toAdd = new TaggedVector(SURFACE_TYPE);

			Point4d[] currentSurface = (Point4d[]) surfaceLines.get(i);

			if (currentSurface != null) {
				int size = currentSurface.length;
				// When the first point's w is not -1.0, a new start is placed beyond it, along the
				// direction from the second point to the first, at the lens boundary distance, and
				// the original first point is skipped. Example: first points (0, 0, 0) and (1, 0,
				// 0) with distance 0.5 give the new start (-0.5, 0, 0). Arrays need at least two
				// points.
				int first = 0;

				// Extend the first point in tangent direction

				if (currentSurface[0].w != -1.0) {
					double dx = currentSurface[0].x - currentSurface[1].x;
					double dy = currentSurface[0].y - currentSurface[1].y;
					double dz = currentSurface[0].z - currentSurface[1].z;
					double d = java.lang.Math.sqrt((dx * dx) + (dy * dy) + (dz * dz));
					// If the first two points coincide the direction is a zero vector, and the new
					// start equals the old one.
					if (d != 0.0) {
						dx = dx / d;
						dy = dy / d;
						dz = dz / d;
					} // if

					dx = dx * AppSettings.getMaxLensBoundaryDistance();
					dy = dy * AppSettings.getMaxLensBoundaryDistance();
					dz = dz * AppSettings.getMaxLensBoundaryDistance();

					toAdd.add(new Point3d(currentSurface[0].x + dx, currentSurface[0].y + dy, currentSurface[0].z + dz));
					first++;
				}

				// Copies interior points only; the last point is handled below, and null entries
				// are skipped.
				for (int k = first; k < size - 1; k++) {
					if (currentSurface[k] != null) {
						toAdd.add(new Point3d(currentSurface[k].x, currentSurface[k].y, currentSurface[k].z)); // preliminarily we need Point3d
					}
				}

				// Build last point in tangent direction

				if (currentSurface[size - 1].w != -1.0) {
					// Reached when the last point's w is not -1.0: the same extension is applied
					// at the far end, along the direction from the second-to-last point to the
					// last. Otherwise the last point is copied unchanged.
					double dx = currentSurface[size - 1].x - currentSurface[size - 2].x;
					double dy = currentSurface[size - 1].y - currentSurface[size - 2].y;
					double dz = currentSurface[size - 1].z - currentSurface[size - 2].z;
					double d = java.lang.Math.sqrt((dx * dx) + (dy * dy) + (dz * dz));
					if (d != 0.0) {
						dx = dx / d;
						dy = dy / d;
						dz = dz / d;
					} // if

					dx = dx * AppSettings.getMaxLensBoundaryDistance();
					dy = dy * AppSettings.getMaxLensBoundaryDistance();
					dz = dz * AppSettings.getMaxLensBoundaryDistance();

					toAdd.add(new Point3d(currentSurface[size - 1].x + dx, currentSurface[size - 1].y + dy, currentSurface[size - 1].z + dz));

				} else {
					if (currentSurface[size - 1] != null) {
						toAdd.add(new Point3d(currentSurface[size - 1].x, currentSurface[size - 1].y, currentSurface[size - 1].z));
					}
				} // else
				fromFaults.add(toAdd);

			} // current is not null
		} // for i

		if (boundaryLines != null) {

			for (int i = 0; i < boundaryLines.size(); i++) {
				// Boundary lines share their Point3d objects with boundaryLines, so the later end
				// snapping moves the caller's points.
				TaggedVector toAdd = new TaggedVector(BOUNDARY_TYPE);
				Vector currentSurface = (Vector) boundaryLines.get(i);

				for (int k = 0; k < currentSurface.size(); k++) {
					toAdd.add(currentSurface.get(k));
				}
				fromFaults.add(toAdd);

			} // for i
		} // if boundary list not empty

		if (verbose)
			System.out.println("MeshGenerator unit " + fromFaults.size() + " all lines"); // Debugzeile

		int intersectionCount = 0;

		Point2D.Double intPt = new Point2D.Double();
		Point2D.Double intPt2 = new Point2D.Double();
		double prjX = 0.0; // projected distance along the line
		double prjY = 0.0; // averaged z value

		// One list of crossing records per line, indexed like fromFaults.
		Vector[] crossArrays = new Vector[fromFaults.size()];

		for (int k = 0; k < fromFaults.size(); k++) {
			crossArrays[k] = new Vector();
		} // for k

		// Each unordered pair of lines is tested once (m > i), segment by segment. Pairs of two
		// faults or two boundaries are skipped, so crossings come from surface lines meeting any
		// line and from fault lines meeting boundaries.
		for (int i = 0; i < (fromFaults.size() - 1); i++) {
			TaggedVector testLine = (TaggedVector) fromFaults.get(i);
			// d is the x-y length of testLine before segment k, so d plus the distance within the
			// segment gives the crossing's position along the whole line, which later orders the
			// crossings.
			double d = 0.0;

			for (int k = 0; k < (testLine.size() - 1); k++) {

				double xA = ((Point3d) testLine.get(k)).x;
				double yA = ((Point3d) testLine.get(k)).y;
				double zA = ((Point3d) testLine.get(k)).z;

				double xE = ((Point3d) testLine.get(k + 1)).x;
				double yE = ((Point3d) testLine.get(k + 1)).y;
				double zE = ((Point3d) testLine.get(k + 1)).z;

				for (int m = i + 1; m < fromFaults.size(); m++) {
					// d2 plays the same role for secondLine and restarts at 0 for each m.
					double d2 = 0.0;

					TaggedVector secondLine = (TaggedVector) fromFaults.get(m);

					    if (testLine.priority == MeshGenerator.FAULT_TYPE && secondLine.priority == MeshGenerator.FAULT_TYPE)
					    {
					     continue;  	
					    }

					    if (testLine.priority == MeshGenerator.BOUNDARY_TYPE && secondLine.priority == MeshGenerator.BOUNDARY_TYPE)
					    {
					     continue;  	
					    }

					    for (int q = 0; q < (secondLine.size() - 1); q++) {
						double xCa = ((Point3d) secondLine.get(q)).x;
						double yCa = ((Point3d) secondLine.get(q)).y;
						double zCa = ((Point3d) secondLine.get(q)).z;
						double xCe = ((Point3d) secondLine.get(q + 1)).x;
						double yCe = ((Point3d) secondLine.get(q + 1)).y;
						double zCe = ((Point3d) secondLine.get(q + 1)).z;

						int code;
						// Only return code 1 is used; intPt then holds the crossing in x-y.
						code = GeometryUtil.segmentIntersection(xA, yA, xE, yE, xCa, yCa, xCe, yCe, intPt, intPt2);
						if (code == 1) {
							// distance along each segment and interpolated z at the intersection
							Point2D pA = projectPoint(xA, yA, zA, xE, yE, zE, intPt);
							Point2D pB = projectPoint(xCa, yCa, zCa, xCe, yCe, zCe, intPt);

							// A crossing is kept only when both lines have nearly the same z
							// there, and both records get the mean z. Example: z 10.0 and 10.4
							// with a tolerance of 1.0 give a crossing at z 10.2, while 10.0 and
							// 12.0 give none.
							if (java.lang.Math.abs(pA.getY() - pB.getY()) < angleTolerance) {
								prjY = (pA.getY() + pB.getY()) / 2.0;
								prjX = pA.getX();

								// Each record holds x, y, the averaged z, the index of the segment
								// it lies on, and its distance along the line, which serves as its
								// sort key.
								crossArrays[i].add(new InterpPoint(this, intPt.x, intPt.y, prjY, k, d + prjX));
								crossArrays[m].add(new InterpPoint(this, intPt.x, intPt.y, prjY, q, d2 + pB.getX()));

								intersectionCount++;
							} // if z difference not to large
						}

						d2 = d2 + java.lang.Math.sqrt(((xCa - xCe) * (xCa - xCe)) + ((yCa - yCe) * (yCa - yCe)));
					} // for q
				} // for m

				d = d + java.lang.Math.sqrt(((xA - xE) * (xA - xE)) + ((yA - yE) * (yA - yE)));
			} // for k
		} // for i

		// rawInterps holds the same InterpPoint objects as crossArrays, so averaging z here
		// changes the records that are published below.
		Vector rawInterps = new Vector();

		for (int i = 0; i < crossArrays.length; ++i) {
			Vector buffer = (Vector) crossArrays[i];

			for (int u = 0; u < buffer.size(); u++) {
				InterpPoint p = (InterpPoint) buffer.get(u);
				rawInterps.add(p);
			} // for u

		} // for i

		// Average the z value of intersections at the same position

		while (rawInterps.size() > 1) {
			Vector isSet = new Vector();
			// Each pass takes the first record, pulls out every other record within 0.000001 in x
			// and y and within maxZDistance in z of it, and gives the group their mean z. For
			// example, z 5.0, 5.2 and 5.4 all become 5.2. A record with no partner keeps its z,
			// and the loop ends with at most one record left.
			InterpPoint first = (InterpPoint) rawInterps.get(0);
			isSet.add(first);
			rawInterps.removeElementAt(0);

			for (int i = 0; i < rawInterps.size(); ++i) {

				InterpPoint other = (InterpPoint) rawInterps.get(i);

				if ((java.lang.Math.abs(first.xCoord - other.xCoord) < 0.000001) && (java.lang.Math.abs(first.yCoord - other.yCoord) < 0.000001) && (java.lang.Math.abs(first.zCoord - other.zCoord) < AppSettings.maxZDistance)) {
					isSet.add(other);
					rawInterps.removeElementAt(i);
					--i;
				}

			} // for i

			if (isSet.size() > 1) {
				double d = 0.0;
				for (int i = 0; i < isSet.size(); ++i) {
					d = d + ((InterpPoint) isSet.get(i)).zCoord;
				}

				d = d / isSet.size();

				for (int i = 0; i < isSet.size(); ++i) {
					((InterpPoint) isSet.get(i)).zCoord = d;
				}

			}

		} // while

		for (int i = 0; i < crossArrays.length; ++i) {
			Vector buffer = (Vector) crossArrays[i];

			// Only a record equal in x, y and z to the record right after it in insertion order is
			// removed; equal records further apart stay until dedupeIntersections sorts them by
			// position.
			for (int u = 0; u < (buffer.size() - 1); u++) {
				InterpPoint p1 = (InterpPoint) buffer.get(u);
				InterpPoint p2 = (InterpPoint) buffer.get(u + 1);

				if ((java.lang.Math.abs(p1.xCoord - p2.xCoord) < 0.000001) && (java.lang.Math.abs(p1.yCoord - p2.yCoord) < 0.000001) && (java.lang.Math.abs(p1.zCoord - p2.zCoord) < 0.000001)) {
					buffer.removeElementAt(u);
					u--;
				}

			} // for u
		} // for i

		/////// PUBLISH ALL RESULTS

		int publishedCount = 0;

		// Publishing: a line without crossings goes to meshLines whole if it is a surface line, or
		// if it is a boundary line whose ends differ. A closed uncrossed boundary and an uncrossed
		// fault line are left out. Crossed lines are cut by splitSegment after their crossings are
		// sorted and thinned.
		for (int k = 0; k < crossArrays.length; k++) {

			TaggedVector currLine = (TaggedVector) fromFaults.get(k);

			if (crossArrays[k].size() == 0 && currLine.priority == MeshGenerator.SURFACE_TYPE) {
				meshLines.add(currLine);
			}

			if (crossArrays[k].size() == 0 && currLine.priority == MeshGenerator.BOUNDARY_TYPE) {
				Point3d a = (Point3d) currLine.get(0);
				Point3d b = (Point3d) currLine.get(currLine.size() - 1);

				if (!samePoint(a, b)) {
					meshLines.add(currLine);
				} // if line is not closed
			} // if build seperate mesh for boundary

			if (crossArrays[k].size() != 0) {

				InterpPoint[] sampleArray = dedupeIntersections(crossArrays[k]);

				for (int q = 0; q < sampleArray.length; q++) {
					intersections.add(new Point2D.Double(sampleArray[q].xCoord, sampleArray[q].yCoord));
					publishedCount++;
				}

				splitSegment(currLine, sampleArray);
			} // if number of intersections not 0
		} // for k

		// Clean up segment list for coincidental points

		for (int i = 0; i < (meshLines.size() - 1); ++i) {
			// Of two coincident pieces the later one is removed, and k steps back so the next
			// piece is not skipped.
			Vector v1 = (Vector) meshLines.get(i);

			for (int k = i + 1; k < meshLines.size(); ++k) {
				Vector v2 = (Vector) meshLines.get(k);

				if (isCoincident(v1, v2)) {
					meshLines.removeElementAt(k);
					k--;

					if (verbose)
						System.out.println("Coincident cleaned");
				}

			} // for k
		} // for i

		// Snap the part ends to candidates

		for (int i = 0; i < meshLines.size(); ++i) {
			// Piece ends are snapped to candidates using the lens boundary distance on all three
			// axes, z included.
			Vector v1 = (Vector) meshLines.get(i);
			Point3d a = (Point3d) v1.get(0);
			Point3d b = (Point3d) v1.get(v1.size() - 1);

			for (int k = 0; k < candidatePoints.size(); ++k) {
				Point3d p3 = (Point3d) candidatePoints.get(k);

				if ((java.lang.Math.abs(a.x - p3.x) < AppSettings.getMaxLensBoundaryDistance()) && (java.lang.Math.abs(a.y - p3.y) < AppSettings.getMaxLensBoundaryDistance()) && (java.lang.Math.abs(a.z - p3.z) < AppSettings.getMaxLensBoundaryDistance())) {
					a.x = p3.x;
					a.y = p3.y;
					a.z = p3.z;
				}

				if ((java.lang.Math.abs(b.x - p3.x) < AppSettings.getMaxLensBoundaryDistance()) && (java.lang.Math.abs(b.y - p3.y) < AppSettings.getMaxLensBoundaryDistance()) && (java.lang.Math.abs(b.z - p3.z) < AppSettings.getMaxLensBoundaryDistance())) {
					b.x = p3.x;
					b.y = p3.y;
					b.z = p3.z;
				}

			} // for

		} // for i loop all segments

		// Delete unneccesairy nodes

		for (int i = 0; i < meshLines.size(); ++i) {
			// Repeated vertices at either end, equal in x and y within 0.000001, are removed until
			// none remain; the outermost point is kept, so snapped end positions survive. Example:
			// (0,0), (0,0), (1,0) becomes (0,0), (1,0). A piece left with fewer than two points is
			// dropped, and i steps back to check the piece that moves into its slot.
			boolean doWork = true;
			Vector current = (Vector) meshLines.get(i);

			while (doWork == true) {
				doWork = false;

				if (current.size() > 1) { // deleting endpoit duplications
					Point3d a = (Point3d) current.get(0);
					Point3d b = (Point3d) current.get(1);

					if ((java.lang.Math.abs(a.x - b.x) < 0.000001) && (java.lang.Math.abs(a.y - b.y) < 0.000001)) {
						current.removeElementAt(1);
						doWork = true;
					} // if

				} // if enough observations

				if (current.size() > 1) { // deleting endpoit duplications
					Point3d a = (Point3d) current.get(current.size() - 2);
					Point3d b = (Point3d) current.get(current.size() - 1);

					if ((java.lang.Math.abs(a.x - b.x) < 0.000001) && (java.lang.Math.abs(a.y - b.y) < 0.000001)) {
						current.removeElementAt(current.size() - 2);
						doWork = true;
					} // if

				} // if enough observations

				if (current.size() < 2) {
					doWork = false;
					meshLines.removeElementAt(i);
					i--;
				} // if less than 2

			} // while

		} // fpr i

		if (verbose)
			System.out.println("MeshGenerator " + publishedCount + " number of intersections"); // Debugzeile

		if (verbose)
			System.out.println("MeshGenerator " + meshLines.size() + " number of segments"); // Debugzeile

	} // buildSegments

	private static Point2D.Double projectPoint(double xA, double yA, double zA, double xB, double yB, double zB, Point2D.Double ip) // x: distance from A to ip, y: z interpolated at ip
	{
		// Example: A = (0, 0, 0), B = (4, 0, 8) and ip = (1, 0) give lB = 1 and lA = 4, so the
		// result is (1, 2). A segment shorter than 0.000001, or an ip at A, gives (0, zA).
		Point2D.Double pntResult = new Point2D.Double(0.0, zA);

		double lA = java.lang.Math.sqrt(((xA - xB) * (xA - xB)) + ((yA - yB) * (yA - yB)));
		if (lA < 0.000001) {
			return pntResult;
		}
		double lB = java.lang.Math.sqrt(((xA - ip.getX()) * (xA - ip.getX())) + ((yA - ip.getY()) * (yA - ip.getY())));
		if (lB < 0.000001) {
			return pntResult;
		}
		double dz = (lB / lA) * (zB - zA);
		pntResult.setLocation(lB, zA + dz);
		return pntResult;
	} // projectPoint

	/**
	 * Two lines count as coincident when their ends are exactly equal in x and y, in the same or
	 * reversed order, and the midpoint of one line's first or last piece lies on the other line's
	 * end piece at the shared end. Lines that share both ends but leave them in different
	 * directions are kept. Both lines need at least two points.
	 */
	private static boolean isCoincident(Vector v1, Vector v2) {
		Line2D.Double l1 = new Line2D.Double();

		Point3d a = (Point3d) v1.get(0);
		Point3d b = (Point3d) v1.get(v1.size() - 1);

		Point3d c = (Point3d) v2.get(0);
		Point3d d = (Point3d) v2.get(v2.size() - 1);

		// Check if ends are the same

		if ((a.x == c.x) && (a.y == c.y) && (b.x == d.x) && (b.y == d.y)) {
			l1.x1 = a.x;
			l1.y1 = a.y;
			l1.x2 = ((Point3d) v1.get(1)).x;
			l1.y2 = ((Point3d) v1.get(1)).y;

			if (GeometryUtil.pointOnSegment(l1, ((c.x + ((Point3d) v2.get(1)).x) / 2.0), ((c.y + ((Point3d) v2.get(1)).y) / 2.0))) {
				return true;
			}

			l1.x1 = c.x;
			l1.y1 = c.y;
			l1.x2 = ((Point3d) v2.get(1)).x;
			l1.y2 = ((Point3d) v2.get(1)).y;

			if (GeometryUtil.pointOnSegment(l1, ((a.x + ((Point3d) v1.get(1)).x) / 2.0), ((a.y + ((Point3d) v1.get(1)).y) / 2.0))) {
				return true;
			}

		} // if

		if ((a.x == d.x) && (a.y == d.y) && (b.x == c.x) && (b.y == c.y)) {
			l1.x1 = a.x;
			l1.y1 = a.y;
			l1.x2 = ((Point3d) v1.get(1)).x;
			l1.y2 = ((Point3d) v1.get(1)).y;

			if (GeometryUtil.pointOnSegment(l1, ((d.x + ((Point3d) v2.get(v2.size() - 2)).x) / 2.0), ((d.y + ((Point3d) v2.get(v2.size() - 2)).y) / 2.0))) {
				return true;
			}

			l1.x1 = d.x;
			l1.y1 = d.y;
			l1.x2 = ((Point3d) v2.get(v2.size() - 2)).x;
			l1.y2 = ((Point3d) v2.get(v2.size() - 2)).y;

			if (GeometryUtil.pointOnSegment(l1, ((a.x + ((Point3d) v1.get(1)).x) / 2.0), ((a.y + ((Point3d) v1.get(1)).y) / 2.0))) {
				return true;
			}
		} // if

		return false;
	} // isCOincident

	/**
	 * Like the getters below, returns the live internal list rather than a copy, so callers see
	 * and can change the generator's own data.
	 */
	public Vector getCells() {
		return cells;
	}
	public Vector getCellPoints(){
		return cellPoints;
	}
	
	public Vector getIntersections() {
		return intersections;
	}

	public Vector getSwapPoints() {
		return swapPoints;
	}

	public Vector getSpareLines() {
		return spareLines;
	}
	
	public Vector getCandidatePoints() {
		return candidatePoints;	
	}

    /**
     * Sorts one line's crossing records with Sorter and SortKeyComparator, then thins them. A
     * record whose sortKey is below 0.000001, a crossing at the line's start, is dropped, as is
     * any record that follows a kept one within 0.000001. Example: keys 0.0, 2.0, 2.0000003 and
     * 5.0 leave 2.0 and 5.0. A single record is returned unchecked, and empty input returns null,
     * which the caller avoids by calling only when records exist.
     */
    private InterpPoint[] dedupeIntersections(Vector input)
    {
        if (input.size() == 0) {
            return null;
        }
        InterpPoint[] intersections = new InterpPoint[input.size()];
        for (int i = 0; i < input.size(); ++i) {
            intersections[i] = (InterpPoint) input.get(i);
        } // for i

        if (intersections.length == 1) {
            return intersections;
        }

        InterpPoint[] sortArray = intersections;
        Sorter sort1 = new Sorter();
        sort1.sort(sortArray, new SortKeyComparator(this), false);
        int removed = 0;

        for (int i = 0; i < (sortArray.length - 1); i++) {
            if (sortArray[i] != null) {
                double src = sortArray[i].sortKey; // current base distance on line

                if (sortArray[i].sortKey < 0.000001) {
                    sortArray[i] = null;
                    removed++;

                } else {
                    for (int m = i + 1; m < sortArray.length; ++m) {
                        if (sortArray[m] != null) {
                            double d = sortArray[m].sortKey - src;
                            if (d < 0.000001) {
                                sortArray[m] = null;
                                removed++;
                                // After nulling, m steps back and then forward again, so the inner
                                // loop rechecks the same slot, finds it null and moves on.
                                m--;
                            } // if equal within tolerance
                            else {
                                break;
                            }
                        } // if element m not null
                    } // for m

                }

            } // if lemen i not null
        } // for i

        // Compacts the surviving records into a new array, keeping their sorted order.
        if (removed > 0) {
            InterpPoint[] resultArray = new InterpPoint[input.size() - removed];
            int sourceIndex = 0;

            for (int i = 0; i < sortArray.length; ++i) {
                if (sortArray[i] != null) {
                    resultArray[sourceIndex] = sortArray[i];
                    sourceIndex++;
                } // if not null
            } // for i

            return resultArray;
        } else {
            return sortArray;
        }
    } // dedupeIntersection

    /**
     * The tolerance is 0.001 per axis, z included, coarser than the 0.000001 used around
     * crossings.
     */
    private static boolean samePoint(Point3d a, Point3d b) {
        double distTolerance = 0.001;

        if ((java.lang.Math.abs(a.x - b.x) < distTolerance) && (java.lang.Math.abs(a.y - b.y) < distTolerance) && (java.lang.Math.abs(a.z - b.z) < distTolerance)) {
            return true;
        } else {
            return false;
        }
    } // samePoint

    /**
     * Inserts each crossing into source after vertex data[i].index and cuts the line into pieces
     * that share the crossing points. data must be ordered along the line, as dedupeIntersections
     * leaves it, since shift counts the points already inserted. Each piece inherits the priority,
     * data and enabled flag. Example: v0, v1, v2 with crossings on segment 0 and segment 1 becomes
     * v0, c0, v1, c1, v2 and yields pieces [v0, c0], [c0, v1, c1] and [c1, v2].
     */
    private void splitSegment(TaggedVector source, InterpPoint[] data)
    {
        int priority = source.priority;
        TaggedVector result = new TaggedVector(priority);
        if (source.getData() != null) {
            result.setData(source.getData());
            result.setEnabled(source.isEnabled());
        } // if

        TaggedVector container;
        Vector myList;
        int shift = 1;
        int[] indexList;
        indexList = new int[data.length]; // source index of each inserted intersection point

        // source itself gains the crossing points, so the caller's line is changed.
        for (int i = 0; i < data.length; ++i) // insert intersection points
        {
            source.insertElementAt(new Point3d(data[i].xCoord, data[i].yCoord, data[i].zCoord), data[i].index + shift);
            indexList[i] = data[i].index + shift;
            ++shift;
        } // for i

        int from = 0;

        for (int i = 0; i < (data.length); ++i) {
            container = new TaggedVector(priority);

            if (source.getData() != null) {
                container.setData(source.getData());
                container.setEnabled(source.isEnabled());
            } // if

            // Each piece runs from the previous cut to this one inclusive, so neighbouring pieces
            // share the cut point, which is what lets linkSegments join them later.
            for (int k = from; k <= indexList[i]; ++k) {
                container.add(source.get(k));
            }
            from = indexList[i];
            result.add(container);
        } // for i

        container = new TaggedVector(priority);

        if (source.getData() != null) {
            container.setData(source.getData());
            container.setEnabled(source.isEnabled());
        } // if

        for (int i = from; i < source.size(); ++i) {
            container.add(source.get(i));
        }

        // The tail piece is kept only when at least one point follows the last cut.
        if (container.size() > 1) {
            result.add(container);
        }

        // remove duplicated consecutive points

        for (int i = 0; i < result.size(); ++i) {

            // Consecutive points within 0.001 collapse to one, and pieces left with a single point
            // are not published.
            myList = (Vector) result.get(i);

            for (int k = 0; k < (myList.size() - 1); ++k) {
                if (samePoint((Point3d) myList.get(k), (Point3d) myList.get(k + 1))) {
                    myList.removeElementAt(k);
                    --k;
                }
            } // for k in myList

        } // for i

        if (result.size() > 0) {
            for (int i = 0; i < result.size(); ++i) {
                if (((Vector) result.get(i)).size() > 1) {
                    meshLines.add(result.get(i));
                }
            } // for
        }

    } // SPLIT SEGMENT

    /**
     * Returns the angle at (xStart, yStart) from the direction to (x1, y1) to the direction to
     * (x2, y2), measured clockwise in the x-y plane in the range 0 to 2 pi; z is not used.
     * Example: directions (1, 0) and (0, 1) have dot product 0, so acos gives pi/2; orientation
     * returns 1, so the result is 3 pi/2. With (0, -1) instead, orientation returns -1 and the
     * result stays pi/2. A direction shorter than 0.000001 returns the fixed value 90.0.
     */
    static double angleBetween(double xStart, double yStart, double x1, double y1, double x2, double y2) {
        double ex1 = x1 - xStart;
        double ex2 = x2 - xStart;
        double ey1 = y1 - yStart;
        double ey2 = y2 - yStart;

        double ez1 = 0;
        double ez2 = 0;
        double n1 = java.lang.Math.sqrt(ex1 * ex1 + ey1 * ey1);
        if (n1 < 0.000001) {
            return 90.0;
        }
        double n2 = java.lang.Math.sqrt(ex2 * ex2 + ey2 * ey2);
        
        if (n2 < 0.000001) {
            return 90.0;
        }
        ex1 = ex1 / n1;
        ey1 = ey1 / n1;
        ez1 = ez1 / n1;
        
        ex2 = ex2 / n2;
        ey2 = ey2 / n2;
        ez2 = ez2 / n2;
        
        double corr = (ex1 * ex2) + (ey1 * ey2) + (ez1 * ez2);
        
        // Clamping keeps acos defined when rounding pushes the dot product of two unit vectors
        // just past plus or minus 1.
        if (corr < -1.0) {
            corr = -1.0;
        } // if
        if (corr > 1.0) {
            corr = 1.0;
        } // if
        
        double dif = java.lang.Math.acos(corr);
        if (orientation(ex1,ey1,0.,0.,ex2,ey2) == 1) {
            dif = (2.0 * java.lang.Math.PI) - dif;
        }

        return dif;
    } // angleBetween

    /**
     * Sign test of a cross product. With (x1, y1) = (1, 0), (xp, yp) = (0, 0) and (x2, y2) = (0,
     * 1), crossprod = (-1)(1) + (-1)(0) = -1, so it returns 1. Three points on one line give 0.
     */
    private final static int orientation(double x1, double y1, double xp, double yp, double x2, double y2)
    // Return: 1 <=> (x2,y2) lies counterclockwise of (x1,y1) as seen from (xp,yp)
    {
        int orientation_ = 0;

        double dxp = xp - x1;
        double dx2 = x2 - x1;

        double crossprod = (dxp * (y2 - y1)) + (dx2 * (y1 - yp));

        if (crossprod < 0) {
            orientation_ = 1;
        } else if (crossprod == 0) {
            orientation_ = 0;
        } else {
            orientation_ = -1;
        }

        return (orientation_);
    } // orientation

} // class MeshGenerator
