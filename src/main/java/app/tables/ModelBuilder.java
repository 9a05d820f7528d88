/*
 * Builds a geological unit model from shared static state: setObjects and setProject must be
 * called first, and initLists then sorts the UnitViewObjects into project name-column order and
 * collects the BoxElement faults. buildModel traces those faults into FaultSegments, calculates
 * every unit, splits fault meshes by the profile lines, clips unit and fault meshes against the
 * selected terrain TIN and joins them into one region-tagged mesh from which each unit's volume is
 * rebuilt. The lens helpers give elevations to 2D lens and trench lines by interpolating between
 * reference points taken from boundary lines, with 1E33 marking an unknown z. The compute methods
 * pass a geometry through each ordered layer above a given unit and finish at the selected terrain
 * object.
 */
package app.tables;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.Vector;

import javax.vecmath.Point3d;

import app.dialogs.TinLayoutDialog;

import app.contour.FaultSegment;
import app.contour.Mesh;
import app.contour.RasterGrid;

import geometry.Triangle;
import geometry.Vertex;
import geometry.GeometryUtil;
import geometry.PolygonRegion;
import geometry.TaggedVector;

import app.profile.BoxElement;
import app.profile.ContourGridView;
import app.profile.FaultSegmentViewObject;
import app.profile.ProfileView;
import app.profile.TinViewObject;
import app.profile.UnitViewObject;
import app.profile.ViewObject;

import app.core.AppSettings;

public class ModelBuilder {
	/**
	 * Table whose name column orders the layers; while it is null, initLists and
	 * refreshOrderedLayers skip ordering and getLayersByName and getPrecedingLayers return empty
	 * vectors.
	 */
	private static GvsTable project=null;
	private static Mesh[] tins=null;
	/**
	 * Every UnitViewObject found in objects, in objects order; rebuilt by initLists and
	 * getPrecedingLayers and cleared in place by refreshOrderedLayers.
	 */
	private static Vector layers=null;
	/**
	 * Units in project name-column order; stays null until initLists runs with a project and at
	 * least one unit, and refreshOrderedLayers clears it in place, so it needs it already created.
	 */
	private static Vector orderedLayers=null;
	/**
	 * BoxElement objects from objects; initFaultHandling reads it, so initLists must run before
	 * it.
	 */
	private static Vector faultLines=null;
	/**
	 * Shared object list given by setObjects; every method that scans it throws
	 * NullPointerException if it was never set.
	 */
	private static Vector objects=null;


	//intermediate mesh and fault handling created here
	private static Vector unconnectedFaults=null;
	/**
	 * Filled by MeshGenerator.traceFaults from the unconnected faults; both fault vectors are
	 * replaced on each initFaultHandling call.
	 */
	private static Vector connectedFaults=null;
	/**
	 * Triangle objects that GeometryUtil.clipMesh adds during buildModel; they are merged by index
	 * and then used to split the terrain frame mesh.
	 */
	private static Vector twlLines=null; //main data structure for TWL lines

	/**
	 * Filled only on the first getLayersByName call and never rebuilt, so units added to objects
	 * afterwards are not seen by that method.
	 */
	private static Vector layerCache=null;

	/**
	 * Linear interpolation by horizontal distance from A toward B. Example: A=(0,0) z=10, B=(4,0)
	 * z=20, point (1,0) gives 1/4*(20-10)+10 = 12.5. The distance is unsigned and not clamped, so
	 * a point farther than B gives a value beyond zb.
	 */
	private static double interpolateElevation(double xa,double ya, double za, double xb,
		double yb, double zb, Point2D.Double point)
	{
		double elevation=0;
		double fullLength=Math.sqrt( (xa-xb)*(xa-xb) +(ya-yb)*(ya-yb) );
		double partialLength=Math.sqrt( (xa-point.x)*(xa-point.x) +(ya-point.y)*(ya-point.y) );
		// A degenerate segment has no direction to interpolate along and would divide by zero, so
		// the start elevation is used.
		if (fullLength<1e-6 ){
			return za;
		}
		// A point lying on A takes A's elevation directly.
		if (partialLength<1e-6 ){
			return za;
		}
		elevation = partialLength/fullLength*(zb-za)+za;
		return elevation;
	}
	/**
	 * Builds the lens cap segments: the ends of the boundaries are extended, their intersections
	 * with the trench lines get an interpolated elevation and the elevations along each trench line
	 * are interpolated between its elevated points
	 * @param trench lines of 2D points
	 * @param boundaries are the lines that show where the lens meets the unit plane - many linesegments
	 * @param layer layer name used in messages
	 * @return the copied boundaries followed by the elevated trench segments
	 */
	public static Vector buildLensBoundaries(Vector trench, Vector boundaries, String layer){
		 // The result holds copies of all boundaries first, then one BOUNDARY_TYPE segment per
		 // trench that has at least one elevated point.
		 Vector capSegment=new Vector();
		 if (boundaries.size()>0){
			// capsLines holds the same TaggedVector objects as capSegment, so the end points moved
			// below are also moved in the returned result.
			Vector capsLines=new Vector();
			for (int i=0;i<boundaries.size();i++){
				Vector aBoundary=(Vector)boundaries.get(i);
				TaggedVector aCap=new TaggedVector(MeshGenerator.SURFACE_TYPE);
				for (int ii=0;ii<aBoundary.size();ii++)
				{
					Point3d aPoint3D=(Point3d)aBoundary.get(ii);
					// Points are copied, so extending the end points does not move the caller's
					// boundary points.
					aCap.add(new Point3d(aPoint3D.x, aPoint3D.y, aPoint3D.z) );
				}
				capsLines.add(aCap);
				capSegment.add(aCap);
			}
			Vector trenchs=new Vector();
			
			for (int i=0;i<trench.size();i++){
				Vector faultVertex=(Vector)trench.get(i);
				Vector aTrench=new Vector();
				//points without elevation are marked with 1E33
				for (int ii=0;ii<faultVertex.size();ii++){
				   Point2D.Double aPoint=(Point2D.Double)faultVertex.get(ii);
				   // Trench points start with z 1E33 as the "no elevation" marker; later tests
				   // compare against 1E32 so the float literal still counts as unknown.
				   aTrench.add(new Point3d( aPoint.x,aPoint.y, 1E33f) );
				}
				// A one-point trench has no segment to intersect and is dropped.
				if (aTrench.size()>1) trenchs.add(aTrench);
			}
			//now search a trench point - boundary line intersection
			Point2D.Double intersectionPoint=new Point2D.Double();
			// Both output points are reused for every intersection test and overwritten on each
			// call.
			Point2D.Double pointD=new Point2D.Double();

			
			// For each cap line, each end segment is lengthened outward, and every trench it
			// crosses gets an elevated point inserted at the crossing.
			for (int i=0;i<capsLines.size();i++)
			{
				Vector segments=(Vector)capsLines.get(i); //points on a cap line - it can be ascending or descending
				// the trench lines are checked, if they intersect the start segment or the end segment
				// of the cap line
				if (segments.size()>1){
					//move the first point outwards
					Point3d point=(Point3d)segments.get(0);
					// The first end is extended when the line has at least two points; the
					// direction runs from the second point to the first.
					Point3d point2=(Point3d)segments.get(1);
					double xx1=point.x-point2.x;
					double yy1=point.y-point2.y;
					double zz1=point.z-point2.z;
					
					// Unit direction in 3D; for a zero-length vector the components stay zero, so
					// the point is not moved.
					double lengthVec=(Math.sqrt( xx1*xx1+yy1*yy1+zz1*zz1 ) );
					if (lengthVec!=0) {
						xx1=xx1/lengthVec;
						yy1=yy1/lengthVec;
						zz1=zz1/lengthVec;
						
					}
					//new dimension
					xx1=xx1*AppSettings.getMaxLensBoundaryDistance();
					yy1=yy1*AppSettings.getMaxLensBoundaryDistance();
					zz1=zz1*AppSettings.getMaxLensBoundaryDistance();
					// The point is moved in place, so the extended end is also what the caller
					// receives in the cap copy.
					point.x=point.x+xx1;
					point.y=point.y+yy1;
					point.z=point.z+zz1;

					for (int trenchNumber=0;trenchNumber<trenchs.size();trenchNumber++)
					{
						Vector faultLine=(Vector)trenchs.get(trenchNumber);
						for (int j=0;j<faultLine.size()-1;j++)
						{
							Point3d pointT=(Point3d)faultLine.get(j);
							Point3d pointE=(Point3d)faultLine.get(j+1);
							// Only a result of 1 from segmentIntersection counts as a crossing
							// with trench segment j to j+1.
							if (1==GeometryUtil.segmentIntersection(
								point.x,point.y,
								point2.x,point2.y,
								pointT.x,pointT.y,
								pointE.x,pointE.y,
								intersectionPoint,pointD ))
							{
								// The crossing is inserted between pointT and pointE, with an
								// elevation interpolated between the extended end and its
								// neighbour.
								faultLine.insertElementAt(new Point3d(
									intersectionPoint.x,
									intersectionPoint.y,
									interpolateElevation( point.x,point.y,point.z,
										point2.x,point2.y,point2.z,intersectionPoint)),
										j+1);
								// Only the first crossed segment of each trench is used; leaving
								// the loop also avoids walking over the point just inserted.
								break;
							}	
						}
					}

				}
				
				// The last end is extended only when the line has three or more points, so a
				// two-point line is lengthened at its first end alone.
				if (segments.size()>2){
					//move the last point outwards
					Point3d point=(Point3d)segments.get(segments.size()-1);
					Point3d point2=(Point3d)segments.get(segments.size()-2);
					double xx1=point.x-point2.x;
					double yy1=point.y-point2.y;
					double zz1=point.z-point2.z;
					
					double lengthVec=(Math.sqrt( xx1*xx1+yy1*yy1+zz1*zz1 ) );
					if (lengthVec!=0) {
						xx1=xx1/lengthVec;
						yy1=yy1/lengthVec;
						zz1=zz1/lengthVec;
						
					}
					//new dimension
					xx1=xx1*AppSettings.getMaxLensBoundaryDistance();
					yy1=yy1*AppSettings.getMaxLensBoundaryDistance();
					zz1=zz1*AppSettings.getMaxLensBoundaryDistance();
					point.x=point.x+xx1;
					point.y=point.y+yy1;
					point.z=point.z+zz1;

					for (int trenchNumber=0;trenchNumber<trenchs.size();trenchNumber++)
					{
						Vector faultLine=(Vector)trenchs.get(trenchNumber);
						for (int j=0;j<faultLine.size()-1;j++)
						{
							Point3d pointT=(Point3d)faultLine.get(j);
							Point3d pointE=(Point3d)faultLine.get(j+1);

							if (1==GeometryUtil.segmentIntersection(
								point.x,point.y,
								point2.x,point2.y,
								pointT.x,pointT.y,
								pointE.x,pointE.y,
								intersectionPoint,pointD )	)
							{
								faultLine.insertElementAt(new Point3d(
									intersectionPoint.x,
									intersectionPoint.y,
									interpolateElevation( point.x,point.y,point.z,
										point2.x,point2.y,point2.z,intersectionPoint)),
										j+1);
								break;
							}
						}
					}
				}
			}
			//the trench lines are cut into segments between their elevated points
			for (int i=0;i<trenchs.size();i++){
				Vector segments=(Vector)trenchs.get(i);
				// go becomes 1 when any point is elevated; a trench without one is reported and
				// left out.
				int go=0;
				for (int j=0;j<segments.size();j++){
					Point3d point=(Point3d)segments.get(j);
					if (point.z<1E32f){
						go=1;
						break;
					}
				}
				if (go==1){
					boolean finished=false;
					int startPoint=0;
					int endPoint=0;
					// Collects the elevated points of this trench in walking order.
					TaggedVector freshTrenchSegments=new TaggedVector(MeshGenerator.BOUNDARY_TYPE);
					//rotate the line so that it starts with an elevated point
					while (((Point3d)segments.get(0)).z>1E32f){
						segments.add(segments.get(0));
						segments.removeElementAt(0);
					}
					// The same first point object is appended at the end, so the stretch after the
					// last elevated point back to the start is also interpolated and closes the
					// line.
					segments.add(segments.get(0)); //the initial point is added to the end !!!

					//now create each single line segment from the points we already have
					while(endPoint!=-1){
						for (int j=startPoint;j<segments.size();j++){
							Point3d point=(Point3d)segments.get(j);
							if (point.z<1E32f) {
								startPoint=j;
								break;
							}
						}
						endPoint=-1;
						for (int j=startPoint+1;j<segments.size();j++){
							Point3d point=(Point3d)segments.get(j);
							if (point.z<1E32f ){
								endPoint=j;
								break;
							}
						}
						// dd is the horizontal length from startPoint to endPoint along the line.
						double dd=0;

						if (startPoint>-1 && endPoint> -1 ){ //means: both points elevated, start and endPoint valid
							// The elevated start is added; the elevated end is added as the start
							// of the next pass, or by the closing step below.
							freshTrenchSegments.add ( (Point3d)segments.get(startPoint) );
							//from a trenchPoint down to the last point before the next trench Point
							//dd is used for lens depth distribution
							for (int ii=startPoint;ii<endPoint;ii++){
								Point3d point=(Point3d)segments.get(ii);
								Point3d point2=(Point3d)segments.get(ii+1);
								dd=dd+Math.sqrt( (point.x-point2.x)*(point.x-point2.x)+(point.y-point2.y)*(point.y-point2.y))   ;
							}
							double odd=0;
							double z=0;
							//distribute the elevation difference along the line length
							if (dd>1e-6){
								// Only when the span has length; otherwise no intermediate point
								// gets a z or is added.
								odd=((Point3d)segments.get(endPoint)).z-((Point3d)segments.get(startPoint)).z  ;
								z=((Point3d)segments.get(startPoint)).z  ;
								double walked=0;
								// Intermediate points ii+1 up to endPoint-1 get z proportional to
								// the distance walked. Example: start z=0, end z=10 at distance
								// 10, a point 3 along gets z=3.
								for (int ii=startPoint;ii<endPoint-1;ii++){
									Point3d point=(Point3d)segments.get(ii);
									Point3d point2=(Point3d)segments.get(ii+1);
									walked=walked+Math.sqrt( (point.x-point2.x)*(point.x-point2.x)+(point.y-point2.y)*(point.y-point2.y))   ;
									// Points still at zero distance from the start are skipped, so
									// duplicates of the start are neither elevated nor added.
									if (walked>1e-6)  {
										// The trench Point3d itself is changed and added, not a
										// copy.
										point2.z=walked/dd*odd+z;
										freshTrenchSegments.add(point2);

									}
								}
							}

							// The next pass searches from this end, so each elevated point begins
							// at most one span.
							startPoint=endPoint;
							// The last index holds the appended copy of the first point, which is
							// always elevated, so this adds it and the next pass finds no end and
							// stops.
							if (endPoint==segments.size()-1)
							{ //the last elevated point closes the line
								freshTrenchSegments.add( (Point3d)segments.get(endPoint) );
							}
						}
					}
					// Segments with fewer than two points cannot form a line and are not returned.
					if (freshTrenchSegments.size()>1) capSegment.add(freshTrenchSegments);
				} else {
					// The trench has no elevated point, so it is reported together with its layer
					// and left out.
					System.out.println("Lens boundary not used "+segments.get(0)+"  "+layer);
				}
		    }
		    // An empty boundaries vector skips all processing and returns an empty vector.
		    return capSegment;
		}
		return capSegment;
	}

	/**
	 * Assigns elevations to the lens lines and adds all their points to the result
	 * @param result receives the points of the elevated lens lines
	 * @param unsplitLens lens lines of 2D points
	 * @param boundaries lines of Point3d with elevation
	 * @param layerId layer name used in messages
	 * @return the structure from assignLensElevations
	 */
	public static Vector collectLensBoundaries(Vector result, Vector unsplitLens, Vector boundaries, String layerId){

		// Runs the elevation assignment, then copies the points of every elevated lens line into
		// result in line order, with no separator between lines.
		Vector partResult=assignLensElevations(unsplitLens, boundaries, layerId);
		if (partResult!=null){
			// Element 0 of the returned structure is the vector of elevated lens lines.
			Vector part=(Vector)partResult.get(0);
			for (int i=0;i<part.size();i++){
				Vector bb=(Vector)part.get(i);
				for (int ii=0;ii<bb.size();ii++){
					result.add(bb.get(ii));
				}
			}
			return partResult;
		}
		else return null;
	}
	/**
	 * Assigns elevations to the lens lines: the end points of the boundaries are attached to
	 * nearby lens line points and the elevations between them are interpolated along the line
	 * @param unsplitLens lens lines of 2D points
	 * @param boundaries lines of Point3d with elevation
	 * @param layerId layer name used in messages
	 * @return a vector holding the vector of elevated lens lines
	 */
	public static Vector assignLensElevations(Vector unsplitLens, Vector boundaries, String layerId){
		// here are vectors with OutLines in 2 Dimensions and with LensBoundaries in 2 Dimensions from boundaries
		// the result is a vector of vectors with 3D-Points in LensBoundaries
		Vector outLine= boundaries;
		// Reference points: copies of the first and last point of every non-empty boundary; a
		// one-point boundary adds the same point twice. Each reference is removed once attached,
		// so it serves at most one lens point.
		Vector checkBuffer=new Vector();
		Vector lensBoundaries3DList= new Vector();
		// devis is both the half width of the box tested around a lens point and, squared, the
		// limit for the point-to-segment distance.
		double devis=AppSettings.getMaxLensBoundaryDistance();
		Vector lensCaps3DOnBoundaries=new Vector();
		double distanceSquare=devis*devis;
		if (outLine.size()>0)
		{

			//the end points of all boundaries are the elevation references
			for (int i=0;i<outLine.size();i++){
				Vector aBoundary=( Vector )outLine.get(i);

				if (aBoundary.size()>0){

					Point3d point=( Point3d )aBoundary.get(0);
					checkBuffer.add(new Point3d( point.x, point.y, point.z  ) );
					point=( Point3d )aBoundary.get(aBoundary.size()-1);
					checkBuffer.add(new Point3d( point.x, point.y, point.z) );
				}


			}

			Line2D.Double currentLiue=new Line2D.Double();
			Point2D.Double currentPoint=new Point2D.Double();
			Vector lineBuffer=new Vector();

			// At least two references are needed before any lens line is processed.
			if (checkBuffer.size()>1) {
			for (int factor=0;factor<unsplitLens.size();factor++)
			{
				Vector lensLine=( Vector )unsplitLens.get(factor);

				lineBuffer.removeAllElements();
				Vector lensLine2D=new Vector();
				// Counts the references attached to this lens line; the count picks one of three
				// cases after the loop.
				int hasRef=0;
				Point2D.Double beginn2=new Point2D.Double();
				Point2D.Double end2=new Point2D.Double();

				// The last point is duplicated so the pair loop also records the real last point;
				// its zero-length pair then skips reference matching. The caller's line is
				// restored at the removal below.
				lensLine.add(lensLine.get(lensLine.size()-1) );
				// Each point is stored as a Point3d with z 1E33, and the segment from it to the
				// next point is tested against the remaining references.
				for (int i=0;i<lensLine.size()-1;i++)
				{
					// Float and Double points are accepted; any other element type adds no point
					// and keeps the previous segment.
					if (lensLine.get(i) instanceof Point2D.Float)
					{
						Point2D.Float pointa= (Point2D.Float )lensLine.get(i);
						beginn2.x=pointa.x;
						beginn2.y=pointa.y;
						pointa= (Point2D.Float )lensLine.get(i+1);
						end2.x=pointa.x;
						end2.y=pointa.y;
						currentLiue.setLine(beginn2.x,beginn2.y,end2.x,end2.y);
						// save the Point without 3th Dimension from LensBoundary
						lensLine2D.add(new Point3d(beginn2.x,beginn2.y,1E33f));
					} else {
						if (lensLine.get(i) instanceof Point2D.Double)
						{
							Point2D.Double pointa= (Point2D.Double )lensLine.get(i);
							beginn2.x=pointa.x;
							beginn2.y=pointa.y;
							pointa= (Point2D.Double )lensLine.get(i+1);
							end2.x=pointa.x;
							end2.y=pointa.y;
							currentLiue.setLine(beginn2.x,beginn2.y,end2.x,end2.y);
							// save the Point without 3th Dimension from LensBoundary
							lensLine2D.add(new Point3d(beginn2.x,beginn2.y,1E33f));
						}
					}
					// A zero-length segment gets no reference; its start point keeps the unknown
					// z.
					if(GeometryUtil.segmentLength(currentLiue)<1e-6 )  continue;
					// At most one reference is attached per segment because each hit leaves the
					// loop.
					for (int i0=0;i0<checkBuffer.size();i0++)
					{
						Point3d poin= (Point3d )checkBuffer.get(i0);
						currentPoint.x=poin.x;
						currentPoint.y=poin.y;


						double deg=0;
						// A reference inside the box around the segment start replaces that stored
						// point with the reference object itself, taking its exact x, y and z.
						if(Math.abs(currentPoint.x-beginn2.x)<devis &&
							Math.abs(currentPoint.y-beginn2.y)<devis  )
						{
							lensLine2D.setElementAt(checkBuffer.get(i0),lensLine2D.size()-1);
							// The reference is removed so no later lens line uses it; the index
							// does not need adjusting because the loop ends here.
							checkBuffer.removeElementAt(i0);
							hasRef++;
							break;
						}
						// Otherwise a reference near the segment is inserted after the start point
						// as an extra elevated vertex.
						deg=geometry.GeometryUtil.pointToLineDistance(new Point3d(currentPoint.x, currentPoint.y, 0), currentLiue );
						if(deg<distanceSquare )
						{
							lensLine2D.add(checkBuffer.get(i0));
							hasRef++;
                            checkBuffer.removeElementAt(i0);
							break;

						}
												
					}
				}
				// Removes the duplicate added above, so the caller's lens line regains its
				// original length.
				lensLine.removeElementAt(lensLine.size()-1);
				// A lens line with no references is reported and not added to the result.
				if (hasRef==0){
                      System.out.println("Lens boundary without elevation reference -> Position "+lensLine.get(0));
				}

				// moving only the one knows elevation through lens Boundary
				if (hasRef==1){
					// With one reference, the elevation found on an elevated point is copied to
					// every point of the line, giving a flat lens line.
					double elevationvalue=0;
					Point3d refP=null;
					for (int hasRefZero=0;hasRefZero<lensLine2D.size();hasRefZero++){
							refP=(Point3d)lensLine2D.get(hasRefZero);
						if (refP.z<1E32) {
							elevationvalue=refP.z;
						}
					}

					for (int hasRefZero=0;hasRefZero<lensLine2D.size();hasRefZero++){
							refP=(Point3d)lensLine2D.get(hasRefZero);
							refP.z=elevationvalue;
					}
					// only one elevation and it will used for all other points
					System.out.println("Lens boundary has just one elevation value : "+elevationvalue+" "+refP);
					lensCaps3DOnBoundaries.add(lensLine2D);
				}
				//existing reference points are lifted to the right elevation
				if (hasRef>1)
				{      //searching large gaps between elevated Points
					//and modification of elevation of terrain points between the two
					double dd=0;
					// With several references, nummer holds the indices of the elevated points in
					// line order.
					int[] nummer= new int[hasRef];
					int nummerNext=0;
					for (int subfactor=0;subfactor<lensLine2D.size();subfactor++)
					{
						Point3d point=(Point3d)lensLine2D.get(subfactor);
						if (point.z<1E32)
						{
						   nummer[nummerNext]=subfactor;
                           nummerNext++;
						}
					}

					// Each pair of consecutive elevated points is interpolated linearly by
					// horizontal distance. Example: z 5 to 15 over 20 units gives slope 0.5, and a
					// point 8 units along gets 9.
					for (int subfactor=0;subfactor<hasRef-1;subfactor++)
					{
						int anf=nummer[subfactor];
						int en=nummer[subfactor+1];
						dd=0;
						double odd=0;
						double z=0;
						for (int subfactor1=anf;subfactor1<en;subfactor1++)
						{
							Point3d point=(Point3d)lensLine2D.get(subfactor1);
							Point3d point2=(Point3d)lensLine2D.get(subfactor1+1);
							dd=dd+Math.sqrt( (point.x-point2.x)*(point.x-point2.x)+(point.y-point2.y)*(point.y-point2.y))   ;
						}
						Point3d point=(Point3d)lensLine2D.get(anf);
						Point3d point2=(Point3d)lensLine2D.get(en);
						odd=point2.z-point.z  ;
						z=point.z;
						double slope=odd/dd;
						double walked=0;
						// Points anf+1 to en-1 are set, so both elevated end points keep their
						// reference values; results are rounded to float.
						for (int subfactor1=anf;subfactor1<en-1;subfactor1++)
						{
							point=(Point3d)lensLine2D.get(subfactor1);
							point2=(Point3d)lensLine2D.get(subfactor1+1);
							walked=walked+Math.sqrt( (point.x-point2.x)*(point.x-point2.x)+(point.y-point2.y)*(point.y-point2.y))   ;
							point2.z=(float)(z+walked*slope);
						}

					}
					// between last and first element should the same be done
					int anf=nummer[hasRef-1];
					// The span from the last elevated point wraps around to the first one,
					// treating the lens line as closed.
					int en=nummer[0];
					dd=0;
					// dd adds the length from anf to the end of the list and from index 0 to en;
					// the step from the last element back to element 0 is not counted.
					for (int subfactor1=anf;subfactor1<lensLine2D.size()-1;subfactor1++)
					{
						Point3d point=(Point3d)lensLine2D.get(subfactor1);
						Point3d point2=(Point3d)lensLine2D.get(subfactor1+1);
						dd=dd+Math.sqrt( (point.x-point2.x)*(point.x-point2.x)+(point.y-point2.y)*(point.y-point2.y))   ;
					}
					for (int subfactor1=0;subfactor1<en;subfactor1++)
					{
						Point3d point=(Point3d)lensLine2D.get(subfactor1);
						Point3d point2=(Point3d)lensLine2D.get(subfactor1+1);
						dd=dd+Math.sqrt( (point.x-point2.x)*(point.x-point2.x)+(point.y-point2.y)*(point.y-point2.y))   ;
					}
					Point3d point=(Point3d)lensLine2D.get(anf);
					Point3d point2=(Point3d)lensLine2D.get(en);
					// Same linear rule as above, with slope1 taken over the wrapped length.
					double odd1=point2.z-point.z  ;
					double z1=point.z;
					double slope1=odd1/dd;
					double walked1=0;
					// Points after anf up to the end of the list are set first, with walked1
					// carried on into the part before en.
					for (int subfactor1=anf;subfactor1<lensLine2D.size()-1;subfactor1++)
					{
						point=(Point3d)lensLine2D.get(subfactor1);
						point2=(Point3d)lensLine2D.get(subfactor1+1);
						walked1=walked1+Math.sqrt( (point.x-point2.x)*(point.x-point2.x)+(point.y-point2.y)*(point.y-point2.y))   ;
						point2.z=(float)(z1+walked1*slope1);
					}
					// Points 0 to en-1 take the value at the walked distance before each step, so
					// element 0 gets the same z as the last element.
					for (int subfactor1=0;subfactor1<en;subfactor1++)
					{
						point=(Point3d)lensLine2D.get(subfactor1);
                        point.z=(float)(z1+walked1*slope1);
						if (subfactor1==en) break;
						point2=(Point3d)lensLine2D.get(subfactor1+1);
						walked1=walked1+Math.sqrt( (point.x-point2.x)*(point.x-point2.x)+(point.y-point2.y)*(point.y-point2.y))   ;

					}



					// report points that still have no elevation
					for (int subfactor1=0;subfactor1<lensLine2D.size();subfactor1++)
					{
						// Any point still at 1E33 is reported together with the wrapped span
						// indices.
						Point3d point22=(Point3d)lensLine2D.get(subfactor1);
                        if (point22.z>1E32 ) System.out.println(
						 "Error in elevation calculation at :"+
						 (subfactor1)+"  "+point22+"  between "+
						 anf+" - "+en);
					}

					lensCaps3DOnBoundaries.add(lensLine2D);
				}
			}

			//references that were not attached to any lens line are reported
			if(checkBuffer.size() >0 ){
				// References that no lens line took are printed as a warning for this layer.
				System.out.println("Schicht: "+layerId+":--------  WARNING----------- ");
				System.out.println("Some points are not used for lens boundary calculation");
				for (int i0=0;i0<checkBuffer.size();i0++)
				{
					System.out.println(checkBuffer.get(i0));
				}
			}
			}
		}

	    // The result is a one-element vector around the list of elevated lines, even when it is
	    // empty.
	    lensBoundaries3DList.add(lensCaps3DOnBoundaries);
        return lensBoundaries3DList;

	}




    /**
     * Null until initFaultHandling runs.
     */
    public static Vector getUnconnectedFaults()
    {
		return unconnectedFaults;

    }



    /**
     * Null until initFaultHandling runs; holds the traced FaultSegments.
     */
    public static Vector getConnectedFaults(){
		return connectedFaults;

	}

	/**
	 * Recalculates the ordered layers
	 *
	 */
	public static final void refreshLayers(){

		// Without a project initLists leaves orderedLayers as it was, so the units last ordered
		// are calculated again.
		initLists();
		for (int i=0;i<orderedLayers.size();i++){
			UnitViewObject unit=(UnitViewObject)orderedLayers.get(i);
			unit.calculate();
		}
	}
/**
 * Main routine to calculate the geological model
 */
	public static final void buildModel(){

		// initLists must run first, because initFaultHandling reads faultLines and twlLines is
		// created there.
		initLists();
		// Units in objects order, not project order.
		Vector theUnits=new Vector();

		for (int unit=0;unit<objects.size();unit++){
			if (objects.get(unit) instanceof UnitViewObject){
				UnitViewObject unite=(UnitViewObject)objects.get(unit);
				theUnits.add(unite);
			}
		}
		initFaultHandling(theUnits);

		// the following units will be calculated
		for (int k=0;k<objects.size();k++)
		{
			// Each unit is calculated before clipping, so its TIN list is filled.
			if (objects.get(  k ) instanceof UnitViewObject){
				UnitViewObject unit=(UnitViewObject)objects.get(k);
				unit.calculate();
			}
		}
		//all units have now TINs which have to be clipped to the faults
		twlLines.removeAllElements();

		// unitMeshes and unitIdents are parallel: triangle vertex arrays and one region id per
		// triangle.
		Vector unitMeshes=new Vector();
		Vector unitIdents=new Vector();
		Vector unitIdentity=new Vector();
		Vector faultMeshes=getUnconnectedFaults();
		Vector faultParts=getConnectedFaults();
		Vector allLines=new Vector();

		// Holds the region id of the current unit and later counts up the fault ids.
		int idCount=10; //each unit gets an id
		// area is the union of all unit color maps and stays null when there is no unit.
		PolygonRegion area=null;
		for (int i=0;i<objects.size();i++)
		{
			if (objects.get(  i ) instanceof UnitViewObject)
			{
				UnitViewObject unit= (UnitViewObject )objects.get(  i );
				if (area==null)
				{
					area = unit.getColorMap();
				}
				else
				{
					area=area.union(unit.getColorMap());
				}
			}
		}

		// collect the segments of the connected faults
		for (int i=0;i<faultParts.size();i++)
		{
		   // allLines collects the left and then the right segments of each connected fault; they
		   // split the fault meshes and select which of them are kept.
		   FaultSegment pointCalculator=(FaultSegment)( faultParts.get(i)) ;

		   Vector lensSegments = pointCalculator.getLeftSegments();
		   for (int li=0;li<lensSegments.size();li++) allLines.add(lensSegments.get(li));

		   Vector segments = pointCalculator.getRightSegments();

		   for (int li=0;li<segments.size();li++) allLines.add(segments.get(li));



		}

		//splitting units by TWL Elements
		Vector investigateCuts=new Vector();
		// One line set per ProfileView, used to cut the fault meshes into parts.
		for (int i=0;i<objects.size();i++)
		{
			if (objects.get(  i ) instanceof ProfileView){
				ProfileView villa=(ProfileView)objects.get(  i );
				Vector splitLines=villa.copyPoints2();
				investigateCuts.add( splitLines  );

			}
		}


		// faultAreas has one vector per unit, holding one line vector per TIN of that unit, in
		// getTinList order.
		Vector faultTins=new Vector();
		Vector faultAreas=new Vector();
		for (int layerCount=0;layerCount<theUnits.size();layerCount++)
		{
			UnitViewObject unite= (UnitViewObject )theUnits.get(layerCount);
			Vector faultPart=new Vector();
			faultAreas.add(faultPart);
			Vector nTinList=unite.getTinList();  // how many spatially separated TINs per unit
			for (int i=0;i<nTinList.size();i++) faultPart.add( new Vector() );
		}

		// Each unconnected fault that has lines gets its mesh split along allLines and is
		// collected in faultTins.
		for (int i=0;i<faultMeshes.size();i++)
		{
			FaultSegment aMeshElement=(FaultSegment)faultMeshes.get(i);
			if (aMeshElement.hasLines()){
					Mesh faulted=aMeshElement.getMesh();
					System.out.println("Starting spliting fault: "+i);
					Vector splits=new Vector();
					// A null result means no new vertices, so the mesh keeps its own.
					Point3d[] pp= faulted.splitTrianglesBy(allLines);
					if (pp!=null) faulted.setVertices(pp);
					faultTins.add(faulted);
			}
		}
		System.out.println("Fault parts after spliting "+faultTins.size() );
		//cut the TIN into N parts
		for (int unitNumber=0;unitNumber<theUnits.size();unitNumber++){
			// Each unit TIN is split, rebuilt and finished only when its line vector in faultAreas
			// is non-empty.
			UnitViewObject unit= (UnitViewObject )theUnits.get(unitNumber);
			Vector faultPart=(Vector)faultAreas.get(unitNumber);  //every unit has a vector of faultParts now
			Vector oneModel=unit.getTinList();
			for (int ui=0;ui<oneModel.size();ui++){
			   Vector faultLinesPart=(Vector)faultPart.get(ui);
			   if (faultLinesPart.size()>0){
			        Mesh deform=(Mesh)oneModel.get(ui);
					Point3d[] jr=deform.splitTrianglesBy(faultLinesPart);
					if (jr!=null){
						deform.setVertices(jr);

					}
					deform.build();
					deform.finish();
			   }
			}
			System.out.println("Unit splited with faults "+unitNumber);
		}
		//split faults by profiles
		for (int mec=0;mec<investigateCuts.size();mec++)
		{
			// Profiles are applied one at a time; each mesh split into two parts of more than two
			// points is replaced by those parts.
			Vector setOfLines=new Vector();
			setOfLines.add(investigateCuts.get(mec));
			// New parts are appended past meshCount, so the same profile does not test them again.
			int meshCount=faultTins.size();
			for (int nextMesh=0;
				nextMesh<meshCount;
				nextMesh++)
			{   //tests for all of the fault meshes if it can be cut to its two respectiv halfs
				Mesh faulted=(Mesh)faultTins.get(nextMesh);

				Vector splits =faulted.splitTriangles(setOfLines) ;
				if (splits!=null && ((Point3d[])splits.get(0)).length>2 &&
				    ((Point3d[])splits.get(1)).length>2)
				{  //there are now 2 new fault elements
					System.out.println(" Devided fault "+ ((Point3d[])splits.get(0)).length+"  "+ ((Point3d[])splits.get(1)).length);
					if (((Point3d[])splits.get(0)).length>2){
						faultTins.add( new Mesh( (Point3d[])splits.get(0), "NN" ) );
					}
					if (((Point3d[])splits.get(1)).length>2){
						faultTins.add( new Mesh( (Point3d[])splits.get(1), "NN" ) );
					}
					// Removing the split mesh and stepping back both the index and the bound keeps
					// the loop on the next unchecked mesh.
					faultTins.removeElementAt(nextMesh); //the part that has been splitted is not needed anymore
					nextMesh--;
					meshCount--;
				}
			}
		}
		System.out.println("Number of separeted tins "+faultTins.size());
		// Collects the fault meshes that are later clipped and added to the model.
		Vector rejectedMeshes=new Vector();
		//keep the fault meshes that are crossed by the lines
		for (int a=0;a<faultTins.size();a++)
		{
			Mesh aFaultMesh=(Mesh)faultTins.get(a);
			Vector protLines=new Vector();  //allLines collected before
			Vector passprotlines=new Vector();
			// protLines receives the lines of allLines that this mesh classifies into it.
			aFaultMesh.classifyContours( allLines, protLines, passprotlines);
			if (protLines.size()>0)
			{
				// The mesh is kept when any entry has more than two elements, or two vertices that
				// differ in x or y by more than 1E-6; single points and coincident pairs do not
				// count.
				boolean spaltung=false;
				for (int pf=0;pf<protLines.size();pf++){
					Vector lx=(Vector)protLines.get(pf);
					if (lx.size()>2) {
						System.out.println("Check auf Randpunkt auf Tin erkannt");
						spaltung=true;
						break;
					}
					if (lx.size()==2){
						Vertex u1=(Vertex)lx.get(0);
						Vertex u2=(Vertex)lx.get(1);
						if (Math.abs(u1.x-u2.x)>1E-6 ||
							Math.abs(u1.y-u2.y)>1E-6 )  {
							System.out.println("Check auf Randpunkt auf Tin so eben erkannt");
							spaltung=true;
							break;
						}
					}
				}
				if (spaltung  ) {
					rejectedMeshes.add(aFaultMesh);
				}
			} else {
				System.out.println("No intersection of lines with TIN");

			}
		}
		System.out.println("Number of separeted tins after check"+rejectedMeshes.size());

		// The region grows by the boundary of each kept fault mesh.
		if (area!=null){
		    for (int fault=0;fault<rejectedMeshes.size();fault++)
            {
                Mesh aFaultMesh=(Mesh)rejectedMeshes.get(fault);
                area=area.union(aFaultMesh.boundary);
             }
	    }

		// Only a selected TinViewObject gives the frame mesh; any other selection leaves
		// tinPlusHull null.
		ViewObject jj=AppSettings.getSelectedObject();

		TinViewObject deformTin=null;

		if (jj!=null)
		{
			if (jj instanceof  TinViewObject)
			{
				deformTin=(TinViewObject)jj;
			}
		}


		Mesh tinPlusHull=null;
		if (deformTin != null)
		{   //deformTin that was selected by the user defines the frame for the TINs
			// The terrain TIN is clipped to the combined region, and its clipped triangle vertices
			// become the frame.
			Vector vec1= deformTin.getTinData().clipToRegion(area,false );
			Point3d faultproTin[]=(Point3d[])vec1.get(0);
			tinPlusHull=new Mesh(faultproTin,"NN");
		}

		// Cleared so twlLines only holds the triangles that clipMesh adds below.
		twlLines.removeAllElements();

		// unitMeshes is filled only inside this branch, so without a selected object nothing is
		// built at the end and unitIdentity is never read.
		if (jj!=null)
		{

			for (int u=0;u<theUnits.size();u++)
			{

				UnitViewObject unite= (UnitViewObject )theUnits.get(u);  //every unit has a vector again

				// Units get ids 1 to n in theUnits order; unitIdentity keeps the same order for
				// the volume step.
				idCount=u+1;
				Vector tinList=unite.getTinList();
				unitIdentity.add(new Integer(u+1)); //for each single unit one id is supported
				for (int unitNumber=0;unitNumber<tinList.size();unitNumber++)
				{
					Mesh evalTin=(Mesh)tinList.get(unitNumber);
                    Point3d faultproTin[]= GeometryUtil.clipMesh( evalTin, tinPlusHull, twlLines);
                    if (faultproTin!=null)
					{
					   evalTin.setVertices(faultproTin);
					}

					Point3d unipoio[]= evalTin.getTriangleVertices();
					// One id per triangle, since every triangle uses three vertices.
					int idents[]=new int[unipoio.length/3];
					for (int re=0;re<idents.length;re++){
                       idents[re]=idCount;
					}
					unitIdents.add(idents);  //prepare for a concatenated UnitMesh
					unitMeshes.add(unipoio);
				}

			}
			System.out.println("DTM Cliping units finished ");
			Vector heightpoi=new Vector();

			// Each kept fault mesh is clipped to the frame and tagged with its own id.
			for (int i=0;i<rejectedMeshes.size();i++)// faults
			{
				Mesh deformTin2 = (Mesh)rejectedMeshes.get(i);
                Point3d[] worker = GeometryUtil.clipMesh(
				deformTin2, tinPlusHull, twlLines);

				// The clipped vertices go into heightpoi even when clipMesh returns null.
				Point3d[]mittel= worker;
				if (worker!=null)
				{
					deformTin2.setVertices(worker);
				}
				heightpoi.add(mittel);
				System.out.println("DTM Cliping fault   "+i);

				Point3d fPoints[]= deformTin2.getTriangleVertices();

				int idents[]=new int[fPoints.length/3];
				for (int re=0;re<idents.length;re++){
                       // After the unit loop idCount equals the number of units, so with three
                       // units the faults get 1003, 1004 and so on; with no units it stays 10 and
                       // the first fault gets 1010.
                       idents[re]=idCount+1000;
				}
				idCount++;

				unitIdents.add(idents);
				unitMeshes.add(fPoints);//concat only with this Variable

			}
			System.out.println("DTM Cliping faults finished ");

			if (heightpoi.size()>0){
				Mesh newTin=new Mesh(
				  GeometryUtil.concatPoints(heightpoi), "FaultTinCollection");
				newTin.setLabel("Faults");
			}

			// All unit and fault parts are joined and built once; the lists are then replaced by
			// this single patched mesh, so the frame can be put in front of it.
			Mesh allTins=new Mesh( GeometryUtil.concatPoints(unitMeshes), "allTins", GeometryUtil.concatIds(unitIdents) );
			allTins.build();
			allTins.finish();
			Point3d patchedPoints[]=allTins.getTriangleVertices();
			int patchedIds[]=allTins.getRegionIds();
			unitMeshes.removeAllElements();
			unitIdents.removeAllElements();
			unitMeshes.add(patchedPoints);
			unitIdents.add(patchedIds);

			//merge the segments of triangles with the same index
			for (int ka=0;ka<twlLines.size()-1;ka++){
				// Triangles with the same index are merged: later duplicates give their segments
				// to the first and are removed. Example: indices [5,7,5] become [5,7], with the
				// first 5 holding both segment sets.
				Triangle aTriangle=(Triangle)twlLines.get(ka);
				int tt1=aTriangle.index;
				for (int ih=ka+1;ih<twlLines.size();ih++){
					Triangle dd=(Triangle)twlLines.get(ih);
					int tt2=dd.index;
					if (tt1==tt2){ //cleanTheVector
						Vector segments=dd.segments;
						for (int hff=0;hff<segments.size();hff++){
							aTriangle.addSegment( ((Line2D.Double)segments.get(hff)));
						}
						twlLines.removeElementAt(ih);
						// Stepping back after the removal keeps the element that moved into this
						// slot.
						ih--;
					}
				}
			}
			System.out.println("End cleaning twls "+twlLines.size());

			if (tinPlusHull !=null) {
				{
					// The frame mesh is split along the merged triangles' segments, and all its
					// triangles get id 200.
					Point3d[] tt=tinPlusHull.splitMarkedTriangles(twlLines) ;
					if (tt!=null)  tinPlusHull.setVertices(tt);
					Point3d creasePoints[]= tinPlusHull.getTriangleVertices();
					int iddd=200;
					int creaseIds[]=new int[creasePoints.length/3];
					for (int re=0;re<creaseIds.length;re++){
						   creaseIds[re]=iddd;
					}
					iddd++;
					// The frame is put in front, so its points come first in the concatenated
					// mesh.
					unitIdents.insertElementAt(creaseIds,0);
					unitMeshes.insertElementAt(creasePoints,0);
				}
			}
		} //finished the case separeted units and separated faults

		if (unitMeshes.size()>0){
			Mesh allTins=new Mesh( GeometryUtil.concatPoints(unitMeshes), "allTins", GeometryUtil.concatIds(unitIdents) );
			System.out.println("Building total TIN for units");
			// The combined mesh is built and finished twice before the volumes are taken.
			allTins.build();
			allTins.finish();
			allTins.build();
			allTins.finish();
			allTins.setLabel("Unit model");
			for(int i=0;i<theUnits.size();i++){
				UnitViewObject unite= (UnitViewObject )theUnits.get(i);
				// Unit i uses id i+1, the value given to its triangles above.
				int refIdent= (Integer)unitIdentity.get( i  );
				System.out.println("Volume build for ident "+refIdent);
				// The volume, edge and surface points read next come from this buildVolume call.
				allTins.buildVolume(refIdent,false);

				// Order matters: the base TIN first gets the volume points, the structure is set
				// from the edge points, and the surface points then replace the base TIN vertices.
				unite.getBaseTin().setVertices(allTins.getVolumePoints());
				unite.setStructure(allTins.getEdgePoints(),true);
				unite.getBaseTin().setVertices(allTins.getSurfacePoints());
			}
		}
	}
    /**
     * Returns one group per ProfileView, in objects order, for the given layer name.
     */
    public static final Vector getLayerData(String layerName){
		Vector data=new Vector();
		if (objects.size()>0) {
			for (int i=0;i<objects.size();i++){
				if (objects.get(  i ) instanceof ProfileView){
					ProfileView elt=(ProfileView)objects.get(  i );
					data.add(elt.getGroup(layerName));
				}
			}
		} else return data;
		return data;
	}

	/**
	 * Each ProfileView appends its profile lines for the layer into the one shared vector.
	 */
	public static final Vector fillLayerData(String layerName){
		Vector data=new Vector();
		if (objects.size()>0) {
			for (int i=0;i<objects.size();i++){
				if (objects.get(  i ) instanceof ProfileView){
					ProfileView elt=(ProfileView)objects.get(  i );
					elt.collectProfileLines(data,layerName);
				}
			}
		} else return data;
		return data;
	}
	/**
	 * Collects the base TINs of the ordered layers before the given unit
	 * @param until
	 * @return
	 */
	public static Vector getTinsBefore(UnitViewObject until){
		// Walks the ordered layers up to, but not including, until and skips units without a base
		// TIN; if until is absent, every unit is used. orderedLayers must have been built by
		// initLists.
		Vector tins=new Vector();
		Vector units=getOrderedLayers();
		if (units.size()>0){
			for (int i=0;i<units.size();i++){
				UnitViewObject unit=(UnitViewObject)units.get(i);
				if (unit== until) {
					break;
				}
				Mesh tin=unit.getBaseTin();
				if (tin!=null) tins.add(tin);
			}
		} else return tins;
		return tins;
	}
	/**
	 * Same walk as getTinsBefore, collecting base raster grids instead of TINs.
	 */
	public static Vector getGridsBefore(UnitViewObject until){
		Vector grids=new Vector();
		Vector units=getOrderedLayers();
		if (units.size()>0){
			for (int i=0;i<units.size();i++){
				UnitViewObject unit=(UnitViewObject)units.get(i);
				if (unit== until) {
					break;
				}
				RasterGrid grid=unit.getBaseGrid();
				if (grid!=null) grids.add(grid);
			}
		} else return grids;
		return grids;
	}

	public static Vector getLayersByName(String from, String to){
		Vector result=new Vector();

		// The cache is built once from the UnitViewObjects in objects.
		if (layerCache==null) {
			layerCache=new Vector();
			for (int i=0;i<objects.size();i++){
				if (objects.get( i) instanceof UnitViewObject){
					layerCache.add(objects.get(i));
				}
			}
		}

		if (project!=null && layerCache.size()>0){
			// Names come in the order the project gives for the range from..to; names that are ids
			// are skipped, and for each name the first unit matching it, ignoring case, is added.
			Vector names=project.getIdRange(from,to);
			for (int i=0;i<names.size();i++){
				String name=(String)names.get(i);
				for (int j=0;j<layerCache.size();j++)  {
					UnitViewObject unit=(UnitViewObject)layerCache.get(j);
					if (!project.hasId(name) &&
						unit.getName().compareToIgnoreCase(name) ==0 )
					{
						result.add(unit);
						break;
					}
				}
			}
		} else return result;
		return result;
	}

	/**
	 * Rebuilds layers and faultLines as a side effect, then returns the units whose names come
	 * before me in the project name column.
	 */
	public static Vector getPrecedingLayers(UnitViewObject me){
		layers=new Vector();
		faultLines=new Vector();

		for (int i=0;i<objects.size();i++){
			if (objects.get( i) instanceof UnitViewObject){
				layers.add(objects.get(i));
			}
			if (objects.get( i) instanceof BoxElement){
				faultLines.add(objects.get(i));
			}
		}
		Vector result=new Vector();
		if (project!=null && layers.size()>0){
			Vector names=project.getNameColumn();
			for (int i=0;i<names.size();i++){ //go through all names
				String name=(String)names.get(i);  //gettes names in loop
				// Stops at me's own name, so only earlier names are used; if me's name is absent,
				// every name is used.
				if (name.compareToIgnoreCase(me.getName())==0 ) break;  //breaks when current layer arrives
				// Unlike getLayersByName, every unit matching a name is added, not only the first.
				if (!project.hasId(name) ) {  // gets name as String
					for (int j=0;j<layers.size();j++) {
						if (((UnitViewObject)layers.get(j)).getName().compareToIgnoreCase(name) ==0) {
							result.add(layers.get(j));
						}
					}
				}
			}
		} else return result;
		return result;
	}
	/**
	 * Each ProfileView adds its group points for the name into one vector.
	 */
	public static Vector getLayerNames(String name){
		Vector vec=new Vector();
		if(objects.size() !=0){
		for (int i=0;i<objects.size();i++){
			if (objects.get(i) instanceof ProfileView){
			  ((ProfileView)objects.get(  i )).collectGroupPoints(vec,name);

			}
		}}
		return vec;
	}
	/**
	 * Returns the selected terrain as a point list: triangle vertices for a TIN, contour segments
	 * for a contour grid, and null for anything else or missing data.
	 */
	public static Vector getTerrainPoints(){
		if (AppSettings.getSelectedObject()==null)
		return null;
		else if (AppSettings.getSelectedObject() instanceof TinViewObject)
		{
			TinViewObject tin=(TinViewObject)AppSettings.getSelectedObject();
			if (tin.getTinData()==null) return null;
			Vector vertexCoords=GeometryUtil.toList(tin.getTinData().getTriangleVertices());
			return vertexCoords;
		}
		else if (AppSettings.getSelectedObject() instanceof ContourGridView)
		{
			ContourGridView tin=(ContourGridView)AppSettings.getSelectedObject();
			if (tin.getGridSource().getSource()==null) return null;
			Vector vertexCoords=GeometryUtil.toList(tin.getGridSource().getSource().getContourSegments());
			return vertexCoords;
		}
		else return null;
	}
	/**
	 * Finds aLayer by name in orderedLayers, then passes the geometry upward through each earlier
	 * unit. Example: with order [A,B,C] and aLayer C, B and then A are applied before the terrain.
	 */
	public static Vector computeSurfaces(UnitViewObject aLayer, Vector geometry){

		int layerIndex=-1;
		String layerId=aLayer.getName(); //look for identical name
		Vector surfaces=new Vector();
		for(int i=0;i<orderedLayers.size();i++){
			UnitViewObject unit=(UnitViewObject)orderedLayers.get(i);
			if (layerId.compareToIgnoreCase(unit.getName())==0 ) {
				layerIndex=i; // index pointing to the layerId
				break;
			}
		}
		// If the name is not found, layerIndex stays -1, the unit loop is skipped and the geometry
		// goes straight to the terrain.
		Vector worker=null;
		Vector geometryCopy=geometry;
		for (int i=layerIndex-1;i>=0;i--){
			Vector next=new Vector();
			UnitViewObject unit=(UnitViewObject)orderedLayers.get(i);
			// findCrossings returns the parts for this unit and fills next with what the next unit
			// up receives.
			worker=unit.findCrossings(geometryCopy,next);
			geometryCopy=next;
			if (worker!=null && worker.size()>0){
				for (int vec=0;vec<worker.size();vec++){
					Vector reladt=(Vector)worker.get(vec);
					surfaces.add(reladt);
				}
			}
		}
		// this has to be the basementlayer
		ViewObject value=AppSettings.getSelectedObject();
		// The terrain must be a TIN or a contour grid; in every case the parts gathered so far are
		// returned.
		if (value!=null){
			if (value instanceof TinViewObject ||
				value instanceof ContourGridView)
			{
				if (value instanceof TinViewObject)
				{

					TinViewObject object=(TinViewObject)value;
					worker=object.getTinData().projectSection(geometryCopy,null);}
				else if (value instanceof ContourGridView)
				{
					ContourGridView object=(ContourGridView)value;
					worker=object.getGridSource().getSource().clipPolygons(geometryCopy,null);
				}

				if (worker!=null && worker.size()>0)
				{
					for (int i=0;i<worker.size();i++){
						Vector part=(Vector)worker.get(i);
						surfaces.add(part);
					}
					return  surfaces ;
				} else {
					return surfaces ;
				}
			}else {
				System.out.println(AppSettings.translate("DGM muss ein TIN oder GRID sein"));
				return surfaces;
			}
		}else {
			System.out.println(AppSettings.translate("DGM ist nicht definiert"));
			return surfaces;
		}
	}

	/**
	 * Same walk as computeSurfaces, but each unit's base TIN clips the geometry, and each
	 * non-empty result is added as one nested entry instead of being unpacked.
	 */
	public static Vector computeTins(UnitViewObject aLayer, Vector geometry){
		int layerIndex=-1;
		String layerId=aLayer.getName(); //look for identical name
		Vector surfaces=new Vector();
		for(int i=0;i<orderedLayers.size();i++){
			UnitViewObject layer=(UnitViewObject)orderedLayers.get(i);
			if (layerId.compareToIgnoreCase(layer.getName())==0 ) {
				layerIndex=i;
				break;
			}
		}
		Vector worker=null;
		Vector geometryCopy=geometry;
		for (int i=layerIndex-1;i>=0;i--){

			UnitViewObject unit=(UnitViewObject)orderedLayers.get(i);
			// A unit without a base TIN leaves geometryCopy and worker as they were.
			Mesh tin=unit.getBaseTin();
			if (tin!=null){
			 Vector next=new Vector();
			 worker=tin.clipSurfaces(geometryCopy,next);
			 geometryCopy=next;
			}

			if (worker!=null && worker.size()>0){
				surfaces.add(worker);
			}
		}
		// this has to be the basementlayer
		ViewObject value=AppSettings.getSelectedObject();
		if (value!=null){
			if (value instanceof TinViewObject ||
				value instanceof ContourGridView)
			{
				if (value instanceof TinViewObject)
				{

					TinViewObject object=(TinViewObject)value;
					worker=object.getTinData().projectSection(geometryCopy,null);}
				else if (value instanceof ContourGridView)
				{
					ContourGridView object=(ContourGridView)value;
					worker=object.getGridSource().getSource().clipPolygons(geometryCopy,null);
				}

				if (worker!=null && worker.size()>0)
				{
					surfaces.add(worker);
					return  surfaces ;
				} else {
					return surfaces ;
				}
			}else {
				System.out.println(AppSettings.translate("DGM muss ein TIN oder GRID sein"));
				return surfaces;
			}
		}else {
			System.out.println(AppSettings.translate("DGM ist nicht definiert"));
			return surfaces;
		}
	}

	/**
	 * Same walk as computeTins, but every result is flattened two levels, so the returned vector
	 * holds single elements.
	 */
	public static Vector computeVertices(UnitViewObject aLayer, Vector geometry){

		int layerIndex=-1;
		String layerId=aLayer.getName(); //look for identical name
		Vector surfaces=new Vector();
		for(int i=0;i<orderedLayers.size();i++){
			UnitViewObject layer=(UnitViewObject)orderedLayers.get(i);
			if (layerId.compareToIgnoreCase(layer.getName())==0 ) {
				layerIndex=i;
				break;
			}
		}
		Vector worker=null;
		Vector geometryCopy=geometry;
		for (int i=layerIndex-1;i>=0;i--){
			UnitViewObject unit=(UnitViewObject)orderedLayers.get(i);
			Mesh tin=unit.getBaseTin();
			if (tin!=null){
			 Vector next=new Vector();
			 worker=tin.clipSurfaces(geometryCopy,next);
			 geometryCopy=next;
			}

			if (worker!=null && worker.size()>0){
				for (int vec=0;vec<worker.size();vec++){
					Vector reladt=(Vector)worker.get(vec);
					for (int ff=0;ff<reladt.size();ff++){

						surfaces.add(reladt.get(ff));
					}
				}
			}
		}
		// this has to be the basementlayer
		ViewObject value=AppSettings.getSelectedObject();
		if (value!=null){
			if (value instanceof TinViewObject ||
				value instanceof ContourGridView)
			{
				if (value instanceof TinViewObject)
				{
					TinViewObject object=(TinViewObject)value;
					worker=object.getTinData().projectSection(geometryCopy,null);}
				else if (value instanceof ContourGridView)
				{
					ContourGridView object=(ContourGridView)value;
					worker=object.getGridSource().getSource().clipPolygons(geometryCopy,null);
				}

				if (worker!=null && worker.size()>0)
				{ //return last level
					for (int vec=0;vec<worker.size();vec++){
						Vector reladt=(Vector)worker.get(vec);
						for (int ff=0;ff<reladt.size();ff++){

							surfaces.add(reladt.get(ff));
						}
					}
					return  surfaces ;
				} else {
					return surfaces ;
				}
			}else {
				System.out.println(AppSettings.translate("DGM muss ein TIN oder GRID sein"));
				return surfaces;
			}
		}else {
			System.out.println(AppSettings.translate("DGM ist nicht definiert"));
			return surfaces;
		}
	}
	/**
	 * Builds FaultSegments from the BoxElement faults, loads their lines for every unit, traces
	 * them into connected faults and adds a view object for each one.
	 */
	public static void initFaultHandling(Vector layers)
    {
		System.out.println(" !!!  New fault handling initialized ");
		unconnectedFaults=new Vector(); //catches fault before trace
		connectedFaults=new Vector();
		// Without any fault both vectors stay empty.
		if (faultLines.size()>0){

			//assign the faultlines to layers
			for (int i=0;i<faultLines.size();i++){
				BoxElement fault=(BoxElement)faultLines.get(i);
				Vector trace=new Vector();
				// Only the first line of each fault is used as its trace, with z set to 0.
				Vector traceLine=(Vector)fault.getLines().get(0);
				for (int j=0;j<traceLine.size();j++) trace.add(new Point3d(((Point2D.Double)traceLine.get(j)).x,((Point2D.Double)traceLine.get(j)).y,0));
				// Faults without a mesh get no segment.
				if (fault.getFaultMesh()!=null) unconnectedFaults.add(new FaultSegment(trace,fault.getFaultMesh().getTriangleVertices(),fault.getName()));
			}


			if (layers!=null && unconnectedFaults.size()>0)
			{
				for (int i=0;i<unconnectedFaults.size();i++)
				{
					FaultSegment faultLineObject=(FaultSegment)unconnectedFaults.get(i);
					for (int cnter=0;cnter<layers.size();cnter++){

						UnitViewObject unit=(UnitViewObject)layers.get(cnter);
						// Each segment loads its lines once per unit name.
						faultLineObject.loadLines(unit.getName());
					}
				}
			}
			
			if (unconnectedFaults.size()>0){
				MeshGenerator worker=new MeshGenerator();
				// traceFaults reads the unconnected faults and fills connectedFaults.
				worker.traceFaults(unconnectedFaults, connectedFaults,true,true);
				System.out.println("UnConnectedFaultmeshes ="+unconnectedFaults.size());
				System.out.println("ConnectedFaultmeshes ="+connectedFaults.size());

			}
			if (connectedFaults.size()>0){
					for (int ie=0;ie<connectedFaults.size();ie++)
					{
						FaultSegment segment=(FaultSegment)connectedFaults.get(ie);
						// Each connected segment is intersected with the terrain before it is
						// shown.
						segment.intersectDtm();
						// The view object and its dialog share the label "GFS", the index, the
						// side type and the fault name.
						FaultSegmentViewObject tObject=new FaultSegmentViewObject(
							new StringBuilder("GFS")
							.append(" ").append(Integer.toString(ie)).append("  (Type=")
							.append(segment.getSide()).append(")  ").
							append(segment.getName()).toString(),
							new TinLayoutDialog(AppSettings.hardwareKey,
							new StringBuilder("GFS")
							.append(" ").append(Integer.toString(ie)).append("  (Type=")
							.append(segment.getSide()).append(")  ").append(segment.getName()).toString()),segment);
						System.out.println("Generalfault   (Type="+segment.getSide()+")  "+segment.getName()+" added");
						AppSettings.hardwareKey.addObject(tObject);
						AppSettings.hardwareKey.refreshObject(tObject);
						// The unit names are collected again for each segment and pushed into
						// every ProfileView cache.
						Vector layerIds=new Vector();
						if (layers!=null)
						{
							for (int lc=0;lc<layers.size();lc++){
								UnitViewObject unit=(UnitViewObject)layers.get(lc);
								layerIds.add(unit.getName());
							}
						}
						for (int ik=0;ik<objects.size();ik++){
							if (objects.get(ik) instanceof ProfileView){
								((ProfileView)objects.get(ik)).updateCache(layerIds);
							}
						}
					}
			}

		}

	}

    /**
     * Null until initLists has run with a project and at least one unit.
     */
    public static Vector getOrderedLayers(){
		return orderedLayers;
	}

    /**
     * Rebuilds layers, faultLines and twlLines from objects, then orders the units by the project
     * name column.
     */
    public static void initLists(){



		layers=new Vector();
		faultLines=new Vector();
		twlLines=new Vector(); //for control of differenct lines
		for (int i=0;i<objects.size();i++){
			if (objects.get( i) instanceof UnitViewObject){
				layers.add(objects.get(i));
			}
			if (objects.get( i) instanceof BoxElement){
				faultLines.add(objects.get(i));  // main routine to read lines
			}
		}

		// Without a project or units it returns here, leaving orderedLayers unchanged.
		if (project!=null && layers.size()>0){
			Vector names=project.getNameColumn();
			orderedLayers=new Vector();
			//the layers in the order of the project name column
			for (int i=0;i<names.size();i++){
				String name=(String)names.get(i);
				// Names that are ids are skipped; every unit whose name matches, ignoring case, is
				// added, so duplicate names give several entries.
				if ( !project.hasId(name) )
				{
					for (int j=0;j<layers.size();j++) {
						if (((UnitViewObject)layers.get(j)).getName().compareToIgnoreCase(name) ==0)
						{
							orderedLayers.add(layers.get(j));
						}
					}
				}
			}

			//this sets the names also to profileviews
			for (int i=0;i<objects.size();i++)
			{
				// Every ProfileView receives the whole name column, ids included.
				if (objects.get( i) instanceof ProfileView)
				{
					((ProfileView)objects.get(  i )).updateCache(names);
				}
			}
		} else return;
	}


	/**
	 * Resets Vector Layers and OrderedLayers
	 *
	 */

	public static Vector refreshOrderedLayers(){
		// Works in place, so layers and orderedLayers must already exist from an earlier initLists
		// run.
		layers.removeAllElements();
		for (int i=0;i<objects.size();i++){
			if (objects.get( i) instanceof UnitViewObject){
				layers.add(objects.get(i));
			}
		}

		if (project!=null && layers.size()>0){
			Vector names=project.getNameColumn();
			// The ordered list is cleared and refilled only with a project present; otherwise it
			// keeps its old content.
			orderedLayers.removeAllElements();
			if (layers.size()>0){
				for (int i=0;i<names.size();i++){ //go through all names
					String name=(String)names.get(i);  //gettes names in loop

					if (!project.hasId(name) )
					{  // gets name as String
						for (int j=0;j<layers.size();j++)
						{

							if (((UnitViewObject)layers.get(j)).getName().compareToIgnoreCase(name) ==0)
							{
									orderedLayers.add(layers.get(j));
							}
						}
					}
				}
			}

			for (int i=0;i<objects.size();i++)
			{
				if (objects.get( i) instanceof ProfileView)
				{
					((ProfileView)objects.get(  i )).updateCache(names);
				}
			}
		}

		// tins is sized to the ordered layers but left with null entries.
		tins = new Mesh[ orderedLayers.size() ];

		return orderedLayers;
	}
	/**
	 * The project table is used to order the layers
	 * @param data
	 */
	public static void setProject(GvsTable data){
	   	// Must be set before initLists so the units can be ordered.
	   	project=data;
	}


		/**
		 * Returns the table given to setProject, or null if none was set.
		 */
		public static GvsTable getProject(){
	   	return project;
	}


	/**
	 * The vector is stored, not copied, so changes the caller makes to it show up in every later
	 * scan.
	 */
	public static void setObjects(Vector objs){
		objects=objs;

	}

}
