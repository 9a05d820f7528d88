package app.contour;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.lang.reflect.Array;
import java.util.Vector;

import javax.vecmath.Point3d;

import geometry.GeometryUtil;
import geometry.PolygonRegion;
import geometry.Segment3d;
import geometry.Transform3D;
import geometry.Triangle;
import geometry.Vertex;
import voronoi.Triangulator;

public final class Mesh {
    public Point3d[] vertices = null;
    public PolygonRegion boundary = null;//region the contours are tested against
    int[] splitFlags = null;
    private int[] triangleIndices = null;//three indices for each triangle
    private int[] neighbors = null;
    private String label = "";
    private Point3d[] triangleVertices;
    private Vector pending = null;
    private boolean closed = false;
    private static boolean debug = false;
    private final Object lock = new Object();
    private boolean enabled = true;
    private int componentCount = 0;
    Point2D.Double origin = new Point2D.Double();

    /**
     * Pairs within 0.2 degrees collapse onto angles[0], and a pair straddling 0/360 counts as
     * equal too: 0.1 and 359.9 both end up as 0.1. Only angles[1] is ever changed.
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
     * Keeps points up to and including the first later point whose x and y lie within tolerance of
     * the start. If no point closes the loop, the whole list comes back. The list must not be
     * empty, since get(0) is read first.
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
     * The triangles array holds three consecutive corners per triangle, so its length must be a
     * multiple of three. A triangle is kept by the side of the boundary its centroid falls on:
     * corners (0,0), (3,0) and (0,3) are tested at (1,1). With no boundary, or a boundary without
     * contours, the same array is returned untouched.
     */
    public static Point3d[] filterTriangles(Point3d[] triangles, PolygonRegion boundary, boolean keepInterior)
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
                            // Nulling the first corner marks the triangle for removal, so the
                            // caller's array is changed in place.
                            triangles[i] = null;
                        }
                    } else if (!boundary.contains(center.x, center.y)) {
                        last++;
                    } else
                        triangles[i] = null;
                }
            }
            // last counts the kept triangles here, so the result holds exactly three points for
            // each of them.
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
        // Only x and y are compared. The earliest segment survives and any later copy is removed,
        // whether it runs the same way or reversed.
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
                    // Stepping back re-tests the segment that shifted into slot j after the
                    // removal.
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
     * bounds is read as computeBounds fills it: a and b are the minimum x and y, c and d the
     * maximum. Its diagonal is used as a length long enough to carry the splitting line past every
     * contour.
     */
    public static Vector splitContoursAlongLine(Point3d pOut, Point3d pIn, Transform3D bounds, Point3d[] contours)
    {
        //Divide contours along plane between points inside and outside island

        double diagonal = Math.sqrt((bounds.a - bounds.c) * (bounds.a - bounds.c) +
                (bounds.b - bounds.d) *(bounds.b - bounds.d));

        Vector result = new Vector();
        double dx = pOut.x - pIn.x;
        double dy = pIn.y - pOut.y;
        // Only the length is tested, so the reversed sign of dy has no effect. pIn and pOut closer
        // than 1e-6 give an empty result.
        if(Math.sqrt(dx  *  dx  +  dy  *  dy) > 1.e-6)
        {
            //extend segment far beyond extent of all triangles
            Line2D.Double splitter = new Line2D.Double((double) pIn.x,(double) pIn.y , (double)pOut.x, (double)pOut.y);


            Point2D.Double end = GeometryUtil.pointAlongLine(splitter, diagonal, false);
            Vector rings = Mesh.contoursThroughPlane(contours, new Point3d(end.x, end.y, pIn.z), pIn, pOut, bounds );
            Vector partOne = null, partTwo = null;

            Line2D.Double cs = new Line2D.Double();
            if (rings.size() == 0)
            {
               System.out.println("No contours over plane " );
               return result;
            }
            // Only the first closed ring that holds both points on its segments is split; the
            // method returns as soon as that happens. Open rings are logged and skipped.
            for (int m = 0; m < rings.size(); m++)
            {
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
                        // The ring's last point repeats its first, so the wrap-around copies
                        // restart at index 1. For a five-point ring with startIndex 1 and endIndex
                        // 3, partOne is pOut, ring[2], ring[3], pIn. partTwo is pIn, ring[4],
                        // ring[1], pOut.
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
                            // In both branches the part built from pIn toward pOut is the one
                            // handed to reverseRing.
                            GeometryUtil.reverseRing(partTwo);
                        }
                        else
                        {
                            partOne.add(pIn);
                            for (int n = endIndex + 1; n <= startIndex; n++)
                            {
                                partOne.add(thisRing.get(n));
                            }
                            partOne.add(pOut);
                            GeometryUtil.reverseRing(partOne);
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
                        // A part whose two ends coincide within 1e-6 encloses nothing along the
                        // cut and is not returned.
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
     * Taking x and y relative to the test point makes the plane's constant term the height there.
     * For (0,0,0), (1,0,1), (0,1,2) at (0.5,0.5), the plane is z = x + 2y, giving 1.5. Points
     * collinear in x and y make the denominator of a zero.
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
        // Dividing by the larger of the two y differences keeps b away from a near-zero divisor.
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
     * Because x and y are taken relative to p1, x0 and y0 are zero and coeffs[2] is always p1.z.
     * The plane must be evaluated at offsets from p1. coeffs needs at least three slots.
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
        // The second pair is used only when p1 and p2 share exactly the same y.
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
     * A zero tolerance is passed to the triangulator, and only triangles whose centroid lies
     * inside cutBoundary are kept.
     */
    public static Point3d[] clipTriangles(Vector poly, PolygonRegion cutBoundary)
    {
        Triangulator tri = new Triangulator();
        tri.setTolerance((float)0.0);
        tri.build(poly);

       return filterTriangles(tri.getTriangles(), cutBoundary, true);
    }

    public Mesh(Point3d[] v, String labelIn)
    {
        label = labelIn;
        setVertices(v);
    }

    public Mesh(Point3d[] v, String labelIn, boolean close)
    {
        label = labelIn;
        closed = close;
        setVertices(v);
    }

    /**
     * This form takes explicit triangle indices and leaves the mesh with enabled set to false.
     */
    public Mesh(Point3d[] v, String labelIn, int[] indices)
    {
        enabled = false;
        label = labelIn;
        setIndexedVertices(v, indices);
    }

    /**
     * With no boundary, buildContourSegments yields nothing, so both lists stay unchanged. dx and
     * dy stay zero, so the triangle is looked up at the contour's first point. A contour on the
     * inside whose first point lies on no triangle goes into neither list. One that fails
     * assignVertex is logged and dropped.
     */
    public void classifyContours(Vector rings, Vector inside, Vector outside)
    {
        double dx = 0, dy = 0;
        Vector contours = new Vector();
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
                    v1.index = this.findTriangleAt(v1.x + dx, v1.y + dy);
                    if (v1.index > -1)
                    {
                        try{
                            assignVertex(v1.index, v1);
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
     * Each ring is cut where it crosses the boundary, and every piece longer than one point is
     * appended to out. Every ring must hold at least one point, because its last element is always
     * read.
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
                                    for(int ird = 0; ird < tmp.size(); ird++)
                                    {
                                        Vertex  iv2 = (Vertex)tmp.get(ird);
                                        // Weights are distances measured along the whole ring, not
                                        // along the single segment. A crossing 2.5 along a segment
                                        // that starts 10 into the ring gets weight 12.5.
                                        iv2.weight = cumulativeDistance + Math.sqrt((iv2.x - cs.x) * (iv2.x - cs.x) +
                                                                             (iv2.y - cs.y) * (iv2.y - cs.y));
                                    }
                                    //expect only to partially sort because will only have a handful of points on an edge
                                    boolean done = false;
                                    // Bubble sort, so the crossings on this segment end up in
                                    // order from its start toward its end.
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
                    v.weight = cumulativeDistance;
                    newPoints.add(v);//add end point


                    // A size change means crossings were inserted. For a ring A, B, C with one
                    // crossing X on AB, newPoints is A, X, B, C and the pieces are [A, X] and [X,
                    // B, C].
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
                            // The crossing vertex ends one piece and starts the next, so both
                            // pieces share the same object.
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
     * Three consecutive entries of triangleIndices, starting at triangleIndex * 3, index into
     * vertices.
     */
    private Triangle triangleAt(int triangleIndex)
    {
        return new Triangle(vertices[triangleIndices[triangleIndex * 3]],
                            vertices[triangleIndices[triangleIndex * 3 + 1]],
                            vertices[triangleIndices[triangleIndex * 3 + 2]],
                            triangleIndex);
    }

    /**
     * v holds three corner points per triangle, so both arrays get one slot per corner.
     */
    private void initTriangles(Point3d[] v)
    {
        //one index and one neighbor slot per triangle corner
        triangleIndices = new int[v.length];
        neighbors = new int[v.length];
        sortAndIndex(v, triangleIndices);
    }

    public static void interpolateHeightAt(Point3d p1, Point3d p2, Point3d p3, Point3d test)
    {
        // A test point that matches a corner exactly takes that corner's height without solving
        // the plane.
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
     * Starts from values near plus and minus 1e33, so the first point replaces both the minimum
     * and the maximum. a, b and e end as the minimum x, y and z; c, d and f end as the maximum. An
     * empty array returns the start values, with every minimum above its maximum.
     */
    private static Transform3D computeBounds(Point3d points[])
    {
        int size = Array.getLength(points);
           
    
        Transform3D myTransform = new Transform3D(9.999999944957273E32, 9.999999944957273E32,  9.999999944957273E32,
                 -9.999999944957273E32, -9.999999944957273E32, -9.999999944957273E32);
      
        for (int i = 0; i < size; ++i) {
          if (points[i].x > myTransform.c) {
            myTransform.c = ((double) points[i].x);
          }
          if (points[i].x < myTransform.a) {
            myTransform.a = ((double) points[i].x);
          }
          if (points[i].y > myTransform.d) {
            myTransform.d = ((double) points[i].y);
          }
          if (points[i].y < myTransform.b) {
            myTransform.b = ((double) points[i].y);
          }
          if (points[i].z > myTransform.f) {
            myTransform.f = ((double) points[i].z);
          }
          if (points[i].z < myTransform.e) {
            myTransform.e = ((double) points[i].z);
          }
        }    
    
        return myTransform;
      }
 

}
