/*
 * Holds a triangulated surface whose coincident corner points are merged into shared vertices,
 * with per-edge neighbour links, boundary rings and optional per-triangle region ids. It also
 * offers static routines that cut flat triangle arrays with horizontal, vertical or sloping planes
 * and chain the cut pieces into contours. setVertices drives every rebuild: it drops degenerate
 * triangles, then sortAndIndex merges points, computeAdjacency fills neighbors, and the boundary
 * rings and bounds are derived from those. Most later queries, such as depthAt, clipping,
 * splitting, flood fills and grid interpolation, read vertices, triangleIndices, neighbors and the
 * splitFlags scratch array. Many of them clear and refill splitFlags, so calls that depend on its
 * marks must not be interleaved. The writers serialise the same arrays to text formats.
 */
package app.contour;
import java.awt.Color;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.io.PrintWriter;
import java.lang.reflect.Array;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.vecmath.Point3d;
import javax.vecmath.Point4d;
import javax.vecmath.Vector3d;
import javax.vecmath.Vector3f;

import app.core.AppSettings;
import app.dialogs.TinLayoutDialog;
import app.gl.ContourRenderer;
import app.profile.TinViewObject;
import geometry.Segment3d;
import geometry.TriangleNormals;
import geometry.Vertex;
import geometry.Transform3D;
import geometry.GeometryUtil;
import geometry.PolygonRegion;
import geometry.PointWeightComparator;
import geometry.Triangle;
import geometry.WorldInfo;
import mesh.TriangleSplitter;
import render.VertexArray;
import sorting.Sorter;
import tin.TinBuilder;
import voronoi.Triangulator;

/**
 * The static slicers take triangles as one flat array of points, three per triangle, and return
 * chains as Vectors of points.
 *
 * Static helpers that cut a tin with a plane and chain the cut segments into contours. A tin is a
 * flat array with three consecutive points per triangle, and each contour is a Vector of Point3d.
 *
 * Triangle mesh stored corner by corner: triangle t owns triangleIndices[3t..3t+2], and edge slot
 * 3t+k is the edge from corner k to corner k+1, with corner 2 wrapping to corner 0.
 *
 * Each triangle is stored as three consecutive entries in triangleVertices and triangleIndices, so
 * triangle t occupies entries 3t, 3t+1 and 3t+2.
 *
 * Triangulated surface with per-triangle group labels in splitFlags, used to find the triangles of
 * another mesh or contour set that lie inside this one and to compare depths between meshes.
 *
 * Triangle mesh with per-triangle neighbor links and per-edge flags, plus writers for several text
 * formats and plane interpolation onto points and grids.
 */
public final class Mesh {
    /**
     * Edge list filled by buildBoundaryEdges. Each entry is a two-point Vector for an edge whose
     * neighbouring triangle has another region id. It stays null until that method runs.
     */
    private Vector pending = null;
    /**
     * When true, setVertices swaps the first and third corner of any triangle that isTurnLeft
     * rejects, so all triangles end up with one winding in plan.
     */
    private boolean closed = false;
	/**
	 * Switches on the diagnostic console output. In groupTriangles and buildRings it also switches
	 * on extra passes that simplify the input chains.
	 */
	private static boolean debug = false;
    /**
     * Vertex index of each triangle corner.
     * Three vertex indices per triangle. A -2 in the first slot makes every writer skip that
     * triangle.
     */
    private int[] triangleIndices = null;//three indices for each triangle
    private final Object lock = new Object();
    /**
     * Per vertex, 1 when the vertex lies on an edge without a neighbour. It is filled by
     * markBoundaryVertices and read by rebuildTin.
     */
    private int[] edgeIndices = null;
    /**
     * Scratch output point passed to segmentIntersection in traceRegionGroup.
     */
    Point2D.Double origin = new Point2D.Double();
    private int version = 1;
    /**
     * Per-vertex normals built by computeNormals, indexed like vertices; projectTo2D reads them.
     */
    private Vector3f[] normals;
    /**
     * Per edge slot, the crossing angle stored with the neighbors entry. It is allocated only when
     * enabled is false.
     */
    private double[] weights = null;
    /**
     * Per edge slot, the crossing angle stored with the groupIds entry. updateNeighbours keeps the
     * larger of the two angles here.
     */
    private double[] areas = null;
    /**
     * Neighbouring triangle for each triangle edge, -1 if there is none.
     * Three per triangle: entry e is the triangle across edge e, or -1 at the boundary.
     */
    private int[] neighbors = null; /* triangle neighbors        */
    /**
     * Second neighbour list, only allocated when enabled is false.
     * Per edge: -1 for an ordinary edge, otherwise the triangle reached across a degenerate edge.
     */
    private int[] groupIds = null;
    /**
     * Largest x, y and z component over all corner normals, filled by computeNormals.
     */
    private Point3d maxCorner = new Point3d();
    /**
     * Smallest x, y and z component over all corner normals, filled by computeNormals and returned
     * by getMinCorner.
     */
    private Point3d maxPoint = new Point3d();
    /**
     * Number of connected triangle groups found by the last labelComponents call.
     */
    private int componentCount = 0;
    /**
     * Number of corner entries in triangleVertices, three per triangle. The two grid rasterizers
     * loop up to it.
     */
    private int labelCount = 0;
    /**
     * Region id of each triangle.
     * One region per triangle. writeTin appends it as a fourth column when present.
     */
    int[] regionIds = null;
    /**
     * Boundary walks from sortAndIndex whose ends did not meet. getTrianglePatches returns it.
     */
    Vector openChains = new Vector();
    Wrapper handler = new Wrapper(this);
    /**
     * Scratch point that depthAt fills and interpolateAt writes z into. Because it is shared,
     * depthAt calls on one mesh must not run at the same time.
     */
    private Point4d corner = new Point4d();
	/**
	 * 9.999999944957273E32 is the float 1.0e33f widened to double, the same no-value marker the
	 * grids use.
	 * The first three values start large and positive and the last three large and negative.
	 * extractTrianglesInBox reads minZ and maxZ from this box, so its walls only sit around the mesh
	 * once these values reflect the actual vertices.
	 * This box stays in place until setVertices computes real bounds from at least one triangle.
	 */
	private Transform3D bounds = new Transform3D(9.999999944957273E32, 9.999999944957273E32, 9.999999944957273E32,
			-9.999999944957273E32, -9.999999944957273E32, -9.999999944957273E32);
    /**
     * Per-corner normal cache returned by computeNormals. setVertices resets it to null.
     */
    private Vector3f[] normals2 = null;
    /**
     * Per edge slot, true when the two crossing angles recorded for the neighbors entry differ by
     * more than 1e-6. enqueueWithParity flips the parity across such edges.
     */
    private boolean[] visited = null; /* marks for identification */
    /**
     * Same flag as visited, but for the groupIds entry of the edge slot.
     */
    private boolean[] altFlipFlags = null;
    /**
     * Per-triangle selection flags set by setSelection and read by getLabeledValidFlags.
     */
    boolean[] hits = null;
    /**
     * While true, interpolateAt stores the found triangle index in depth. depthAtFlipped sets it
     * and resetDirty clears it.
     */
    private boolean built = false;
    /**
     * If false, crossing parameters are computed for each shared edge.
     */
    private boolean enabled = true;
    /**
     * Triangle index from the last interpolateAt call made while built was true, or -1 when that
     * point hit no triangle.
     */
    private int depth = 0;
    private Vector closedChains = null;
    public PolygonRegion boundary = null;//region the contours are tested against
    /**
     * Triangle corner indices, grouped by vertex.
     */
    private Integer[] sortedIndices = null;
    /**
     * List of all vertices
     */
    public Point3d[] vertices = null; // array of 3d vertices
    /**
     * Start of each vertex's group in sortedIndices.
     */
    public int[] groupStarts = null;
    /**
     * Set to 1 for each triangle that is replaced while cleaning the TIN.
     * Per triangle; 0 means not yet claimed by a traversal.
     */
    // note with which contour group it is visited
    int[] splitFlags = null;  /* marks for group identification */
    /* Corner points of each triangle */
    private Point3d[] triangleVertices;
    /**
     * Rings kept from the last buildRingsStored call made with store set.
     */
    public Vector lastResult = new Vector();
    private String label = "";
    private int[] order = null;
    /**
     * Optional per-triangle values that writeGocad emits as VAL lines; clearCache drops them.
     */
    double[] cache = null;
    /**
     * Triangles to be subdivided when cleaning the TIN.
     */
    Vector breaklineList = null;
    Point2D.Double tempPoint = new Point2D.Double();

    // Cuts the triangles with vertical walls along the centreline and joins the cut pieces into chains
    static public Vector sliceMeshSegments(Point3d[] tins, Vector centreline, Transform3D bnd) {
		// Returns null for a line of fewer than two points. Otherwise the result holds one Vector
		// of Vertex per chain, and each vertex carries in weight its distance along the line,
		// measured in plan from the first point.
		if (centreline.size() < 2) return null; 
		// The line points are converted to Point2D.Double, so the cut follows the line's plan
		// position and ignores any heights stored on it.
		Vector pp = GeometryUtil.toPoints2d(centreline);
	
		Vector slices = new Vector();
		// dist is the running chainage, the summed plan length of all legs before the current one.
		double dist = 0.0D;
		double[] ph1 = new double[3];
		double[] ph2 = new double[3];
		double[] ph3 = new double[3];
		double[] t1 = new double[4];
		double[] ta = new double[3];
		double[] tb = new double[3];
		double[] tc = new double[3];
		double[] spt = new double[3];
		double[] ept = new double[3];
		int size = tins.length;
		for (int i = 0; i < pp.size() - 1; i++) {
		    Point2D.Double s = (Point2D.Double)pp.get(i);
		    Point2D.Double e = (Point2D.Double)pp.get(i + 1);
		    boolean[] edge = new boolean[1];
		   
		    // ph1, ph2, ph3 and t1 are the four corners of a vertical wall over the leg s to e. It
		    // reaches from 100 below the lowest z (m20) to 100 above the highest z (m21) in bnd,
		    // so every triangle lying under the leg in plan meets it. The wall is tested as two
		    // triangles: ph1, ph2, ph3 and ph3, t1, ph1.
		    ph1[0] = s.x;
		    ph1[1] = s.y;
		    ph1[2] = (bnd.m21 + 100.0D);
		   
		    ph2[0] = e.x;
		    ph2[1] = e.y;
		    ph2[2] = (bnd.m21 + 100.0D);
		   
		    ph3[0] = e.x;
		    ph3[1] = e.y;
		    ph3[2] = (bnd.m20 - 100.0D);
		   
		    t1[0] = s.x;
		    t1[1] = s.y;
		    t1[2] = (bnd.m20 - 100.0D);
		   
		    // Each pass reads three consecutive points as one triangle, so tins.length must be a
		    // multiple of three.
		    for (int j = 0; j < size; j = j + 3) {
		    	ta[0] = ((tins[j]).x);
		    	ta[1] = ((tins[j]).y);
		    	ta[2] = ((tins[j]).z);
		     
		    	tb[0] = ((tins[j + 1]).x);
		    	tb[1] = ((tins[j + 1]).y);
		    	tb[2] = ((tins[j + 1]).z);

		    	tc[0] = ((tins[j + 2]).x);
		    	tc[1] = ((tins[j + 2]).y);
		    	tc[2] = ((tins[j + 2]).z);

		    	// spt and ept receive the two ends of the cut between this wall half and the
		    	// triangle.
		    	if (GeometryUtil.trianglesIntersect(ph1, ph2, ph3, ta, tb, tc, edge, spt, ept)) {
		    		// sd and ed are the plan distances of the two cut ends from the leg start, and
		    		// adding dist turns them into chainage. After a first leg of length 10, a cut
		    		// at 2 and 5 along the second leg gets weights 12 and 15.
		    		double sd = Math.sqrt((s.x - spt[0]) * (s.x - spt[0]) + (s.y - spt[1]) * (s.y - spt[1]));
		    		double ed = Math.sqrt((s.x - ept[0]) * (s.x - ept[0]) + (s.y - ept[1]) * (s.y - ept[1]));
		    		double sq = Math.sqrt((spt[0] - ept[0]) * (spt[0] - ept[0]) + (spt[1] - ept[1]) * (spt[1] - ept[1]));
		    		// Cuts shorter than 1e-6 in plan are dropped. The stored segment always runs
		    		// from the lower to the higher chainage.
		    		if (sq > 0.000001D)   
		    			if (sd < ed)
		    				slices.add(new Segment3d(spt[0], spt[1], spt[2], dist + sd, ept[0], ept[1], ept[2], dist + ed));
		    			else
		    				slices.add(new Segment3d(ept[0], ept[1], ept[2], dist + ed, spt[0], spt[1], spt[2], dist + sd));
				}
		    	
		    	// Second half of the wall. A triangle crossing the diagonal ph1 to ph3 can yield
		    	// one piece from each half, and the chaining below joins them again.
		    	if (GeometryUtil.trianglesIntersect(ph3, t1, ph1, ta, tb, tc, edge, spt, ept)) {
		    		double sd = Math.sqrt((s.x - spt[0]) * (s.x - spt[0]) + (s.y - spt[1]) * (s.y - spt[1]));
		    		double ed = Math.sqrt((s.x - ept[0]) * (s.x - ept[0]) + (s.y - ept[1]) * (s.y - ept[1]));
		    		double sq = Math.sqrt((spt[0] - ept[0]) * (spt[0] - ept[0]) + (spt[1] - ept[1]) * (spt[1] - ept[1]));
		    		if (sq > 0.000001D)  
		    			if (sd < ed)
		    				slices.add(new Segment3d(spt[0], spt[1], spt[2], dist + sd, ept[0], ept[1], ept[2], dist + ed));
		    			else
		    				slices.add(new Segment3d(ept[0], ept[1], ept[2], dist + ed, spt[0], spt[1], spt[2], dist + sd));
		    	}
		    }
		    // Advance the chainage by this leg's plan length before moving to the next leg.
		    dist += Math.sqrt((s.x - e.x) * (s.x - e.x) + (s.y - e.y) * (s.y - e.y));
		}
	
		// Removes later segments equal to an earlier one within 1e-6 in all six coordinates, as
		// when both wall halves report the same cut. Weight is not compared here, and reversed
		// copies are kept.
		for (int i = 0; i < slices.size() - 1; i++) {
		    Segment3d as = (Segment3d)slices.get(i);
		    for (int j = i + 1; j < slices.size(); j++) {
		    	Segment3d bs = (Segment3d)slices.get(j);
		    	if (Math.abs(as.startX - bs.startX) < 0.000001D
		    			&& Math.abs(as.startY - bs.startY) < 0.000001D
		    			&& Math.abs(as.startZ - bs.startZ) < 0.000001D
		    			&& Math.abs(as.endX - bs.endX) < 0.000001D
		    			&& Math.abs(as.endY - bs.endY) < 0.000001D
		    			&& Math.abs(as.endZ - bs.endZ) < 0.000001D) {
		    		slices.removeElementAt(j);
		    		j--;
		    	}
		    }
		}

		// ps and pe track the current front and back end of the chain being built, including their
		// weights.
		Vertex ps = new Vertex();
		Vertex pe = new Vertex();

		Vector result = new Vector();
		// Each round seeds a chain with the first remaining segment and grows it at both ends
		// until no remaining segment touches either end.
		while (slices.size() > 0) {
		    Vector chain = new Vector();
		   
		    ps.x = ((Segment3d)slices.get(0)).startX;
		    ps.y = ((Segment3d)slices.get(0)).startY;
		    ps.z = ((Segment3d)slices.get(0)).startZ;
		    ps.weight = ((Segment3d)slices.get(0)).startW;
		   
		    pe.x = ((Segment3d)slices.get(0)).endX;
		    pe.y = ((Segment3d)slices.get(0)).endY;
		    pe.z = ((Segment3d)slices.get(0)).endZ;
		    pe.weight = ((Segment3d)slices.get(0)).endW;
		    		    
		    chain.add(new Vertex(ps.x, ps.y, ps.z, ps.weight));
		    chain.add(new Vertex(pe.x, pe.y, pe.z, pe.weight));
		    slices.removeElementAt(0);
		    
		    boolean found = true;
		    while (found) {
		    	found = false;
		    	for (int i = 0; i < slices.size(); i++) {
		    		// A segment joins when one of its ends matches the front or back within 1e-6
		    		// in x, y, z and weight. Matching on weight keeps apart pieces that meet in
		    		// space at different chainage, for example where the line crosses itself.
		    		// After every join the scan restarts from the first segment.
		    		if (Math.abs(ps.x - ((Segment3d)slices.get(i)).startX) < 0.000001D
		    				&& Math.abs(ps.y - ((Segment3d)slices.get(i)).startY) < 0.000001D
		    				&& Math.abs(ps.z - ((Segment3d)slices.get(i)).startZ) < 0.000001D
		    				&& Math.abs(ps.weight - ((Segment3d)slices.get(i)).startW) < 0.000001D) {
		    			found = true;
		    			chain.insertElementAt(new Vertex(((Segment3d)slices.get(i)).endX, ((Segment3d)slices.get(i)).endY, ((Segment3d)slices.get(i)).endZ, ((Segment3d)slices.get(i)).endW), 0);
		    			ps.x = ((Segment3d)slices.get(i)).endX;
		    			ps.y = ((Segment3d)slices.get(i)).endY;
		    			ps.z = ((Segment3d)slices.get(i)).endZ;
		    			ps.weight = ((Segment3d)slices.get(i)).endW;
		    			slices.removeElementAt(i);
		    			break;
		    		}
		    		if (Math.abs(ps.x - ((Segment3d)slices.get(i)).endX) < 0.000001D
		    				&& Math.abs(ps.y - ((Segment3d)slices.get(i)).endY) < 0.000001D
		    				&& Math.abs(ps.z - ((Segment3d)slices.get(i)).endZ) < 0.000001D
		    				&& Math.abs(ps.weight - ((Segment3d)slices.get(i)).endW) < 0.000001D) {
		    			found = true;
		    			chain.insertElementAt(new Vertex(((Segment3d)slices.get(i)).startX, ((Segment3d)slices.get(i)).startY, ((Segment3d)slices.get(i)).startZ, ((Segment3d)slices.get(i)).startW), 0);
		    			ps.x = ((Segment3d)slices.get(i)).startX;
		    			ps.y = ((Segment3d)slices.get(i)).startY;
		    			ps.z = ((Segment3d)slices.get(i)).startZ;
		    			ps.weight = ((Segment3d)slices.get(i)).startW;
		    			slices.removeElementAt(i);
		    			break;
		    		}
		    		if (Math.abs(pe.x - ((Segment3d)slices.get(i)).startX) < 0.000001D
		    				&& Math.abs(pe.y - ((Segment3d)slices.get(i)).startY) < 0.000001D
		    				&& Math.abs(pe.z - ((Segment3d)slices.get(i)).startZ) < 0.000001D
		    				&& Math.abs(pe.weight - ((Segment3d)slices.get(i)).startW) < 0.000001D) {
		    			found = true;
		    			chain.add(new Vertex(((Segment3d)slices.get(i)).endX, ((Segment3d)slices.get(i)).endY, ((Segment3d)slices.get(i)).endZ, ((Segment3d)slices.get(i)).endW));
		    			pe.x = ((Segment3d)slices.get(i)).endX;
		    			pe.y = ((Segment3d)slices.get(i)).endY;
		    			pe.z = ((Segment3d)slices.get(i)).endZ;
		    			pe.weight = ((Segment3d)slices.get(i)).endW;
		    			slices.removeElementAt(i);
		    			break;
		    		}
		    		if (Math.abs(pe.x - ((Segment3d)slices.get(i)).endX) < 0.000001D
		    				&& Math.abs(pe.y - ((Segment3d)slices.get(i)).endY) < 0.000001D
		    				&& Math.abs(pe.z - ((Segment3d)slices.get(i)).endZ) < 0.000001D
		    				&& Math.abs(pe.weight - ((Segment3d)slices.get(i)).endW) < 0.000001D) {
		    			found = true;
		    			chain.add(new Vertex(((Segment3d)slices.get(i)).startX, ((Segment3d)slices.get(i)).startY, ((Segment3d)slices.get(i)).startZ, ((Segment3d)slices.get(i)).startW));
		    			pe.x = ((Segment3d)slices.get(i)).startX;
		    			pe.y = ((Segment3d)slices.get(i)).startY;
		    			pe.z = ((Segment3d)slices.get(i)).startZ;
		    			pe.weight = ((Segment3d)slices.get(i)).startW;
		    			slices.removeElementAt(i);
		    			break;
		    		}
		    	}
		    }
		    
		    if (chain.size() > 1)
		    	result.add(chain);
		}
		return result;
	}

    /**
     * Cuts the mesh along each line of lines (see sliceMeshSegments) and returns the chains of
     * all lines together. A cut has no outside pieces, so out is left as it is.
     */
    public Vector projectSection(Vector lines, Vector out) {
		Vector result = new Vector();
		for (int i = 0; i < lines.size(); i++) {
			// bounds is this mesh's own extent, so each wall spans the full height of the mesh.
			Vector chains = sliceMeshSegments(triangleVertices, (Vector) lines.get(i), bounds);
			if (chains != null)
				result.addAll(chains);
		}
		return result;
	}

    /**
     * Drapes the parts of the lines that lie over the mesh onto it (see projectSection); the parts
     * outside its boundary go to out, for the next surface below.
     */
    public Vector clipSurfaces(Vector lines, Vector out) {
		Vector inside = new Vector();
		// classifyContours also breaks the lines where they cross the boundary. inside therefore
		// holds only the pieces over the mesh, and out receives the rest.
		classifyContours(lines, inside, out);
		return projectSection(inside, null);
	}

    /**
     * Angle in degrees, from 0 up to 360, between the plane apex-a-b and the plane apex-a-c,
     * measured around the shared edge from apex to a. The acos of the normals' dot product gives 0
     * to 180. The sign test of n1 against axis cross n2 maps the other turning direction to 360
     * minus that value, so 90 becomes 270.
     */
    static public double dihedralAngle(Point3d apex, Point3d a, Point3d b, Point3d c) {
		Point3d ap = new Point3d(apex);
		Point3d ep1 = new Point3d(a);
		Point3d ep2 = new Point3d(b);
		Point3d ep3 = new Point3d(c);
		ep1.x -= ap.x;
		ep1.y -= ap.y;
		ep1.z -= ap.z;
		ep2.x -= ap.x;
		ep2.y -= ap.y;
		ep2.z -= ap.z;
		ep3.x -= ap.x;
		ep3.y -= ap.y;
		ep3.z -= ap.z;
		ap.x = 0.0D;
		ap.y = 0.0D;
		ap.z = 0.0D;
		Vector3d n1 = TriangleNormals.faceNormalVector3d(ap, ep1, ep2);
		Vector3d n2 = TriangleNormals.faceNormalVector3d(ap, ep1, ep3);
		// The dot product is clamped to [-1, 1] because rounding can push it just outside that
		// range, where Math.acos returns NaN.
		double dx = n1.dot(n2);
		if (dx > 1.0D) dx = 1.0D;
		if (dx < -1.0D) dx = -1.0D;
		double angle = Math.toDegrees(Math.acos(dx));
		
		// ap is now the origin, so ax is simply the normalised edge direction from apex to a.
		Vector3d ax = new Vector3d(ep1.x - ap.x, ep1.y - ap.y, ep1.z - ap.z);
		ax.normalize();
		Vector3d n3 = new Vector3d();
		n3.cross(ax, n2);
		
		dx = n1.dot(n3);
		if (dx > 1.0D) dx = 1.0D;
		if (dx < -1.0D) dx = -1.0D;
		// A zero angle stays 0 rather than becoming 360.
		if (angle != 0.0D &&  dx < 0.0D) angle = 360.0D - angle;
		return angle;
	}
    
    // Cuts the triangles with a horizontal plane at the given level and joins the pieces into contours
    static public Vector sliceContours(Point3d[] tins, double lvl, Transform3D bnd) {
		// Returns null when the level lies outside the z range m20..m21 of bnd. Otherwise the
		// result holds one Vector of Point3d per contour, all at z = lvl.
		if (lvl > bnd.m21 || lvl < bnd.m20) return null; 
		
		boolean[] edge = new boolean[1];
		Vector tmp = new Vector();
		// The cutting plane is a single horizontal triangle reaching eight times the x and y
		// extent beyond the bounds on each side, so it covers every triangle in plan. With x from
		// 0 to 10, dx is 80 and the base runs from -80 to 90.
		double dx = (bnd.m01 - bnd.m00) * 8.0D;
		double dy = (bnd.m11 - bnd.m10) * 8.0D;
		double mx = (bnd.m01 + bnd.m00) / 2.0D;
		double[] ph1 = new double[3];
		ph1[0] = (bnd.m00 - dx);
		ph1[1] = (bnd.m10 - dy);
		ph1[2] = lvl;
		double[] ph2 = new double[3];
		ph2[0] = (bnd.m01 + dx);
		ph2[1] = (bnd.m10 - dy);
		ph2[2] = lvl;
		double[] ph3 = new double[3];
		ph3[0] = mx;
		ph3[1] = (bnd.m11 + dy);
		ph3[2] = lvl;
		double[] ta = new double[3];
		double[] tb = new double[3];
		double[] tc = new double[3];
		double[] p1 = new double[3];
		double[] p2 = new double[3];

		int size = tins.length;
		for (int i = 0; i < size; i += 3) {
		    ta[0] = ((tins[i]).x);
		    ta[1] = ((tins[i]).y);
		    ta[2] = ((tins[i]).z);

		    tb[0] = ((tins[i + 1]).x);
		    tb[1] = ((tins[i + 1]).y);
		    tb[2] = ((tins[i + 1]).z);

		    tc[0] = ((tins[i + 2]).x);
		    tc[1] = ((tins[i + 2]).y);
		    tc[2] = ((tins[i + 2]).z);
		    // Only the plan ends of each cut are kept; the height is restored from lvl during
		    // chaining.
		    if (GeometryUtil.trianglesIntersect(ph1, ph2, ph3, ta, tb, tc, edge, p1, p2))
		    	tmp.add(new Line2D.Double(p1[0], p1[1], p2[0], p2[1]));
		}
	
		Point2D.Double ps = new Point2D.Double();
		Point2D.Double pe = new Point2D.Double();

		Vector result = new Vector();
		// Removes a later segment equal to the earlier one in either direction within 1e-6. The
		// break ends the inner scan after the first removal, so at most one copy goes per outer
		// step.
		for (int i = 0; i < tmp.size() - 1; i++) {
		    Line2D.Double a = (Line2D.Double)tmp.get(i);
		    for (int j = i + 1; j < tmp.size(); j++) {
		    	Line2D.Double b = (Line2D.Double)tmp.get(j);
		    	if (Math.abs(a.x1 - b.x1) < 0.000001D
		    			&& Math.abs(a.y1 - b.y1) < 0.000001D
		    			&& Math.abs(a.x2 - b.x2) < 0.000001D
		    			&& Math.abs(a.y2 - b.y2) < 0.000001D) { 
		    		tmp.removeElementAt(j);
		    		j--;break;
		    	}
		    	if (Math.abs(a.x1 - b.x2) < 0.000001D
		    			&& Math.abs(a.y1 - b.y2) < 0.000001D
		    			&& Math.abs(a.x2 - b.x1) < 0.000001D
		    			&& Math.abs(a.y2 - b.y1) < 0.000001D) { 
		    		tmp.removeElementAt(j);
		    		j--;break;
		    	}
		    }
		}

		// The loop runs while at least two segments remain, so a single segment left at the end
		// does not become a contour.
		while (tmp.size() > 1) {
		    Vector contour = new Vector();
		    
		    ps.x = ((Line2D.Double)tmp.get(0)).x1;
		    ps.y = ((Line2D.Double)tmp.get(0)).y1;
		    pe.x = ((Line2D.Double)tmp.get(0)).x2;
		    pe.y = ((Line2D.Double)tmp.get(0)).y2;
		    contour.add(new Point3d(ps.x, ps.y, lvl));
		    contour.add(new Point3d(pe.x, pe.y, lvl));
		    tmp.removeElementAt(0);
		    
		    // Growing uses the same four end tests as sliceMeshSegments, but compares only x and
		    // y.
		    boolean found = true;
		    while (found) {
		    	found = false;
		    	for (int i = 0; i < tmp.size(); i++) {
		    		if (Math.abs(ps.x - ((Line2D.Double)tmp.get(i)).x1) < 0.000001D
		    				&& Math.abs(ps.y - ((Line2D.Double)tmp.get(i)).y1) < 0.000001D) {
		    			found = true;
		    			contour.insertElementAt(new Point3d(((Line2D.Double)tmp.get(i)).x2, ((Line2D.Double)tmp.get(i)).y2, lvl), 0);
		    			ps.x = ((Line2D.Double)tmp.get(i)).x2;
		    			ps.y = ((Line2D.Double)tmp.get(i)).y2;
		    			tmp.removeElementAt(i);
		    			break;
		    		}
		    		if (Math.abs(ps.x - ((Line2D.Double)tmp.get(i)).x2) < 0.000001D
		    				&& Math.abs(ps.y - ((Line2D.Double)tmp.get(i)).y2) < 0.000001D) {
		    			found = true;
		    			contour.insertElementAt(new Point3d(((Line2D.Double)tmp.get(i)).x1, ((Line2D.Double)tmp.get(i)).y1, lvl), 0);
		    			ps.x = ((Line2D.Double)tmp.get(i)).x1;
		    			ps.y = ((Line2D.Double)tmp.get(i)).y1;
		    			tmp.removeElementAt(i);
		    			break;
		    		}
		    		if (Math.abs(pe.x - ((Line2D.Double)tmp.get(i)).x1) < 0.000001D
		    				&& Math.abs(pe.y - ((Line2D.Double)tmp.get(i)).y1) < 0.000001D) {
		    			found = true;
		    			contour.add(new Point3d(((Line2D.Double)tmp.get(i)).x2, ((Line2D.Double)tmp.get(i)).y2, lvl));
		    			pe.x = ((Line2D.Double)tmp.get(i)).x2;
		    			pe.y = ((Line2D.Double)tmp.get(i)).y2;
		    			tmp.removeElementAt(i);
		    			break;
		    		}
		    		if (Math.abs(pe.x - ((Line2D.Double)tmp.get(i)).x2) < 0.000001D
		    				&& Math.abs(pe.y - ((Line2D.Double)tmp.get(i)).y2) < 0.000001D) {
		    			found = true;
		    			contour.add(new Point3d(((Line2D.Double)tmp.get(i)).x1, ((Line2D.Double)tmp.get(i)).y1, lvl));
		    			pe.x = ((Line2D.Double)tmp.get(i)).x1;
		    			pe.y = ((Line2D.Double)tmp.get(i)).y1;
		    			tmp.removeElementAt(i);
		    			break;
		    		}
		    	}
		    }
		    
		   if (contour.size() > 1) { 
			   result.add(contour);
			   if (debug) {
				   if (Math.abs(((Point3d)contour.get(0)).x - ((Point3d)contour.get(contour.size() - 1)).x) < 0.000001D
	   		    			&& Math.abs(((Point3d)contour.get(0)).y - ((Point3d)contour.get(contour.size() - 1)).y) < 0.000001D)
					System.out.println("Contour " + lvl + " " + "closed " + contour.size());
				else
					System.out.println("Contour " + lvl + " " + "open " + contour.size());
			  
			}
		
		   }
		}
		return result;
	}
    /*
     * Return a vector of contours given a tin cut by the horizontal plane
     * at the given height, or null if the height is outside the view range
     */
    public static Vector contoursAtHeight(Point4d[] data, double height, Transform3D currentView) {

        // Proceeds only when height lies within m20..m21, and returns null otherwise. Unlike
        // sliceContours, duplicate segments are not removed before chaining.
        if (!(height > currentView.m21) && !(height < currentView.m20)) {

            boolean[] type = new boolean[1];
            Vector vls = new Vector();

            // The cutting triangle extends eight view widths and eight view heights past the view
            // on each side.
            double dx = 8 * (currentView.m01 - currentView.m00);
            double dy = 8 * (currentView.m11 - currentView.m10);
            double dtemp = (currentView.m01 + currentView.m00) / 2.0;

            // a large horizontal triangle covering the whole view
            double[] pt1 = new double[3];
            pt1[0] = currentView.m00 - dx;
            pt1[1] = currentView.m10 - dy;
            pt1[2] = height;

            double[] pt2 = new double[3];
            pt2[0] = currentView.m01 + dx;
            pt2[1] = currentView.m10 - dy;
            pt2[2] = height;

            double[] pt3 = new double[3];
            pt3[0] = dtemp;
            pt3[1] = currentView.m11 + dy;
            pt3[2] = height;

            double[] tri1 = new double[3];
            double[] tri2 = new double[3];
            double[] tri3 = new double[3];
            double[] ls = new double[3];
            double[] nls = new double[3];

            for (int i = 0; i < data.length; i += 3) {

                tri1[0] = data[i].x;
                tri1[1] = data[i].y;
                tri1[2] = data[i].z;
                tri2[0] = data[i + 1].x;
                tri2[1] = data[i + 1].y;
                tri2[2] = data[i + 1].z;
                tri3[0] = data[i + 2].x;
                tri3[1] = data[i + 2].y;
                tri3[2] = data[i + 2].z;

                if (GeometryUtil.trianglesIntersect(pt1, pt2, pt3, tri1, tri2, tri3, type, ls, nls)) {
                    vls.add(new Line2D.Double(ls[0], ls[1], nls[0], nls[1]));
                }
            }

            Point2D.Double tmpstart = new Point2D.Double();
            Point2D.Double tmpend = new Point2D.Double();

            boolean modcond;
            Vector ret = new Vector();
            Vector vtmp;

            while (vls.size() > 1) {

                vtmp = new Vector();

                tmpstart.x = ((Line2D.Double)vls.get(0)).x1;
                tmpstart.y = ((Line2D.Double)vls.get(0)).y1;
                tmpend.x = ((Line2D.Double)vls.get(0)).x2;
                tmpend.y = ((Line2D.Double)vls.get(0)).y2;

                vtmp.add(new Point3d(tmpstart.x, tmpstart.y, height));
                vtmp.add(new Point3d(tmpend.x, tmpend.y, height));
                vls.removeElementAt(0);
                modcond = true;

                // keep chaining segments to either end of the contour
                while (modcond) {

                    modcond = false;
                    // Because of the else-if order, each pass tries front matches before back
                    // matches. The break restarts the scan after any join.
                    for (int i = 0; i < vls.size(); i++) {
                        if ((Math.abs(tmpstart.x - ((Line2D.Double)vls.get(i)).x1) < 1e-06) &&
                                (Math.abs(tmpstart.y - ((Line2D.Double)vls.get(i)).y1) < 1e-06)) {
                            modcond = true;
                            vtmp.insertElementAt(new Point3d(((Line2D.Double)vls.get(i)).x2,
                                    ((Line2D.Double)vls.get(i)).y2, height), 0);
                            tmpstart.x = ((Line2D.Double)vls.get(i)).x2;
                            tmpstart.y = ((Line2D.Double)vls.get(i)).y2;
                            vls.removeElementAt(i);
                            break;
                        } else if ((Math.abs(tmpstart.x - ((Line2D.Double)vls.get(i)).x2) < 1e-06) &&
                                (Math.abs(tmpstart.y - ((Line2D.Double)vls.get(i)).y2) < 1e-06)) {
                            modcond = true;
                            vtmp.insertElementAt(new Point3d(((Line2D.Double)vls.get(i)).x1,
                                    ((Line2D.Double)vls.get(i)).y1, height), 0);
                            tmpstart.x = ((Line2D.Double)vls.get(i)).x1;
                            tmpstart.y = ((Line2D.Double)vls.get(i)).y1;
                            vls.removeElementAt(i);
                            break;
                        } else if ((Math.abs(tmpend.x - ((Line2D.Double)vls.get(i)).x1) < 1e-06) &&
                                (Math.abs(tmpend.y - ((Line2D.Double)vls.get(i)).y1) < 1e-06)) {
                            modcond = true;
                            vtmp.add(new Point3d(((Line2D.Double)vls.get(i)).x2,
                                    ((Line2D.Double)vls.get(i)).y2, height));
                            tmpend.x = ((Line2D.Double)vls.get(i)).x2;
                            tmpend.y = ((Line2D.Double)vls.get(i)).y2;
                            vls.removeElementAt(i);
                            break;
                        } else if ((Math.abs(tmpend.x - ((Line2D.Double)vls.get(i)).x2) < 1e-06) &&
                                (Math.abs(tmpend.y - ((Line2D.Double)vls.get(i)).y2) < 1e-06)) {
                            modcond = true;
                            vtmp.add(new Point3d(((Line2D.Double)vls.get(i)).x1,
                                    ((Line2D.Double)vls.get(i)).y1, height));
                            tmpend.x = ((Line2D.Double)vls.get(i)).x1;
                            tmpend.y = ((Line2D.Double)vls.get(i)).y1;
                            vls.removeElementAt(i);
                            break;
                        }
                    }
                }
                if (vtmp.size() > 1) {
                    ret.add(vtmp);
                }
            }
            return ret;
        }
        return null;
    }


    /*
     * Return a vector of contours given a tin cut by a plane which
     * is defined by the three points pzzzmax, pzzzmin, pzzzminy
     */
    public static Vector contoursThroughPlane(Point3d[] data,
                                              Point3d pzzzmax, Point3d pzzzmin, Point3d pzzzminy,
                                              Transform3D currentView) {

        // The cutting triangle lies in the plane through the three given points. Its corners sit
        // four times the larger of the view width and height beyond the view, and interpolateZ
        // gives their heights on that plane. If the three points are collinear in plan,
        // interpolateZ divides by zero and the corners get infinite or NaN heights.
        double dx = 4 * (currentView.m01 - currentView.m00);
        double dy = 4 * (currentView.m11 - currentView.m10);
        double dtemp = (currentView.m01 + currentView.m00) / 2.0;

        // The larger extent is used for both offsets, so the triangle is wide enough in both
        // directions.
        if (dx < dy) { dx = dy; }

        double[] pt1 = new double[3];
        double[] pt2 = new double[3];
        double[] pt3 = new double[3];

        double[] tri1 = new double[3];
        double[] tri2 = new double[3];
        double[] tri3 = new double[3];

        double[] ls = new double[3];
        double[] nls = new double[3];
        boolean[] type = new boolean[1];

        Vector vls = new Vector();
        Segment3d vlsi;

        pt1[0] = currentView.m00 - dx;
        pt1[1] = currentView.m10 - dx;
        pt1[2] = interpolateZ(pzzzmax, pzzzmin, pzzzminy, pt1[0], pt1[1]);

        pt2[0] = currentView.m01 + dx;
        pt2[1] = currentView.m10 - dx;
        pt2[2] = interpolateZ(pzzzmax, pzzzmin, pzzzminy, pt2[0], pt2[1]);

        pt3[0] = dtemp;
        pt3[1] = currentView.m11 + dx;
        pt3[2] = interpolateZ(pzzzmax, pzzzmin, pzzzminy, pt3[0], pt3[1]);

        for (int i = 0; i < data.length; i += 3) {

            tri1[0] = data[i].x;
            tri1[1] = data[i].y;
            tri1[2] = data[i].z;
            tri2[0] = data[i + 1].x;
            tri2[1] = data[i + 1].y;
            tri2[2] = data[i + 1].z;
            tri3[0] = data[i + 2].x;
            tri3[1] = data[i + 2].y;
            tri3[2] = data[i + 2].z;

            if (GeometryUtil.trianglesIntersect(pt1, pt2, pt3, tri1, tri2, tri3,
                    type, ls, nls)) {

                // Unlike the horizontal slicers, the full 3D ends of each cut are kept.
                vlsi = new Segment3d(ls[0], ls[1], ls[2],
                        nls[0], nls[1], nls[2]);
                vls.add(vlsi);
            }
        }

        // this is the minimum length for two vertices to be
        // regarded as the same.
        double threshold = 0.001;

        // Removes repeated segments within 0.001 in plan, in either direction, before chaining.
        removeDuplicatePoints(vls, threshold);

        Point3d tmpstart = new Point3d();
        Point3d tmpend = new Point3d();

        boolean modcond;
        Vector ret = new Vector();
        Vector vtmp;
        Point3d vvp3;

        // Runs while any segment remains, so a lone segment still forms a two-point chain.
        while (vls.size() > 0) {

            vtmp = new Vector();

            tmpstart.x = ((Segment3d)vls.get(0)).startX;
            tmpstart.y = ((Segment3d)vls.get(0)).startY;
            tmpstart.z = ((Segment3d)vls.get(0)).startZ;
            tmpend.x = ((Segment3d)vls.get(0)).endX;
            tmpend.y = ((Segment3d)vls.get(0)).endY;
            tmpend.z = ((Segment3d)vls.get(0)).endZ;

            vvp3 = new Point3d(tmpstart.x, tmpstart.y, tmpstart.z);

            vtmp.add(vvp3);

            vvp3 = new Point3d(tmpend.x, tmpend.y, tmpend.z);
            vtmp.add(vvp3);
            vls.removeElementAt(0);
            modcond = true;

            while (modcond) {

                modcond = false;
                for (int i = 0; i < vls.size(); i++) {
                    // Ends are matched within threshold in all three coordinates.
                    if ((Math.abs(tmpstart.x - ((Segment3d)vls.get(i)).startX) < threshold) &&
                            (Math.abs(tmpstart.y - ((Segment3d)vls.get(i)).startY) < threshold) &&
                            (Math.abs(tmpstart.z - ((Segment3d)vls.get(i)).startZ) < threshold)) {
                        modcond = true;
                        vvp3 = new Point3d(((Segment3d)vls.get(i)).endX,
                                ((Segment3d)vls.get(i)).endY,
                                ((Segment3d)vls.get(i)).endZ);

                        vtmp.insertElementAt(vvp3, 0);
                        tmpstart.x = ((Segment3d)vls.get(i)).endX;
                        tmpstart.y = ((Segment3d)vls.get(i)).endY;
                        tmpstart.z = ((Segment3d)vls.get(i)).endZ;
                        vls.removeElementAt(i);
                        break;
                    } else if ((Math.abs(tmpstart.x - ((Segment3d)vls.get(i)).endX) < threshold) &&
                            (Math.abs(tmpstart.y - ((Segment3d)vls.get(i)).endY) < threshold) &&
                            (Math.abs(tmpstart.z - ((Segment3d)vls.get(i)).endZ) < threshold)) {
                        modcond = true;
                        vvp3 = new Point3d(((Segment3d)vls.get(i)).startX,
                                ((Segment3d)vls.get(i)).startY,
                                ((Segment3d)vls.get(i)).startZ);

                        vtmp.insertElementAt(vvp3, 0);
                        tmpstart.x = ((Segment3d)vls.get(i)).startX;
                        tmpstart.y = ((Segment3d)vls.get(i)).startY;
                        tmpstart.z = ((Segment3d)vls.get(i)).startZ;
                        vls.removeElementAt(i);
                        break;
                    } else if ((Math.abs(tmpend.x - ((Segment3d)vls.get(i)).startX) < threshold) &&
                            (Math.abs(tmpend.y - ((Segment3d)vls.get(i)).startY) < threshold) &&
                            (Math.abs(tmpend.z - ((Segment3d)vls.get(i)).startZ) < threshold)) {
                        modcond = true;
                        vvp3 = new Point3d(((Segment3d)vls.get(i)).endX,
                                ((Segment3d)vls.get(i)).endY,
                                ((Segment3d)vls.get(i)).endZ);

                        vtmp.add(vvp3);
                        tmpend.x = ((Segment3d)vls.get(i)).endX;
                        tmpend.y = ((Segment3d)vls.get(i)).endY;
                        tmpend.z = ((Segment3d)vls.get(i)).endZ;
                        vls.removeElementAt(i);
                        break;
                    } else if ((Math.abs(tmpend.x - ((Segment3d)vls.get(i)).endX) < threshold) &&
                            (Math.abs(tmpend.y - ((Segment3d)vls.get(i)).endY) < threshold) &&
                            (Math.abs(tmpend.z - ((Segment3d)vls.get(i)).endZ) < threshold)) {
                        modcond = true;
                        vvp3 = new Point3d(((Segment3d)vls.get(i)).startX,
                                ((Segment3d)vls.get(i)).startY,
                                ((Segment3d)vls.get(i)).startZ);

                        vtmp.add(vvp3);
                        tmpend.x = ((Segment3d)vls.get(i)).startX;
                        tmpend.y = ((Segment3d)vls.get(i)).startY;
                        tmpend.z = ((Segment3d)vls.get(i)).startZ;
                        vls.removeElementAt(i);
                        break;
                    }
                }
            }
            if (vtmp.size() > 1) {

                // A two-point chain is kept only if its ends differ by more than threshold in some
                // coordinate. This drops cuts that collapse to a point.
                if (vtmp.size() == 2) {

                    Point3d p3 = (Point3d)vtmp.get(0);
                    Point3d p4 = (Point3d)vtmp.get(1);

                    if ((Math.abs(p3.x - p4.x) > threshold) ||
                            (Math.abs(p3.y - p4.y) > threshold) ||
                            (Math.abs(p3.z - p4.z) > threshold)) {
                        ret.add(vtmp);
                    }
                } else {
                    ret.add(vtmp);
                }
            }
        }
        if (debug) {
            if (ret.size() > 1) {
                Vector tmpp = (Vector)ret.get(0);
                System.out.println("Start 1 " + tmpp.get(0) +
                        "  End 1 " + tmpp.get(tmpp.size() - 1));

                Vector tmpp2 = (Vector)ret.get(1);
                System.out.println("Start 2 " + tmpp2.get(0) +
                        "  End 2 " + tmpp2.get(tmpp2.size() - 1));
                if (ret.size() > 2) {
                    Vector tmpp3 = (Vector)ret.get(2);
                    System.out.println("Start 3 " + tmpp3.get(0) +
                            "  End 3 " + tmpp3.get(tmpp3.size() - 1));
                }
            }
        }
        return ret;
    }


    /*
     * For two triangles sharing an edge, return the angles of both
     * triangles measured about the shared edge
     */
    public static double[] crossingParams(Point3d pt1, Point3d pt2, Point3d pt3,
                                          Point3d pt4, Point3d pt5, Point3d pt6) {
        // Shared corners are found by reference equality, not by comparing coordinates. This works
        // for corners taken from the mesh's vertices array, because sortAndIndex has made
        // coincident points the same object. The first triangle's edge is tried as pt1-pt2, then
        // pt2-pt3, then pt3-pt1, each against all six orderings of the second triangle's corners.
        double[] ret = new double[2];
        if (pt1 == pt4 && pt2 == pt5) {
            // ret[0] is the angle of the first triangle about the shared edge toward the second
            // triangle's free corner. ret[1] is the angle of the second triangle toward the first
            // one's free corner.
            ret[0] = dihedralAngle(pt1, pt2, pt3, pt6);
            ret[1] = dihedralAngle(pt4, pt5, pt6, pt3);
            wrapAngles(ret);
            return ret;
        }
        if (pt1 == pt4 && pt2 == pt6) {
            ret[0] = dihedralAngle(pt1, pt2, pt3, pt5);
            ret[1] = dihedralAngle(pt6, pt4, pt5, pt3);
            wrapAngles(ret);
            return ret;
        }
        if (pt1 == pt5 && pt2 == pt6) {
            ret[0] = dihedralAngle(pt1, pt2, pt3, pt4);
            ret[1] = dihedralAngle(pt5, pt6, pt4, pt3);
            wrapAngles(ret);
            return ret;
        }
        if (pt1 == pt5 && pt2 == pt4) {
            ret[0] = dihedralAngle(pt1, pt2, pt3, pt6);
            ret[1] = dihedralAngle(pt4, pt5, pt6, pt3);
            wrapAngles(ret);
            return ret;
        }
        if (pt1 == pt6 && pt2 == pt4) {
            ret[0] = dihedralAngle(pt1, pt2, pt3, pt5);
            ret[1] = dihedralAngle(pt6, pt4, pt5, pt3);
            wrapAngles(ret);
            return ret;
        }
        if (pt1 == pt6 && pt2 == pt5) {
            ret[0] = dihedralAngle(pt1, pt2, pt3, pt4);
            ret[1] = dihedralAngle(pt5, pt6, pt4, pt3);
            wrapAngles(ret);
            return ret;
        }

        if (pt2 == pt4 && pt3 == pt5) {
            ret[0] = dihedralAngle(pt2, pt3, pt1, pt6);
            ret[1] = dihedralAngle(pt4, pt5, pt6, pt1);
            wrapAngles(ret);
            return ret;
        }
        if (pt2 == pt4 && pt3 == pt6) {
            ret[0] = dihedralAngle(pt2, pt3, pt1, pt5);
            ret[1] = dihedralAngle(pt6, pt4, pt5, pt1);
            wrapAngles(ret);
            return ret;
        }
        if (pt2 == pt5 && pt3 == pt6) {
            ret[0] = dihedralAngle(pt2, pt3, pt1, pt4);
            ret[1] = dihedralAngle(pt5, pt6, pt4, pt1);
            wrapAngles(ret);
            return ret;
        }
        if (pt2 == pt5 && pt3 == pt4) {
            ret[0] = dihedralAngle(pt2, pt3, pt1, pt6);
            ret[1] = dihedralAngle(pt4, pt5, pt6, pt1);
            wrapAngles(ret);
            return ret;
        }
        if (pt2 == pt6 && pt3 == pt5) {
            ret[0] = dihedralAngle(pt2, pt3, pt1, pt4);
            ret[1] = dihedralAngle(pt5, pt6, pt4, pt1);
            wrapAngles(ret);
            return ret;
        }
        if (pt2 == pt6 && pt3 == pt4) {
            ret[0] = dihedralAngle(pt2, pt3, pt1, pt5);
            ret[1] = dihedralAngle(pt6, pt4, pt5, pt1);
            wrapAngles(ret);
            return ret;
        }

        if (pt3 == pt4 && pt1 == pt5) {
            ret[0] = dihedralAngle(pt3, pt1, pt2, pt6);
            ret[1] = dihedralAngle(pt4, pt5, pt6, pt2);
            wrapAngles(ret);
            return ret;
        }
        if (pt3 == pt4 && pt1 == pt6) {
            ret[0] = dihedralAngle(pt3, pt1, pt2, pt5);
            ret[1] = dihedralAngle(pt6, pt4, pt5, pt2);
            wrapAngles(ret);
            return ret;
        }
        if (pt3 == pt5 && pt1 == pt6) {
            ret[0] = dihedralAngle(pt3, pt1, pt2, pt4);
            ret[1] = dihedralAngle(pt5, pt6, pt4, pt2);
            wrapAngles(ret);
            return ret;
        }
        if (pt3 == pt5 && pt1 == pt4) {
            ret[0] = dihedralAngle(pt3, pt1, pt2, pt6);
            ret[1] = dihedralAngle(pt4, pt5, pt6, pt2);
            wrapAngles(ret);
            return ret;
        }
        if (pt3 == pt6 && pt1 == pt4) {
            ret[0] = dihedralAngle(pt3, pt1, pt2, pt5);
            ret[1] = dihedralAngle(pt6, pt4, pt5, pt2);
            wrapAngles(ret);
            return ret;
        }
        if (pt3 == pt6 && pt1 == pt5) {
            ret[0] = dihedralAngle(pt3, pt1, pt2, pt4);
            ret[1] = dihedralAngle(pt5, pt6, pt4, pt2);
            wrapAngles(ret);
            return ret;
        }

        // When no edge is shared, both angles stay 0.
        return ret;
    }


    /*
     * Find the shortest path over the tin between start and end, following
     * the contours of the vertical plane through both points. The path is
     * stored in "path" beginning at start; its length is returned, or -1.0
     * if no path was found.
     */
    public static double shortestPathOnTin(Point3d start, Point3d end, Transform3D currentView,
                                           Point3d[] data, Vector path) {

        // 1E33 stands for "no candidate yet". A final length under 1E32 means at least one contour
        // produced a path.
        double minLength = 1E33;
        Vector best = null;
        // diagonal is the plan length of the view rectangle's diagonal.
        double diagonal = Math.sqrt((currentView.m00 - currentView.m01) * (currentView.m00 - currentView.m01)
                + (currentView.m10 - currentView.m11) * (currentView.m10 - currentView.m11));

        // Returns -1 when start and end coincide in plan within 1e-6.
        if (Math.sqrt((end.x - start.x) * (end.x - start.x)
                + (start.y - end.y) * (start.y - end.y)) > 1e-06) {

            // The third point of the cutting plane comes from GeometryUtil.projectPoint, applied
            // to the end-to-start line with the diagonal as distance, and it takes end's height.
            Point2D.Double offset = GeometryUtil.projectPoint(
                    new Line2D.Double(end.x, end.y, start.x, start.y), diagonal, false);
            Vector contours = contoursThroughPlane(data, new Point3d(offset.x, offset.y, end.z),
                    end, start, currentView);
            Line2D.Double seg = new Line2D.Double();

            if (contours.size() == 0) {
                System.out.println("No contours over plane ");
            }

            // replace closed contours by the open paths between the two points
            for (int i = 0; i < contours.size(); i++) {
                Vector contour = (Vector) contours.get(i);
                Point3d first = (Point3d) contour.get(0);
                Point3d last = (Point3d) contour.get(contour.size() - 1);
                // A contour counts as closed when its first and last points agree within about
                // 1e-5 in plan. It is then replaced by the open parts that splitContoursAlongLine
                // finds between start and end. i-- makes the loop look again at the element now at
                // index i. The appended parts run from start to end, so they are not split again.
                if (Math.abs(first.x - last.x) < 9.999999999999999e-06
                        && Math.abs(first.y - last.y) < 9.999999999999999e-06) {
                    Vector split = splitContoursAlongLine(start, end, currentView, data);
                    if (split.size() > 0) {
                        contours.removeElementAt(i);
                        contours.add(split.get(0));
                        i--;
                    }
                    if (split.size() == 2) {
                        contours.add(split.get(1));
                    }
                }
            }

            // For each contour, startIndex and endIndex are the segments on which start and end
            // lie in plan. The path is the run of contour points between those segments, capped by
            // the two points.
            for (int i = 0; i < contours.size(); i++) {
                Vector contour = (Vector) contours.get(i);
                int startIndex = -1;
                int endIndex = -1;
                for (int j = 0; j < contour.size() - 1; j++) {
                    Point3d p = (Point3d) contour.get(j);
                    Point3d q = (Point3d) contour.get(j + 1);
                    seg.x1 = p.x;
                    seg.y1 = p.y;
                    seg.x2 = q.x;
                    seg.y2 = q.y;
                    if (GeometryUtil.pointOnSegment(seg, start.x, start.y)) {
                        startIndex = j;
                    }
                    if (GeometryUtil.pointOnSegment(seg, end.x, end.y)) {
                        endIndex = j;
                    }
                    if (startIndex != -1 && endIndex != -1) {
                        break;
                    }
                }
                // Only with debug on does a contour holding neither point end the search with -1.
                // Otherwise such a contour simply adds no candidate.
                if (debug && startIndex == -1 && endIndex == -1) {
                    System.out.println("xxxxxxxxxxxxx No line on TIN calculated xxxxxxxxxxxxx"
                            + startIndex + "  " + endIndex + " " + start + "  " + end);
                    return -1.0;
                }
                Vector candidate = new Vector();
                if (contour != null && startIndex != -1 && endIndex != -1) {
                    // Whichever point lies on the earlier segment goes first, so the candidate
                    // follows the contour's own direction. When both points lie on one segment,
                    // the path is the straight pair.
                    if (startIndex < endIndex) {
                        candidate.add(start);
                        for (int j = startIndex + 1; j <= endIndex; j++) {
                            candidate.add(contour.get(j));
                        }
                        candidate.add(end);
                    }
                    if (startIndex > endIndex) {
                        candidate.add(end);
                        for (int j = endIndex + 1; j <= startIndex; j++) {
                            candidate.add(contour.get(j));
                        }
                        candidate.add(start);
                    }
                    if (startIndex == endIndex) {
                        candidate.add(start);
                        candidate.add(end);
                    }
                    // The candidate with the shortest polyline length wins.
                    double length = GeometryUtil.polylineLength(candidate);
                    if (length < minLength) {
                        minLength = length;
                        best = candidate;
                    }
                }
            }

            // path is emptied and refilled only when a candidate was found; otherwise the caller's
            // contents stay as they were.
            if (minLength < 1E32) {
                path.removeAllElements();
                if (best != null) {
                    for (int i = 0; i < best.size(); i++) {
                        path.add(best.get(i));
                    }
                }
                // make the path begin at the start point
                if (Math.abs(((Point3d) path.get(0)).x - start.x) > 1e-06) {
                    GeometryUtil.reverse(path);
                }
                return minLength;
            }
            return -1.0;
        }
        return -1.0;
    }
    /**
     * Snaps the second angle to the first when they differ by less than 0.2 degrees, or when one
     * lies just above 0 and the other just below 360. So 0.1 and 359.9 both become 0.1, and 359.9
     * and 0.1 both become 359.9. updateNeighbours then sees equal angles and leaves the parity
     * flags false.
     */
    private static void wrapAngles(double[] angles) {
        //remove ambiguous space between too close points
        if (Math.abs(angles[0] - angles[1]) < 0.2) {
            angles[1] = angles[0];
        }
        //deal with wrapping around 360 degrees
        if (angles[0] > 0 && angles[0] < .2 && angles[1] > 359.8)
        {
            angles[1] = angles[0];
        }
        if (angles[1] > 0 && angles[1] < .2 && angles[0] > 359.8) {
            angles[1] = angles[0];
        }
    }

    /**
     * Copies points from the first one up to and including the first later point within tolerance
     * of it in plan, dropping anything after the loop closes. If no point returns to the start,
     * the whole list is copied. The list must not be empty.
     */
    private static Vector trimToClosedLoop(Vector points, double tolerance)
    {
        Vector ring = new Vector();
        Point3d start = (Point3d)points.get(0);
        ring.add(start);
        for (int i = 1; i < points.size(); i++) {
            Point3d cursor = (Point3d)points.get(i);
            ring.add(cursor);
            if (Math.abs(start.x - cursor.x) < tolerance && Math.abs(start.y - cursor.y) < tolerance)
                break;
        }
        return ring;
    }

    /**
     * Keeps the triangles whose centroid lies inside the boundary when keepInterior is set, and
     * those outside it otherwise. Discarded triangles are marked by setting their first corner to
     * null in the caller's array, so that array is altered. With no boundary, or a boundary
     * without contours, the input array itself is returned.
     */
    public static Point3d[] clipTriangles(Point3d[] triangles, PolygonRegion boundary, boolean keepInterior)
    {
        Point2D.Double center = null;
        Vector contours = null;
        if (boundary != null)
            contours = boundary.getContours();
        if (contours != null && contours.size() > 0) {
            //mark triangles whose centroid lies on the discarded side of the boundary
            int count = triangles.length;
            int last = 0;
            center = new Point2D.Double();
            for (int i = 0; i < count; i += 3) {
                center.x = (triangles[i].x + triangles[i + 1].x + triangles[i + 2].x) / 3.0;
                center.y = (triangles[i].y + triangles[i + 1].y + triangles[i + 2].y) / 3.0;
                if (boundary != null) {
                    if (keepInterior) {
                        if (boundary.contains(center.x, center.y)) {
                            last++;
                        } else {
                            triangles[i] = null;
                        }
                    } else if (!boundary.contains(center.x, center.y)) {
                        last++;
                    } else
                        triangles[i] = null;
                }
            }
            // last now counts the kept triangles, so the result has exactly three slots for each
            // of them.
            Point3d filtered[] = new Point3d[last * 3];
            //fill filtered Points List
            last = 0;
            for (int i = 0; i < count; i += 3) {
                if (triangles[i] != null) {
                    filtered[last * 3] = triangles[i];
                    filtered[last * 3 + 1] = triangles[i + 1];
                    filtered[last * 3 + 2] = triangles[i + 2];
                    last++;
                }
            }
            return filtered;
        }
        else
            return triangles;
    }
    /**
     * Removes every later segment that repeats an earlier one within tolerance in plan, in the
     * same or the reverse direction; z is not compared. A removal shifts the list, so j steps back
     * to test the element that moved into its place.
     */
    private static void removeDuplicatePoints(Vector ring, double tolerance)
    {
        boolean removeEnds = false;
        if(removeEnds)
        for(int i = 0; i < ring.size() - 1; i++)
        {
            Segment3d s = (Segment3d) ring.get(i);
            if(Math.abs(s.startX - s.endX) < tolerance &&
               Math.abs(s.startY - s.endY) < tolerance &&
               Math.abs(s.startZ - s.endZ) < tolerance)
            {
                ring.removeElementAt(i);

            }
        }
        for (int i = 0; i < ring.size() - 1; i++){
            Segment3d cs = (Segment3d) ring.get(i);
            for(int j = i + 1; j < ring.size(); j++)
            {
                Segment3d ts = (Segment3d) ring.get(j);
                //drop a later segment that repeats this one in either direction
                if(Math.abs(cs.startX - ts.startX) < tolerance &&
                   Math.abs(cs.startY - ts.startY) < tolerance &&
                   Math.abs(cs.endX - ts.endX) < tolerance &&
                   Math.abs(cs.endY - ts.endY) < tolerance)
                {
                    ring.removeElementAt(j);
                    j -= 1;
                }
                else if(Math.abs(cs.startX - ts.endX) < tolerance &&
                        Math.abs(cs.startY - ts.endY) < tolerance &&
                        Math.abs(cs.endX - ts.startX) < tolerance &&
                        Math.abs(cs.endY - ts.startY) < tolerance)
                {
                    ring.removeElementAt(j);
                    j -= 1;
                }
            }
        }
    }

    /**
     * Cuts the tin with the plane through pIn, pOut and a far point on their line. It then splits
     * the first closed cut ring passing through both points into the two open paths between them,
     * both running from pOut to pIn. Returns an empty Vector when the points coincide in plan,
     * when there is no cut, or when no closed ring holds both points.
     */
    public static Vector splitContoursAlongLine(Point3d pOut, Point3d pIn, Transform3D bounds, Point3d[] contours)
    {
        //Divide contours along plane between points inside and outside island

        double diagonal = Math.sqrt((bounds.m00 - bounds.m01) * (bounds.m00 - bounds.m01) +
                (bounds.m10 - bounds.m11) *(bounds.m10 - bounds.m11));

        Vector result = new Vector();
        double dx = pOut.x - pIn.x;
        double dy = pIn.y - pOut.y;
        if(Math.sqrt(dx  *  dx  +  dy  *  dy) > 1.e-6)
        {
            //extend segment far beyond extent of all triangles
            Line2D.Double splitter = new Line2D.Double((double) pIn.x,(double) pIn.y , (double)pOut.x, (double)pOut.y);


            Point2D.Double end = GeometryUtil.projectPoint(splitter, diagonal, false);
            // The far point takes pIn's height, and the cut comes from contoursThroughPlane
            // through pIn, pOut and that point.
            Vector rings = Mesh.contoursThroughPlane(contours, new Point3d(end.x, end.y, pIn.z), pIn, pOut, bounds );
            Vector partOne = null, partTwo = null;

            Line2D.Double cs = new Line2D.Double();
            if (rings.size() == 0)
            {
               System.out.println("No contours over plane " );
               return result;
            }
            for (int m = 0; m < rings.size(); m++)
            {
                // Each ring is trimmed at the point where it first closes within 0.001, so any
                // tail after that point is ignored.
                Vector thisRing = trimToClosedLoop((Vector)rings.get(m), 0.001);
                Point3d  s = (Point3d )thisRing.get(0), e = (Point3d)thisRing.get(thisRing.size() - 1);;
                int startIndex = -1;
                int endIndex = -1;
                if(Math.abs(s.x - e.x) < 1e-3 && Math.abs(s.y - e.y) < 1e-3)//closed
                {
                    //find the segments of the ring that hold the two points
                    for (int n = 0; n < thisRing.size() - 1; n++)
                    {
                        Point3d p1 = (Point3d) thisRing.get(n);
                        Point3d p2 = (Point3d) thisRing.get(n + 1);
                        cs.x1 = p1.x;
                        cs.y1 = p1.y;
                        cs.x2 = p2.x;
                        cs.y2 = p2.y;
                        if (GeometryUtil.pointOnSegment(cs, pOut.x, pOut.y))
                            startIndex = n;
                        if (GeometryUtil.pointOnSegment(cs, pIn.x, pIn.y))
                            endIndex = n;
                        if (startIndex != -1 && endIndex != -1)
                            break;
                    }
                    if (startIndex != -1 && endIndex != -1)
                    {
                        //build the two rings on either side of the cut
                        partOne = new Vector();
                        partTwo = new Vector();
                        // Worked case for startIndex <= endIndex, with ring R0..R5 where R5 equals
                        // R0, pOut on segment 1 and pIn on segment 3. partOne is pOut, R2, R3,
                        // pIn. partTwo is built as pIn, R4, R5, R1, pOut and then reversed. Index
                        // 0 is skipped in the wrap-around because it repeats the closing point.
                        if (startIndex <= endIndex){
                            partOne.add(pOut);
                            for (int n = startIndex + 1; n <= endIndex; n++)
                            {
                                partOne.add(thisRing.get(n));
                            }
                            partOne.add(pIn);
                            partTwo.add(pIn);
                            for (int n = endIndex + 1; n < thisRing.size(); n++) {
                                partTwo.add(thisRing.get(n));
                            }
                            for (int n = 1; n <= startIndex; n++) {
                                partTwo.add(thisRing.get(n));
                            }
                            partTwo.add(pOut);
                            GeometryUtil.reverse(partTwo);
                        }
                        else
                        {
                            // Mirror case: partOne is collected from pIn and then reversed, while
                            // partTwo is collected from pOut. Both therefore still run from pOut
                            // to pIn.
                            partOne.add(pIn);
                            for (int n = endIndex + 1; n <= startIndex; n++)
                            {
                                partOne.add(thisRing.get(n));
                            }
                            partOne.add(pOut);
                            GeometryUtil.reverse(partOne);
                            partTwo.add(pOut);
                            for (int n = startIndex + 1; n < thisRing.size(); n++) {
                                partTwo.add(thisRing.get(n));
                            }
                            for (int n = 1; n <= endIndex; n++) {
                                partTwo.add(thisRing.get(n));
                            }
                            partTwo.add(pIn);
                        }
                        Point3d start = (Point3d)partOne.get(0);
                        Point3d end1 = (Point3d)partOne.get(partOne.size() - 1);
                        // A part whose two ends coincide in plan is not returned.
                        if((Math.abs(start.x - end1.x) > 1.e-06) ||(Math.abs(start.y - end1.y) > 1.e-06))
                        {
                            result.add(partOne);
                        }
                        else
                            System.out.println("Part one not saved");
                        start = (Point3d)partTwo.get(0);
                        end1 = (Point3d)partTwo.get(partTwo.size() - 1);
                        if((Math.abs(start.x - end1.x) > 1.e-06) ||(Math.abs(start.y - end1.y) > 1.e-06))
                        {
                            result.add(partTwo);
                        }
                        else
                            System.out.println("Part two not saved");
                        // Only the first ring holding both points is used.
                        return result;
                    }
                    else
                        System.out.println("!!!!!!!! Unexcepted situation in ring !!!!!!!!!");
                }
                else
                {
                    System.out.println("________________________________________________________________");
                    System.out.println("Start- end point problem in ring " + s  + "  " + e + "  " + rings.size());
                    if(debug)
                    for(int i = 0; i < rings.size(); i++)
                    {
                        Vector ring = (Vector)rings.get(i);
                        System.out.println(i + "  " + ring.size());
                        for(int ii = 0; ii < ring.size(); ii++)
                        {
                            Point3d p = (Point3d)ring.get(ii);
                            System.out.println(p);
                        }
                        System.out.println("________________________________________________________________");
                    }
                }
            }
        }
        return result;
    }

    /**
     * Height at (testX, testY) of the plane through the three points. With coordinates taken
     * relative to the test point, the constant term is the answer. Example: points (0,0,0),
     * (1,0,1) and (0,1,2) give the plane z = x + 2y, and the test point (0.5, 0.5) returns 1.5.
     * Points collinear in plan make the first denominator zero, which gives an infinite or NaN
     * height.
     */
    public static double interpolateZ(Point3d p1, Point3d p2, Point3d p3, double testX, double testY)
    {
        // fit the plane z = a*x + b*y + c through the three points, with x and y taken
        // relative to the test point, and return its height there
        double a, b;
        double x0 = p1.x - testX, y0 = p1.y - testY, z0 = p1.z;
        double x1 = p2.x - testX, y1 = p2.y - testY, z1 = p2.z;
        double x2 = p3.x - testX, y2 = p3.y - testY, z2 = p3.z;

        a = ((y0 - y1) * (z1 - z2) - (z0 - z1) * (y1 - y2)) / ((x1 - x2) * (y0 - y1) - (x0 - x1) * (y1 - y2));
        // b is solved from the pair of points with the larger y difference, which keeps the
        // divisor away from zero whenever either pair differs in y.
        if (Math.abs(y0 - y1) > Math.abs(y1 - y2))
        {
            b = (z0 - z1 - a * (x0 - x1)) / (y0 - y1);
        }
        else
        {
            b = (z1 - z2 - a * (x1 - x2)) / (y1 - y2);
        }
        return z0 - a * x0 - b * y0;
    }

    /**
     * Stores a, b and c of the plane z = a*dx + b*dy + c, where dx and dy are offsets from p1, so
     * c equals p1.z. interpolateGrid evaluates it at a node by passing that node's offset from p1.
     * For (0,0,0), (1,0,1) and (0,1,2) the coefficients are 1, 2 and 0.
     */
    public static void planeCoefficients(Point3d p1, Point3d p2, Point3d p3, double[] coeffs)
    {
        /* coefficients a, b and c of the plane z = a*x + b*y + c through the three points,
         * with x and y taken relative to the first point */
        double a, b, d;
        double testX = p1.x, testY = p1.y;
        double x0 = p1.x - testX, y0 = p1.y - testY, z0 = p1.z;
        double x1 = p2.x - testX, y1 = p2.y - testY, z1 = p2.z;
        double x2 = p3.x- testX, y2 = p3.y - testY, z2 = p3.z;

        double denomA = ((x1 - x2) * (y0 - y1) - (x0 - x1) * (y1 - y2));
        double numA = ((y0 - y1) * (z1 - z2) - (z0 - z1) * (y1 - y2));

        a = numA/denomA;
        b = 0;
        double tb = (y0 - y1);
        // Unlike interpolateZ, the pair used for b depends on whether p1 and p2 differ in y at
        // all, not on which difference is larger.
        if (Math.abs(tb) != 0)
        {
            double numB = (z0 - z1 - a * (x0 - x1));
            b = numB/tb;
        }
        else
        {
            double numB = (z1 - z2 - a * (x1 - x2));
            b = numB/(y1 - y2);
        }
        d = z0 - a * x0  - b * y0;
        coeffs[0] = a;
        coeffs[1] = b;
        coeffs[2] = d;
    }

    /**
     * Triangulates the given points with zero tolerance and keeps the triangles whose centroid
     * lies inside cutBoundary.
     */
    public static Point3d[] clipTriangles(Vector poly, PolygonRegion cutBoundary)
    {
        Triangulator tri = new Triangulator();
        tri.setTolerance((float)0.0);
        tri.build(poly);

       return clipTriangles(tri.getTriangles(), cutBoundary, true);
    }

    /**
     * Builds the mesh from a flat corner array, three points per triangle, with plain neighbour
     * links because enabled stays true.
     */
    public Mesh(Point3d[] v, String labelIn)
    {
        label = labelIn;
        setVertices(v);
    }

    /**
     * Same as above; with close set, setVertices first gives every triangle the same winding.
     */
    public Mesh(Point3d[] v, String labelIn, boolean close)
    {
        label = labelIn;
        closed = close;
        setVertices(v);
    }

    /**
     * enabled is cleared before setVertices, so computeAdjacency also computes crossing angles and
     * the second neighbour list. indices become regionIds, one entry per triangle.
     */
    public Mesh(Point3d[] v, String labelIn, int[] indices)
    {
        enabled = false;
        label = labelIn;
        setVerticesWithIndices(v, indices);
    }

    /**
     * With no boundary, buildContourSegments yields nothing, so both lists stay unchanged. dx and
     * dy stay zero, so the triangle is looked up at the contour's first point. A contour on the
     * inside whose first point lies on no triangle goes into neither list. One that fails
     * setVertex is logged and dropped.
     */
    public void classifyContours(Vector rings, Vector inside, Vector outside)
    {
        double dx = 0, dy = 0;
        Vector contours = new Vector();
        // buildContourSegments breaks each ring at its boundary crossings. Every piece then lies
        // wholly inside or wholly outside, and testing one point of it decides its side.
        buildContourSegments(rings, contours);
        if (contours.size() > 0)
        {
            for (int i = 0; i < contours.size(); i++)
            {
                Vector ring = (Vector) contours.get(i);
                Vertex v1 = (Vertex)ring.get(0), v2 = (Vertex)ring.get(1);
                //a contour is classified by the midpoint of its first segment
                if (boundary.contains((v1.x + v2.x) / 2, (v1.y + v2.y) / 2))
                {
                    // v1 is a fresh Vertex from buildContourSegments. Its index becomes the
                    // triangle holding it, which filterChain and addChainToLines later start their
                    // walks from, and setVertex fills its z by interpolation in that triangle.
                    v1.index = this.findTriangleAt(v1.x + dx, v1.y + dy);
                    if (v1.index > -1)
                    {
                        try{
                            setVertex(v1.index, v1);
                            inside.add(ring);
                        }catch(Exception e)
                        {
                            System.out.println(e.toString());
                            System.out.println("Error inside/outside test " + triangleIndices.length / 3 + "  " +
                                    v1.index + "  " + triangleVertices.length);
                        }
                    }
                }
                else
                {
                    outside.add(ring);
                }
            }

        }
    }
    /**
     * Splits each ring into pieces at the points where it crosses boundary, and appends to out
     * every piece of two or more Vertex points. Input points become Vertex objects with index -2;
     * crossings come from boundary.intersectSegment with their own index, which marks the split
     * points. Example: ring A, B, C with one crossing X on A-B gives A, X, B, C and the pieces [A,
     * X] and [X, B, C]. Nothing happens when boundary is null.
     */
    private void buildContourSegments(Vector rings, Vector out)
    {
        if(rings.size() > 0 && boundary != null)
        {
            for(int i = 0; i < rings.size(); i++)
            {
                Vector ring = (Vector) rings.get(i);
                Vector newPoints = new Vector();
                Vector result = new Vector();
                double cumulativeDistance = 0;
                if(ring != null)
                {
                    //note ring maybe be vector of Point2D, Point3d or some mix
                    //an index of -2 marks an ordinary contour point, boundary crossings carry another index
                    if(ring.size() > 1)
                    {
                        for(int iv = 0; iv < ring.size() - 1; iv++)
                        {
                            Vertex v;
                            if(ring.get(iv) instanceof Point2D.Double)
                            {
                                v = new Vertex(((Point2D.Double)ring.get(iv)).x,
                                                ((Point2D.Double)ring.get(iv)).y, 0, -2, -2);
                                // Only Point2D input records its chainage in weight here; crossing
                                // points get their weight below in either case.
                                v.weight = cumulativeDistance;
                            }
                            else
                            {
                                v = new Vertex(((Point3d)ring.get(iv)).x,
                                                ((Point3d)ring.get(iv)).y, 0, -2, -2);
                            }
                            newPoints.add(v);//add start point
                            Point2D.Double cs;//current start
                            Point2D.Double ce; //current end
                            if(ring.get(iv) instanceof Point2D.Double)
                            {
                                cs = (Point2D.Double)ring.get(iv);
                                ce = (Point2D.Double)ring.get(iv + 1);
                            }
                            else
                            {
                                cs = new Point2D.Double(((Point3d)ring.get(iv)).x, ((Point3d)ring.get(iv)).y);
                                ce = new Point2D.Double(((Point3d)ring.get(iv + 1)).x, ((Point3d)ring.get(iv + 1)).y);
                            }
                            //pass working edge to test for intersections
                            Vector tmp = this.boundary.intersectSegment(cs, ce);
                            if(tmp != null)
                            {
                                //sort points on segment by distance from start of segment
                                if(tmp.size() > 0)
                                {
                                    // A crossing's weight is the chainage of the segment start
                                    // plus its plan distance from that start, which orders the
                                    // crossings along the segment.
                                    for(int ird = 0; ird < tmp.size(); ird++)
                                    {
                                        Vertex  iv2 = (Vertex)tmp.get(ird);
                                        iv2.weight = cumulativeDistance + Math.sqrt((iv2.x - cs.x) * (iv2.x - cs.x) +
                                                                             (iv2.y - cs.y) * (iv2.y - cs.y));
                                    }
                                    //expect only to partially sort because will only have a handful of points on an edge
                                    boolean done = false;
                                    // Bubble passes repeat until one pass makes no swap.
                                    while(!done)
                                    {
                                        done = true;
                                        for(int i2 = 0; i2 < tmp.size() -1 ; i2++)
                                        {
                                            Vertex v1 = (Vertex)tmp.get(i2);
                                            Vertex v2 = (Vertex)tmp.get(i2 + 1);
                                            if(v1.weight > v2.weight)
                                            {
                                                done = false;
                                                tmp.setElementAt(v2, i2);
                                                tmp.setElementAt(v1, i2 + 1);
                                            }
                                        }
                                    }
                                }
                                //insert the points in that segment
                                for(int as = 0; as < tmp.size(); as++)
                                {
                                    newPoints.add(tmp.get(as));
                                }
                            }
                            //increase distance accrued along all segments
                            cumulativeDistance += Math.sqrt((cs.x - ce.x) * (cs.x - ce.x) +
                                                            (cs.y - ce.y) * (cs.y - ce.y));
                        }
                    }
                    Vertex v;
                    if(ring.get(ring.size() - 1) instanceof Point2D.Double)
                    {
                        v = new Vertex(((Point2D.Double)ring.get(ring.size() - 1)).x,
                                        ((Point2D.Double)ring.get(ring.size() - 1)).y, 0, -2, -2);
                    }
                    else
                    {
                        v = new Vertex(((Point3d)ring.get(ring.size() - 1)).x,
                                        ((Point3d)ring.get(ring.size() - 1)).y, 0, -2, -2);
                    }
                    // The end point's weight is the total plan length of the ring.
                    v.weight = cumulativeDistance;
                    newPoints.add(v);//add end point


                    // A size change means crossings were inserted. Otherwise the whole ring lies
                    // on one side and is kept as one piece.
                    if(newPoints.size() != ring.size())
                    {
                        //split overall contour (ring in this case) into list of
                        //one or more capped segments each ending in first and last point on the boundary
                        Vector cs = new Vector(); //current segment
                        cs.add(newPoints.get(0));
                        for(int i2 = 1; i2 < newPoints.size(); i2++)
                        {
                            Vertex vi2 = (Vertex)newPoints.get(i2);
                            cs.add(vi2);
                            // Each crossing closes the current piece and also starts the next one,
                            // so neighbouring pieces share it.
                            if(vi2.index != -2)
                            {
                                result.add(cs);
                                cs = new Vector();
                                cs.add(vi2);
                            }
                        }
                        if(cs.size() > 1)//not empty
                                result.add(cs);
                    }
                    else
                    {
                        if(newPoints.size() > 1)
                            result.add(newPoints);//all inside
                    }
                    if(result.size() > 0)
                    {
                        for(int ir = 0; ir < result.size(); ir++)
                        {
                            Vector res = (Vector)result.get(ir);
                            if(res.size() > 1)
                                out.add(res);
                        }
                    }
                }
            }
        }
    }

    /*@assume triangleIndices != null && triangleIndices.length > 0
     */
    public int labelComponents()
    {
        // Labels 1, 2, ... are written into splitFlags, one label per group of triangles joined
        // through neighbors, and 0 means unlabelled, so the flags are cleared first. The seed is
        // labelled before floodLabel runs, so the walk never queues it again.
        clearTriangleFlags();
        componentCount = 0;
        for(int i = 0; i < triangleIndices.length /3; i++)
        {
            if(splitFlags[i] == 0)
            {
                componentCount++;
                splitFlags[i] = componentCount;
                floodLabel(i, componentCount);
            }
        }
        return componentCount;
    }

    /**
     * Wraps triangle triangleIndex as a Triangle built from its shared vertex objects.
     */
    private Triangle triangleAt(int triangleIndex)
    {
        return new Triangle(vertices[triangleIndices[triangleIndex * 3]],
                            vertices[triangleIndices[triangleIndex * 3 + 1]],
                            vertices[triangleIndices[triangleIndex * 3 + 2]],
                            triangleIndex);
    }

    /**
     * Allocates one vertex index and one neighbour slot per corner. sortAndIndex then merges
     * coincident corners into shared vertices and links the neighbours.
     */
    private void initTriangles(Point3d[] v)
    {
        //one index and one neighbor slot per triangle corner
        triangleIndices = new int[v.length];
        neighbors = new int[v.length];
        sortAndIndex(v, triangleIndices);
    }

    /**
     * Same plane solve as interpolateZ, with the result written into test.z. A test point exactly
     * on a corner in plan takes that corner's height directly.
     */
    public static void interpolateHeightAt(Point3d p1, Point3d p2, Point3d p3, Point3d test)
    {
        if ((p1.x == test.x) && (p1.y == test.y))
        {
            test.z = p1.z;
            return;
        }
        if ((p2.x == test.x) && (p2.y == test.y))
        {
            test.z = p2.z;
            return;
        }
        if ((p3.x == test.x) && (p3.y == test.y))
        {
            test.z = p3.z;
            return;
        }
        // fit the plane z = a*x + b*y + c through the three points, with x and y taken
        // relative to the test point, and store its height there
        double a, b;
        double x0 = p1.x - test.x, y0 = p1.y - test.y, z0 = p1.z;
        double x1 = p2.x - test.x, y1 = p2.y - test.y, z1 = p2.z;
        double x2 = p3.x - test.x, y2 = p3.y - test.y, z2 = p3.z;

        a = ((y0 - y1) * (z1 - z2) - (z0 - z1) * (y1 - y2)) / ((x1 - x2) * (y0 - y1) - (x0 - x1) * (y1 - y2));
        if (Math.abs(y0 - y1) > Math.abs(y1 - y2))
        {
            b = (z0 - z1 - a * (x0 - x1)) / (y0 - y1);
        }
        else
        {
            b = (z1 - z2 - a * (x1 - x2)) / (y1 - y2);
        }
        test.z = z0 - a * x0 - b * y0;
    }
    /**
     * Scans every point for the extent: m00 and m01 end up as the minimum and maximum x, m10 and
     * m11 as those of y, and m20 and m21 as those of z. An empty array leaves the starting values.
     */
    private static Transform3D computeBounds(Point3d points[])
    {
        int size = Array.getLength(points);
           
    
        Transform3D myTransform = new Transform3D(9.999999944957273E32, 9.999999944957273E32,  9.999999944957273E32,
                 -9.999999944957273E32, -9.999999944957273E32, -9.999999944957273E32);
      
        for (int i = 0; i < size; ++i) {
          if (points[i].x > myTransform.m01) {
            myTransform.m01 = ((double) points[i].x);
          }
          if (points[i].x < myTransform.m00) {
            myTransform.m00 = ((double) points[i].x);
          }
          if (points[i].y > myTransform.m11) {
            myTransform.m11 = ((double) points[i].y);
          }
          if (points[i].y < myTransform.m10) {
            myTransform.m10 = ((double) points[i].y);
          }
          if (points[i].z > myTransform.m21) {
            myTransform.m21 = ((double) points[i].z);
          }
          if (points[i].z < myTransform.m20) {
            myTransform.m20 = ((double) points[i].z);
          }
        }    
    
        return myTransform;
      }
 

  /**
   * Calculates the neighbour of each triangle edge.
   * <br><br>
   * The Id of the triangle (tri) and the connected triangle (connTri) will be
   * calculated in the following way: <br>
   *  int tri = indexList[i] / 3; int connTri = indexList[j] / 3;<br>
   * Corners that share a vertex follow each other in indexList.
   */
  private void computeAdjacency(Integer[] indexList) {

    Point3d a, b, c, a1, b1, c1;
    int vA, vB, eA, vC, vD, eC, eB, eD;
    double[] crossing;

    long millis = System.currentTimeMillis();

    // initialize mesh neighbours storage
    for (int n = 0; n < neighbors.length; n++) {
      neighbors[n] = -1;
    }

    // Only a mesh built with enabled false gets the extra per-edge arrays used for edges shared by
    // more than two triangles. All entries start at -1.
    if (enabled == false) {
      groupIds = new int[neighbors.length];
      weights = new double[neighbors.length];
      areas = new double[neighbors.length];
      visited = new boolean[neighbors.length];
      altFlipFlags = new boolean[neighbors.length];

      for (int n = 0; n < neighbors.length; n++) {
        groupIds[n] = -1;
        weights[n] = -1;
        areas[n] = -1;
      }
    }

    int tri;
    int connTri;
    int ta;

    // indexList is sortedIndices, where corners sharing a vertex form one run. Each corner is
    // paired only with the corners that follow it in its run.
    for (int i = 0; i < indexList.length - 1; i++) {

      tri = indexList[i].intValue() / 3;
      ta = triangleIndices[indexList[i].intValue()];

      int offset = indexList[i].intValue() - tri * 3;

      // vA and vB are the other two corners of this corner's triangle. eA is the edge slot joining
      // this corner with vA, and eB the one joining it with vB. Offset 0, for instance, gives vA =
      // +1 with edge slot +0 and vB = +2 with edge slot +2.
      if (offset == 0) {
        vA = indexList[i].intValue() + 1;
        eA = indexList[i].intValue();
        vB = indexList[i].intValue() + 2;
        eB = indexList[i].intValue() + 2;

        a = vertices[triangleIndices[indexList[i].intValue()]];
        b = vertices[triangleIndices[vA]];
        c = vertices[triangleIndices[vB]];
      } else if (offset == 1) {
        vA = indexList[i].intValue() - 1;
        eA = indexList[i].intValue() - 1;
        vB = indexList[i].intValue() + 1;
        eB = indexList[i].intValue();

        a = vertices[triangleIndices[vA]];
        b = vertices[triangleIndices[indexList[i].intValue()]];
        c = vertices[triangleIndices[vB]];
      } else {
        vA = indexList[i].intValue() - 2;
        eA = indexList[i].intValue();
        vB = indexList[i].intValue() - 1;
        eB = indexList[i].intValue() - 1;

        a = vertices[triangleIndices[vA]];
        b = vertices[triangleIndices[vB]];
        c = vertices[triangleIndices[indexList[i].intValue()]];
      }

      int j = i;
      // Walks forward while the next corner carries the same vertex ta.
      while (ta == triangleIndices[indexList[j + 1].intValue()] && j < indexList.length - 2) {
        j++;

        connTri = indexList[j].intValue() / 3;

        offset = indexList[j].intValue() - connTri * 3;

        if (offset == 0) {
          vC = indexList[j].intValue() + 1;
          eC = indexList[j].intValue();
          vD = indexList[j].intValue() + 2;
          eD = indexList[j].intValue() + 2;

          a1 = vertices[triangleIndices[indexList[j].intValue()]];
          b1 = vertices[triangleIndices[vC]];
          c1 = vertices[triangleIndices[vD]];
        } else if (offset == 1) {
          vC = indexList[j].intValue() - 1;
          eC = indexList[j].intValue() - 1;
          vD = indexList[j].intValue() + 1;
          eD = indexList[j].intValue();

          a1 = vertices[triangleIndices[vC]];
          b1 = vertices[triangleIndices[indexList[j].intValue()]];
          c1 = vertices[triangleIndices[vD]];
        } else {
          vC = indexList[j].intValue() - 2;
          eC = indexList[j].intValue();
          vD = indexList[j].intValue() - 1;
          eD = indexList[j].intValue() - 1;

          a1 = vertices[triangleIndices[vC]];
          b1 = vertices[triangleIndices[vD]];
          c1 = vertices[triangleIndices[indexList[j].intValue()]];
        }

        // A second shared vertex means the two triangles share an edge. Example: triangle 0 has
        // corners P, Q, R and triangle 1 has Q, P, S. Corners 0 and 4 share P, and vA and vC both
        // hold Q, so neighbors[0] becomes 1 and neighbors[3] becomes 0.
        if (triangleIndices[vA] == triangleIndices[vC]) {
          if (enabled == false) {
            // With enabled false, the crossing angles decide through updateNeighbours which
            // triangle each edge slot keeps, and continue skips the other pairings for this
            // partner.
            crossing = crossingParams(a, b, c, a1, b1, c1);
            double angle1 = crossing[0];
            double angle2 = crossing[1];

            updateNeighbours(eA, eC, angle1, angle2);

            if (debug && regionIds[tri] == regionIds[connTri]) {
              if (angle1 != angle2) {
                System.out.println(" Error calculating angle " + angle1 + "  " + angle2 + " " + regionIds[tri]);
                System.out.println(a + "  " + b + "  " + c);
                System.out.println(a1 + "  " + b1 + "  " + c1);
              }
            }
            continue;
          } else {
            // With enabled true, a later match on the same edge slot overwrites the earlier
            // neighbour.
            neighbors[eA] = connTri;
            neighbors[eC] = tri;
          }
        }

        if (triangleIndices[vA] == triangleIndices[vD]) {
          if (enabled == false) {
            crossing = crossingParams(a, b, c, a1, b1, c1);
            double angle1 = crossing[0];
            double angle2 = crossing[1];

            updateNeighbours(eA, eD, angle1, angle2);

            if (debug && regionIds[tri] == regionIds[connTri]) {

              if (angle1 != angle2) {
                System.out.println(" Error calculating angle " + angle1 + "  " + angle2 + " " + regionIds[tri]);
                System.out.println(a + "  " + b + "  " + c);
                System.out.println(a1 + "  " + b1 + "  " + c1);

              }
            }
            continue;
          } else {
            neighbors[eA] = connTri;
            neighbors[eD] = tri;
          }
        }

        if (triangleIndices[vB] == triangleIndices[vC]) {
          if (enabled == false) {
            crossing = crossingParams(a, b, c, a1, b1, c1);
            double angle1 = crossing[0];
            double angle2 = crossing[1];

            updateNeighbours(eB, eC, angle1, angle2);

            if (debug && regionIds[tri] == regionIds[connTri]) {

              if (angle1 != angle2) {
                System.out.println(" Error calculating angle " + angle1 + "  " + angle2 + " " + regionIds[tri]);
                System.out.println(a + "  " + b + "  " + c);
                System.out.println(a1 + "  " + b1 + "  " + c1);

              }
            }
            continue;
          } else {
            neighbors[eB] = connTri;
            neighbors[eC] = tri;
          }
        }

        if (triangleIndices[vB] == triangleIndices[vD]) {
          if (enabled == false) {
            crossing = crossingParams(a, b, c, a1, b1, c1);
            double angle1 = crossing[0];
            double angle2 = crossing[1];

            updateNeighbours(eB, eD, angle1, angle2);

            if (debug && regionIds[tri] == regionIds[connTri]) {
              if (angle1 != angle2) {
                System.out.println(" Error calculating angle " + angle1 + "  " + angle2 + " " + regionIds[tri]);
                System.out.println(a + "  " + b + "  " + c);
                System.out.println(a1 + "  " + b1 + "  " + c1);

              }
            }
          } else {
            neighbors[eB] = connTri;
            neighbors[eD] = tri;
          }
        }
      }
    }

    if (debug) {
      System.out.println("Nachbarliste berechnet in :" + (System.currentTimeMillis() - millis));
    }

  }

  /**
   * Collects in pending every edge whose triangle across it, found through neighbors or groupIds,
   * carries a different region id from its own. An edge between two regions is met from both
   * sides, so it usually appears twice, once in each direction. Nothing is collected when
   * regionIds is null.
   */
  public void buildBoundaryEdges() {
    pending = new Vector();

    if (regionIds != null) {

      for (int i = 0; i < splitFlags.length; i++) {

        if (neighbors[i * 3] != -1) {
          if (regionIds[(neighbors[i * 3])] != regionIds[i]) {
            Vector point = new Vector();
            point.add(vertices[triangleIndices[i * 3]]);
            point.add(vertices[triangleIndices[i * 3 + 1]]);

            pending.add(point);
          }
        }

        if (neighbors[i * 3 + 1] != -1) {
          if (regionIds[(neighbors[i * 3 + 1])] != regionIds[i]) {

            Vector point1 = new Vector();
            point1.add(vertices[triangleIndices[i * 3 + 1]]);
            point1.add(vertices[triangleIndices[i * 3 + 2]]);

            pending.add((Vector)point1);
          }
        }

        if (neighbors[i * 3 + 2] != -1) {
          if (regionIds[neighbors[i * 3 + 2]] != regionIds[i]) {
            Vector point2 = new Vector();
            point2.add(vertices[triangleIndices[i * 3 + 2]]);
            point2.add(vertices[triangleIndices[i * 3]]);

            pending.add((Vector)point2);
          }
        }

        if (groupIds[i * 3] != -1) {
          if (regionIds[groupIds[i * 3]] != regionIds[i]) {
            Vector point = new Vector();
            point.add(vertices[triangleIndices[i * 3]]);
            point.add(vertices[triangleIndices[i * 3 + 1]]);

            pending.add(point);
          }
        }

        if (groupIds[i * 3 + 1] != -1) {
          if (regionIds[groupIds[i * 3 + 1]] != regionIds[i]) {
            Vector point1 = new Vector();
            point1.add(vertices[triangleIndices[i * 3 + 1]]);
            point1.add(vertices[triangleIndices[i * 3 + 2]]);

            pending.add((Vector)point1);
          }
        }

        if (groupIds[i * 3 + 2] != -1) {
          if (regionIds[groupIds[i * 3 + 2]] != regionIds[i]) {
            Vector point2 = new Vector();
            point2.add(vertices[triangleIndices[i * 3 + 2]]);
            point2.add(vertices[triangleIndices[i * 3]]);

            pending.add((Vector)point2);
          }
        }
      }
    }
  }

  /**
   * Scans the corners of vertex gI for edges whose far vertex is not yet in ht and lies in
   * direction u as seen from vertex tindex, within 1e-9 on the dot product. Far vertices that pass
   * the pointOnSegment test against p0 to p1 go into validity, and the count, at most 2, is
   * returned. When an edge starts at vertex vi or tindex and passes the pointOnSegment test
   * against p0 or p1, its neighbour link is set to -1 and its corner is appended to v.
   */
  private int findCollinearVertices(int tindex, int vi, int gI, Hashtable ht, Vector3d u, Line2D.Double line, Point3d p0, Point3d p1, Vector v, int[] validity) {
    int counter = 0; //counts triangle vertices which are situated on the line
    Point3d mP, mP1;
    Vector3d trr1;

    // The corner run of vertex gI ends where the next vertex's run starts, or at the end of
    // sortedIndices for the last vertex.
    int end = (gI < vertices.length - 1) ? groupStarts[gI + 1] : sortedIndices.length;

    for (int i1 = groupStarts[gI]; i1 < end; i1++) {

      int alpha = sortedIndices[i1].intValue();
      int offset = alpha - (alpha / 3) * 3;
      // al is the next corner in the same triangle, so alpha to al is edge slot alpha.
      int al = (offset < 2) ? alpha + 1 : alpha - 2;

      if (ht.get(Integer.toString(triangleIndices[al])) == null) {

        mP = vertices[triangleIndices[alpha]];
        mP1 = vertices[triangleIndices[al]];

        trr1 = new Vector3d(mP1.x - vertices[tindex].x, mP1.y - vertices[tindex].y, mP1.z - vertices[tindex].z);
        trr1.normalize();

        double tort = u.dot(trr1);

        if (tort < -1.0) {
          tort = -1.0;
        }

        if (tort > 1.0) {
          tort = 1.0;
        }

        // A dot product within 1e-9 of 1 means the far vertex lies in direction u as seen from
        // vertex tindex.
        if (Math.abs(tort - 1.0) < 9.999999999999999e-10) {

          if (vertices[vi] == mP) {
            if (GeometryUtil.pointOnSegment(mP, mP1, p0)) {

              if (neighbors[alpha] != -1) {
                System.out.println(u.dot(trr1) + " " + vertices[tindex] + " " + vertices[vi] + "  " + mP + "  " + mP1 + "  " + alpha/3);
                v.add(new Integer(alpha));
                neighbors[alpha] = -1;
              }
            }
          }

          if (vertices[tindex] == mP) {
            if (GeometryUtil.pointOnSegment(mP, mP1, p1)) {

              if (neighbors[alpha] != -1) {
                System.out.println(u.dot(trr1) + " " + vertices[tindex] + " " + vertices[vi] + "  " + mP + "  " + mP1 + "  " + alpha/3);
                v.add(new Integer(alpha));
                neighbors[alpha] = -1;
              }
            }
          }

          if (GeometryUtil.pointOnSegment(p0,p1, mP1)) {
              validity[counter] = triangleIndices[al];
              counter++;

              if (counter == 2) {
                return counter;
              }
          }

        }

      }

      if (offset == 0) {
        alpha += 2;
        al = alpha;
      } else {
        alpha--;
        al = alpha;
      }

      // The checks in this block run only while debug is set.
      if (debug) {
        if (ht.get(Integer.toString(triangleIndices[al])) == null) {
          mP = vertices[triangleIndices[alpha]];
          mP1 = vertices[triangleIndices[al]];

          trr1 = new Vector3d(mP1.x - vertices[tindex].x, mP1.y - vertices[tindex].y, mP1.z - vertices[tindex].z);
          trr1.normalize();

          if (Math.abs(u.dot(trr1) - 1.0) < 9.999999999999999e-10) {

            Line2D.Double lineT = new Line2D.Double(mP.x,mP.y,mP1.x,mP1.y);

            if (vertices[vi] == mP) {
              if (GeometryUtil.pointOnSegment(lineT, line.x1,line.y1)) {
                if (neighbors[alpha] != -1) {
                  System.out.println(u.dot(trr1) + " " + vertices[tindex] + " " + vertices[vi] + "  " + mP + "  " + mP1);
                  v.add(new Integer(alpha));

                  neighbors[alpha] = -1;
                }
              }
            }
            if (vertices[tindex] == mP) {
              if (GeometryUtil.pointOnSegment(lineT, line.x2,line.y2)) {
                if (neighbors[alpha] != -1) {
                  System.out.println(u.dot(trr1) + " " + vertices[tindex] + " " + vertices[vi] + "  " + mP + "  " + mP1);
                  v.add(new Integer(alpha));

                  neighbors[alpha] = -1;
                }
              }
            }

            if (GeometryUtil.pointOnSegment(line,mP1.x,mP1.y)) {
              validity[counter] = triangleIndices[al];
              counter++;

              if (counter == 2) {
                return counter;
              }
            }

          }

        }
      }
    }

    return counter;
  }

  /**
   * Replaces each triangle listed in breaklineList by the pieces its subdivide returns, keeping
   * its region id, and rebuilds the mesh with setVertices. Nothing happens when the list is null
   * or empty. The list is set to null afterwards, so a second call does nothing.
   */
  public void finish() {
    if (breaklineList != null && breaklineList.size() > 0) {

      System.out.println("Start cleaning TIN with " + breaklineList.size());

      Triangle tria;
      Triangle tria2;
      clearTriangleFlags();

      // merge the points of entries that refer to the same triangle
      for (int i = 0; i < breaklineList.size() - 1; i++) {
        tria = (Triangle) breaklineList.get(i);
        for (int j = i + 1; j < breaklineList.size(); j++) {
          tria2 = (Triangle) breaklineList.get(j);

          // Entries for the same triangle are merged into one, so each triangle is replaced only
          // once.
          if (tria.index == tria2.index) {
            for (int k = 0; k < tria2.getPoints().size(); k++) {
              tria.addPoint((Point3d) tria2.getPoints().get(k));
            }
            breaklineList.removeElementAt(j);
            j--;

          }
        }
      }

      for (int i = 0; i < breaklineList.size(); i++) {
        tria = (Triangle) breaklineList.get(i);
        // Marked triangles are left out when the untouched triangles are copied below.
        splitFlags[(tria.index)] = 1;
      }

      Vector[] subdivided = new Vector[breaklineList.size()];
      int[] reg = new int[breaklineList.size()];

      if (regionIds != null) {
        for (int i = 0; i < breaklineList.size(); i++) {
          int id = ((Triangle) breaklineList.get(i)).index;
          reg[i] = regionIds[id];
        }
      }

      int count = 0;

      Vector chunk = new Vector();
      int[] elem = new int[1];
      Object paramater = elem;
      chunk.add(paramater);

      for (int i = 0; i < breaklineList.size(); i++) {
        subdivided[i] = ((Triangle) breaklineList.get(i)).subdivide();
        count += subdivided[i].size();
      }

      // Size: all corners, minus three per replaced triangle, plus the corners returned by
      // subdivide. For 100 triangles where 2 are replaced by 5 pieces in total, that is 300 - 6 +
      // 15 = 309.
      Point3d[] refinedVertices = new Point3d[triangleIndices.length - breaklineList.size() * 3 + count];
      int[] refinedReg = new int[refinedVertices.length / 3];
      int subCount = 0;
      int idReg = 0;

      for (int i = 0; i < breaklineList.size(); i++) {
        Vector refinedVertice = subdivided[i];

        if (regionIds != null) {
          idReg = reg[i];
        }

        for (int k = 0; k < refinedVertice.size() / 3; k++) {
          refinedVertices[subCount * 3] = (Point3d) refinedVertice.get(k * 3);
          refinedVertices[subCount * 3 + 1] = (Point3d) refinedVertice.get(k * 3 + 1);
          refinedVertices[subCount * 3 + 2] = (Point3d) refinedVertice.get(k * 3 + 2);
          refinedReg[subCount] = idReg;
          subCount++;
        }

      }

      // Unmarked triangles follow the pieces, in their old order.
      for (int i = 0; i < splitFlags.length; i++) {

        if (splitFlags[i] == 0) {

          refinedVertices[subCount * 3] = triangleVertices[i * 3];
          refinedVertices[subCount * 3 + 1] = triangleVertices[i * 3 + 1];
          refinedVertices[subCount * 3 + 2] = triangleVertices[i * 3 + 2];
          if (regionIds != null) {
            refinedReg[subCount] = regionIds[i];
          }
          subCount++;
        }
      }

      if (regionIds != null) {
        regionIds = refinedReg;
      }

      // setVertices rebuilds vertices, neighbours and bounds from the new list. regionIds has
      // already been replaced, so it stays aligned with the new triangles.
      setVertices(refinedVertices);

      System.out.println("End cleaning TIN with " + (count / 3));
      breaklineList = null;

    }
  }

  private boolean dirty = false;

  /**
   * Cuts this mesh (id 0) and mesh (id 1) against each other with TriangleSplitter.split and
   * returns a Vector of Point3d arrays. The first array holds the parts of this mesh lying below
   * mesh; with calculateTop, a second array holds the parts of mesh lying above this one. A part
   * is one connected group from collectTriangles, judged by the centroid of its seed triangle
   * alone. The Vector is empty when the split returns null.
   */
  public Vector splitByTin(Mesh mesh, boolean calculateTop) {
    Vector allTrianglesVec = new Vector();
    Vector tinList = new Vector();
    allTrianglesVec.add(this.triangleVertices);
    allTrianglesVec.add(mesh.getTriangleVertices());

    Integer basis = new Integer(0);
    Vector baseTin = new Vector();
    Vector ownIdList = new Vector();
    for (int i = 0; i < this.triangleVertices.length / 3; i++) {
      baseTin.add(basis);
    }
    if (Mesh.debug) {
      System.out.println("base triangles at start " + baseTin.size());
    }
    tinList.add(baseTin);

    basis = new Integer(1);
    Vector topTin = new Vector();
    for (int i = 0; i < mesh.getTriangleVertices().length / 3; i++) {
      topTin.add(basis);
    }
    if (Mesh.debug) {
      System.out.println("top triangles at start " + topTin.size());
    }
    tinList.add(topTin);

    Vector baseIncluded = new Vector();
    Point3d cm = new Point3d();
    Mesh top = TriangleSplitter.split(allTrianglesVec, tinList, -1, null, null);
    if (Mesh.debug) {
      System.out.println("TinTinIntersection erstellt ");
    }
    if (top != null) {
      Vector zonIds = top.collectTriangles(0);
      if (Mesh.debug) {
        System.out.println("base parts detected " + zonIds.size());
      }
      for (int i = 0; i < zonIds.size(); i++) {
        int id = ((Integer)zonIds.get(i)).intValue();
        cm.x = (top.getTriangleVertices()[id * 3].x +
                top.getTriangleVertices()[id * 3 + 1].x +
                top.getTriangleVertices()[id * 3 + 2].x) / 3.;
        cm.y = (top.getTriangleVertices()[id * 3].y +
                top.getTriangleVertices()[id * 3 + 1].y +
                top.getTriangleVertices()[id * 3 + 2].y) / 3.;
        cm.z = (top.getTriangleVertices()[id * 3].z +
                top.getTriangleVertices()[id * 3 + 1].z +
                top.getTriangleVertices()[id * 3 + 2].z) / 3.;
        // depthAt gives 1.0E+33 where mesh has no triangle, so parts outside its footprint count
        // as below it.
        double compHeigth = mesh.depthAt(cm.x, cm.y);
        if (compHeigth > cm.z) {
          for (int j = 0; j < top.splitFlags.length; j++) {
            // Seed i of collectTriangles was labelled i + 1, so that label selects all triangles
            // of its part.
            if (top.splitFlags[j] == i + 1) {
              baseIncluded.add(top.getTriangleVertices()[j * 3]);
              baseIncluded.add(top.getTriangleVertices()[j * 3 + 1]);
              baseIncluded.add(top.getTriangleVertices()[j * 3 + 2]);
            }
          }
        }
      }
      Point3d[] baseTriangles = new Point3d[baseIncluded.size()];
      if (Mesh.debug) {
        System.out.println("new base triangels = " + baseTriangles.length);
      }
      for (int i = 0; i < baseIncluded.size(); i++) {
        baseTriangles[i] = (Point3d)baseIncluded.get(i);
      }
      ownIdList.add(baseTriangles);
      if (!calculateTop) {
        return ownIdList;
      }
      Vector topToCalculate = new Vector();
      zonIds = top.collectTriangles(1);
      if (Mesh.debug) {
        System.out.println("top parts detected " + zonIds.size());
      }
      for (int i = 0; i < zonIds.size(); i++) {
        int id = ((Integer)zonIds.get(i)).intValue();
        cm.x = (top.getTriangleVertices()[id * 3].x +
                top.getTriangleVertices()[id * 3 + 1].x +
                top.getTriangleVertices()[id * 3 + 2].x) / 3.;
        cm.y = (top.getTriangleVertices()[id * 3].y +
                top.getTriangleVertices()[id * 3 + 1].y +
                top.getTriangleVertices()[id * 3 + 2].y) / 3.;
        cm.z = (top.getTriangleVertices()[id * 3].z +
                top.getTriangleVertices()[id * 3 + 1].z +
                top.getTriangleVertices()[id * 3 + 2].z) / 3.;
        // Here this mesh supplies the height. Outside its footprint the value 1.0E+33 is never
        // below the centroid, so such parts are left out.
        double topHeigth = depthAt(cm.x, cm.y);
        if (topHeigth < cm.z) {
          for (int j = 0; j < top.splitFlags.length; j++) {
            if (top.splitFlags[j] == i + 1) {
              topToCalculate.add(top.getTriangleVertices()[j * 3]);
              topToCalculate.add(top.getTriangleVertices()[j * 3 + 1]);
              topToCalculate.add(top.getTriangleVertices()[j * 3 + 2]);
            }
          }
        }
      }
      Point3d[] topTriangles = new Point3d[topToCalculate.size()];
      for (int i = 0; i < topToCalculate.size(); i++) {
        topTriangles[i] = (Point3d)topToCalculate.get(i);
      }
      if (Mesh.debug) {
        System.out.println("new top triangels = " + topTriangles.length);
      }
      ownIdList.add(topTriangles);
      return ownIdList;
    }
    return ownIdList;
  }

  /**
   * Like splitByTin, but each triangle of the split result is judged by its own centroid. With
   * calculateTop, split is called with flag -1, and the result's region ids pick the triangles
   * from this mesh (0) and from mesh (1). Without it, flag 0 is used and every triangle of the
   * result is compared against mesh.
   */
  public Vector splitByTinFlagged(Mesh mesh,
                                boolean calculateTop) {
    Vector allTrianglesVec = new Vector();
    Vector tinList = new Vector();
    allTrianglesVec.add(this.triangleVertices);
    allTrianglesVec.add(mesh.getTriangleVertices());

    Integer basis = new Integer(0);
    Vector baseTin = new Vector();
    Vector ownIdList = new Vector();
    for (int i = 0; i < this.triangleVertices.length / 3; i++) {
      baseTin.add(basis);
    }
    tinList.add(baseTin);

    basis = new Integer(1);
    Vector topTin = new Vector();
    for (int i = 0; i < mesh.getTriangleVertices().length / 3; i++) {
      topTin.add(basis);
    }
    tinList.add(topTin);

    Vector baseIncluded = new Vector();
    Point3d cm = new Point3d();
    int[] topLabel = null;
    int flag = 0;
    if(calculateTop)
      flag = -1;
    Mesh top = TriangleSplitter.split(allTrianglesVec, tinList, flag, null, null);
    System.out.println("Tin erstellt ");
    if (top != null) {

      if (calculateTop) {

        topLabel = top.getRegionIds();
        for (int i = 0; i < topLabel.length; i++) {
          if (topLabel[i] == 0) {
            cm.x = (top.getTriangleVertices()[i * 3].x +
                    top.getTriangleVertices()[i * 3 + 1].x +
                    top.getTriangleVertices()[i * 3 + 2].x) / 3.;
            cm.y = (top.getTriangleVertices()[i * 3].y +
                    top.getTriangleVertices()[i * 3 + 1].y +
                    top.getTriangleVertices()[i * 3 + 2].y) / 3.;
            cm.z = (top.getTriangleVertices()[i * 3].z +
                    top.getTriangleVertices()[i * 3 + 1].z +
                    top.getTriangleVertices()[i * 3 + 2].z) / 3.;
            double compHeigth = mesh.depthAt(cm.x, cm.y);
            if (compHeigth > cm.z) {
              baseIncluded.add(top.getTriangleVertices()[i * 3]);
              baseIncluded.add(top.getTriangleVertices()[i * 3 + 1]);
              baseIncluded.add(top.getTriangleVertices()[i * 3 + 2]);
            }
          }
        }
      }
      else {
        for (int i = 0; i < top.getTriangleVertices().length / 3; i++) {
          cm.x = (top.getTriangleVertices()[i * 3].x +
                  top.getTriangleVertices()[i * 3 + 1].x +
                  top.getTriangleVertices()[i * 3 + 2].x) / 3.;
          cm.y = (top.getTriangleVertices()[i * 3].y +
                  top.getTriangleVertices()[i * 3 + 1].y +
                  top.getTriangleVertices()[i * 3 + 2].y) / 3.;
          cm.z = (top.getTriangleVertices()[i * 3].z +
                  top.getTriangleVertices()[i * 3 + 1].z +
                  top.getTriangleVertices()[i * 3 + 2].z) / 3.;
          double compHeigth = mesh.depthAt(cm.x, cm.y);
          if (compHeigth > cm.z) {
            baseIncluded.add(top.getTriangleVertices()[i * 3]);
            baseIncluded.add(top.getTriangleVertices()[i * 3 + 1]);
            baseIncluded.add(top.getTriangleVertices()[i * 3 + 2]);
          }
        }
      }
      Point3d[] baseTriangles = new Point3d[baseIncluded.size()];
      for (int i = 0; i < baseIncluded.size(); i++) {
        baseTriangles[i] = (Point3d)baseIncluded.get(i);
      }
      ownIdList.add(baseTriangles);
      // Without calculateTop, or when the split result has no region ids, only the first array is
      // returned.
      if ((!calculateTop) || (topLabel == null))
        return ownIdList;

      // the top triangles are collected apart from the base triangles
      baseIncluded = new Vector();
      for (int i = 0; i < topLabel.length; i++) {
        if (topLabel[i] == 1) {
          cm.x = (top.getTriangleVertices()[i * 3].x +
                  top.getTriangleVertices()[i * 3 + 1].x +
                  top.getTriangleVertices()[i * 3 + 2].x) / 3.;
          cm.y = (top.getTriangleVertices()[i * 3].y +
                  top.getTriangleVertices()[i * 3 + 1].y +
                  top.getTriangleVertices()[i * 3 + 2].y) / 3.;
          cm.z = (top.getTriangleVertices()[i * 3].z +
                  top.getTriangleVertices()[i * 3 + 1].z +
                  top.getTriangleVertices()[i * 3 + 2].z) / 3.;
          double topHeigth = depthAt(cm.x, cm.y);
          if (topHeigth < cm.z) {
            baseIncluded.add(top.getTriangleVertices()[i * 3]);
            baseIncluded.add(top.getTriangleVertices()[i * 3 + 1]);
            baseIncluded.add(top.getTriangleVertices()[i * 3 + 2]);
          }
        }
      }
      Point3d[] topTriangles = new Point3d[baseIncluded.size()];
      for (int i = 0; i < baseIncluded.size(); i++) {
        topTriangles[i] = (Point3d)baseIncluded.get(i);
      }
      ownIdList.add(topTriangles);
      return ownIdList;
    }
    return ownIdList;
  }

  /**
   * Returns two Point3d arrays: the parts of the mesh inside region, and the parts outside it when
   * keepOutside is set (null otherwise). Triangles crossed by region's outline are cut into
   * pieces, and each piece is placed by its centroid. All other triangles are placed one connected
   * patch at a time. Returns null for a null region.
   */
  public final Vector clipToRegion(PolygonRegion region, boolean keepOutside) {
    if (region == null) return null;
    Vector result = new Vector();
    // splitted refers to the same array as splitFlags. After groupTriangles it therefore marks
    // with 1 the triangles that region's contours cross.
    int[] splitted = splitFlags;
    clearTriangleFlags();
    Vector borderList = groupTriangles(region.getContours(), null);
    if (Mesh.debug) {
      System.out.println("Triangles to split =" + borderList.size());
    }
    Vector splittedTriangles = GeometryUtil.splitTriangles(borderList,
        new int[1]);
    if (Mesh.debug) {
      System.out.println("Triangles to split finishes");
    }
    Vector includedTriangles = new Vector();
    Vector excludedTriangles = new Vector();
    byte[] markList = new byte[triangleIndices.length / 3];
    Vector markCollect = new Vector();
    // flood-fill inside (1) and outside (-1) over all triangles that were not split
    for (int i = 0; i < triangleIndices.length / 3; i++) {
      // Each unclaimed, uncut triangle seeds a walk that cannot cross cut triangles, so one
      // centroid test classifies the whole patch it reaches.
      if ( (splitted[i] == 0) && (markList[i] == 0)) {
        boolean inside = region.contains( (vertices[triangleIndices[i * 3]].x +
                                           vertices[triangleIndices[i * 3 + 1]].x +
                                           vertices[triangleIndices[i * 3 + 2]].x) / 3.,
                                         (vertices[triangleIndices[i * 3]].y +
                                          vertices[triangleIndices[i * 3 + 1]].y +
                                          vertices[triangleIndices[i * 3 + 2]].y) / 3.);
        if (inside) {
          markList[i] = 1;
          floodFillStep( (byte) 1, i, splitted, markList, markCollect);
          while (markCollect.size() > 0) {
            floodFillStep( (byte) 1, ( (Integer)markCollect.get(0)).intValue(),
                          splitted, markList, markCollect);
            markCollect.removeElementAt(0);
          }
        }
        else {
          markList[i] = -1;
          floodFillStep( (byte) -1, i, splitted, markList, markCollect);
          while (markCollect.size() > 0) {
            floodFillStep( (byte) -1, ( (Integer)markCollect.get(0)).intValue(),
                          splitted, markList, markCollect);
            markCollect.removeElementAt(0);
          }
        }
      }
    }
    if (Mesh.debug) {
      System.out.println("Inside Outside berechnet");
    }
    int inside = 0;
    int outside = 0;
    for (int i = 0; i < markList.length; i++) {
      if (markList[i] == 1) {
        inside++;
      }
      else if (markList[i] == -1) {
        outside++;
      }
    }
    int summe = inside + outside + borderList.size();
    if (Mesh.debug) {
      System.out.println("Summe tris= " + triangleIndices.length / 3 +
                         " InOutSplitSum " + (summe));
    }
    Point3d[] segmentedArray;

    if (borderList.size() > 0) {
      for (int i = 0; i < splittedTriangles.size(); i += 3) {
        if (region.contains( (((Point3d)splittedTriangles.get(i)).x +
                              ( (Point3d)splittedTriangles.get(i + 1)).x +
                              ( (Point3d)splittedTriangles.get(i + 2)).x) / 3.,
                            (((Point3d)splittedTriangles.get(i)).y +
                             ( (Point3d)splittedTriangles.get(i + 1)).y +
                             ( (Point3d)splittedTriangles.get(i + 2)).y) / 3.)) {
          // Cut pieces are copied into new Point3d objects, whereas the whole triangles below
          // reuse the shared vertices.
          includedTriangles.add(new Point3d( ( (Point3d)splittedTriangles.get(i)).x,
            ( (Point3d)splittedTriangles.get(i)).y,
            ( (Point3d)splittedTriangles.get(i)).z));
          includedTriangles.add(new Point3d( ( (Point3d)splittedTriangles.get(i +
                                           1)).x,
                                       ( (Point3d)splittedTriangles.get(i + 1)).
                                       y,
                                       ( (Point3d)splittedTriangles.get(i + 1)).
                                       z));
          includedTriangles.add(new Point3d( ( (Point3d)splittedTriangles.get(i +
            2)).x,
                                       ( (Point3d)splittedTriangles.get(i + 2)).y,
                                       ( (Point3d)splittedTriangles.get(i + 2)).z));
        }

        else {
          if (keepOutside) {
            excludedTriangles.add(new Point3d( ( (Point3d)splittedTriangles.get(i)).
              x,
              ( (Point3d)splittedTriangles.get(i)).y,
              ( (Point3d)splittedTriangles.get(i)).z));
            excludedTriangles.add(new Point3d( ( (Point3d)splittedTriangles.get(i +
              1)).x,
              ( (Point3d)splittedTriangles.get(i + 1)).y,
              ( (Point3d)splittedTriangles.get(i + 1)).z));
            excludedTriangles.add(new Point3d( ( (Point3d)splittedTriangles.get(i +
              2)).x,
              ( (Point3d)splittedTriangles.get(i + 2)).y,
              ( (Point3d)splittedTriangles.get(i + 2)).z));
          }
        }
      }
    }

    // Inside output: cut pieces first, then the whole inside triangles.
    segmentedArray = new Point3d[includedTriangles.size() + (inside * 3)];
    for (int i = 0; i < includedTriangles.size(); i++) {
      segmentedArray[i] = (Point3d)includedTriangles.get(i);
    }
    int offset = includedTriangles.size();
    int offsetarray = 0;
    for (int i = 0; i < markList.length; i++) {
      if (markList[i] == 1) {
        segmentedArray[offset + offsetarray] = vertices[triangleIndices[i * 3]];
        segmentedArray[offset + offsetarray + 1] = vertices[triangleIndices[i *
          3 + 1]];
        segmentedArray[offset + offsetarray + 2] = vertices[triangleIndices[i *
          3 + 2]];
        offsetarray += 3;
      }
    }
    Point3d[] interruptionsArray = null;
    if (keepOutside) {
      interruptionsArray = new Point3d[excludedTriangles.size() + (outside * 3)];
      for (int i = 0; i < excludedTriangles.size(); i++) {
        interruptionsArray[i] = (Point3d)excludedTriangles.get(i);
      }
      offset = excludedTriangles.size();
      offsetarray = 0;
      for (int i = 0; i < markList.length; i++) {
        if (markList[i] == -1) {
          interruptionsArray[offset + offsetarray] = vertices[triangleIndices[i *
            3]];
          interruptionsArray[offset + offsetarray + 1] = vertices[
              triangleIndices[i * 3 + 1]];
          interruptionsArray[offset + offsetarray + 2] = vertices[
              triangleIndices[i * 3 + 2]];
          offsetarray += 3;
        }
      }
    }

    markCollect = null;
    splittedTriangles = null;
    excludedTriangles = null;
    includedTriangles = null;
    markList = null;
    if (Mesh.debug) {
      System.out.println("Clipping finished");
    }
    result.add(segmentedArray);
    result.add(interruptionsArray);
    return result;
  }

  /**
   * Returns the parts of the mesh whose centroid lies in the closed rectangle xmin..xmax,
   * ymin..ymax. The mesh is cut with the four vertical box walls through TriangleSplitter.split,
   * so triangles straddling the box edge are trimmed to it. Returns null when the split fails or
   * nothing lies inside.
   */
  public Point3d[] extractTrianglesInBox(double xmin, double ymin, double xmax,
                                          double ymax) {
    Vector allTrianglesVec = new Vector();
    Vector tinList = new Vector();
    Point3d[] box2 = new Point3d[24];
    // side walls of the box, reaching below and above the mesh
    Point3d a = new Point3d(xmin, ymin, bounds.m20 - 100.);
    Point3d b = new Point3d(xmax, ymin, bounds.m20 - 100.);
    Point3d c = new Point3d(xmax, ymax, bounds.m20 - 100.);
    Point3d d = new Point3d(xmin, ymax, bounds.m20 - 100.);
    Point3d a1 = new Point3d(xmin, ymin, bounds.m21 + 100.);
    Point3d b1 = new Point3d(xmax, ymin, bounds.m21 + 100.);
    Point3d c1 = new Point3d(xmax, ymax, bounds.m21 + 100.);
    Point3d d1 = new Point3d(xmin, ymax, bounds.m21 + 100.);

    // Eight wall triangles, two for each side: y = ymin, y = ymax, x = xmin and x = xmax.
    box2[0] = a;
    box2[1] = b;
    box2[2] = a1;
    box2[3] = b;
    box2[4] = b1;
    box2[5] = a1;
    box2[6] = d;
    box2[7] = c;
    box2[8] = d1;
    box2[9] = c;
    box2[10] = c1;
    box2[11] = d1;
    box2[12] = a;
    box2[13] = a1;
    box2[14] = d;
    box2[15] = d;
    box2[16] = d1;
    box2[17] = a1;
    box2[18] = b;
    box2[19] = c;
    box2[20] = b1;
    box2[21] = c;
    box2[22] = c1;
    box2[23] = b1;

    allTrianglesVec.add(box2);

    Integer basis = new Integer(0);
    Vector baseTin = new Vector();
    // The id list for the box gets one entry per point of box2.
    for (int i = 0; i < box2.length; i++) {
      baseTin.add(basis);
    }
    tinList.add(baseTin);

    basis = new Integer(1);
    Vector topTin = new Vector();
    Point3d[] top = this.triangleVertices;
    allTrianglesVec.add(top);
    for (int i = 0; i < top.length / 3; i++) {
      topTin.add(basis);
    }
    tinList.add(topTin);

    Vector baseIncluded = new Vector();
    Point3d cm = new Point3d();

    Mesh mesh1 = TriangleSplitter.split(allTrianglesVec, tinList, 1, null, null);
    if (mesh1 == null)
      return null;
    for (int i = 0; i < mesh1.getTriangleVertices().length / 3; i++) {
      cm.x = (mesh1.getTriangleVertices()[i * 3].x +
              mesh1.getTriangleVertices()[i * 3 + 1].x +
              mesh1.getTriangleVertices()[i * 3 + 2].x) / 3.;
      cm.y = (mesh1.getTriangleVertices()[i * 3].y +
              mesh1.getTriangleVertices()[i * 3 + 1].y +
              mesh1.getTriangleVertices()[i * 3 + 2].y) / 3.;
      cm.z = (mesh1.getTriangleVertices()[i * 3].z +
              mesh1.getTriangleVertices()[i * 3 + 1].z +
              mesh1.getTriangleVertices()[i * 3 + 2].z) / 3.;
      // The bounds are inclusive, so a centroid on the box edge counts as inside.
      if ( (cm.x >= xmin) && (cm.x <= xmax) && (cm.y >= ymin) && (cm.y <= ymax)) {
        baseIncluded.add(mesh1.getTriangleVertices()[i * 3]);
        baseIncluded.add(mesh1.getTriangleVertices()[i * 3 + 1]);
        baseIncluded.add(mesh1.getTriangleVertices()[i * 3 + 2]);
      }
    }
    if (baseIncluded.size() == 0)
      return null;
    Point3d[] insideBoxPoints = new Point3d[baseIncluded.size()];
    for (int i = 0; i < baseIncluded.size(); i++) {
      insideBoxPoints[i] = (Point3d)baseIncluded.get(i);
    }
    return insideBoxPoints;

  }

  /**
   * Breadth-first walk from triangle place, starting with parity flag. enqueueWithParity marks
   * reached triangles with 1 in splitFlags and queues each one with its parity. The loop passes
   * getLevel() of the queue head back in as the triangle to expand, then drops the head.
   */
  public void floodIdentify(int level, int place, boolean flag) {
    Vector triangleMarker = new Vector();
    System.out.println("Ident Index =" + level);
    enqueueWithParity(place, flag, triangleMarker);
    while (triangleMarker.size() > 0) {
      enqueueWithParity( ( (Marker)triangleMarker.get(0)).getLevel(),
                        ( (Marker)triangleMarker.get(0)).isFlag(),
                        triangleMarker);
      triangleMarker.removeElementAt(0);
    }
  }

  /**
   * Breadth-first walk from triangle id that writes label level into splitFlags for every triangle
   * reached through neighbors. The caller labels the start triangle itself.
   */
  public void floodLabel(int id, int level) {
    Vector triangleMarker = new Vector();
    enqueueUnvisited(id, triangleMarker, level);
    while (triangleMarker.size() > 0) {
      enqueueUnvisited( ( (Marker)triangleMarker.get(0)).getLevel(),
                       triangleMarker, level);
      triangleMarker.removeElementAt(0);
    }
  }

  /**
   * Same walk, but through enqueueMatching: id is the region id that neighbours must carry, level
   * the start triangle, and limit the label that is written.
   */
  public void floodLabelBounded(int id, int level, int limit) {
    Vector triangleMarker = new Vector();
    enqueueMatching(level, triangleMarker, id, limit);
    while (triangleMarker.size() > 0) {
      enqueueMatching( ( (Marker)triangleMarker.get(0)).getLevel(),
                      triangleMarker, id, limit);
      triangleMarker.removeElementAt(0);
    }
  }

  // walks from the given corner along the border, collecting its vertices
  private void traceBoundary(Vector border, int from) {
    // Walks the boundary edge by edge. After an edge's start vertex is recorded, back is the next
    // corner of the same triangle, which is the edge's end, and takeUnvisitedTriangle picks an
    // unused boundary edge leaving that vertex. Every edge used is marked -2 in neighbors, so each
    // edge is walked once. Each Vertex records the vertex index and the triangle.
    int actual = from;
    border.add(new Vertex(vertices[triangleIndices[from]], triangleIndices[from],
                          from / 3));
    int back = 0;
    // The start edge is marked before the walk, so a walk that comes back to its start vertex
    // stops there unless another unused edge leaves that vertex.
    neighbors[from] = -2;
    while (true) {
      if ( (actual - (actual / 3) * 3) < 2) {
        back = actual + 1;
      }
      else {
        back = actual - 2;
      }
      border.add(new Vertex(vertices[triangleIndices[back]],
                            triangleIndices[back], back / 3));
      actual = takeUnvisitedTriangle(triangleIndices[back]);
      if (actual == -1) {
        break;
      }
    }
  }

  private Vector segments = null;
  private boolean cleaned = false;

  private final Object o = new Object();
  private int[] ncfgroups = null;
  private Vector3f orientf[];
  private double[] values = null;

  private Point3d bbox = new Point3d();
  Point2D.Double point = new Point2D.Double();

  /**
   * Function which connects all open arrays whose end points meet.
   */
  private static void connectOpenRings(Vector arrays, Vector closedRings) {
    if (debug)
      System.out.println("Start openRing connect");
    Vertex v, v2;
    boolean change = true;
    // Later chains whose ends exactly match this chain's ends are merged into it until it closes
    // or nothing more fits, and merged chains are removed from arrays. Every chain, closed or not,
    // ends up in closedRings, and the last remaining one is passed on as it is.
    for (int j = 0; j < arrays.size(); j++) {
      if (j == arrays.size() - 1) {
        closedRings.add(arrays.get(j));
        break;
      }
      Vector a = (Vector) arrays.get(j);
      change = true;
      while (change) {
        change = false;
        v = (Vertex) a.get(0);
        Vertex vv = (Vertex) a.get(a.size() - 1);
        if (v.x == vv.x && v.y == vv.y && v.z == vv.z) {
          break;

        }
        for (int i = j + 1; i < arrays.size(); i++) {
          Vector b = (Vector) arrays.get(i);

          v = (Vertex) a.get(0);
          v2 = (Vertex) b.get(0);
          Vertex v3 = (Vertex) b.get(b.size() - 1);
          // b's last point meets a's start, so b without its last point goes in front, keeping its
          // order.
          if (v.x == v3.x && v.y == v3.y && v.z == v3.z) {
            for (int k = b.size() - 2; k >= 0; k--)
              a.insertElementAt(b.get(k), 0);
            arrays.removeElementAt(i);
            change = true;
            break;
          }
          else if (v.x == v2.x && v.y == v2.y && v.z == v2.z) {
            for (int k = 1; k < b.size(); k++)
              a.insertElementAt(b.get(k), 0);
            arrays.removeElementAt(i);
            change = true;
            break;
          }
          v2 = (Vertex) a.get(a.size() - 1);
          v = (Vertex) b.get(0);
          v3 = (Vertex) b.get(b.size() - 1);
          // b's last point meets a's end, so b without its last point is appended in reverse
          // order.
          if (v2.x == v3.x && v2.y == v3.y && v2.z == v3.z) {
            for (int k = b.size() - 2; k >= 0; k--)
              a.add(b.get(k));
            arrays.removeElementAt(i);
            change = true;
            break;
          }
          else if (v2.x == v.x && v2.y == v.y && v2.z == v.z) {
            for (int k = 1; k < b.size(); k++)
              a.add(b.get(k));
            arrays.removeElementAt(i);
            change = true;
            break;
          }
        }
      }
      closedRings.add(a);
    }

  }

  /**
   * One step of a breadth-first walk over the triangles that the segment vertFirst to vTemp
   * crosses in plan. The step removes the queue head itself and skips a triangle already marked g
   * in done. For each neighbour across a crossed edge, it records the segment in that neighbour's
   * Triangle kept in hash and queues the neighbour. The triangle holding vTemp goes into b[0],
   * which the caller uses as the start of the next segment.
   */
  private void traceRegionTable(int a, int[] b, int g, int[] done,
      Vector arrayList, Vertex vTemp, Vertex vertFirst, Hashtable hash) {
    if (a < 0 && debug)
      System.out.println(" Error in algorithem " + getMeshName());

    // neighbors holds, for each corner, the triangle across the edge that starts there: 0 is edge
    // v0-v1, 1 is v1-v2, 2 is v2-v0, and -1 means a boundary edge. The three crossing tests below
    // use the same edge order.
    int b1 = neighbors[a * 3], b2 = neighbors[a * 3 + 1], b3 = neighbors[a * 3 + 2];

    Point2D.Double nearPoint = new Point2D.Double();
    Point2D.Double borderPoint = new Point2D.Double();
    arrayList.removeElementAt(0);

    // done is the splitFlags array and g the segment number, so each triangle is expanded once per
    // segment. The callers number segments uniquely across all chains.
    if (done[a] == g)
      return;
    done[a] = g;

    if (GeometryUtil.pointInTriangle(vertices[triangleIndices[a * 3]].x,
        vertices[triangleIndices[a * 3]].y, vertices[triangleIndices[a * 3 + 1]].x,
        vertices[triangleIndices[a * 3 + 1]].y, vertices[triangleIndices[a * 3 + 2]].x,
        vertices[triangleIndices[a * 3 + 2]].y, vTemp.x, vTemp.y)) {
      b[0] = a;
      vTemp.index = a;
      vTemp.group = -1;

      Triangle tr = (Triangle) hash.get(Integer.toString(a));
      if (tr == null) {
        tr = triangleAt(a);
        hash.put(Integer.toString(a), tr);
      }
      tr.addSegment(new Line2D.Double(vertFirst.x, vertFirst.y, vTemp.x, vTemp.y));
    }

    if (b1 != -1) {

      if (GeometryUtil.segmentIntersection(vertFirst.x, vertFirst.y, vTemp.x,
          vTemp.y, vertices[triangleIndices[a * 3]].x, vertices[triangleIndices[a * 3]].y,
          vertices[triangleIndices[a * 3 + 1]].x, vertices[triangleIndices[a * 3 + 1]].y,
          nearPoint, borderPoint) > -1) {
        Triangle tr = (Triangle) hash.get(Integer.toString(b1));
        if (tr == null) {
          tr = triangleAt(b1);
          hash.put(Integer.toString(b1), tr);
        }
        tr.addSegment(new Line2D.Double(vertFirst.x, vertFirst.y, vTemp.x, vTemp.y));
        if (done[b1] != g)
          arrayList.add(new Integer(b1));
      }
    }

    if (b2 != -1) {

      if (GeometryUtil.segmentIntersection(vertFirst.x, vertFirst.y, vTemp.x,
          vTemp.y, vertices[triangleIndices[a * 3 + 1]].x, vertices[triangleIndices[a * 3 + 1]].y,
          vertices[triangleIndices[a * 3 + 2]].x, vertices[triangleIndices[a * 3 + 2]].y,
          nearPoint, borderPoint) > -1) {
        Triangle tr = (Triangle) hash.get(Integer.toString(b2));
        if (tr == null) {
          tr = triangleAt(b2);
          hash.put(Integer.toString(b2), tr);
        }
        tr.addSegment(new Line2D.Double(vertFirst.x, vertFirst.y, vTemp.x, vTemp.y));
        if (done[b2] != g)
          arrayList.add(new Integer(b2));
      }
    }

    if (b3 != -1) {

      if (GeometryUtil.segmentIntersection(vertFirst.x, vertFirst.y, vTemp.x,
          vTemp.y, vertices[triangleIndices[a * 3 + 2]].x, vertices[triangleIndices[a * 3 + 2]].y,
          vertices[triangleIndices[a * 3]].x, vertices[triangleIndices[a * 3]].y, nearPoint,
          borderPoint) > -1) {
        Triangle tr = (Triangle) hash.get(Integer.toString(b3));
        if (tr == null) {
          tr = triangleAt(b3);
          hash.put(Integer.toString(b3), tr);
        }
        tr.addSegment(new Line2D.Double(vertFirst.x, vertFirst.y, vTemp.x, vTemp.y));
        if (done[b3] != g)
          arrayList.add(new Integer(b3));
      }
    }

  }

  /**
   * Walks the triangles crossed by the line from vertFirst to vTemp
   * and records them in the given triangle.
   */
  private void traceRegionGroup(int a, int[] b, int g, int[] done,
      Vector arrayList, Vertex vTemp, Vertex vertFirst, Triangle tr3d) {
    // Same walk as traceRegionTable, but each triangle reached is registered in tr3d through
    // addHitFromArray. An edge counts as crossed only when segmentIntersection returns exactly 1.
    if (a < 0 && debug)
      System.out.println(" Error in algorithem " + getMeshName());
    int b1 = neighbors[a * 3], b2 = neighbors[a * 3 + 1], b3 = neighbors[a * 3 + 2];
    arrayList.removeElementAt(0);
    if (done[a] == g)
      return;
    done[a] = g;

    if (GeometryUtil.pointInTriangle(vertices[triangleIndices[a * 3]].x,
        vertices[triangleIndices[a * 3]].y, vertices[triangleIndices[a * 3 + 1]].x,
        vertices[triangleIndices[a * 3 + 1]].y, vertices[triangleIndices[a * 3 + 2]].x,
        vertices[triangleIndices[a * 3 + 2]].y, vTemp.x, vTemp.y)) {
      b[0] = a;
      vTemp.index = a;
      vTemp.group = -1;
      tr3d.addHitFromArray(a, triangleVertices);
    }

    if (b1 != -1) {
      if (GeometryUtil.segmentIntersection(vertFirst.x, vertFirst.y, vTemp.x,
          vTemp.y, vertices[triangleIndices[a * 3]].x, vertices[triangleIndices[a * 3]].y,
          vertices[triangleIndices[a * 3 + 1]].x, vertices[triangleIndices[a * 3 + 1]].y, point,
          origin) == 1) {
        tr3d.addHitFromArray(b1, triangleVertices);
        if (done[b1] != g)
          arrayList.add(new Integer(b1));
      }
    }

    if (b2 != -1) {
      if (GeometryUtil.segmentIntersection(vertFirst.x, vertFirst.y, vTemp.x,
          vTemp.y, vertices[triangleIndices[a * 3 + 1]].x, vertices[triangleIndices[a * 3 + 1]].y,
          vertices[triangleIndices[a * 3 + 2]].x, vertices[triangleIndices[a * 3 + 2]].y, point,
          origin) == 1) {
        tr3d.addHitFromArray(b2, triangleVertices);
        if (done[b2] != g)
          arrayList.add(new Integer(b2));
      }
    }

    if (b3 != -1) {
      if (GeometryUtil.segmentIntersection(vertFirst.x, vertFirst.y, vTemp.x,
          vTemp.y, vertices[triangleIndices[a * 3 + 2]].x, vertices[triangleIndices[a * 3 + 2]].y,
          vertices[triangleIndices[a * 3]].x, vertices[triangleIndices[a * 3]].y, point,
          origin) == 1) {
        tr3d.addHitFromArray(b3, triangleVertices);
        if (done[b3] != g)
          arrayList.add(new Integer(b3));
      }

    }
  }

  /**
   * Function to get the vertex-Path along a given line Start- and Endpoint
   */
  private void traceRegionVertices(int a, int[] b, int g, int[] done,
      Vector arrayList, Vertex vTemp, Vertex vertFirst, Vector out) {
    // Same walk as traceRegionTable, but instead of recording segments it adds to out a Vertex at
    // each crossing of the segment with a triangle edge, plus vTemp itself in the triangle that
    // holds it.
    Vertex v1, v2, v3;
    if (a < 0 && debug)
      System.out.println(" Error in algorithem " + getMeshName());
    int b1 = neighbors[a * 3], b2 = neighbors[a * 3 + 1], b3 = neighbors[a * 3 + 2];
    Point2D.Double nearPoint = new Point2D.Double();
    Point2D.Double borderPoint = new Point2D.Double();
    arrayList.removeElementAt(0);
    if (done[a] == g)
      return;
    done[a] = g;

    if (GeometryUtil.pointInTriangle(vertices[triangleIndices[a * 3]].x,
        vertices[triangleIndices[a * 3]].y, vertices[triangleIndices[a * 3 + 1]].x,
        vertices[triangleIndices[a * 3 + 1]].y, vertices[triangleIndices[a * 3 + 2]].x,
        vertices[triangleIndices[a * 3 + 2]].y, vTemp.x, vTemp.y)) {

      b[0] = a;
      setVertex(a, vTemp);
      vTemp.index = a;
      vTemp.group = -1;
      out.add(vTemp);
    }

    if (GeometryUtil.segmentIntersection(vertFirst.x, vertFirst.y, vTemp.x, vTemp.y,
        vertices[triangleIndices[a * 3]].x, vertices[triangleIndices[a * 3]].y,
        vertices[triangleIndices[a * 3 + 1]].x, vertices[triangleIndices[a * 3 + 1]].y,
        nearPoint, borderPoint) == 1) {
      // The crossing vertex is built with triangle a and edge number 0 (1 and 2 for the later
      // edges), and setVertex gives it the interpolated height. Its weight extends vertFirst's
      // chainage by the plan distance to the crossing, so vertFirst weight 10 and a crossing 3
      // away give 13.
      v1 = new Vertex(nearPoint.x, nearPoint.y, 0, a, 0);
      setVertex(a, v1);
      v1.weight = vertFirst.weight
          + Math.sqrt((nearPoint.x - vertFirst.x)
          * (nearPoint.x - vertFirst.x) + (nearPoint.y - vertFirst.y)
          * (nearPoint.y - vertFirst.y));
      out.add(v1);
      if (b1 != -1) {
        if (done[b1] != g)
          arrayList.add(new Integer(b1));
      }
    }

    if (GeometryUtil.segmentIntersection(vertFirst.x, vertFirst.y, vTemp.x, vTemp.y,
        vertices[triangleIndices[a * 3 + 1]].x, vertices[triangleIndices[a * 3 + 1]].y,
        vertices[triangleIndices[a * 3 + 2]].x, vertices[triangleIndices[a * 3 + 2]].y,
        nearPoint, borderPoint) == 1) {
      v2 = new Vertex(nearPoint.x, nearPoint.y, 0, a, 1);
      setVertex(a, v2);
      v2.weight = vertFirst.weight
          + Math.sqrt((nearPoint.x - vertFirst.x)
          * (nearPoint.x - vertFirst.x) + (nearPoint.y - vertFirst.y)
          * (nearPoint.y - vertFirst.y));
      out.add(v2);
      if (b2 != -1) {

        if (done[b2] != g)
          arrayList.add(new Integer(b2));
      }
    }

    if (GeometryUtil.segmentIntersection(vertFirst.x, vertFirst.y, vTemp.x, vTemp.y,
        vertices[triangleIndices[a * 3 + 2]].x, vertices[triangleIndices[a * 3 + 2]].y,
        vertices[triangleIndices[a * 3]].x, vertices[triangleIndices[a * 3]].y, nearPoint,
        borderPoint) == 1) {
      v3 = new Vertex(nearPoint.x, nearPoint.y, 0, a, 2);
      setVertex(a, v3);
      v3.weight = vertFirst.weight
          + Math.sqrt((nearPoint.x - vertFirst.x)
          * (nearPoint.x - vertFirst.x) + (nearPoint.y - vertFirst.y)
          * (nearPoint.y - vertFirst.y));
      out.add(v3);
      if (b3 != -1) {
        if (done[b3] != g)
          arrayList.add(new Integer(b3));
      }
    }
  }

  /**
   * Method to find the border triangles in this mesh, and to add them to the vector breaklineList
   */
  public void build() {
    System.out.println("Start detecting Tris");
    breaklineList = new Vector();
    Triangle vol = null;

    Vector allCorns = new Vector();
    // Each corner whose neighbors entry is -1 starts a boundary edge of the mesh.
    for (int i = 0; i < neighbors.length; i++) {
      if (neighbors[i] == -1)
        allCorns.add(new Integer(i));
    }

    int vert0, vert1, corner, triIndex;
    for (int j = 0; j < allCorns.size(); j++) {
      Vector arrayList = new Vector();

      // detect the two vertices.
      corner = ((Integer) allCorns.get(j)).intValue();
      triIndex = (corner / 3);
      Hashtable hash = new Hashtable();
      vol = null;

      vert0 = triangleIndices[corner];
      // This is corner % 3. The edge's second vertex is the next one in the same triangle,
      // wrapping from slot 2 back to slot 0. Example: corner 5 pairs triangleIndices[5] with triangleIndices[3].
      if (corner - (corner / 3) * 3 < 2)
        vert1 = triangleIndices[corner + 1];
      else
        vert1 = triangleIndices[corner - 2];

      // b1 holds vert0, the start of the boundary edge, from which findCollinearVertices measures
      // directions.
      int b1 = vert0;
      int b[] = new int[2];
      arrayList.add(new Integer(vert0));
      arrayList.add(new Integer(vert1));
      hash.put(Integer.toString(vert0), o);
      hash.put(Integer.toString(vert1), o);
      Vector3d d1 = new Vector3d(vertices[vert1].x
          - vertices[vert0].x, vertices[vert1].y - vertices[vert0].y,
          vertices[vert1].z - vertices[vert0].z);
      Line2D.Double l1 = new Line2D.Double(vertices[vert0].x, vertices[vert0].y,
          vertices[vert1].x, vertices[vert1].y);
      Point3d firstPoint = vertices[vert0];
      Point3d endPoint = vertices[vert1];
      d1.normalize();
      // Breadth-first search over vertices, seeded with the edge's two ends. Every vertex found on
      // the edge is queued and put in hash, so it is not found again.
      while (arrayList.size() > 0) {
        int vv = ((Integer) arrayList.get(0)).intValue();
        arrayList.removeElementAt(0);
        int rr = findCollinearVertices(b1, vert1, vv, hash, d1, l1,
            firstPoint, endPoint, allCorns, b);
        // findCollinearVertices returns at most two vertices per call, so it is called again for
        // the same vv until it finds none.
        while (rr > 0) {
          // The boundary corner's triangle is added to breaklineList on its first hit only, and
          // from then on it collects the found vertices as extra points.
          if (vol == null) {
            vol = new Triangle(vertices[triangleIndices[triIndex * 3]], vertices[triangleIndices[triIndex * 3 + 1]],
                vertices[triangleIndices[triIndex * 3 + 2]], triIndex);
            breaklineList.add(vol);
          }

          vol.addPoint(vertices[b[0]]);
          arrayList.add(new Integer(b[0]));
          hash.put(Integer.toString(b[0]), o);
          if (rr == 2) {
            vol.addPoint(vertices[b[1]]);
            arrayList.add(new Integer(b[1]));
            hash.put(Integer.toString(b[1]), o);
          }
          rr = findCollinearVertices(b1, vert1, vv, hash, d1, l1,
              firstPoint, endPoint, allCorns, b);
        }
      }
    }

    System.out.println(new StringBuilder("Detected tris to clean ").append(breaklineList.size()).toString());
  }

  /**
   * Splits the mesh along the given lines and returns the triangles of
   * both sides as two Point3d arrays, or null if nothing is split.
   */
  public final Vector splitTriangles(Vector lineL) {
    /* Clean own split flags */
    clearTriangleFlags();

    /* Groups the lines in a vector*/
    Vector ncf = new Vector();
    Vector groups = new Vector();
    // ncf receives the pieces of lineL that lie inside the mesh boundary; null is returned when
    // there are none.
    classifyContours(lineL, ncf, groups);
    if (ncf.size() == 0) {

      return null;
    }

    // groupTriangles marks with 1 in splitFlags every triangle a piece crosses, and returns those
    // triangles with the pieces' segments attached.
    Vector triangles = groupTriangles(ncf, null);
    // The first segment of the first piece is the reference line. Every result triangle is sorted
    // to its left or right by its centroid.
    Vector firstL = (Vector) ncf.get(0);
    Vertex fP = (Vertex) firstL.get(0);
    Vertex eP = (Vertex) firstL.get(1);
    Vector out;

    if (debug)
      System.out.println(new StringBuilder("Triangles to split =").append(triangles.size()).toString());
    int[] i = new int[1];

    out = GeometryUtil.splitTriangles(triangles, i);
    if (debug)
      System.out.println(new StringBuilder("splited triangles =").append(i[0]).toString());

    if (debug)
      System.out.println(new StringBuilder("Triangles to split finishes ").append(out.size() / 3)
          .toString());

    Vector left = new Vector();
    Vector right = new Vector();
    Point3d one = new Point3d();
    // With no crossed triangles, null is returned.
    if (triangles.size() == 0)
      return null;
    for (int j = 0; j < out.size(); j += 3) {
      Point3d v0 = (Point3d) out.get(j);
      Point3d v1 = (Point3d) out.get(j +
          1);
      Point3d v2 = (Point3d) out.get(j +
          2);
      one.x = (v0.x + v1.x + v2.x) / 3.;
      one.y = (v0.y + v1.y + v2.y) / 3.;

      if (GeometryUtil.isTurnLeft(fP, eP, one)) {
        left.add(out.get(j));
        left.add(out.get(j + 1));
        left.add(out.get(j + 2));
      }
      else {
        right.add(out.get(j));
        right.add(out.get(j + 1));
        right.add(out.get(j + 2));
      }
    }

    // Triangles not crossed are sorted by the same test and keep their shared vertex objects.
    for (int j = 0; j < triangleVertices.length; j += 3) {
      if (splitFlags[j / 3] != 0)
        continue;

      one.x = (triangleVertices[j].x + triangleVertices[j + 1].x + triangleVertices[j + 2].x) / 3.;
      one.y = (triangleVertices[j].y + triangleVertices[j + 1].y + triangleVertices[j + 2].y) / 3.;
      if (GeometryUtil.isTurnLeft(fP, eP, one)) {
        left.add(triangleVertices[j]);
        left.add(triangleVertices[j + 1]);
        left.add(triangleVertices[j + 2]);
      }
      else {
        right.add(triangleVertices[j]);
        right.add(triangleVertices[j + 1]);
        right.add(triangleVertices[j + 2]);
      }
    }
    Point3d[] o1 = null;

    Point3d[] s1 = new Point3d[left.size()];
    for (int j = 0; j < s1.length; j++)
      s1[j] = (Point3d) left.get(j);

    o1 = new Point3d[right.size()];
    for (int j = 0; j < o1.length; j++)
      o1[j] = (Point3d) right.get(j);
    Vector result = new Vector();
    result.add(s1);
    result.add(o1);
    return result;
  }

  /**
   * Function to take the next unvisited corner listed for the given vertex
   * and mark it as visited.
   * If no unvisited corner exists, a negative value is delivered.
   */
  private int takeUnvisitedTriangle(int a) {
    int i;
    int b = groupStarts[a];
    int end;
    // The corners for vertex a occupy sortedIndices from groupStarts[a] up to the next vertex's
    // start. The last vertex runs to the end of sortedIndices.
    if (a < vertices.length - 1)
      end = groupStarts[a + 1];
    else
      end = sortedIndices.length;

    for (i = b; i < end; i++) {
      int ttt = sortedIndices[i];

      if (neighbors[ttt] == -1) {
        // Setting -2 marks the corner as taken. Later scans that test for -1, such as build,
        // no longer see it. The value returned is a corner index into neighbors.
        neighbors[ttt] = -2;
        return ttt;
      }
    }
    return -1;
  }

  /**
   * Function builds boundary rings of this mesh
   * @param headers Vector with segments from contour
   * @return lines Vector with closed arrays, whichs hold the contour lines of this mesh
   */
  public Vector buildRings(Vector headers, Vector lFlags) {
    // Null headers give an empty Vector.
    if (headers == null)
      return new Vector();
    Vector result = new Vector();
    Vector headers1 = new Vector();
    clearTriangleFlags();
    int i, i2;
    Vector v1;
    for (i = 0; i < headers.size(); i++) {

      // Headers are converted to plan points, so their heights are dropped.
      v1 = GeometryUtil.toPoints2d((Vector) headers.get(i));
      headers1.add(v1);
    }
    Line2D.Double l1 = new Line2D.Double();
    if (debug) {
      // drop middle points lying on the line through their neighbours
      for (i = 0; i < headers1.size(); i++) {
        v1 = (Vector) headers1.get(i);
        for (i2 = 0; i2 < v1.size() - 2; i2++) {
          l1.x1 = ((Point2D.Double) v1.get(i2)).x;
          l1.y1 = ((Point2D.Double) v1.get(i2)).y;
          l1.x2 = ((Point2D.Double) v1.get(i2 + 2)).x;
          l1.y2 = ((Point2D.Double) v1.get(i2 + 2)).y;
          if (GeometryUtil.pointOnSegment(l1, ((Point2D.Double) v1.get(i2 + 1)).x, ((Point2D.Double) v1.get(i2 + 1)).y)) {
            v1.removeElementAt(i2 + 1);
            i2--;
          }
        }
      }
    }
    Vector outLines = new Vector();
    if (lFlags == null)
      lFlags = new Vector();
    // outLines receives the pieces inside the boundary and lFlags the outside ones, which the
    // caller can read back.
    classifyContours(headers1, outLines, lFlags);
    i2 = 1;
    if (outLines.size() > 0) {
      for (i = 0; i < outLines.size(); i++) {
        // filterChain walks each piece across the mesh, adds a vertex with interpolated height at
        // every triangle edge crossing and orders everything by chainage. i2 advances by the
        // piece's length, so every segment gets its own visit number in splitFlags.
        Vector lv = filterChain((Vector) outLines.get(i), i2, splitFlags, true);
        result.add(lv);
        i2 = i2 + ((Vector) outLines.get(i)).size();

      }
    }
    return result;
  }

  /**
   * Same as buildRings; with store set, the result is also kept in lastResult.
   */
  public Vector buildRingsStored(Vector headers, Vector lFlags, boolean store) {
    if (store) {
      lastResult = buildRings(headers, lFlags);
      return lastResult;
    }
    else
      return buildRings(headers, lFlags);
  }
  private int[] indexTable=null;

  /**
   * Groups the given contour chains and collects the triangles reached from the groups.
   *
   * @param chains list of raw contour chains for the individual levels
   * @param levels list of level values corresponding to the chains, may be null
   * @return the collected triangles
   */
  public Vector groupTriangles(Vector chains,Vector levels) {
    Vector result=new Vector();
    Vector chainLines=new Vector();
    Line2D.Double line=new Line2D.Double();
    this.clearTriangleFlags();
    for (int i=0;i<chains.size();i++) {
      Vector line2=GeometryUtil.toPoints2d((Vector)chains.get(i));
      chainLines.add(line2);
    }
    // drop points that lie on the line between their neighbours
    if (debug) {
      for (int i=0;i<chainLines.size();i++) {
        Vector temp=(Vector)chainLines.get(i);
        for (int j=0;j<temp.size()-2;j++) {
          line.x1=((Point2D.Double)temp.get(j+0)).x;
          line.y1=((Point2D.Double)temp.get(j+0)).y;
          line.x2=((Point2D.Double)temp.get(j+2)).x;
          line.y2=((Point2D.Double)temp.get(j+2)).y;
          if (GeometryUtil.pointOnSegment(line,((Point2D.Double)temp.get(j+1)).x,((Point2D.Double)temp.get(j+1)).y)) {
            temp.removeElementAt(j+1);
            j--;
          }
        }
      }
    }
    // remove duplicate points
    if (debug) {
      for (int i=0;i<chainLines.size();i++) {
        Vector temp=(Vector)chainLines.get(i);
        for (int j=0;j<temp.size()-1;j++) {
          line.x1=((Point2D.Double)temp.get(j+0)).x;
          line.y1=((Point2D.Double)temp.get(j+0)).y;
          line.x2=((Point2D.Double)temp.get(j+1)).x;
          line.y2=((Point2D.Double)temp.get(j+1)).y;
          if ((Math.abs(line.x1-line.x2)<0.000001)&&(Math.abs(line.y1-line.y2)<0.000001)) {
            temp.removeElementAt(j+1);
            j--;
          }
        }
      }
    }
    // create new listings of the groups
    Vector newGroupList=new Vector();
    if (levels==null) levels=new Vector();
    // classifyContours breaks the chains at the boundary and keeps the inside pieces in
    // newGroupList; the outside pieces go to levels.
    this.classifyContours(chainLines,newGroupList,levels);
    Hashtable temp2=new Hashtable();
    if (newGroupList.size()>0) {
      int I=1;
      for (int g=0;g<newGroupList.size();g++) {
        this.addChainToLines((Vector)newGroupList.get(g),I,splitFlags,temp2);
        I+=((Vector)newGroupList.get(g)).size();
      }
      // Hashtable enumeration order is not defined, so the order of the result is arbitrary.
      for (Enumeration e=temp2.elements();e.hasMoreElements();) {
        Triangle ct=(Triangle)e.nextElement();
        result.add(ct);
      }
      // The visit numbers are replaced by a plain 1 on each collected triangle, which callers use
      // to tell crossed triangles from the rest.
      this.clearTriangleFlags();
      for (int i=0;i<result.size();i++) {
        Triangle ct=(Triangle)result.get(i);
        splitFlags[ct.index]=1;
      }
    }

    if (debug) {
      System.out.println("Triangles detected "+result.size()+"  "+getMeshName());
    }
    return result;
  }

  /**
   * Collects the vertices of labeled triangle groups that lie below the surface of the given mesh.
   * The labels of all visited groups are cleared.
   *
   * @param mesh the mesh whose depth is compared
   * @return a vector with the vertices of the collected triangles
   */
  public Vector collectVisibleTriangles(Mesh mesh) {
    Vector vertices2=new Vector();
    int index2;
    // The first triangle met with each label stands for its whole group. All triangles carrying
    // that label sit at this index or later, so the inner scans start at i.
    for (int i=0;i<splitFlags.length;i++) {
      if (splitFlags[i]==0) continue;
      index2=splitFlags[i];
      Point3d v1=vertices[triangleIndices[i*3+0]];
      Point3d v2=vertices[triangleIndices[i*3+1]];
      Point3d v3=vertices[triangleIndices[i*3+2]];
      double midx=(v1.x+v2.x+v3.x)/3;
      double midy=(v1.y+v2.y+v3.y)/3;
      double midz=(v1.z+v2.z+v3.z)/3;
      // mesh.depthAt returns 1.0E+33 off its triangles, so groups outside its footprint are
      // collected.
      double d1=mesh.depthAt(midx,midy);
      if (d1>midz) {
        for (int ind=i;ind<splitFlags.length;ind++) {
          if (splitFlags[ind]==index2) {
            vertices2.add(vertices[triangleIndices[ind*3+0]]);
            vertices2.add(vertices[triangleIndices[ind*3+1]]);
            vertices2.add(vertices[triangleIndices[ind*3+2]]);
            // Clearing the label makes later triangles of this group skip the test.
            splitFlags[ind]=0;
          }
        }
      }
      else {
        for (int ind=i;ind<splitFlags.length;ind++) {
          if (splitFlags[ind]==index2) splitFlags[ind]=0;
        }
      }
    }
    return vertices2;
  }

  /**
   * Collects the triangles of the given mesh that are reached from vertices inside this mesh's boundary.
   *
   * @param mesh the mesh from which to collect triangles
   * @return the collected triangles, keyed by triangle index
   */
  public Hashtable collectTriangles(Mesh mesh) {
    if (debug) {
      System.out.println("Triangelsuche gestartet");
    }
    Triangle item;
    int a;
    int b;
    int c;
    int Triangl;
    Point3d p1;
    Point3d p2;
    Vertex v1;
    Vertex v2;
    Hashtable locHash=new Hashtable();
    int TriangleLevelsLength=mesh.getTriangleVertices().length/3;
    // vertexNodes caches, for each vertex of mesh, the triangle of this mesh that holds it; -1
    // means not yet known.
    int[] vertexNodes=new int[mesh.getVertices().length];
    int LocatorCall=0;
    for (int i=0;i<vertexNodes.length;i++) {
      vertexNodes[i]=-1;
    }
    this.clearTriangleFlags();
    for (int i=0;i<TriangleLevelsLength;i++) {
      a=i*3;
      b=a+1;
      c=b+1;
      // Spalte 1
      Triangl=vertexNodes[mesh.getFaces()[a]];
      // check if vertex wasn't assigned to triangle yet
      if (Triangl==-1) {
        // Only vertices inside this mesh's boundary are located, through the linear search in
        // findTriangleAt.
        if (this.boundary.contains(mesh.getVertices()[mesh.getFaces()[a]].x,mesh.getVertices()[mesh.getFaces()[a]].y)) {
          Triangl=this.findTriangleAt(mesh.getVertices()[mesh.getFaces()[a]].x,mesh.getVertices()[mesh.getFaces()[a]].y);
          vertexNodes[mesh.getFaces()[a]]=Triangl;
          LocatorCall++;
        }
      }
      if (Triangl!=-1) {
        item=new Triangle(mesh.getVertices()[mesh.getFaces()[a]],mesh.getVertices()[mesh.getFaces()[b]],mesh.getVertices()[mesh.getFaces()[c]],i);
        locHash.put(Integer.toString(i),item);
        // The start triangle is registered first. propagateTriangle then registers every triangle
        // of this mesh crossed by the edge from a to b and returns the one holding b, which is
        // cached for b.
        item.addHitFromArray(Triangl,triangleVertices);
        p1=mesh.getVertices()[mesh.getFaces()[a]];
        p2=mesh.getVertices()[mesh.getFaces()[b]];
        v1=new Vertex(p1.x,p1.y,p1.z,Triangl,-1);
        v2=new Vertex(p2.x,p2.y,p2.z,-2,-2);
        // The corner index a serves as the visit number of this edge's walk in splitFlags.
        Triangl=propagateTriangle(v1,v2,Triangl,a,splitFlags,item);
        vertexNodes[mesh.getFaces()[b]]=Triangl;
      }

      // spalte 2
      Triangl=vertexNodes[mesh.getFaces()[b]];
      if (Triangl==-1) {
        if (this.boundary.contains(mesh.getVertices()[mesh.getFaces()[b]].x,mesh.getVertices()[mesh.getFaces()[b]].y)) {
          Triangl=this.findTriangleAt(mesh.getVertices()[mesh.getFaces()[b]].x,mesh.getVertices()[mesh.getFaces()[b]].y);
          vertexNodes[mesh.getFaces()[b]]=Triangl;
          LocatorCall++;
        }
      }
      if (Triangl!=-1) {
        item=(Triangle)locHash.get(Integer.toString(i));
        if (item==null) {
          item=new Triangle(mesh.getVertices()[mesh.getFaces()[a]],mesh.getVertices()[mesh.getFaces()[b]],mesh.getVertices()[mesh.getFaces()[c]],i);
          locHash.put(Integer.toString(i),item);
        }
        item.addHitFromArray(Triangl,triangleVertices);
        p1=mesh.getVertices()[mesh.getFaces()[b]];
        p2=mesh.getVertices()[mesh.getFaces()[c]];
        v1=new Vertex(p1.x,p1.y,p1.z,Triangl,-1);
        v2=new Vertex(p2.x,p2.y,p2.z,-2,-2);
        Triangl=propagateTriangle(v1,v2,Triangl,b,splitFlags,item);
        vertexNodes[mesh.getFaces()[c]]=Triangl;
      }

      // spalte 3
      Triangl=vertexNodes[mesh.getFaces()[c]];
      if (Triangl==-1) {
        if (this.boundary.contains(mesh.getVertices()[mesh.getFaces()[c]].x,mesh.getVertices()[mesh.getFaces()[c]].y)) {
          Triangl=this.findTriangleAt(mesh.getVertices()[mesh.getFaces()[c]].x,mesh.getVertices()[mesh.getFaces()[c]].y);
          vertexNodes[mesh.getFaces()[c]]=Triangl;
          LocatorCall++;
        }
      }
      if (Triangl!=-1) {
        item=(Triangle)locHash.get(Integer.toString(i));
        if (item==null) {
          item=new Triangle(mesh.getVertices()[mesh.getFaces()[a]],mesh.getVertices()[mesh.getFaces()[b]],mesh.getVertices()[mesh.getFaces()[c]],i);
          locHash.put(Integer.toString(i),item);
        }
        item.addHitFromArray(Triangl,triangleVertices);
        p1=mesh.getVertices()[mesh.getFaces()[c]];
        p2=mesh.getVertices()[mesh.getFaces()[a]];
        v1=new Vertex(p1.x,p1.y,p1.z,Triangl,-1);
        v2=new Vertex(p2.x,p2.y,p2.z,-2,-2);
        Triangl=propagateTriangle(v1,v2,Triangl,c,splitFlags,item);
        vertexNodes[mesh.getFaces()[a]]=Triangl;
      }
    }
    if (debug) {
      System.out.println("Triangeln gefunden");
      System.out.println("NumLocatorCalls="+LocatorCall);
    }
    return locHash;
  }

  /**
   * Splits the triangles of this mesh against those of the given mesh and collects the triangles
   * that lie below this mesh's surface.
   *
   * @param mesh the other mesh
   * @return the vertices of the collected triangles, or null if there are none
   */
  public Point3d[] collectCoveredTriangles(Mesh mesh) {
    Vector meshes=new Vector();
    Vector meshIds=new Vector();
    meshes.add(triangleVertices);
    meshes.add(mesh.getTriangleVertices());
    Integer first=new Integer(0);
    Vector firstIds=new Vector();
    for (int i=0;i<triangleVertices.length/3;i++) {
      firstIds.add(first);
    }
    meshIds.add(firstIds);
    Integer second=new Integer(1);
    Vector secondIds=new Vector();
    for (int i=0;i<mesh.getTriangleVertices().length/3;i++) {
      secondIds.add(second);
    }
    meshIds.add(secondIds);
    Vector collected=new Vector();
    Vector splitVertices=new Vector();
    Vector remaining=new Vector();
    // Flag 1 is passed; splitVertices receives the pieces of cut triangles and remaining the
    // untouched triangles, both as flat point lists.
    TriangleSplitter.split(meshes,meshIds,1,splitVertices,remaining);
    if (splitVertices.size()>0) {
      Point3d[] points=new Point3d[splitVertices.size()];
      for (int i=0;i<splitVertices.size();i++) {
        points[i]=(Point3d)splitVertices.get(i);
      }
      // The cut pieces form a temporary mesh. Each of its connected groups is kept or dropped as a
      // whole by one depth test against this mesh.
      Mesh splitMesh=new Mesh(points,"NN");
      splitMesh.labelComponents();
      collected=splitMesh.collectVisibleTriangles(this);
      for (int i=0;i<remaining.size();i+=3) {
        Point3d v1=(Point3d)remaining.get(i);
        Point3d v2=(Point3d)remaining.get(i+1);
        Point3d v3=(Point3d)remaining.get(i+2);
        double midx=(v1.x+v2.x+v3.x)/3;
        double midy=(v1.y+v2.y+v3.y)/3;
        double midz=(v1.z+v2.z+v3.z)/3;
        // Untouched triangles are tested one by one.
        if (depthAt(midx,midy)>midz) {
          collected.add(v1);
          collected.add(v2);
          collected.add(v3);
        }
      }
    }
    // Returns null when nothing was collected. This includes the case of no cut pieces, because
    // remaining is then not examined.
    if (collected.size()==0) return null;
    Point3d[] result=new Point3d[collected.size()];
    for (int i=0;i<collected.size();i++) {
      result[i]=(Point3d)collected.get(i);
    }
    return result;
  }

  /**
   * Builds a vertex array holding the triangle coordinates followed by the vertex normals.
   */
  public VertexArray buildVertexArray() {
    // Three coordinates per corner. The normals come in the same corner order because
    // triangleVertices[k] is vertices[triangleIndices[k]].
    VertexArray array=new VertexArray(triangleVertices.length*3,VertexArray.COORDINATES,VertexArray.NORMALS);
    for (int i=0;i<triangleVertices.length;i++) {
      array.putX(triangleVertices[i].x);
      array.putY(triangleVertices[i].y);
      array.putZ(triangleVertices[i].z);
    }
    Vector3f[] vertexNormals=computeNormals();
    for (int i=0;i<vertexNormals.length;i++) {
      array.putNormal(vertexNormals[i].x);
      array.putNormal(vertexNormals[i].y);
      array.putNormal(vertexNormals[i].z);
    }
    array.finish();
    return array;
  }

  /**
   * A renderer filled with the triangles of the mesh and their vertex normals, ready to draw.
   */
  public ContourRenderer createRenderer() {
    Vector3f[] vertexNormals=computeNormals();
    // One renderer vertex per corner, three coordinates each, so the size is three times the
    // corner count.
    ContourRenderer renderer=new ContourRenderer(triangleIndices.length*3,ContourRenderer.ATTRIB_NORMALS,ContourRenderer.MODE_TRIANGLES);
    for (int i=0;i<triangleIndices.length;i++) {
      Point3d p=vertices[triangleIndices[i]];
      renderer.addVertexX(p.x);
      renderer.addVertexY(p.y);
      renderer.addVertexZ(p.z);
      renderer.addNormal(vertexNormals[i].x);
      renderer.addNormal(vertexNormals[i].y);
      renderer.addNormal(vertexNormals[i].z);
    }
    renderer.rewindAll();
    return renderer;
  }

  private int[] lineIndices=null;
  /**
   * Runs traceRegionTable from currentNode until its queue is empty, and returns the triangle that
   * holds curr, or -1 if none was found. index is the visit number stored in triangles for this
   * walk.
   */
  private int propagateLabel(Vertex prev,Vertex curr,int currentNode,int index,int[] triangles,Hashtable result) {
    int ic2;
    Vector nodes=new Vector();
    int[] bestExit=new int[1];
    bestExit[0]=-1;
    nodes.add(new Integer(currentNode));
    while (nodes.size()>0) {
      ic2=((Integer)nodes.get(0)).intValue();
      this.traceRegionTable(ic2,bestExit,index,triangles,nodes,curr,prev,result);
    }
    return bestExit[0];
  }

  /**
   * Same driver as propagateLabel, but for traceRegionGroup.
   */
  private int propagateTriangle(Vertex prev,Vertex curr,int currentNode,int index,int[] triangles,Triangle item) {
    int ic2;
    Vector nodes=new Vector();
    int[] bestExit=new int[1];
    bestExit[0]=-1;
    nodes.add(new Integer(currentNode));
    while (nodes.size()>0) {
      ic2=((Integer)nodes.get(0)).intValue();
      traceRegionGroup(ic2,bestExit,index,triangles,nodes,curr,prev,item);
    }
    return bestExit[0];
  }

  /**
   * Same driver, but for traceRegionVertices, with a step cap equal to the corner count. Hitting
   * the cap returns -1, which stops filterChain from walking the later segments of that chain.
   */
  private int propagateBounded(Vertex prev,Vertex curr,int currentNode,int index,int[] triangles,Vector bounds){
    int ic2;
    Vector nodes=new Vector();

    int[] bestExit=new int[1];
    bestExit[0]=-1;
    nodes.add(new Integer(currentNode));
    int i=0;
    // stop after as many steps as there are triangle indices
    while (nodes.size()>0 && i<this.triangleIndices.length){
      i++;
      ic2=((Integer)nodes.get(0)).intValue();
      traceRegionVertices(ic2,bestExit,index,triangles,nodes,curr,prev,bounds);
    }
    
    if(i>=this.triangleIndices.length){
      System.out.println("Endles loop");
      return -1;
    }

    
    return bestExit[0];
  }

  public final String getMeshName() {return label;}

  /******************************************************
   * Public methods
   ******************************************************/
  /** getter for indices */
  public int[] getFaces() {
    return triangleIndices;
  }
  
  /**
   * Second neighbour per edge slot. It is null unless the mesh was built through the constructor
   * that takes indices.
   */
  public int[] getPatchIds(){return groupIds;}

  public Point3d getMaxCorner() {
    return maxCorner;
  }

  public Point3d getMinCorner() {
    return maxPoint;
  }

  private int maxz=0;
  private int minz=0;

  private boolean[] visitedLabels=null;
  private boolean[] visitedLabels2=null;

  /**
   * Averages the face normals around each shared vertex. Each triangle's normal from
   * faceNormalDouble is added to its three vertices, the sums are normalised, and the result is
   * copied out per corner in triangleIndices order. maxCorner and maxPoint receive the largest and
   * smallest component on each axis, starting from -10 and 10.
   */
  public Vector3f[] computeNormals() {
    // The result is cached until setVertices clears it, so later calls return the same array even
    // if the vertex points have been moved since.
    if (normals2!=null) return normals2;
    // compute normals
    int vertexCount2=triangleIndices.length/3;
    // normals pro Vertice berechnen
    normals=new Vector3f[vertices.length];
    for (int i=0;i<vertices.length;i++) {
      normals[i]=new Vector3f(0f,0f,0f);
    }
    Vector3f vnl;
    for (int i=0;i<vertexCount2;i++) {
      vnl=TriangleNormals.faceNormalDouble(vertices[triangleIndices[i*3+0]],
          vertices[triangleIndices[i*3+1]],vertices[triangleIndices[i*3+2]]);
      normals[triangleIndices[i*3+0]].x=normals[triangleIndices[i*3+0]].x+vnl.x;
      normals[triangleIndices[i*3+0]].y=normals[triangleIndices[i*3+0]].y+vnl.y;
      normals[triangleIndices[i*3+0]].z=normals[triangleIndices[i*3+0]].z+vnl.z;
      normals[triangleIndices[i*3+1]].x=normals[triangleIndices[i*3+1]].x+vnl.x;
      normals[triangleIndices[i*3+1]].y=normals[triangleIndices[i*3+1]].y+vnl.y;
      normals[triangleIndices[i*3+1]].z=normals[triangleIndices[i*3+1]].z+vnl.z;
      normals[triangleIndices[i*3+2]].x=normals[triangleIndices[i*3+2]].x+vnl.x;
      normals[triangleIndices[i*3+2]].y=normals[triangleIndices[i*3+2]].y+vnl.y;
      normals[triangleIndices[i*3+2]].z=normals[triangleIndices[i*3+2]].z+vnl.z;
    }
    // normalize
    for (int i=0;i<vertices.length;i++) {
      normals[i].normalize();
    }
    normals2=new Vector3f[triangleIndices.length];
    maxPoint.x=10;
    maxPoint.y=10;
    maxPoint.z=10;
    maxCorner.x=-10;
    maxCorner.y=-10;
    maxCorner.z=-10;
    for (int i=0;i<triangleIndices.length;i++) {
      normals2[i]=normals[triangleIndices[i]];
      if (normals2[i].x<maxPoint.x) maxPoint.x=normals2[i].x;
      if (normals2[i].y<maxPoint.y) maxPoint.y=normals2[i].y;
      if (normals2[i].z<maxPoint.z) maxPoint.z=normals2[i].z;
      if (normals2[i].x>maxCorner.x) maxCorner.x=normals2[i].x;
      if (normals2[i].y>maxCorner.y) maxCorner.y=normals2[i].y;
      if (normals2[i].z>maxCorner.z) maxCorner.z=normals2[i].z;
    }
    return normals2;
  }

  /**
   * Projects the vertex normals onto the plane z=-1.
   *
   * @param xs receives the projected x values
   * @param ys receives the projected y values
   */
  public void projectTo2D(double[] xs,double[] ys) {
    // For a surface z = f(x, y) the normal is proportional to (-df/dx, -df/dy, 1), so -nx/nz and
    // -ny/nz are the slopes at each vertex. A normal (-0.6, 0, 0.8) gives 0.75 in x. The arrays
    // need one entry per vertex, and a normal with nz equal to 0 gives an infinite or NaN value.
    computeNormals();
    Vector3f[] normals=this.normals;
    for (int i=0;i<normals.length;i++) {
      xs[i]=-1f*normals[i].x/normals[i].z;
      ys[i]=-1f*normals[i].y/normals[i].z;
    }
  }

  public int getTriangleCount() {
    return triangleIndices.length/3;
  }

  public int[] getRegionIds() {
    return regionIds;
  }

  public int[] getLabelIndices() {
    return lineIndices;
  }

  private Vector lines=null;

  public Vector getEdgeList(){return ringsClosed;}
  public Vector getTrianglePatches() {
    return openChains;
  }

  public Vector getPending() {
    return pending;
  }

  /**
   * getter for vertices
   * @return the vertices
   */
  public Point3d[] getVertices() {
    return vertices;
  }
  /**
   * Height of the mesh at (px, py), taken from the plane of the first triangle holding the point
   * in plan, or 1.0E+33 when no triangle does.
   */
  public final double depthAt(double px,double py) {
    this.corner.x=px;
    this.corner.y=py;
    this.interpolateAt(this.corner);
    return (double)this.corner.z;
  }
  public final double depthAt(float px,float py) {
    this.corner.x=px;
    this.corner.y=py;
    this.interpolateAt(this.corner);
    return (double)this.corner.z;
  }

  /**
   * Also sets built, so interpolateAt stores the found triangle in depth for this call and later
   * ones until resetDirty.
   */
  public final double depthAtFlipped(float px,float py,boolean flipped) {
    this.corner.x=px;
    this.corner.y=py;
    this.built=flipped;
    this.interpolateAt(this.corner);
    return (double)this.corner.z;
  }

  public Transform3D getBounds() {
    return this.bounds;
  }

  public PolygonRegion getBoundary() {
    return this.boundary;
  }

  /**
   * Region ids of the labelled triangles (non-zero splitFlags), in triangle order. Returns null
   * without regionIds or when fewer than three triangles are labelled.
   */
  public int[] getLabeledVertexIndices() {
    if (this.regionIds!=null) {
      int ctr=0;
      for (int v=0;v<splitFlags.length;v++) {
        if (splitFlags[v]!=0) ctr++;
      }
      if (ctr<3) return null;
      int[] triangels=new int[ctr];
      ctr=0;
      for (int v=0;v<splitFlags.length;v++) {
        if (splitFlags[v]!=0) {
          triangels[ctr]=this.regionIds[v];
          ctr++;
        }
      }
      return triangels;
    }
    return null;
  }

  /**
   * The hits entry of each labelled triangle, under the same rules as getLabeledVertexIndices.
   */
  public boolean[] getLabeledValidFlags() {
    if (this.regionIds!=null) {
      int ctr=0;
      for (int v=0;v<splitFlags.length;v++) {
        if (splitFlags[v]!=0) ctr++;
      }
      if (ctr<3) return null;
      boolean[] triangels=new boolean[ctr];
      ctr=0;
      for (int v=0;v<splitFlags.length;v++) {
        if (splitFlags[v]!=0) {
          triangels[ctr]=this.hits[v];
          ctr++;
        }
      }
      return triangels;
    }
    return null;
  }

  /**
   * Corners of all labelled triangles, three per triangle; null when no triangle is labelled.
   */
  public Point3d[] getVolumePoints() {
    int k;
    int ctr=0;
    for (k=0;k<splitFlags.length;k++) {
      if (splitFlags[k]!=0) {
        ctr++;
      }
    }
    if (ctr<1) return null;
    Point3d[] tri=new Point3d[ctr*3];
    System.out.println("number of labeled triangles="+tri.length/3);
    ctr=0;
    for (k=0;k<splitFlags.length;k++) {
      if (splitFlags[k]!=0) {
        tri[ctr*3]=vertices[triangleIndices[k*3]];
        tri[ctr*3+1]=vertices[triangleIndices[k*3+1]];
        tri[ctr*3+2]=vertices[triangleIndices[k*3+2]];
        ctr++;
      }
    }
    return tri;
  }

  /** region id of the last buildVolume */
  private int volumeId=-1;

  /** the labeled triangles of the volume's own region, null when none */
  public Point3d[] getSurfacePoints() {
    return getVolumePart(true);
  }

  /** the labeled triangles of the other regions that close the volume, null when none */
  public Point3d[] getEdgePoints() {
    return getVolumePart(false);
  }

  /**
   * With own set, picks the labelled triangles whose region id equals volumeId; otherwise those
   * with another id. Without regionIds nothing matches and null is returned.
   */
  private Point3d[] getVolumePart(boolean own) {
    Vector tri=new Vector();
    for (int k=0;k<splitFlags.length;k++) {
      if (splitFlags[k]!=0 && regionIds!=null && (regionIds[k]==volumeId)==own) {
        tri.add(vertices[triangleIndices[k*3]]);
        tri.add(vertices[triangleIndices[k*3+1]]);
        tri.add(vertices[triangleIndices[k*3+2]]);
      }
    }
    if (tri.size()<3) return null;
    return (Point3d[])tri.toArray(new Point3d[tri.size()]);
  }

	/**
	 * Works on the nodes of grid1. levels1 holds this mesh interpolated there, levels2 grid1's
	 * values, levels3 a copy of them and levels4 grid2's values. Three grids on grid1's layout are
	 * returned: the kept mesh levels, grid1's original levels where the mesh was kept, and the
	 * difference grid1 minus mesh. Values of 1.0e32 or more count as empty.
	 */
	public final Vector classifyLevels(RasterGrid grid1, RasterGrid grid2) {
		float[] levels1 = new float[grid1.getPointCount()];
		for (int i = 0; i < grid1.getPointCount(); i++) {
			levels1[i] = 1.0e33f;
		}

		// levels1 starts empty, so interpolateGrid fills exactly the nodes that lie under a
		// triangle.
		interpolateGrid(levels1, grid1.getXCoords(), grid1.getYCoords(),
				grid1.getMinX(), grid1.getOriginY());

		// levels2 is the array returned by getRawValues, and the loop below writes into it.
		float[] levels2 = grid1.getRawValues();

		float[] levels3 = new float[grid1.getPointCount()];
		for (int i = 0; i < grid1.getPointCount(); i++) {
			levels3[i] = levels2[i];
		}

		float[] levels4 = null;
		if (grid2 != null) {
			levels4 = grid2.getRawValues();
		}

		for (int i = 0; i < grid1.getPointCount(); i++) {
			// With grid2, a node where grid1 is not above grid2 loses its mesh value, and a mesh
			// value below grid2 is raised to grid2.
			if (levels1[i] < 1.0e32f && grid2 != null && levels4 != null) {
				if (levels2[i] <= levels4[i]) {
					levels1[i] = 1.0e33f;
				}

				if (levels1[i] < levels4[i]) {
					levels1[i] = levels4[i];
				}
			}

			// A mesh value above grid1 is dropped. Otherwise grid1's working value takes the mesh
			// value, and an empty grid1 node takes it as well.
			if (levels1[i] < 1.0e32f) {
				if (levels2[i] > 1.0e32) {
					levels2[i] = levels1[i];
				} else if (levels1[i] > levels2[i]) {
					levels1[i] = 1.0e33f;
				} else {
					levels2[i] = levels1[i];
				}
			}

			// A mesh value is dropped wherever grid1's working value lies below grid2.
			if (grid2 != null && levels4 != null && levels2[i] < levels4[i]) {
				levels1[i] = 1.0e33f;
			}
		}

		for (int i = 0; i < grid1.getPointCount(); i++) {
			if (levels1[i] > 1.0e32) {
				levels3[i] = 1.0e33f;
			}
		}

		float[] levels5 = new float[grid1.getPointCount()];
		for (int i = 0; i < grid1.getPointCount(); i++) {
			// Example without grid2: grid1 10 and mesh 7 keep 7, and the difference is 3. A mesh
			// value of 12 is dropped, and that node is empty in all three outputs.
			if (levels1[i] < 1.0e32 && levels3[i] < 1.0e32) {
				levels5[i] = levels3[i] - levels1[i];
			} else {
				levels5[i] = 1.0e33f;
			}
		}

		RasterGrid grid3 = new RasterGrid(grid1.getXCoords(),
				grid1.getYCoords(), grid1.getMinX(), grid1.getOriginY(),
				levels1);
		RasterGrid grid4 = new RasterGrid(grid1.getXCoords(),
				grid1.getYCoords(), grid1.getMinX(), grid1.getOriginY(),
				levels3);
		RasterGrid grid5 = new RasterGrid(grid1.getXCoords(),
				grid1.getYCoords(), grid1.getMinX(), grid1.getOriginY(),
				levels5);
		Vector resultGrids = new Vector();
		resultGrids.add(grid3);
		resultGrids.add(grid4);
		resultGrids.add(grid5);
		return resultGrids;
	}

	/**
	 * Builds a grid covering minPoint to maxPoint at cellSize spacing and fills it with this
	 * mesh's heights. Returns null when interpolateGrid reports nothing. Node coordinates are
	 * stored as offsets from the minimum corner.
	 */
	public final RasterGrid createGrid(double cellSize, Point2D.Double minPoint,
			Point2D.Double maxPoint) {
		double minX = 9.999999944957273E32;
		double maxX = -9.999999944957273E32;
		double minY = 9.999999944957273E32;
		double maxY = -9.999999944957273E32;
		maxX = maxPoint.x;
		maxY = maxPoint.y;
		minX = minPoint.x;
		minY = minPoint.y;
		// Node counts include both ends: from 0 to 10 with cell 3 gives 4 nodes, at offsets 0, 3,
		// 6 and 9.
		int width = (int) ((maxX - minX) / cellSize) + 1;
		int height = (int) ((maxY - minY) / cellSize) + 1;
		float[] xCoords = new float[width];
		for (int i = 0; i < width; i++) {
			float cellX0 = (float) (i * cellSize);
			xCoords[i] = cellX0;
		}

		float[] yCoords = new float[height];
		for (int i = 0; i < height; i++) {
			float cellY0 = (float) (i * cellSize);
			yCoords[i] = cellY0;
		}

		float[] values = new float[width * height];
		for (int i = 0; i < width * height; i++) {
			// 1.0e33f marks an empty node, and interpolateGrid fills only nodes that still hold
			// it.
			values[i] = 1.0e33f;
		}

		boolean filled = interpolateGrid(values, xCoords, yCoords, minX, minY);
		if (filled) {
			RasterGrid grid = new RasterGrid(xCoords, yCoords, minX, minY, values);
			return grid;
		} else {
			return null;
		}
	}

	/**
	 * Returns the splitFlags array itself, not a copy.
	 */
	public int[] getOriginY() {
		return splitFlags;
	}

	/**
	 * Maps the point to fractions of the world rectangle: x is measured from getOrigin().x over
	 * the width getCorner().x - originX, and y from getCorner().y over the height originY -
	 * getCorner().y.
	 */
	public static void toLocalCoords(WorldInfo worldInfo, Point3d point, Point2D.Float outPoint) {
		double left = worldInfo.getOrigin().x;
		double bottom = worldInfo.getCorner().y;
		double width = worldInfo.getCorner().x - worldInfo.originX;
		double height = worldInfo.originY - worldInfo.getCorner().y;
		double scaleX = 1.0 / width;
		double scaleY = 1.0 / height;
		double rx = (point.x - left) * scaleX;
		double ry = (point.y - bottom) * scaleY;
		outPoint.x = (float) rx;
		outPoint.y = (float) ry;
	}

	public Point3d[] getTriangleVertices() {
		return triangleVertices;
	}

	/**
	 * Writes, for each triangle, the plan slopes -nx/nz and -ny/nz of its face normal into the two
	 * arrays, which need one entry per triangle.
	 */
	public void computeGradients(double[] gradXArray, double[] gradYArray) {
		int i = triangleIndices.length / 3;

		double maxVal = 0.0;

		for (int t = 0; t < i; ++t) {
			Vector3f n = TriangleNormals.faceNormalDouble(
					this.vertices[triangleIndices[(t * 3)]],
					this.vertices[triangleIndices[(t * 3 + 1)]],
					this.vertices[triangleIndices[(t * 3 + 2)]]);

			gradXArray[t] = (-1.0F * n.x / n.z);
			gradYArray[t] = (-1.0F * n.y / n.z);

			if (Math.abs(gradXArray[t]) > maxVal)
				maxVal = gradXArray[t];
			if (Math.abs(gradYArray[t]) <= maxVal)
				continue;
			maxVal = gradYArray[t];
		}
	}

	/**
	 * Returns the chain's points together with every triangle edge crossing between them, each
	 * with an interpolated height and ordered through Sorter by PointWeightComparator; the weight
	 * is chainage along the chain. In bounded mode, a vertex within 1e-6 of the previous kept
	 * weight is dropped, so a crossing found from both triangles of an edge appears once. Returns
	 * null for a chain shorter than two points.
	 */
	private Vector filterChain(Vector chain, int startIdx, int[] breaklines,
			boolean bounded) {
		Vector filtered = new Vector();
		if (chain.size() > 1) {
			// The first vertex's index is the triangle that classifyContours located it in. Each
			// walk then returns the triangle for the next segment.
			int triIndex = ((Vertex) chain.get(0)).index;
			filtered.add(chain.get(0));
			for (int i = 0; i < chain.size() - 1; ++i) {
				Vertex p1 = (Vertex) chain.get(i);
				Vertex p2 = (Vertex) chain.get(i + 1);
				if (triIndex > -1) {
					triIndex = propagateBounded(p1, p2, triIndex,
							startIdx + i, breaklines, filtered);
				} else if (debug) {
					System.out.println("ungewoehnliche Situation " + p1 + "  "
							+ p2);
				}
			}
			Vertex[] orderedVertices = new Vertex[filtered.size()];
			for (int i = 0; i < orderedVertices.length; ++i) {
				orderedVertices[i] = ((Vertex) filtered.get(i));
			}
			new Sorter().sort(orderedVertices, new PointWeightComparator(),
					false);

			double prevWeight = 1.0e33D;
			Vector result = new Vector();
			for (int i = 0; i < orderedVertices.length; ++i) {
				// In bounded mode, vertices with the same weight as the previous one are skipped
				if (bounded) {
					if (Math.abs(orderedVertices[i].weight - prevWeight) <= 1.0e-006D) {
						continue;
					}
					result.add(orderedVertices[i]);
					prevWeight = orderedVertices[i].weight;
				} else {
					result.add(orderedVertices[i]);
					prevWeight = orderedVertices[i].weight;
				}
			}
			filtered = null;
			return result;
		}
		return null;
	}

	/**
	 * Records every segment of the chain in the Triangle objects of all triangles it crosses, kept
	 * in segments under the triangle index. The first segment is also added to the start triangle,
	 * because the walk records segments only in neighbours it enters across an edge. Chains whose
	 * first vertex lies on no triangle are skipped.
	 */
	private void addChainToLines(Vector chain, int startIdx, int[] breaklines,
			Hashtable segments) {
		if (chain.size() > 1) {
			int triIndex = ((Vertex) chain.get(0)).index;
			if (((Vertex) chain.get(0)).index > -1) {
				Vertex p1 = (Vertex) chain.get(0);
				Vertex p2 = (Vertex) chain.get(1);
				Triangle seg = (Triangle) segments.get(Integer.toString(triIndex));
				if (seg == null) {
					seg = triangleAt(triIndex);
					segments.put(Integer.toString(triIndex), seg);
				}
				seg.addSegment(new Line2D.Double(p1.x, p1.y, p2.x, p2.y));
				for (int i = 0; i < chain.size() - 1; ++i) {
					p1 = (Vertex) chain.get(i);
					p2 = (Vertex) chain.get(i + 1);
					if (triIndex > -1) {
						triIndex = propagateLabel(p1, p2, triIndex, startIdx + i,
								breaklines, segments);
					} else if (debug) {
						System.out.println("ungewoehnliche Situation " + p1
								+ "  " + p2);
					}
				}
			}
		}
	}

	/**
	 * Linear search, in index order, for the first triangle that holds the point in plan; -1 when
	 * none does. Each call costs one test per triangle.
	 */
	public int findTriangleAt(double px, double py) {
		int triCount = triangleIndices.length / 3;
		for (int t = 0; t < triCount; ++t) {
			if (GeometryUtil.pointInTriangle(
					this.vertices[triangleIndices[(t * 3)]].x,
					this.vertices[triangleIndices[(t * 3)]].y,
					this.vertices[triangleIndices[(t * 3 + 1)]].x,
					this.vertices[triangleIndices[(t * 3 + 1)]].y,
					this.vertices[triangleIndices[(t * 3 + 2)]].x,
					this.vertices[triangleIndices[(t * 3 + 2)]].y, px, py)) {
				return t;
			}
		}
		return -1;
	}

	public Vector getBreaklines() {
		return this.breaklineList;
	}

	// Records for both edges the adjacent triangle with the lowest and the highest weight
	private void updateNeighbours(int t1, int t2, double weight1, double weight2) {
		// flag1 and flag2 become true when the two angles differ by more than 1e-6, that is, when
		// wrapAngles did not make them equal.
		boolean flag1 = false;
		boolean flag2 = false;
		if (Math.abs(weight1 - weight2) > 1.0E-006D) {
			flag1 = true;
			flag2 = true;
		}
		// Per edge slot, the first neighbour goes into neighbors and the second distinct one into
		// groupIds; the pair is then swapped if needed so that neighbors holds the smaller angle.
		// Later neighbours replace neighbors if their angle is smaller still, or groupIds if it is
		// larger. Example: angles 200, then 90, then 300 leave 90 in neighbors and 300 in
		// groupIds.
		if (this.neighbors[t1] == -1) {
			this.neighbors[t1] = t2 / 3;
			this.weights[t1] = weight1;
			this.visited[t1] = flag1;
		} else if (this.groupIds[t1] == -1) {
			if (this.neighbors[t1] != t2 / 3) {
				this.groupIds[t1] = t2 / 3;
				this.areas[t1] = weight1;
				this.altFlipFlags[t1] = flag1;
				if (this.weights[t1] > this.areas[t1]) {
					double swapWeight1 = this.weights[t1];
					int swapNeighbor1 = this.neighbors[t1];
					boolean swapFlag1 = this.visited[t1];
					this.neighbors[t1] = this.groupIds[t1];
					this.weights[t1] = this.areas[t1];
					this.visited[t1] = this.altFlipFlags[t1];
					this.groupIds[t1] = swapNeighbor1;
					this.areas[t1] = swapWeight1;
					this.altFlipFlags[t1] = swapFlag1;
				}
			}
		} else if (weight1 < this.weights[t1]) {
			this.neighbors[t1] = t2 / 3;
			this.weights[t1] = weight1;
			this.visited[t1] = flag1;
		} else if (weight1 > this.areas[t1]) {
			this.groupIds[t1] = t2 / 3;
			this.areas[t1] = weight1;
			this.altFlipFlags[t1] = flag1;
		}

		// The same rule applies to the partner's edge slot, using the partner's angle.
		if (this.neighbors[t2] == -1) {
			this.neighbors[t2] = t1 / 3;
			this.weights[t2] = weight2;
			this.visited[t2] = flag2;
		} else if (this.groupIds[t2] == -1) {
			if (this.neighbors[t2] != t1 / 3) {
				this.groupIds[t2] = t1 / 3;
				this.areas[t2] = weight2;
				this.altFlipFlags[t2] = flag2;
				if (this.weights[t2] > this.areas[t2]) {
					double swapWeight2 = this.weights[t2];
					int swapNeighbor2 = this.neighbors[t2];
					boolean swapFlag2 = this.visited[t2];
					this.neighbors[t2] = this.groupIds[t2];
					this.weights[t2] = this.areas[t2];
					this.visited[t2] = this.altFlipFlags[t2];
					this.groupIds[t2] = swapNeighbor2;
					this.areas[t2] = swapWeight2;
					this.altFlipFlags[t2] = swapFlag2;
				}
			}
		} else if (weight2 < this.weights[t2]) {
			this.neighbors[t2] = t1 / 3;
			this.weights[t2] = weight2;
			this.visited[t2] = flag2;
		} else if (weight2 > this.areas[t2]) {
			this.groupIds[t2] = t1 / 3;
			this.areas[t2] = weight2;
			this.altFlipFlags[t2] = flag2;
		}
	}

	/**
	 * Clears splitFlags and runs floodIdentify from each triangle of region groupId not yet
	 * reached, with markOnly as the starting parity. Every reached triangle ends with 1 in
	 * splitFlags. volumeId is set even when regionIds is null.
	 */
	public void buildVolume(int groupId, boolean markOnly) {
		volumeId = groupId;
		if (regionIds != null) {
			clearTriangleFlags();
			for (int t = 0; t < regionIds.length; t++) {
				if (splitFlags[t] != 0) {
					continue;
				}
				if (regionIds[t] != groupId) {
					continue;
				}
				floodIdentify(groupId, t, markOnly);
			}
		}
	}

	/**
	 * Labels each connected group of region groupId with 1, 2, ... in splitFlags, where groups
	 * join only across edge slots without a second neighbour. Returns the seed triangle index of
	 * each group in label order.
	 */
	public Vector collectTriangles(int groupId) {
		Vector triList = new Vector();
		if (regionIds != null) {
			clearTriangleFlags();
			int newId = 1;
			for (int t = 0; t < regionIds.length; t++) {
				if (splitFlags[t] != 0) {
					continue;
				}
				if (regionIds[t] != groupId) {
					continue;
				}
				triList.add(new Integer(t));
				splitFlags[t] = newId;
				floodLabelBounded(groupId, t, newId++);
			}
		}
		return triList;
	}

	/**
	 * Retriangulates the mesh inside its own boundary with extra points. Centroids of large inner
	 * triangles are added over up to 15 rounds of triangulation, and with nnInterior the points
	 * pass through TinBuilder before a final triangulation. The result is clipped to the boundary
	 * and replaces the mesh. When no more than one triangle results, setVertices(null) leaves the
	 * mesh as it was.
	 */
	public void rebuildTin(Transform3D gridParams, double areaFactor, boolean nnInterior) {
		PolygonRegion workPolygon = new PolygonRegion(
				GeometryUtil.copyContours(this.boundary.getContours()));
		double maxTriArea = Math.sqrt(gridParams.m01 - gridParams.m00)
				* (gridParams.m11 - gridParams.m10) * areaFactor;

		double tinArea = Math.sqrt(workPolygon.getBounds().maxX
				- workPolygon.getBounds().minX)
				* (workPolygon.getBounds().maxY - workPolygon.getBounds().minY)
				* areaFactor;

		Vector newPoints = new Vector();
		Vector candidates = new Vector();

		int maxIterations = 15;

		// edgeIndices must be current before the seed test below.
		markBoundaryVertices();
		for (int i = 0; i < vertices.length; i++) {
			newPoints.add(vertices[i]);
		}

		// Centroids of triangles with all corners on the boundary and at most one boundary edge
		for (int i = 0; i < triangleIndices.length; i += 3) {
			if ((edgeIndices[triangleIndices[i]] != 1)
					|| (edgeIndices[triangleIndices[(i + 1)]] != 1)
					|| (edgeIndices[triangleIndices[(i + 2)]] != 1))
				continue;
			int neighboursCount = 0;
			if (neighbors[i] < 0) {
				neighboursCount++;
			}
			if (neighbors[(i + 1)] < 0) {
				neighboursCount++;
			}
			if (neighbors[(i + 2)] < 0) {
				neighboursCount++;
			}
			// Triangles with two or three edges lacking a neighbour are skipped.
			if (neighboursCount >= 2) {
				continue;
			}
			Point3d cen = new Point3d(
					(vertices[triangleIndices[i]].x
							+ vertices[triangleIndices[(i + 1)]].x + vertices[triangleIndices[(i + 2)]].x)
							/ 3.0D,
					(vertices[triangleIndices[i]].y
							+ vertices[triangleIndices[(i + 1)]].y + vertices[triangleIndices[(i + 2)]].y)
							/ 3.0D,
					(vertices[triangleIndices[i]].z
							+ vertices[triangleIndices[(i + 1)]].z + vertices[triangleIndices[(i + 2)]].z)
							/ 3.0D);

			candidates.add(cen);
		}

		Point3d[] delauny = this.triangleVertices;

		boolean finished = false;
		int iteration = 0;

		Triangulator tri = null;
		// Refine by adding centroids of large triangles inside the boundary until none remain
		while ((!(finished)) && (iteration < maxIterations)) {
			iteration++;

			if (debug) {
				System.out.println("Count for better tin = " + iteration
						+ "  number of TRIs " + delauny.length / 3);
			}

			finished = true;
			// candidates is never emptied, so each round adds its new centroids to all earlier
			// ones before retriangulating.
			for (int i = 0; i < delauny.length; i += 3) {
				double area = GeometryUtil.triangleArea(delauny[i], delauny[(i + 1)],
						delauny[(i + 2)]);

				if (area < tinArea)
					continue;
				Point3d cen = new Point3d(
						(delauny[i].x + delauny[(i + 1)].x + delauny[(i + 2)].x) / 3.0D,
						(delauny[i].y + delauny[(i + 1)].y + delauny[(i + 2)].y) / 3.0D,
						(delauny[i].z + delauny[(i + 1)].z + delauny[(i + 2)].z) / 3.0D);

				if (!(this.boundary.contains(cen.x, cen.y)))
					continue;
				finished = false;
				candidates.add(cen);
			}

			if (!(finished)) {
				Vector cVec = new Vector();
				for (int i = 0; i < newPoints.size(); i++) {
					cVec.add(newPoints.get(i));
				}
				for (int i = 0; i < candidates.size(); i++) {
					cVec.add(candidates.get(i));
				}

				if (debug) {
					System.out.println("New Delauns starts with "
							+ candidates.size() + " additional points");
				}

				// cleanPoints merges points within 1.0 of each other before each triangulation.
				Vector offsetCVec = GeometryUtil.cleanPoints(cVec, 1.0D);
				tri = new Triangulator();
				tri.setTolerance(0.0F);

				tri.build(offsetCVec);
				delauny = tri.getTriangles();
				if (debug) {
					System.out.println("New Delauny with " + delauny.length / 3);
				}
			}
		}

		if (debug) {
			System.out.println("Delauny already finished - start cleaning");
		}

		if (debug) {
			System.out.println("Iterations for better TIn " + iteration);
		}

		Point3d[] myTriangles = null;
		if (nnInterior) {
			double[] gradX = new double[this.getTriangleCount()];
			double[] gradY = new double[this.getTriangleCount()];
			this.computeGradients(gradX, gradY);
			double[] cells2DX = new double[this.getVertices().length];
			double[] cells2DY = new double[this.getVertices().length];
			this.projectTo2D(cells2DX, cells2DY);
			Point3d[] srcVerts = this.getVertices();
			double[] srcX = new double[srcVerts.length];
			double[] srcY = new double[srcVerts.length];
			double[] srcZ = new double[srcVerts.length];
			for (int i = 0; i < srcVerts.length; i++) {
				srcX[i] = srcVerts[i].x;
				srcY[i] = srcVerts[i].y;
				srcZ[i] = srcVerts[i].z;
			}
			int[] triI = this.getFaces();
			int[] triOX = new int[triI.length / 3];
			int[] triOY = new int[triI.length / 3];
			int[] triOZ = new int[triI.length / 3];
			// One-based indices
			for (int i = 0; i < triI.length / 3; i++) {
				triOX[i] = triI[(i * 3)] + 1;
				triOY[i] = triI[(i * 3 + 1)] + 1;
				triOZ[i] = triI[(i * 3 + 2)] + 1;
			}
			int tricount = triI.length / 3;
			int[] edgesA = this.getPatchIds();
			int[] edgesAX = new int[edgesA.length / 3];
			int[] edgesAY = new int[edgesA.length / 3];
			int[] edgesAZ = new int[edgesA.length / 3];
			for (int i = 0; i < edgesA.length / 3; i++) {
				// groupIds is shifted by one as well, so an edge slot without a second neighbour
				// (-1) becomes 0.
				edgesAX[i] = edgesA[(i * 3)] + 1;
				edgesAY[i] = edgesA[(i * 3 + 1)] + 1;
				edgesAZ[i] = edgesA[(i * 3 + 2)] + 1;
			}
			// The TinBuilder object is not kept. Its work reaches this method only through the
			// arrays and the candidates Vector passed to it.
			new TinBuilder(srcX, srcY, srcZ, triOX, triOY,
					triOZ, edgesAX, edgesAY, edgesAZ, cells2DX, cells2DY,
					gradX, gradY, tricount, candidates, this.bounds.m20,
					this.bounds.m21);

			for (int i = 0; i < candidates.size(); i++) {
				newPoints.add(candidates.get(i));
			}

			Triangulator t2 = new Triangulator();
			t2.setTolerance(0.0F);

			Vector offsetV2 = GeometryUtil.cleanPoints(newPoints, 1.0D);
			t2.build(offsetV2);

			myTriangles = t2.getTriangles();
		} else {
			myTriangles = delauny;
		}

		if (myTriangles != null) {
			if (myTriangles.length > 3) {
				Mesh mesh = new Mesh(myTriangles, "NN");
				if (debug) {
					System.out.println("Start clipping TIN");
				}

				// Only the inside array returned by clipToRegion is used.
				Point3d[] tmp = (Point3d[]) mesh.clipToRegion(this.boundary, false).get(0);

				if (debug) {
					System.out.println("Endclipping TIN");
				}

				setVertices(tmp);
			} else {
				setVertices(null);
			}
		} else
			setVertices(null);
	}

	/**
	 * Wraps a copy of the corner array in a new smoothed TinViewObject, registers it with
	 * AppSettings.hardwareKey and refreshes it there.
	 */
	public TinViewObject exportAsLayer(String layerName) {
		TinViewObject v = new TinViewObject(layerName,
				new TinLayoutDialog(AppSettings.hardwareKey, layerName));

		v.setSmoothing(true);
		Point3d[] points = new Point3d[this.triangleVertices.length];
		for (int i = 0; i < points.length; i++) {
			points[i] = this.triangleVertices[i];
		}

		v.buildTin(points);
		AppSettings.hardwareKey.addObject(v);
		AppSettings.hardwareKey.refreshObject(v);
		return v;
	}

	/**
	 * Sets edgeIndices to 1 for both ends of every edge slot with a negative neighbour, so -2
	 * marks count as well as -1.
	 */
	public void markBoundaryVertices() {
		this.edgeIndices = new int[this.vertices.length];
		for (int i = 0; i < triangleIndices.length; i += 3) {
			if (this.neighbors[i] < 0) {
				int k = triangleIndices[i];
				int m = triangleIndices[i + 1];
				this.edgeIndices[k] = 1;
				this.edgeIndices[m] = 1;
			}
			if (this.neighbors[(i + 1)] < 0) {
				int k = triangleIndices[(i + 1)];
				int m = triangleIndices[(i + 2)];
				this.edgeIndices[k] = 1;
				this.edgeIndices[m] = 1;
			}
			if (this.neighbors[(i + 2)] < 0) {
				int k = triangleIndices[(i + 2)];
				int m = triangleIndices[i];
				this.edgeIndices[k] = 1;
				this.edgeIndices[m] = 1;
			}
		}
	}

	private boolean sameTriangleGroup(int t1, int t2) {
		if (this.regionIds[t1] == this.regionIds[t2]) {
			return true;
		}
		return true;
	}

	/**
	 * sortAndIndex uses this to decide that the point at sorted position t2 coincides with the one
	 * at t1. It returns false as soon as t2's x, y or z exceeds t1's by more than 1e-6; only the
	 * upward difference is tested.
	 */
	private static boolean isOrderedPoint(int t1, int t2, Integer[] order,
			Point3d[] cell) {
		if ((cell[(order[t2].intValue())].x - cell[(order[t1].intValue())].x) > 1.0E-006D)
			return false;
		if ((cell[(order[t2].intValue())].y - cell[(order[t1].intValue())].y) > 1.0E-006D)
			return false;
		if ((cell[(order[t2].intValue())].z - cell[(order[t1].intValue())].z) > 1.0E-006D) {
			return false;
		}
		return true;
	}

	/**
	 * Debug output of a triangle's corners and its three neighbour entries.
	 */
	public void printTriangle(int t) {
		System.out.println("Tri " + t + "  " + this.vertices[triangleIndices[(t * 3)]]
				+ "  " + this.vertices[triangleIndices[(t * 3 + 1)]] + "  "
				+ this.vertices[triangleIndices[(t * 3 + 2)]]);
		System.out.println("Nachbarn : " + this.neighbors[(t * 3)] + "  "
				+ this.neighbors[(t * 3 + 1)] + "  "
				+ this.neighbors[(t * 3 + 2)]);
	}

	/**
	 * Rewrites triangleVertices from the shared vertices, so coincident corners become the same
	 * Point3d objects, and allocates a zeroed splitFlags with one entry per triangle.
	 */
	private void rebuildTriangleArrays() {
		if (triangleIndices.length != triangleVertices.length)
			triangleVertices = new Point3d[triangleIndices.length];
		for (int idx = 0; idx < triangleIndices.length; ++idx) {
			triangleVertices[idx] = this.vertices[triangleIndices[idx]];
		}
		this.splitFlags = new int[triangleIndices.length / 3];
	}

	/**
	 * Clears built, so interpolateAt stops recording the found triangle in depth.
	 */
	public void resetDirty() {
		this.built = false;
	}

	/**
	 * Zeroes splitFlags in place and keeps the same array, which clipToRegion relies on.
	 */
	public void clearTriangleFlags() {
		if (this.splitFlags != null)
			for (int t = 0; t < this.splitFlags.length; t++)
				this.splitFlags[t] = 0;
	}

	/**
	 * Retriangulates the current vertices after merging points closer than a hundredth of the
	 * minimum point distance from AppSettings. The result is clipped to polygon and replaces the
	 * mesh; with one triangle or none, the mesh is left as it was.
	 */
	public void rebuildFromPolygon(PolygonRegion polygon) {
		Vector vVec = new Vector();
		for (int i = 0; i < this.vertices.length; i++) {
			vVec.add(this.vertices[i]);
		}
		Vector offsetVVec = GeometryUtil.cleanPoints(vVec,
				AppSettings.getMinimumPointDistance() / 100.0D);
		Triangulator tri = new Triangulator();
		tri.setTolerance(0.0F);

		tri.build(offsetVVec);
		Point3d[] myTriangles = tri.getTriangles();
		if (myTriangles != null) {
			if (myTriangles.length > 3) {
				Mesh mesh = new Mesh(myTriangles, "NN");
				Vector cTri2 = mesh.clipToRegion(polygon, false);

				Point3d[] tmp = (Point3d[]) cTri2.get(0);

				setVertices(tmp);
			} else {
				setVertices(null);
			}
		} else
			setVertices(null);
	}
    private Vector elements = null;

    /**
     * Writes a TSurf with 1-based VRTX and TRGL numbers, skipping triangles whose first index is
     * -2, then one VAL line per triangle when cache is set. pw is flushed and closed, so the
     * writer cannot be used afterwards.
     */
    public final void writeGocad( PrintWriter pw, String s, Color c ) {

        int sz = vertices.length;

        pw.println( "GOCAD TSurf 1" );
        pw.println( "HEADER {" );
        pw.println( "name:" + s );
        // Colour channels are written as fractions of 255, so red 255 becomes 1.0.
        pw.println( "*solid*color:" + ( (float) c.getRed() ) / 255.0F + " " + ( (float) c.getGreen() ) / 255.0F + " " + ( (float) c.getBlue() ) / 255.0F );
        pw.println( "}" );
        pw.println( "TFACE" );

        for ( int i = 0; i < sz; i++ ) {
            pw.println( "VRTX " + ( i + 1 ) + " " + vertices[i].x + " " + vertices[i].y + " " + vertices[i].z );
        }

        pw.flush();
        int ei = triangleVertices.length;

        for ( int i = 0; i < ei; i += 3 ) {
            if ( triangleIndices[i] != -2 ) {
                pw.println( "TRGL " + ( triangleIndices[i] + 1 ) + " " + ( triangleIndices[i + 1] + 1 ) + " " + ( triangleIndices[i + 2] + 1 ) );
            }
        }
        pw.flush();

        if ( cache != null ) {
            for ( int i = 0; i < triangleIndices.length / 3; i++ ) {
                pw.println( "VAL " + i + "  " + cache[i] );

            }
        }
        pw.flush();

        pw.close();
    }

    /**
     * writes a povray mesh declaration corresponding to the mesh.
     *
     * @param pw PrintWriter to be written
     * @param k  name of object
     */
    public final void writePovray( PrintWriter pw, String k, double scalez ) {
        // Heights are multiplied by -scalez, and face indices are zero-based. The face count
        // written is triangleVertices.length / 3, taken before any -2 triangle is skipped. pw is
        // flushed but left open.
        double z = scalez * -1.0;
        int vertsz = vertices.length;
        pw.println( "#declare " + k + "=" );
        pw.println( "mesh2{" );
        pw.println( "vertex_vectors{" );
        pw.println( vertsz ); //number of vertex vectors
        for ( int i = 0; i < vertsz; i++ ) {
            pw.println( "<" + vertices[i].x + "," + vertices[i].y + "," + ( vertices[i].z * z ) + ">," );

        }
        pw.println( "   }" );
        pw.flush();

        int ei = triangleVertices.length;

        pw.println( "face_indices{" );
        pw.println( "" + ( ei / 3 ) + "," );
        for ( int i = 0; i < ei; i += 3 ) {
            if ( triangleIndices[i] != -2 ) {

                pw.println( "<" + triangleIndices[i] + "," + triangleIndices[i + 1] + "," + triangleIndices[i + 2] + ">," );
            }
        }

        pw.println( "  }" );
        pw.println( "}" );
        pw.flush();
    }


    /**
     * pw1 gets one tab-separated row per vertex, numbered from 1. pw2 gets one row per triangle:
     * its zero-based number, its three zero-based vertex indices and its three neighbour entries
     * (-1 where there is none). Triangles whose first index is -2 are skipped, and both writers
     * are closed.
     */
    public final void writeVertexAndFaceTables( PrintWriter pw1, PrintWriter pw2 ) {
        int sz = Array.getLength( vertices );
        for ( int i = 0; i < sz; i++ ) {
            pw1.println( ( i + 1 ) + "\t" + vertices[i].x + "\t" + vertices[i].y + "\t" + vertices[i].z );
        }

        pw1.flush();
        pw1.close();

        int ei = Array.getLength( triangleVertices );
        for ( int i = 0; i < ei; i += 3 ) {
            if ( triangleIndices[i] != -2 ) {
                pw2.println( i / 3 + "\t" + triangleIndices[i] + "\t" + triangleIndices[i + 1] + "\t" + triangleIndices[i + 2] + "\t" + neighbors[i] + "\t" + neighbors[i + 1] + "\t" + neighbors[i + 2] );
            }
        }

        pw2.flush();
        pw2.close();
    }


    /**
     * writes a vrml IndexedFaceSet corresponding to the mesh.
     *
     * @param pw PrintWriter to be written
     */
    public final void writeVrml( PrintWriter pw, double scalez ) {
        // Writes an IndexedFaceSet with float coordinates and z multiplied by scalez; each face
        // ends with -1, as the VRML format requires. pw is flushed but left open.
        int vertsz = vertices.length;

        pw.println( "geometry IndexedFaceSet {" );
        pw.println( "solid FALSE" );
        pw.println( "coord Coordinate { point [" );
        for ( int i = 0; i < vertsz; i++ ) {
            pw.println( (float) vertices[i].x + " ,"
                                                + " " + (float) vertices[i].y + " ,"
                                                + " " + (float) ( vertices[i].z * scalez )
            );
        }
        pw.println( " ]" );
        pw.println( "}" );
        pw.flush();

        int ei = triangleVertices.length;

        pw.println( "coordIndex [" );
        for ( int i = 0; i < ei; i += 3 ) {
            if ( triangleIndices[i] != -2 ) {
                pw.println( triangleIndices[i] + " ,"
                                                 + " " + triangleIndices[i + 1] + " ,"
                                                 + " " + triangleIndices[i + 2]
                                                 + " , -1 ,"
                );
            }
        }

        pw.println( "  ]" );
        pw.println( "}  " );
        pw.flush();
    }

    /**
     * writes the mesh as a TIN listing of points and triangle indices.
     *
     * @param pw PrintWriter to be written
     */
    public final void writeTin( PrintWriter pw) {
        // Writes nothing when vertices is null. pw is neither flushed nor closed here, so the
        // caller must do that.
        if (vertices== null){
            return;
        }
        pw.println("<TIN>");

        //Write points
        pw.println("<POINTS>");
        int vertsz = vertices.length;
        for ( int i = 0; i <vertsz; i++ ) {
            pw.println(vertices[i].x + " \t" + vertices[i].y + " \t" + vertices[i].z  );
        }
        pw.println("</POINTS>");

        //Write Triangles
        pw.println("<INDEXLIST>");

        int ei = Array.getLength( triangleVertices );
        for ( int i = 0; i < ei; i += 3 ) {
            if ( triangleIndices[i] != -2 ) {
                if (regionIds==null){
                    pw.println( triangleIndices[i] + " \t" + triangleIndices[i + 1] + " \t" + triangleIndices[i + 2]);
                }
                else{
                    // A fourth column carries the triangle's region id when regionIds is set.
                    pw.println( triangleIndices[i] + " \t" + triangleIndices[i + 1] + " \t" + triangleIndices[i + 2]+ " \t"+regionIds[i/3]);
                }
            }
        }

        pw.println("</INDEXLIST>");


        pw.println("</TIN>");

    }


    private void enqueueUnvisited( int i, Vector vector, int j ) {  // From a triangle group, extend the boundary to adjacent triangles not in the group
        // Each unlabelled neighbour gets label j as it is queued, so no triangle enters the queue
        // twice. The flag passed to Marker is always true here.
        boolean flag = true;
        if ( neighbors[i * 3] != -1 && splitFlags[neighbors[i * 3]] == 0 ) {
            splitFlags[neighbors[i * 3]] = j;
            vector.add( new Marker( this, neighbors[i * 3], flag ) );
            if ( debug ) {
                System.out.println( "From " + i + " to " + neighbors[i * 3] );
            }
        }
        if ( neighbors[i * 3 + 1] != -1 && splitFlags[neighbors[i * 3 + 1]] == 0 ) {
            splitFlags[neighbors[i * 3 + 1]] = j;
            vector.add( new Marker( this, neighbors[i * 3 + 1], flag ) );
            if ( debug ) {
                System.out.println( "From " + i + " to " + neighbors[i * 3 + 1] );
            }
        }
        if ( neighbors[i * 3 + 2] != -1 && splitFlags[neighbors[i * 3 + 2]] == 0 ) {
            splitFlags[neighbors[i * 3 + 2]] = j;
            vector.add( new Marker( this, neighbors[i * 3 + 2], flag ) );
            if ( debug ) {
                System.out.println( "From " + i + " to " + neighbors[i * 3 + 2] );
            }
        }
    }

    private void enqueueMatching( int i, Vector vector, int k, int j ) { // From a triangle group, extend the boundary to adjacent triangles in the same region that are not in the group
        boolean flag = true;
        // A neighbour is taken only across an edge slot without a second neighbour (groupIds -1),
        // and only when it is unlabelled and its region id equals k.
        if ( neighbors[i * 3] != -1 && groupIds[i * 3] == -1 && splitFlags[neighbors[i * 3]] == 0 && regionIds[neighbors[i * 3]] == k && sameTriangleGroup( i, neighbors[i * 3] ) ) {
            splitFlags[neighbors[i * 3]] = j;
            vector.add( new Marker( this, neighbors[i * 3], flag ) );
            if ( debug ) {
                System.out.println( "From " + i + " to " + neighbors[i * 3] );
            }
        }
        if ( neighbors[i * 3 + 1] != -1 && groupIds[i * 3 + 1] == -1 && splitFlags[neighbors[i * 3 + 1]] == 0 && regionIds[neighbors[i * 3 + 1]] == k && sameTriangleGroup( i, neighbors[i * 3 + 1] ) ) {
            splitFlags[neighbors[i * 3 + 1]] = j;
            vector.add( new Marker( this, neighbors[i * 3 + 1], flag ) );
            if ( debug ) {
                System.out.println( "From " + i + " to " + neighbors[i * 3 + 1] );
            }
        }
        if ( neighbors[i * 3 + 2] != -1 && groupIds[i * 3 + 2] == -1 && splitFlags[neighbors[i * 3 + 2]] == 0 && regionIds[neighbors[i * 3 + 2]] == k && sameTriangleGroup( i, neighbors[i * 3 + 2] ) ) {
            splitFlags[neighbors[i * 3 + 2]] = j;
            vector.add( new Marker( this, neighbors[i * 3 + 2], flag ) );
            if ( debug ) {
                System.out.println( "From " + i + " to " + neighbors[i * 3 + 2] );
            }
        }
    }

    /**
     * Process each member of a group.  Extend the boundary outwards from each triangle in the group.
     * degenerate edges are shared with all adjacent triangles.  Other edges are just between two triangles.
     * When moving to one of these neighbor triangles, the flip flag is set if we encounter a degenerate edge
     * or if we go through a triangle with a flip flag set
     */
    private void enqueueWithParity( int i, boolean flag, Vector vector ) {
        // splitFlags is set to 1 when a triangle is queued. This marks it as part of the volume
        // and also keeps it from being queued again.
        if ( neighbors[i * 3] != -1 ) {
            if ( groupIds[i * 3] == -1 ) { // Edge is non-degenerate
                if ( splitFlags[neighbors[i * 3]] == 0 ) { // If edge does not border a region already added
                    splitFlags[neighbors[i * 3]] = 1;
                    boolean flag1 = flag;
                    if ( regionIds[neighbors[i * 3]] != regionIds[i] ) { // If region change when moving to adjacent triangle outside of group
                        if ( visited[i * 3] == true ) {
                            flag1 = !flag1;
                        }
                    } // Flip parity if visited flag is set

                    vector.add( new Marker( this, neighbors[i * 3], flag1 ) );   // Add unvisited neighbor to group
                    if ( debug ) {
                        System.out.println( "From " + i + " to " + neighbors[i * 3] );
                    }
                }
            } else { // Adjacent neighbor triangle outside of group is on other side of degenerate edge
                if ( !flag ) { // If current triangle came from non-degenerate edge
                    if ( splitFlags[neighbors[i * 3]] == 0 ) { // Add all neighbor triangles across degenerate edge to group
                        splitFlags[neighbors[i * 3]] = 1;
                        boolean flag2 = flag;
                        if ( visited[i * 3] == true ) {
                            flag2 = !flag2;
                        }

                        vector.add( new Marker( this, neighbors[i * 3], flag2 ) );
                        if ( debug ) {
                            System.out.println( "From " + i + " to " + neighbors[i * 3] );
                        }
                    }
                } else if ( splitFlags[groupIds[i * 3]] == 0 ) { // Add adjacent neighbor on other side of degenerate edge to group
                    splitFlags[groupIds[i * 3]] = 1;
                    boolean flag3 = flag;
                    if ( altFlipFlags[i * 3] == true ) {
                        flag3 = !flag3;
                    }

                    vector.add( new Marker( this, groupIds[i * 3], flag3 ) );
                    if ( debug ) {
                        System.out.println( "From " + i + " to " + neighbors[i * 3] );
                    }
                }
            }
        }
        if ( neighbors[i * 3 + 1] != -1 ) { // Same for next edge
            if ( groupIds[i * 3 + 1] == -1 ) {
                if ( splitFlags[neighbors[i * 3 + 1]] == 0 ) {
                    splitFlags[neighbors[i * 3 + 1]] = 1;
                    boolean flag4 = flag;
                    if ( regionIds[neighbors[i * 3 + 1]] != regionIds[i] ) {
                        if ( visited[i * 3 + 1] == true ) {
                            flag4 = !flag4;
                        }
                    }

                    vector.add( new Marker( this, neighbors[i * 3 + 1], flag4 ) );
                    if ( debug ) {
                        System.out.println( "From " + i + " to " + neighbors[i * 3 + 1] );
                    }
                }
            } else if ( !flag ) {
                if ( splitFlags[neighbors[i * 3 + 1]] == 0 ) {
                    splitFlags[neighbors[i * 3 + 1]] = 1;
                    boolean flag5 = flag;
                    if ( visited[i * 3 + 1] == true ) {
                        flag5 = !flag5;
                    }

                    vector.add( new Marker( this, neighbors[i * 3 + 1], flag5 ) );
                    if ( debug ) {
                        System.out.println( "From " + i + " to " + neighbors[i * 3 + 1] );
                    }
                }
            } else if ( splitFlags[groupIds[i * 3 + 1]] == 0 ) {
                splitFlags[groupIds[i * 3 + 1]] = 1;
                boolean flag6 = flag;
                if ( altFlipFlags[i * 3 + 1] == true ) {
                    flag6 = !flag6;
                }

                vector.add( new Marker( this, groupIds[i * 3 + 1], flag6 ) );
                if ( debug ) {
                    System.out.println( "From " + i + " to " + neighbors[i * 3 + 1] );
                }
            }
        }
        if ( neighbors[i * 3 + 2] != -1 ) { // Same for next edge
            if ( groupIds[i * 3 + 2] == -1 ) {
                if ( splitFlags[neighbors[i * 3 + 2]] == 0 ) {
                    splitFlags[neighbors[i * 3 + 2]] = 1;
                    boolean flag7 = flag;
                    if ( regionIds[neighbors[i * 3 + 2]] != regionIds[i] ) {
                        if ( visited[i * 3 + 2] == true ) {
                            flag7 = !flag7;
                        }
                    }

                    vector.add( new Marker( this, neighbors[i * 3 + 2], flag7 ) );
                    if ( debug ) {
                        System.out.println( "From " + i + " to " + neighbors[i * 3 + 2] );
                    }
                }
            } else if ( !flag ) {
                if ( splitFlags[neighbors[i * 3 + 2]] == 0 ) {
                    splitFlags[neighbors[i * 3 + 2]] = 1;
                    boolean flag8 = flag;
                    if ( visited[i * 3 + 2] == true ) {
                        flag8 = !flag8;
                    }

                    vector.add( new Marker( this, neighbors[i * 3 + 2], flag8 ) );
                    if ( debug ) {
                        System.out.println( "From " + i + " to " + neighbors[i * 3 + 2] );
                    }
                }
            } else if ( splitFlags[groupIds[i * 3 + 2]] == 0 ) {
                splitFlags[groupIds[i * 3 + 2]] = 1;
                boolean flag9 = flag;
                if ( altFlipFlags[i * 3 + 2] == true ) {
                    flag9 = !flag9;
                }

                vector.add( new Marker( this, groupIds[i * 3 + 2], flag9 ) );
                if ( debug ) {
                    System.out.println( "From " + i + " to " + neighbors[i * 3 + 2] );
                }
            }
        }
    }

    // Search for all triangles connected to the start triangle
    // and mark them all with mark.
    public void floodFill( byte mark, int start, byte floodMarks[], int[] ignoreFlags ) {
        Vector queue = new Vector();
        // A triangle whose ignoreFlags entry is non-zero is never entered, so the fill stops at
        // such triangles. floodMarks must hold 0 for every triangle the fill may reach.
        floodMarks[start] = 1;
        floodFillStep( mark, start, ignoreFlags, floodMarks, queue );
        while ( queue.size() > 0 ) {
            floodFillStep( mark, ( (Integer) queue.get( 0 ) ).intValue(), ignoreFlags, floodMarks, queue );
            queue.removeElementAt( 0 );
        }
    }

    /**
     * Neighbours are marked as they are queued, so each triangle is queued at most once.
     */
    private void floodFillStep( byte mark, int triangleIndex, int[] ignoreFlags, byte[] floodMarks, Vector queue ) {
        floodMarks[triangleIndex] = mark;
        if ( neighbors[triangleIndex * 3] != -1 && floodMarks[neighbors[triangleIndex * 3]] == 0 && ignoreFlags[neighbors[triangleIndex * 3]] == 0 ) {
            floodMarks[neighbors[triangleIndex * 3]] = mark;
            queue.add( new Integer( neighbors[triangleIndex * 3] ) );
        }
        if ( neighbors[triangleIndex * 3 + 1] != -1 && floodMarks[neighbors[triangleIndex * 3 + 1]] == 0 && ignoreFlags[neighbors[triangleIndex * 3 + 1]] == 0 ) {
            floodMarks[neighbors[triangleIndex * 3 + 1]] = mark;
            queue.add( new Integer( neighbors[triangleIndex * 3 + 1] ) );
        }
        if ( neighbors[triangleIndex * 3 + 2] != -1 && floodMarks[neighbors[triangleIndex * 3 + 2]] == 0 && ignoreFlags[neighbors[triangleIndex * 3 + 2]] == 0 ) {
            floodMarks[neighbors[triangleIndex * 3 + 2]] = mark;
            queue.add( new Integer( neighbors[triangleIndex * 3 + 2] ) );
        }
    }

    /**
     * Interpolate to all grid points inside the triangle
     */
    private boolean interpolateGrid( float[] gr, float[] xval, float[] yval, double ux, double uy ) {
        boolean result = false;

        Point2D.Double v = new Point2D.Double();

        // Break out of loop as soon as the grid point just outside the current grid
        // block is reached, in the x or y direction.
        int numX = Array.getLength( xval );
        int numY = Array.getLength( yval );

        Line2D.Float l1 = new Line2D.Float();
        Line2D.Float l2 = new Line2D.Float();
        Line2D.Float l3 = new Line2D.Float();

        Point3d p1 = new Point3d();
        Point3d p2 = new Point3d();
        Point3d p3 = new Point3d();

        double[] planeC = new double[3];

        // Each triangular region
        for ( int i = 0; i < labelCount; i += 3 ) {
            // labelCount corners make labelCount / 3 triangles. Each triangle is rasterised only
            // over the grid nodes inside its plan bounding box.
            p1.x = triangleVertices[i].x;
            p1.y = triangleVertices[i].y;
            p1.z = triangleVertices[i].z;
            p2.x = triangleVertices[( i + 1 )].x;
            p2.y = triangleVertices[( i + 1 )].y;
            p2.z = triangleVertices[( i + 1 )].z;
            p3.x = triangleVertices[( i + 2 )].x;
            p3.y = triangleVertices[( i + 2 )].y;
            p3.z = triangleVertices[( i + 2 )].z;

            planeCoefficients( p1, p2, p3, planeC );

            // set up the triangle edge lines
            l1.setLine( p1.x, p1.y, p2.x, p2.y );
            l2.setLine( p2.x, p2.y, p3.x, p3.y );
            l3.setLine( p3.x, p3.y, p1.x, p1.y );

            // find min/max of x and y for the ith triangular region
            double minX = p1.x;
            if ( p2.x < minX ) {
                minX = p2.x;
            }
            if ( p3.x < minX ) {
                minX = p3.x;
            }
            double maxX = p1.x;
            if ( p2.x > maxX ) {
                maxX = p2.x;
            }
            if ( p3.x > maxX ) {
                maxX = p3.x;
            }
            double minY = p1.y;
            if ( p2.y < minY ) {
                minY = p2.y;
            }
            if ( p3.y < minY ) {
                minY = p3.y;
            }
            double maxY = p1.y;
            if ( p2.y > maxY ) {
                maxY = p2.y;
            }
            if ( p3.y > maxY ) {
                maxY = p3.y;
            }

            // search each grid point for out of y bounds data points
            for ( int yi = 0; yi < numY; yi++ ) {
                // A node's coordinate is the origin plus its offset. xval and yval must ascend for
                // the early breaks to be correct.
                v.y = uy + yval[yi];

                // break if we have gone past the y grid triangle bounds;
                // the grid coordinates ascend, so there is no point in
                // continuing
                if ( v.y > maxY ) {
                    break;
                } else if ( v.y >= minY ) {
                    double dy = v.y - p1.y;

                    // search each grid point for out of x bounds, and graph
                    // any data points in the grid triangle bounds
                    for ( int xi = 0; xi < numX; xi++ ) {
                        v.x = ux + xval[xi];

                        // again, break if we have gone past the x grid bounds.
                        if ( v.x > maxX ) {
                            break;
                        } else if ( v.x >= minX ) {
                            double dx = v.x - p1.x;

                            // A node exactly on a corner takes that corner's height, even if an
                            // earlier triangle already filled the node.
                            if ( p1.x == v.x && p1.y == v.y ) {
                                // Values are stored row by row, so node (xi, yi) sits at index yi
                                // * numX + xi.
                                gr[( yi * numX + xi )] = (float) p1.z;
                            } else if ( p2.x == v.x && p2.y == v.y ) {
                                gr[( yi * numX + xi )] = (float) p2.z;
                            } else if ( p3.x == v.x && p3.y == v.y ) {
                                gr[( yi * numX + xi )] = (float) p3.z;
                            } else {

                                // only a grid point still holding the void value gets
                                // an interpolated value, and only if it lies inside the triangle
                                if ( gr[( yi * numX + xi )] > 1.0E+32F
                                        && GeometryUtil.pointInTriangle( p1.x, p1.y, p2.x, p2.y, p3.x, p3.y, v.x, v.y ) ) {
                                    // Worked value: with p1 = (0,0,1) and coefficients 1 and 2,
                                    // the node at offset (2,3) gets 2 + 6 + 1 = 9.
                                    double dz0 = dx * planeC[0] + dy * planeC[1] + planeC[2];
                                    gr[( yi * numX + xi )] =  (float) dz0;
                                }
                            }
                        }
                    }
                }
                if ( v.x < 1.0E+33 ) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Interpolate to a single point from the triangle containing it; z stays 1.0E+33 if no triangle does.
     */
    private void interpolateAt( Point4d pt ) {
        // Starts from 1.0E+33, so a point lying on no triangle keeps the empty value.
        pt.z = 1.0E+33;
        int tn = findTriangleAt( pt.x, pt.y ); // triangle containing the point
        if ( built == true ) {
            depth = tn;
        }


        if ( tn > -1 ) {
            int in = tn * 3;
            if ( triangleVertices[in].x == pt.x && triangleVertices[in].y == pt.y ) {
                pt.z = triangleVertices[in].z;
            } else if ( triangleVertices[( in + 1 )].x == pt.x && triangleVertices[( in + 1 )].y == pt.y ) {
                pt.z = triangleVertices[( in + 1 )].z;
            } else if ( triangleVertices[( 2 + in )].x == pt.x && triangleVertices[( 2 + in )].y == pt.y ) {
                pt.z = triangleVertices[( in + 2 )].z;
            } else {
                double dx1 = triangleVertices[in].x - pt.x;
                double dy1 = triangleVertices[in].y - pt.y;
                double dz1 = triangleVertices[in].z;
                double dx2 = triangleVertices[( in + 1 )].x - pt.x;
                double dy2 = triangleVertices[( in + 1 )].y - pt.y;
                double dz2 = triangleVertices[( in + 1 )].z;
                double dx3 = triangleVertices[( 2 + in )].x - pt.x;
                double dy3 = triangleVertices[( 2 + in )].y - pt.y;
                double dz3 = triangleVertices[( 2 + in )].z;
                // Same plane solve as interpolateZ, with the corners taken relative to the point,
                // so dz below is the height at the point.
                double dx = ( ( dz2 - dz3 ) * ( dy1 - dy2 ) - ( dy2 - dy3 ) * ( dz1 - dz2 ) ) / ( ( dx2 - dx3 ) * ( dy1 - dy2 ) - ( dx1 - dx2 ) * ( dy2 - dy3 ) );
                double dy = 0.0;
                if ( Math.abs( dy1 - dy2 ) > Math.abs( dy2 - dy3 ) ) {
                    dy = ( dz1 - dz2 - dx * ( dx1 - dx2 ) ) / ( dy1 - dy2 );
                } else {
                    dy = ( dz2 - dz3 - dx * ( dx2 - dx3 ) ) / ( dy2 - dy3 );
                }

                double dz = dz1 - dx * dx1 - dy * dy1; // use z = Ax + By + C formula
                pt.z = ( dz );
            }
        }
    }
	private Vector ringsClosed = null;

	// Lowers the depth grid to the interpolated triangle heights wherever a grid point lies inside a triangle.
	private boolean rasterizeDepth(float[] depth, float[] xs, float[] ys,
			double ox, double oy) {
		boolean intersect = false;
		Point2D.Double pt = new Point2D.Double();
		int width = Array.getLength(xs);
		int height = Array.getLength(ys);
		Line2D.Float e12 = new Line2D.Float();
		Line2D.Float e23 = new Line2D.Float();
		Line2D.Float e31 = new Line2D.Float();
		Point3d v1 = new Point3d();
		Point3d v2 = new Point3d();
		Point3d v3 = new Point3d();
		double[] coeff = new double[3];

		// Unlike interpolateGrid, every node inside a triangle is lowered to the triangle's height
		// whenever that height is smaller, so overlapping surfaces leave the lowest height.
		for (int i = 0; i < labelCount; i += 3) {
			v1.x = triangleVertices[i].x;
			v1.y = triangleVertices[i].y;
			v1.z = triangleVertices[i].z;
			v2.x = triangleVertices[(i + 1)].x;
			v2.y = triangleVertices[(i + 1)].y;
			v2.z = triangleVertices[(i + 1)].z;
			v3.x = triangleVertices[(i + 2)].x;
			v3.y = triangleVertices[(i + 2)].y;
			v3.z = triangleVertices[(i + 2)].z;
			planeCoefficients(v1, v2, v3, coeff);
			e12.setLine(v1.x, v1.y, v2.x, v2.y);
			e23.setLine(v2.x, v2.y, v3.x, v3.y);
			e31.setLine(v3.x, v3.y, v1.x, v1.y);
			double minX = v1.x;
			if (v2.x < minX)
				minX = v2.x;
			if (v3.x < minX)
				minX = v3.x;
			double maxX = v1.x;
			if (v2.x > maxX)
				maxX = v2.x;
			if (v3.x > maxX)
				maxX = v3.x;
			double minY = v1.y;
			if (v2.y < minY)
				minY = v2.y;
			if (v3.y < minY)
				minY = v3.y;
			double maxY = v1.y;
			if (v2.y > maxY)
				maxY = v2.y;
			if (v3.y > maxY)
				maxY = v3.y;
			for (int y = 0; y < height; y++) {
				pt.y = (oy + ys[y]);
				if (pt.y > maxY)
					break;
				if (pt.y >= minY) {
					double ty = pt.y - v1.y;
					for (int x = 0; x < width; x++) {
						pt.x = (ox + xs[x]);
						if (pt.x > maxX)
							break;
						if (pt.x >= minX) {
							double tx = pt.x - v1.x;
							if ((v1.x == tx) && (v1.y == ty)) {
								if (depth[(y * width + x)] > v1.z)
									depth[(y * width + x)] = ((float) v1.z);
							} else if ((v2.x == tx) && (v2.y == ty)) {
								if (depth[(y * width + x)] > v2.z)
									depth[(y * width + x)] = ((float) v2.z);
							} else if ((v3.x == tx) && (v3.y == ty)) {
								if (depth[(y * width + x)] > v3.z)
									depth[(y * width + x)] = ((float) v3.z);
							} else if (GeometryUtil.pointInTriangle(v1.x, v1.y, v2.x,
									v2.y, v3.x, v3.y, pt.x, pt.y)) {
								float val = (float) (tx * coeff[0] + ty
										* coeff[1] + coeff[2]);
								if (depth[(y * width + x)] > val)
									depth[(y * width + x)] = val;
							}
						}
					}
				}
				if (pt.x < 1.0E+033D) {
					intersect = true;
				}
			}
		}

		return intersect;
	}

	/**
	 * Sets pos.z to the height of triangle id's plane at pos; a pos exactly on a corner takes that
	 * corner's height.
	 */
	public void setVertex(int id, Point3d pos) {
		interpolateHeightAt(triangleVertices[(id * 3)], triangleVertices[(id * 3 + 1)], triangleVertices[(id * 3 + 2)], pos);
	}


	/**
	 * Fills the grid's empty nodes under the mesh, writing into the array that getRawValues
	 * returns.
	 */
	public final void setGeometry(RasterGrid grid) {
		interpolateGrid(grid.getRawValues(), grid.getXCoords(), grid.getYCoords(), grid.getOriginX(), grid.getMinY());
	}

	/**
	 * Lowers the grid's nodes under the mesh to the mesh height wherever that height is smaller.
	 */
	public final void appendGeometry(RasterGrid grid) {
		rasterizeDepth(grid.getRawValues(), grid.getXCoords(), grid.getYCoords(), grid.getOriginX(), grid.getMinY());
	}

	// Sorts the points, merges coincident ones into shared vertices and builds the boundary rings.
	private void sortAndIndex(Point3d[] pts, int[] idx) {
		// pts is the corner array, three points per triangle; idx receives the shared vertex
		// number of each corner.
		int size = pts.length;
		this.openChains = new Vector();

		this.sortedIndices = new Integer[size];
		for (int i = 0; i < size; i++) {
			this.sortedIndices[i] = new Integer(i);
		}
		long ms = System.currentTimeMillis();
		Sorter sorter = new Sorter();
		// Sorting the corner numbers by their points brings coincident points next to each other.
		sorter.sort(this.sortedIndices, new PointComparator(this, pts), false);
		if (debug) {
			System.out
					.println(new StringBuilder("Sortierung berechnet in :")
							.append(System.currentTimeMillis() - ms).toString());
		}
		ms = System.currentTimeMillis();
		int counter = 0;

		Vector sortedVector = new Vector();
		for (int i = 0; i < size; i++) {
			sortedVector.add(pts[this.sortedIndices[i].intValue()]);
			idx[this.sortedIndices[i].intValue()] = counter;
			int next = i + 1;
			if (next == size)
				break;
			// Following corners whose point coincides with the run's first point get the same
			// vertex number, and their slot in pts is replaced by that first point object, so
			// coincident corners share one Point3d. crossingParams compares corners with == and
			// depends on this.
			while (isOrderedPoint(i, next, this.sortedIndices, pts)) {
				idx[this.sortedIndices[next].intValue()] = counter;
				pts[this.sortedIndices[next].intValue()] = ((Point3d) sortedVector.get(counter));

				if (++next == size)
					break;
			}
			// Jumps to the last corner of the run; the loop increment then moves on to the next
			// run.
			i = next - 1;
			counter++;
		}

		this.vertices = new Point3d[sortedVector.size()];
		for (int i = 0; i < sortedVector.size(); i++) {
			this.vertices[i] = ((Point3d) sortedVector.get(i));
		}

		// groupStarts[k] is the position in sortedIndices where vertex k's run begins. For A, A, B
		// this is [0, 2]. This needs at least one point and idx rising by exactly one between
		// runs.
		this.groupStarts = new int[this.vertices.length];
		int lastIdx = 0;
		this.groupStarts[0] = 0;
		for (int i = 0; i < this.sortedIndices.length; i++) {
			if (idx[this.sortedIndices[i].intValue()] != lastIdx) {
				lastIdx++;
				this.groupStarts[lastIdx] = i;
			}
		}

		if (debug) {
			System.out
					.println(new StringBuilder("Indexliste berechnet in :")
							.append(System.currentTimeMillis() - ms).toString());
		}
		// Adjacency needs the corner runs, so it runs after the vertex numbering.
		computeAdjacency(this.sortedIndices);

		rebuildTriangleArrays();


		this.order = new int[idx.length / 3];
		this.ringsClosed = new Vector();
		int tri;
		// Every corner still at -1 after adjacency starts an unwalked boundary edge. traceBoundary
		// marks the edges it uses with -2, so each boundary edge belongs to exactly one walk.
		for (int i = 0; i < this.sortedIndices.length; i++) {
			tri = this.sortedIndices[i].intValue();
			if (this.neighbors[tri] == -1) {
				Vector ring = new Vector();

				traceBoundary(ring, tri);
				if (ring.size() > 1) {
					// A walk ending on its start point is a closed ring. connectOpenRings joins
					// the others.
					if ((((Vertex) ring.get(0)).x == ((Vertex) ring.get(ring
							.size() - 1)).x)
							&& (((Vertex) ring.get(0)).y == ((Vertex) ring
									.get(ring.size() - 1)).y)
							&& (((Vertex) ring.get(0)).z == ((Vertex) ring
									.get(ring.size() - 1)).z))

					{
						this.ringsClosed.add(ring);
					}
					else
					{
						this.openChains.add(ring);
					}
				}
			}
		}
		if (this.openChains.size() > 0) {
			Vector tmp = new Vector();
			connectOpenRings(this.openChains, tmp);
			if (tmp.size() > 0) {
				for (int i = 0; i < tmp.size(); i++) {
					this.ringsClosed.add(tmp.get(i));
				}
			}
		}
		// The boundary PolygonRegion gets new Vectors holding the same vertices, so later changes
		// to the lists in ringsClosed do not reach it.
		Vector rings = new Vector();
		for (int i = 0; i < this.ringsClosed.size(); i++) {
			Vector v = (Vector) this.ringsClosed.get(i);
			Vector newRing = new Vector();
			rings.add(newRing);
			for (int j = 0; j < v.size(); j++) {
				newRing.add(v.get(j));
			}
		}
		this.boundary = new PolygonRegion(rings);

		// The -2 walk marks are turned back into -1, so the rest of the class sees plain boundary
		// edges.
		for (int i = 0; i < this.neighbors.length; i++) {
			if (this.neighbors[i] == -2)
				this.neighbors[i] = -1;
		}
	}

	public final void setLabel(String lab) {
		this.label = new String(lab);
	}

	/**
	 * Replaces regionIds without rebuilding anything; the array needs one entry per triangle.
	 */
	public void setSourceIndices(int[] srcIndices) {
		this.regionIds = srcIndices;
	}

	public void setSelection(boolean[] sels) {
		this.hits = sels;
	}

	/**
	 * Adds a texture set with one (u, v) pair per corner, taken from toLocalCoords, and returns
	 * the set's number.
	 */
	public int addTextureCoords(WorldInfo info, ContourRenderer renderer) {
		Point2D.Float tmp = new Point2D.Float();

		int set = renderer.addTextureSet();
		for (int i = 0; i < this.triangleVertices.length; i++) {
			toLocalCoords(info, this.triangleVertices[i], tmp);
			renderer.addTexCoord(tmp.x, set);
			renderer.addTexCoord(tmp.y, set);
		}
		renderer.rewindTexCoords();
		return set;
	}

	/**
	 * Null leaves the mesh unchanged. The array is copied but its points are not, so the mesh uses
	 * the caller's Point3d objects.
	 */
	public final void setVertices(Point3d[] verts) {
		if (verts == null)
			return;
		// Invalidates the normal cache of computeNormals.
		this.normals2 = null;
		this.triangleVertices = new Point3d[verts.length];
		for (int i = 0; i < this.triangleVertices.length; i++) {
			this.triangleVertices[i] = verts[i];
		}
		this.labelCount = this.triangleVertices.length;
		if (debug) {
			System.out.println(new StringBuilder("Start with ").append(
					this.labelCount).toString());
		}
		int ct = 0;

		// When isTurnLeft rejects p0, p1, p2, the first and third corners are swapped, which
		// reverses that triangle's winding in plan.
		if (this.closed) {
			for (int i = 0; i < this.labelCount; i += 3) {
				Point3d p3d = null;

				Point3d p0 = this.triangleVertices[i];
				Point3d p1 = this.triangleVertices[(i + 1)];
				Point3d p2 = this.triangleVertices[(i + 2)];
				if (!GeometryUtil.isTurnLeft(p0, p1, p2)) {
					p3d = this.triangleVertices[i];
					this.triangleVertices[i] = this.triangleVertices[(i + 2)];
					this.triangleVertices[(i + 2)] = p3d;
				}
			}

		}

		// Triangles with two coinciding corners are marked -1 and dropped.
		int[] deleted = new int[this.labelCount];
		// Corners closer than 1e-6 in all three coordinates count as the same point.
		double ditherStrength = 1.0E-006D;
		for (int i = 0; i < this.labelCount; i += 3) {
			if ((Math.abs(this.triangleVertices[i].x - this.triangleVertices[(i + 1)].x) < ditherStrength)
					&& (Math.abs(this.triangleVertices[i].y - this.triangleVertices[(i + 1)].y) < ditherStrength)
					&& (Math.abs(this.triangleVertices[i].z - this.triangleVertices[(i + 1)].z) < ditherStrength))
			{
				deleted[i] = -1;
			}
			if ((deleted[i] == 0)
					&& (Math.abs(this.triangleVertices[i].x
							- this.triangleVertices[(i + 2)].x) < ditherStrength)
					&& (Math.abs(this.triangleVertices[i].y
							- this.triangleVertices[(i + 2)].y) < ditherStrength)
					&& (Math.abs(this.triangleVertices[i].z
							- this.triangleVertices[(i + 2)].z) < ditherStrength))
			{
				deleted[i] = -1;
			}

			if ((deleted[i] == 0)
					&& (Math.abs(this.triangleVertices[(i + 1)].x
							- this.triangleVertices[(i + 2)].x) < ditherStrength)
					&& (Math.abs(this.triangleVertices[(i + 1)].y
							- this.triangleVertices[(i + 2)].y) < ditherStrength)
					&& (Math.abs(this.triangleVertices[(i + 1)].z
							- this.triangleVertices[(i + 2)].z) < ditherStrength))
			{
				deleted[i] = -1;
			}
			if (deleted[i] != 0) {
				ct++;
			}
			if ((debug) && (deleted[i] == -1))
				System.out.println(new StringBuilder("deleted triangle :")
						.append(this.triangleVertices[i]).append(" ").append(
								this.triangleVertices[(i + 1)]).append(
								this.triangleVertices[(i + 2)]).toString());
		}
		if (ct != 0) {
			if (debug) {
				System.out.println(new StringBuilder(" Tris deleted ").append(
						ct).append(" from ").append(
						this.triangleVertices.length / 3).toString());
			}
			// The kept triangles are packed into a new array. regionIds is compacted in step so it
			// keeps one entry per triangle.
			Point3d[] pts = new Point3d[this.triangleVertices.length - 3
					* ct];
			int[] indices = null;
			if (this.regionIds != null) {
				indices = new int[pts.length / 3];
			}
			int point = 0;
			for (int i = 0; i < this.triangleVertices.length; i += 3) {
				if (deleted[i] == 0) {
					if (indices != null) {
						indices[(point / 3)] = this.regionIds[(i / 3)];
					}
					pts[point] = this.triangleVertices[i];
					point++;
					pts[point] = this.triangleVertices[(i + 1)];
					point++;
					pts[point] = this.triangleVertices[(i + 2)];
					point++;
				}
			}
			this.regionIds = indices;
			this.triangleVertices = pts;
			this.labelCount = this.triangleVertices.length;
			if (this.triangleVertices.length > 2)
				initTriangles(this.triangleVertices);
		} else if (this.triangleVertices.length > 2) {
			initTriangles(this.triangleVertices);
		}
		// Bounds are recomputed only when at least one triangle is left.
		if (this.triangleVertices.length > 2)
			this.bounds = computeBounds(this.triangleVertices);
	}

	/**
	 * regionIds is set first, so setVertices can compact it together with any dropped triangles.
	 */
	public final void setVerticesWithIndices(Point3d[] pts, int[] indices)
	{
		this.regionIds = indices;
		setVertices(pts);
	}

	public void clearCache() {
		this.cache = null;
	}

	/**
	 * Marks the given triangles, has GeometryUtil.splitTriangles cut them along their recorded
	 * segments, and returns the pieces followed by all unmarked triangles as one corner array.
	 * Returns null when tris is empty or when the result has exactly as many corners as the mesh.
	 * The mesh itself is not changed.
	 */
	public final Point3d[] splitMarkedTriangles(Vector tris) {
		Point3d[] oldVector = null;
		clearTriangleFlags();
		for (int i = 0; i < tris.size(); i++) {
			Triangle tmp = (Triangle) tris.get(i);
			this.splitFlags[tmp.index] = 1;
		}
		int[] nSplitt = new int[1];
		Vector toSplitt = GeometryUtil.splitTriangles(tris, nSplitt);
		if (debug)
			System.out.println(new StringBuilder("splited triangles =").append(
					nSplitt[0]).toString());
		if (debug)
			System.out.println(new StringBuilder(
					"Triangles to split finishes ").append(
							toSplitt.size() / 3).toString());
		Vector oVector = new Vector();
		if (tris.size() > 0) {
			for (int i = 0; i < toSplitt.size(); i++) {
				oVector.add(toSplitt.get(i));
			}
			for (int i = 0; i < this.triangleVertices.length; i += 3) {
				if (this.splitFlags[(i / 3)] == 0) {
					oVector.add(this.triangleVertices[i]);
					oVector.add(this.triangleVertices[(i + 1)]);
					oVector.add(this.triangleVertices[(i + 2)]);
				}
			}
			oldVector = new Point3d[oVector.size()];
			for (int i = 0; i < oldVector.length; i++) {
				oldVector[i] = ((Point3d) oVector.get(i));
			}
			if (oldVector.length == this.triangleVertices.length)
				return null;
		}


		return oldVector;
	}

	/**
	 * Same as splitMarkedTriangles, except that groupTriangles finds the triangles to cut from the
	 * splitter lines.
	 */
	public final Point3d[] splitTrianglesBy(Vector splitter) {
		Point3d[] oldVector = null;
		clearTriangleFlags();
		Vector tris = groupTriangles(splitter, null);
		if (debug)
			System.out.println(new StringBuilder("Triangles to split =")
					.append(tris.size()).toString());
		int[] nSplitt = new int[1];
		Vector toSplitt = GeometryUtil.splitTriangles(tris, nSplitt);
		if (debug)
			System.out.println(new StringBuilder("splited triangles =").append(
					nSplitt[0]).toString());
		if (debug)
			System.out.println(new StringBuilder(
					"Triangles to split finishes ").append(
							toSplitt.size() / 3).toString());
		Vector oVector = new Vector();
		if (tris.size() > 0) {
			for (int i = 0; i < toSplitt.size(); i++) {
				oVector.add(toSplitt.get(i));
			}
			for (int i = 0; i < this.triangleVertices.length; i += 3) {
				if (this.splitFlags[(i / 3)] == 0) {
					oVector.add(this.triangleVertices[i]);
					oVector.add(this.triangleVertices[(i + 1)]);
					oVector.add(this.triangleVertices[(i + 2)]);
				}
			}
			oldVector = new Point3d[oVector.size()];
			for (int i = 0; i < oldVector.length; i++) {
				oldVector[i] = ((Point3d) oVector.get(i));
			}
			if (oldVector.length == this.triangleVertices.length)
				return null;
		}


		return oldVector;
	}

	/**
	 * The triangles of this mesh whose centroid lies inside the outline of the given triangles;
	 * this mesh itself is left unchanged.
	 */
	public final Point3d[] clipTo(Point3d[] tris) {
		// The clone is needed because clipTriangles nulls corners of discarded triangles in the
		// array it receives.
		return clipTriangles((Point3d[]) this.triangleVertices.clone(), new Mesh(tris, "NN").getBoundary(), true);
	}
}
