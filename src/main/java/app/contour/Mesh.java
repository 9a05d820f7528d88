package app.contour;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.Vector;

import javax.vecmath.Point3d;
import javax.vecmath.Point4d;
import javax.vecmath.Vector3d;
import javax.vecmath.Vector3f;

import geometry.Segment3d;
import geometry.TriangleNormals;
import geometry.Vertex;
import geometry.BoundingBox;
import geometry.GeometryUtil;
import geometry.PolygonRegion;

/**
 * The static slicers take triangles as one flat array of points, three per triangle, and return
 * chains as Vectors of points.
 */
public final class Mesh {
    private Vector pending = null;
    private boolean closed = false;
	private static boolean debug = false;
    private int[] triangleIndices = null;
    private final Object lock = new Object();
    private int[] edgeIndices = null;
    Point2D.Double origin = new Point2D.Double();
    private int version = 1;
    private Vector3f[] normals;
    private double[] weights = null;
    private double[] areas = null;
    private int[] neighbors = null;
    private int[] groupIds = null;
    private Point3d maxCorner = new Point3d();
    private Point3d maxPoint = new Point3d();
    private int componentCount = 0;
    private int labelCount = 0;
    int[] regionIds = null;
    Vector openChains = new Vector();
    Wrapper handler = new Wrapper(this);
    private Point4d corner = new Point4d();
    private BoundingBox bounds = new BoundingBox(9.999999944957273E32D, 9.999999944957273E32D, 9.999999944957273E32D,
            -9.999999944957273E32D, -9.999999944957273E32D, -9.999999944957273E32D);
    private Vector3f[] normals2 = null;
    private boolean[] visited = null;
    private boolean[] altFlipFlags = null;
    boolean[] hits = null;
    private boolean built = false;
    private boolean enabled = true;
    private int depth = 0;
    private Vector closedChains = null;
    public PolygonRegion boundary = null;
    private Integer[] sortedIndices = null;
    public Point3d[] vertices = null;
    public int[] groupStarts = null;
    int[] splitFlags = null;
    private Point3d[] triangleVertices;
    public Vector lastResult = new Vector();
    private String label = "";
    private int[] order = null;
    double[] cache = null;
    Vector breaklineList = null;
    Point2D.Double tempPoint = new Point2D.Double();

    // Cuts the triangles with vertical walls along the centreline and joins the cut pieces into chains
    static public Vector sliceMeshSegments(Point3d[] tins, Vector centreline, BoundingBox bnd) {
		// A centreline of fewer than two points gives null, not an empty Vector.
		if (centreline.size() < 2) return null; 
		Vector pp = GeometryUtil.toPoints2d(centreline);
	
		Vector slices = new Vector();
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
		   
		    ph1[0] = s.x;
		    ph1[1] = s.y;
		    // The wall runs 100 units above and below the box, so every triangle inside bnd is
		    // crossed over its full height. This holds only if bnd encloses tins.
		    ph1[2] = (bnd.maxZ + 100.0D);
		   
		    ph2[0] = e.x;
		    ph2[1] = e.y;
		    ph2[2] = (bnd.maxZ + 100.0D);
		   
		    ph3[0] = e.x;
		    ph3[1] = e.y;
		    ph3[2] = (bnd.minZ - 100.0D);
		   
		    t1[0] = s.x;
		    t1[1] = s.y;
		    t1[2] = (bnd.minZ - 100.0D);
		   
		    // tins holds one triangle per three consecutive points. A length not divisible by 3
		    // reads past the array end.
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

		    	if (GeometryUtil.intersectTriangles(ph1, ph2, ph3, ta, tb, tc, edge, spt, ept)) {
		    		// Both ends are measured from s in plan and the piece is stored nearest end
		    		// first. Its weights become chainage along the whole centreline, so dist 50
		    		// plus 3.2 gives 53.2.
		    		double sd = Math.sqrt((s.x - spt[0]) * (s.x - spt[0]) + (s.y - spt[1]) * (s.y - spt[1]));
		    		double ed = Math.sqrt((s.x - ept[0]) * (s.x - ept[0]) + (s.y - ept[1]) * (s.y - ept[1]));
		    		double sq = Math.sqrt((spt[0] - ept[0]) * (spt[0] - ept[0]) + (spt[1] - ept[1]) * (spt[1] - ept[1]));
		    		// Pieces shorter than 1e-6 in plan, such as a triangle touched at a single
		    		// point, are dropped.
		    		if (sq > 0.000001D)   
		    			if (sd < ed)
		    				slices.add(new Segment3d(spt[0], spt[1], spt[2], dist + sd, ept[0], ept[1], ept[2], dist + ed));
		    			else
		    				slices.add(new Segment3d(ept[0], ept[1], ept[2], dist + ed, spt[0], spt[1], spt[2], dist + sd));
				}
		    	
		    	// The wall quad ph1-ph2-ph3-t1 is split into two triangles along the ph1-ph3
		    	// diagonal, and this second half covers what the first misses.
		    	if (GeometryUtil.intersectTriangles(ph3, t1, ph1, ta, tb, tc, edge, spt, ept)) {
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
		    // dist grows only after all triangles are cut, so every piece of this leg is measured
		    // from the leg's own start.
		    dist += Math.sqrt((s.x - e.x) * (s.x - e.x) + (s.y - e.y) * (s.y - e.y));
		}
	
		// A piece lying on the wall diagonal can come back from both halves. Only copies with the
		// same orientation are matched, which works because pieces are already stored nearest end
		// first.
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

		Vertex ps = new Vertex();
		Vertex pe = new Vertex();

		Vector result = new Vector();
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
		    		// Chains grow at both ends, and the weight must match too, so pieces join only
		    		// where their chainage agrees. Each join restarts the scan, so joining is
		    		// quadratic in the number of pieces.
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
		    
		    // Every chain starts with two vertices, so this test always passes.
		    if (chain.size() > 1)
		    	result.add(chain);
		}
		return result;
	}

    /**
     * Returns the angle in degrees between face apex-a-b and face apex-a-c, measured about their
     * common edge apex-a.
     */
    static public double dihedralAngle(Point3d apex, Point3d a, Point3d b, Point3d c) {
		Point3d ap = new Point3d(apex);
		Point3d ep1 = new Point3d(a);
		Point3d ep2 = new Point3d(b);
		Point3d ep3 = new Point3d(c);
		// Points are taken relative to the apex. The inputs were copied above, so the caller's
		// points stay unchanged.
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
		double dx = n1.dot(n2);
		// Rounding can push the dot product just outside [-1, 1], where acos returns NaN.
		if (dx > 1.0D) dx = 1.0D;
		if (dx < -1.0D) dx = -1.0D;
		double angle = Math.toDegrees(Math.acos(dx));
		
		Vector3d ax = new Vector3d(ep1.x - ap.x, ep1.y - ap.y, ep1.z - ap.z);
		ax.normalize();
		Vector3d n3 = new Vector3d();
		// n3 lies in the second face's plane at right angles to the shared edge. The sign of n1
		// along it tells which side the first face lies on, giving a result in [0, 360).
		n3.cross(ax, n2);
		
		dx = n1.dot(n3);
		if (dx > 1.0D) dx = 1.0D;
		if (dx < -1.0D) dx = -1.0D;
		// An angle of exactly 0 stays 0 rather than becoming 360.
		if (angle != 0.0D &&  dx < 0.0D) angle = 360.0D - angle;
		return angle;
	}
    
    // Cuts the triangles with a horizontal plane at the given level and joins the pieces into contours
    static public Vector sliceContours(Point3d[] tins, double lvl, BoundingBox bnd) {
		// A level outside the box's height range gives null, while a level equal to minZ or maxZ
		// is still cut.
		if (lvl > bnd.maxZ || lvl < bnd.minZ) return null; 
		
		boolean[] edge = new boolean[1];
		Vector tmp = new Vector();
		// The cutting plane is one triangle whose corners lie 8 times the box extent outside the
		// box. For x 0..10 and y 0..20 the corners are (-80,-160), (90,-160) and (5,180). A box
		// with no width in x or no depth in y gives a triangle of no area.
		double dx = (bnd.maxX - bnd.minX) * 8.0D;
		double dy = (bnd.maxY - bnd.minY) * 8.0D;
		double mx = (bnd.maxX + bnd.minX) / 2.0D;
		double[] ph1 = new double[3];
		ph1[0] = (bnd.minX - dx);
		ph1[1] = (bnd.minY - dy);
		ph1[2] = lvl;
		double[] ph2 = new double[3];
		ph2[0] = (bnd.maxX + dx);
		ph2[1] = (bnd.minY - dy);
		ph2[2] = lvl;
		double[] ph3 = new double[3];
		ph3[0] = mx;
		ph3[1] = (bnd.maxY + dy);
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
		    if (GeometryUtil.intersectTriangles(ph1, ph2, ph3, ta, tb, tc, edge, p1, p2))
		    	tmp.add(new Line2D.Double(p1[0], p1[1], p2[0], p2[1]));
		}
	
		Point2D.Double ps = new Point2D.Double();
		Point2D.Double pe = new Point2D.Double();

		Vector result = new Vector();
		// Triangles sharing an edge that lies in the plane return that edge twice, possibly in
		// opposite directions. For each piece only the first such copy is removed.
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

		// Chaining stops once a single piece remains, so a last isolated piece never becomes a
		// contour.
		while (tmp.size() > 1) {
		    Vector contour = new Vector();
		    
		    ps.x = ((Line2D.Double)tmp.get(0)).x1;
		    ps.y = ((Line2D.Double)tmp.get(0)).y1;
		    pe.x = ((Line2D.Double)tmp.get(0)).x2;
		    pe.y = ((Line2D.Double)tmp.get(0)).y2;
		    contour.add(new Point3d(ps.x, ps.y, lvl));
		    contour.add(new Point3d(pe.x, pe.y, lvl));
		    tmp.removeElementAt(0);
		    
		    boolean found = true;
		    while (found) {
		    	found = false;
		    	for (int i = 0; i < tmp.size(); i++) {
		    		// Pieces have no direction, so both of their ends are tested against both ends
		    		// of the contour.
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
			   // A contour counts as closed when its first and last points coincide within 1e-6.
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
   }
