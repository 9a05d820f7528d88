package app.profile;

import app.core.AppSettings;
import app.core.CrossSectionLayout;
import geometry.GeometryUtil;
import geometry.PolygonPath;
import geometry.Vertex;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.geom.Area;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.lang.reflect.Array;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import javax.swing.JMenuItem;
import javax.vecmath.Point3d;
import javax.vecmath.Point4d;
import sorting.PointComparator;
import sorting.Sorter;

public class ProfileView extends ViewObject {
    private JMenuItem menuItem;
    private boolean modified = false;
    private float minValue = -1;
    private ActionListener invertListener;
    private boolean closed = false;
    Vector segments2, boundaries;

    private Vector pending = null;

    private Vector colorAreas = new Vector();
    private Vector anchorPoints = new Vector();
    BufferedImage backgroundImage = null;
    private Area clipArea = null;
    private ViewObject activeLayer = null;
    Vector points = new Vector();
    private CrossSectionLayout settings = new CrossSectionLayout();
    private Hashtable groupsByName = null;
    private Vector segments = new Vector();
    private Font labelFont = new Font("Daialog", Font.PLAIN, 12);


    public boolean isClosed() {
        return closed;
    }

    @Override
    public Object getSettings() {
        return settings;
    }

    /**
     * Sums straight-line edge lengths from point 0 up to point idx, so idx must be below
     * points.size(). With fewer than two points the result is 0. For points (0,0), (3,4), (3,10),
     * lengthUpTo(2) is 5 + 6 = 11.
     */
    public float lengthUpTo(int idx) {
        double len = 0;
        if (points.size() > 1) {
            Point2D.Double last = new Point2D.Double();
            Point2D.Double p = (Point2D.Double) points.get(0);
            last.x = p.x;
            last.y = p.y;

            for (int a = 1; a <= idx; a++) {
                p = (Point2D.Double) points.get(a);
                len += Math.sqrt((last.x - p.x) * (last.x - p.x) + (last.y - p.y) * (last.y - p.y));
                last.x = p.x;
                last.y = p.y;
            }
        }
        return (float) len;
    }


    /**
     * The result alternates entries: an Area, then the group's boundary, or its name when it has
     * no boundary. Readers must step through it in pairs. Groups missing either line set, or whose
     * area could not be built, add nothing.
     */
    private Vector buildAreas(Hashtable groups) {
        Enumeration enumr = groups.elements();
        Vector vec = new Vector();
        while (enumr.hasMoreElements()) {
            LayerData data = ((LayerData) enumr.nextElement());

            Vector lines = data.getLines();
            Vector lines2 = data.getBreakLines();
            if (lines != null && lines2 != null) {
                //build shapes for both - all lines, all lines2 - see how they intersect
                Area area = buildArea(lines, null, null, false);
                // The break lines are built with reverse set, so their band closes downward below
                // minZ. The line area closes upward above maxZ. Their intersection is the strip
                // between the two.
                Area area2 = buildArea(lines2, null, null, true);

                if (area2 != null && area != null) {
                    area2.intersect(area);
                    vec.add(area2);
                    if (data.getBoundary() == null) {
                        vec.add(data.getName());
                    } else {
                        vec.add(data.getBoundary());
                    }
                }
            }
        }
        return vec;
    }

    public Vector getPoints() {
        return points;
    }

    public Vector copyPoints2() {
        Vector vec = new Vector();
        for (int a = 0; a < points.size(); a++) {
            Point2D.Double p = (Point2D.Double) points.get(a);
            vec.add(new Point2D.Double(p.x, p.y));
        }
        return vec;
    }


    public Vector toFloatPoints() {
        Vector v = new Vector();
        for (int a = 0; a < points.size(); a++) {
            Point2D.Double p = (Point2D.Double) points.get(a);
            v.add(new Point2D.Float((float) p.x, (float) p.y));
        }
        return v;
    }

    /**
     * Turns each polyline into a closed band and returns the union as one path. With reverse false
     * the band runs from the line up to maxZ + 10. With reverse true it runs down to minZ - 10.
     * Heights are negated so that larger z plots higher on screen. Empty input, or any exception
     * while building, yields null.
     */
    private Area buildArea(Vector vector, String name, Vector smooths, boolean reverse) {
        if (vector.size() > 0) {

            if (segments2 != null && segments2.size() > 0) {
                Point2D.Double hit = new Point2D.Double();
                Point2D.Double hit2 = new Point2D.Double();
                Object obj = null;
                Object obj2 = null;

                // Snapping stops at the first entry that is not a Vector. Point4d arrays are
                // handled only in the path-building loop below.
                for (int a = 0; a < vector.size() && (vector.get(a) instanceof Vector); a++) {
                    Vector vec = (Vector) vector.get(a);
                    Vector vec2 = null;

                    if (smooths != null) {
                        vec2 = (Vector) smooths.get(a);
                    }

                    // A two-point line gets its midpoint inserted so it has at least three
                    // vertices. The end snapping below replaces the first and last vertex, and
                    // this keeps one original interior point. The matching smooth line, if any,
                    // gets the same midpoint so both stay index-aligned.
                    if (vec.size() == 2) {
                        Vertex v = (Vertex) vec.get(0);
                        Vertex v2 = (Vertex) vec.get(1);
                        vec.insertElementAt(new Vertex(0, 0, (v.z + v2.z) / 2, (v.x + v2.x) / 2), 1);

                        if (vec2 != null) {
                            vec2.insertElementAt(new Vertex(0, 0, (v.z + v2.z) / 2, (v.x + v2.x) / 2), 1);
                        }
                    }

                    if (vec.size() > 1) {
                        // This is the distance each end segment is extended past its end point
                        // when looking for a boundary to snap to. Once minValue is set it is six
                        // times minValue; for example, minValue 2.5 gives 15.
                        double dist = AppSettings.maxLensBoundaryDistance;
                        if (minValue != -1) {
                            dist = minValue * 6;
                        }

                        Vertex v = (Vertex) vec.get(0);
                        Vertex v2 = (Vertex) vec.get(1);
                        Point3d p = new Point3d(v.x, v.z, 0);
                        Point3d p2 = new Point3d(v2.x, v2.z, 0);
                        Point2D.Double closest = new Point2D.Double();
                        // 1e33 is a "nothing found" sentinel. Any real hit distance falls below
                        // the 1e32 test used afterward.
                        double closestDist = 1e33;
                        int closestGroup = 0;
                        int closestItem = 0;

                        Point3d newParallelPoint = GeometryUtil.extendPoint(p, p2, dist);
                        for (int p3 = 0; p3 < segments2.size(); p3++) {
                            BoxElement el = (BoxElement) boundaries.get(p3);
                            // Only boundaries carrying the given name are searched. A null name,
                            // as passed from buildAreas, skips snapping entirely.
                            if (name != null && el.hasName(name)) {
                                Vector vKeys = (Vector) segments2.get(p3);
                                for (int k = 0; k < vKeys.size() - 1; k++) {
                                    Vertex v0 = (Vertex) vKeys.get(k);
                                    Vertex v1 = (Vertex) vKeys.get(k + 1);

                                    if (GeometryUtil.segmentIntersection(newParallelPoint.x, newParallelPoint.y, p2.x, p2.y, v0.x, v0.z, v1.x, v1.z, hit, hit2) == 1) {
                                        double distTo = Math.sqrt((p.x - hit.x) * (p.x - hit.x) + (p.y - hit.y) * (p.y - hit.y));
                                        if (distTo < closestDist) {
                                            closestDist = distTo;
                                            closest.x = hit.x;
                                            closest.y = hit.y;
                                            closestGroup = p3;
                                            closestItem = k;
                                        }
                                    }
                                }
                            }
                        }

                        if (closestDist < 1e32) {
                            //we found one
                            vec.setElementAt(new Vertex(0, 0, closest.y, closest.x), 0);
                            if (vec2 != null) {
                                vec2.setElementAt(new Vertex(0, 0, closest.y, closest.x), 0);
                            }
                            //now insert the correct heights
                            Vector vKeys2 = (Vector) segments2.get(closestGroup);
                            // Each insert goes to index 0, so the boundary vertices after the hit
                            // end up in reverse order ahead of the line. The boundary's last
                            // vertex becomes the new first vertex.
                            for (int k = closestItem + 1; k < vKeys2.size(); k++) {
                                vec.insertElementAt(vKeys2.get(k), 0);
                            }
                        }

                        // Only the distance is reset. closestGroup and closestItem keep the values
                        // from the start pass, but they are read only when this pass finds a hit.
                        closestDist = 1e33;
                        Vertex v3 = (Vertex) vec.get(vec.size() - 1);
                        Vertex v4 = (Vertex) vec.get(vec.size() - 2);
                        p = new Point3d(v3.x, v3.z, 0);
                        p2 = new Point3d(v4.x, v4.z, 0);

                        newParallelPoint = GeometryUtil.extendPoint(p, p2, dist);

                        for (int p3 = 0; p3 < segments2.size(); p3++) {
                            BoxElement el = (BoxElement) boundaries.get(p3);

                            if (name != null && el.hasName(name)) {
                                Vector vKeys = (Vector) segments2.get(p3);
                                for (int k = 0; k < vKeys.size() - 1; k++) {
                                    Vertex v0 = (Vertex) vKeys.get(k);
                                    Vertex v1 = (Vertex) vKeys.get(k + 1);

                                    //intersecting the extended end segment with group vKeys (x,z)
                                    if (GeometryUtil.segmentIntersection(newParallelPoint.x, newParallelPoint.y, p2.x, p2.y, v0.x, v0.z, v1.x, v1.z, hit, hit2) == 1) {
                                        double distTo = Math.sqrt((p.x - hit.x) * (p.x - hit.x) + (p.y - hit.y) * (p.y - hit.y));
                                        if (distTo < closestDist) {
                                            closestDist = distTo;
                                            closest.x = hit.x;
                                            closest.y = hit.y;
                                            closestGroup = p3;
                                            closestItem = k;
                                        }
                                    }
                                }
                            }
                        }

                        if (closestDist < 1e32) {
                            //we found one
                            vec.setElementAt(new Vertex(0, 0, closest.y, closest.x), vec.size() - 1);
                            if (vec2 != null) {
                                vec2.setElementAt(new Vertex(0, 0, closest.y, closest.x), vec2.size() - 1);
                            }
                            //now insert the correct heights
                            Vector vKeys2 = (Vector) segments2.get(closestGroup);
                            // At this end the boundary vertices past the hit are appended in their
                            // own order, so the line continues along the boundary to its last
                            // vertex.
                            for (int k = closestItem + 1; k < vKeys2.size(); k++) {
                                vec.add(vKeys2.get(k));
                            }
                        }
                    }
                }
            }

            PolygonPath p = new PolygonPath();
            Object last = null;
            try {

                for (int a = 0; a < vector.size(); a++) {
                    if (vector.get(a) instanceof Vector) {
                        Vector vec = (Vector) vector.get(a);
                        if (vec.size() > 0) {
                            Vertex v = (Vertex) vec.get(0);
                            Object obj = null;

                            if (reverse) {
                                // Each band starts 10 units beyond the plot bounds, so the closed
                                // shape fully covers the plotted range in that direction.
                                p.moveTo(v.x, -(plotBounds.minZ - 10));
                            } else {
                                p.moveTo(v.x, -(plotBounds.maxZ + 10));
                            }

                            p.lineTo(v.x, -v.z);
                            for (int b = 1; b < vec.size(); b++) {
                                v = (Vertex) vec.get(b);
                                p.lineTo(v.x, -v.z);
                            }

                            if (reverse) {
                                p.lineTo(v.x, -(plotBounds.minZ - 10));
                            } else {
                                p.lineTo(v.x, -(plotBounds.maxZ + 10));
                            }

                            // The band is closed by returning to the first vertex's x at the outer
                            // edge.
                            v = (Vertex) vec.get(0);

                            if (reverse) {
                                p.lineTo(v.x, -(plotBounds.minZ - 10));
                            } else {
                                p.lineTo(v.x, -(plotBounds.maxZ + 10));
                            }
                        }
                    } else {
                        // Entries that are not Vectors are Point4d arrays, as produced by
                        // intersectSegments. Here w is the position along the profile and z is the
                        // height.
                        Point4d vec2[] = (Point4d[]) vector.get(a);

                        if (vec2 != null && vec2.length > 0) {

                            Point4d vTemp = vec2[0];
                            Object obj = null;
                            int idx = 0;
                            boolean found = false;
                            // If the first segment crosses a boundary, the path starts at the
                            // boundary's last vertex above maxZ. It follows the boundary back down
                            // to the crossing point, so the shape passes through the boundary
                            // layer beyond.
                            if (vec2.length > 1 && segments2 != null && segments2.size() > 0) {
                                Point4d vTemp2 = vec2[1];
                                for (int p3 = 0; p3 < segments2.size(); p3++) {
                                    Point2D.Double hit = new Point2D.Double();
                                    Point2D.Double hit2 = new Point2D.Double();
                                    Vector vKeys = (Vector) segments2.get(p3);
                                    for (int k = 0; k < vKeys.size() - 1; k++) {
                                        Vertex v0 = (Vertex) vKeys.get(k);
                                        Vertex v1 = (Vertex) vKeys.get(k + 1);

                                        if (GeometryUtil.segmentIntersection(vTemp.w, vTemp.z, vTemp2.w, vTemp2.z, v0.x, v0.z, v1.x, v1.z, hit, hit2) == 1) {
                                            //found an intersection, so make sure we
                                            //cross through the boundary layer beyond as needed
                                            idx = k;

                                            p.moveTo(((Vertex) vKeys.get(vKeys.size() - 1)).x, -(plotBounds.maxZ + 10));
                                            found = true;
                                            for (int i = vKeys.size() - 1; i > idx; i--) {
                                                Vertex vt = (Vertex) vKeys.get(i);
                                                p.lineTo(vt.x, -vt.z);
                                            }
                                            p.lineTo(hit.x, -hit.y);
                                        }
                                    }
                                }
                            }

                            // if not found an intersection, add first point on this boundary
                            if (!found) {
                                vTemp = vec2[0];
                                if (reverse) {
                                    p.moveTo(vTemp.w, -(plotBounds.minZ - 10));
                                } else {
                                    p.moveTo(vTemp.w, -(plotBounds.maxZ + 10));
                                }
                                p.lineTo(vTemp.w, -vTemp.z);
                            }
                            // Interior points only; the first and last points are handled by the
                            // crossing checks around this loop.
                            for (int b = 1; b < vec2.length - 1; b++) {
                                vTemp = vec2[b];
                                p.lineTo(vTemp.w, -vTemp.z);
                            }


                            vTemp = vec2[vec2.length - 1];
                            found = false;
                            // The same test is run at the end segment. On a crossing, the path
                            // runs from the hit along the rest of the boundary, then up to the
                            // outer edge at the boundary's last x.
                            if (vec2.length > 1 && segments2 != null && segments2.size() > 0) {
                                Point4d vTemp2 = vec2[vec2.length - 2];
                                for (int p3 = 0; p3 < segments2.size(); p3++) {
                                    Point2D.Double hit = new Point2D.Double();
                                    Point2D.Double hit2 = new Point2D.Double();
                                    Vector vKeys = (Vector) segments2.get(p3);
                                    for (int k = 0; k < vKeys.size() - 1; k++) {
                                        Vertex v0 = (Vertex) vKeys.get(k);
                                        Vertex v1 = (Vertex) vKeys.get(k + 1);

                                        if (GeometryUtil.segmentIntersection(vTemp.w, vTemp.z, vTemp2.w, vTemp2.z, v0.x, v0.z, v1.x, v1.z, hit, hit2) == 1) {
                                            //found an intersection, so make sure we
                                            //cross through the boundary layer before we hit it
                                            p.lineTo(hit.x, -hit.y);
                                            idx = k;

                                            found = true;
                                            for (int i = idx + 1; i < vKeys.size(); i++) {
                                                Vertex vt = (Vertex) vKeys.get(i);
                                                p.lineTo((float) vt.x, (float) -vt.z);
                                            }

                                            p.lineTo(((Vertex) vKeys.get(vKeys.size() - 1)).x, -(plotBounds.maxZ + 10));
                                        }
                                    }
                                }
                            }

                            if (!found) {
                                vTemp = vec2[vec2.length - 1];
                                p.lineTo(vTemp.w, -vTemp.z);
                                if (reverse) {
                                    p.lineTo(vTemp.w, -(plotBounds.minZ - 10));
                                } else {
                                    p.lineTo(vTemp.w, -(plotBounds.maxZ + 10));
                                }
                            }
                        }
                    }
                }
                // If none of the entries contributed a vertex, this is an Area built from an empty
                // path.
                return new Area(p);

            } catch (Exception e) {
                System.out.println("could not calculate area");
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * y is negated to match the flipped heights used when the areas were built. The first area
     * containing the point wins. An empty string means no shape contains it.
     */
    public String describeShapeAt(float x, float y) {
        if (colorAreas.size() > 0) {
            Point2D.Float pt = new Point2D.Float(x, -1 * y);
            // colorAreas holds triples: name, layer, area
            for (int a = 0; a < colorAreas.size(); a += 3) {
                if (((Area) colorAreas.get(a + 2)).contains(pt)) {
                    String name = ((ShapeLayer) colorAreas.get(a + 1)).getName();
                    return "SHAPE :" + name + " -> " + ((String) colorAreas.get(a));
                }
            }
            return "";
        }
        return "";
    }

    /**
     * Returns the index of the first edge passing through a 6 x scale square centred on (x, y), so
     * the pick tolerance follows the zoom. It returns -1 when nothing is hit, when there are fewer
     * than two anchor points, or when the view is not selectable.
     */
    public int handleAt(float x, float y) {
        int val = -1;
        final Rectangle2D.Float hitRect = new Rectangle2D.Float(x - 3 * (float) scale,
                y - 3 * (float) scale, 6 * (float) scale, 6 * (float) scale);
        if (anchorPoints.size() > 1 && selectable) {
            for (int a = 0; a < points.size() - 1; a++) {
                Point2D.Double pt = (Point2D.Double) points.get(a);
                float x1 = (float) pt.x;
                float y1 = (float) pt.y;
                pt = (Point2D.Double) points.get(a + 1);
                float x2 = (float) pt.x;
                float y2 = (float) pt.y;
                final Line2D.Float lnSegment = new Line2D.Float(x1, y1, x2, y2);
                if (lnSegment.intersects(hitRect)) {
                    val = a;
                    break;
                }
            }
        }
        return val;
    }


    /**
     * Only pt.x is compared with the cumulative lengths; pt.y is ignored. When several vertices
     * lie within 20 units, the last one wins, not the nearest.
     */
    public int indexAtX(Point2D.Float pt) {
        int idx = -1;
        Point2D.Float pt2 = new Point2D.Float(0, 0);
        Point2D.Float ptX = new Point2D.Float(pt.x, 0);
        int counter = 0;
        float vals[] = getCumulativeLengths();
        if (vals != null) {
            // vals.length would give the same count.
            int length = Array.getLength(vals);

            for (int a = 0; a < length; a++) {
                pt2.x = (float) vals[a];
                if (pt2.distance(ptX) < 20) {
                    idx = a;
                }
            }
            return idx;
        }
        return idx;
    }

    public Vector getPointList(){
        return this.points;
    }

    /**
     * selLine is a polyline in (profile length, value) space. The result maps it back onto the
     * plan edges as Point4d(x, y, value, length). It returns null when either polyline has fewer
     * than two points, or when fewer than three mapped points result. vals must hold a cumulative
     * length for every point.
     */
    private Point4d[] intersectSegments(Vector selLine) {
        if (selLine.size() > 1 && points.size() > 1) {
            float vals[] = getCumulativeLengths();
            double pt7 = 0, pt8 = 0;

            Point2D.Double pt = new Point2D.Double();
            Point2D.Double pt2 = new Point2D.Double();

            //set up the grid intersections quick:
            Vector zPts = new Vector();
            // Extra points are inserted wherever a selLine segment crosses a vertex's cumulative
            // length, with the value linearly interpolated. For a segment from (0,10) to (20,30)
            // and a vertex at length 5, the point (5,15) is added. Vertical segments (dX 0) add
            // only their start.
            for (int a = 0; a < selLine.size() - 1; a++) {
                pt.x = ((Point2D.Float) selLine.get(a)).x;
                pt.y = ((Point2D.Float) selLine.get(a)).y;
                pt2.x = ((Point2D.Float) selLine.get(a + 1)).x;
                pt2.y = ((Point2D.Float) selLine.get(a + 1)).y;
                zPts.add(new Point2D.Double(pt.x, pt.y));
                double dX = pt2.x - pt.x;
                double dY = pt2.y - pt.y;

                double step;
                double x1 = pt.x, x2 = pt2.x, y1 = pt.y;

                // Crossings are collected in the direction of travel, so zPts stays ordered along
                // the segment.
                if (dX > 0) { //intersection must be > than x1 and less than x2
                    for (int c = 0; c < points.size(); c++) {
                        if (vals[c] > x1 && vals[c] < x2) {
                            step = vals[c] - x1;
                            double y = y1 + (dY * step) / dX;
                            zPts.add(new Point2D.Double(vals[c], y));
                        }
                    }
                } else if (dX < 0) { //intersection must be > x2 and less than x1
                    for (int c = points.size() - 1; c >= 0; c--) {
                        if (vals[c] > x2 && vals[c] < x1) {
                            step = vals[c] - x1;
                            double y = y1 + (dY * step) / dX;
                            zPts.add(new Point2D.Double(vals[c], y));
                        }
                    }
                }
            }
            zPts.add(new Point2D.Double(((Point2D.Float) selLine.get(selLine.size() - 1)).x, ((Point2D.Float) selLine.get(selLine.size() - 1)).y));
            //prune anything that's far too close to another pt:
            for (int a = 0; a < zPts.size() - 1; a++) {
                Point2D.Double pt4 = (Point2D.Double) zPts.get(a);
                Point2D.Double pt5 = (Point2D.Double) zPts.get(a + 1);
                if (Math.abs(pt4.x - pt5.x) < 0.000001 && Math.abs(pt4.y - pt5.y) < 0.000001) {
                    zPts.removeElementAt(a + 1);
                    a--;
                }
            }


            double step;
            Vector pts = new Vector();
            Object obj = null;
            Point4d vec[] = null;

            for (int a = 0; a < points.size() - 1; a++) {
                if (zPts.size() > 0) {


                    pt7 = vals[a];
                    pt8 = vals[a + 1];
                    //pt7 and pt8 are the cumulative lengths at the ends of this edge
                    pt.x = ((Point2D.Double) points.get(a)).x;
                    pt.y = ((Point2D.Double) points.get(a)).y;
                    pt2.x = ((Point2D.Double) points.get(a + 1)).x;
                    pt2.y = ((Point2D.Double) points.get(a + 1)).y;

                    double x1 = pt.x, y1 = pt.y, x2 = pt2.x, y2 = pt2.y;

                    double dX = x2 - x1;
                    double dY = y2 - y1;
                    double dval = pt8 - pt7;

                    // Zero-length edges are skipped to avoid dividing by zero.
                    if (dval != 0) {
                        //now find intersections along this edge
                        for (int b = 0; b < zPts.size(); b++) {
                            Point2D.Double zPt = (Point2D.Double) zPts.get(b);
                            // Both ends are inclusive. A point lying exactly at a shared vertex
                            // length matches both adjacent edges and is emitted once per edge.
                            if (zPt.x >= pt7 && zPt.x <= pt8) {
                                step = zPt.x - pt7;
                                // Linear interpolation along the edge by length. On an edge from
                                // (0,0) to (10,0) covering lengths 5 to 15, length 8 maps to
                                // (3,0).
                                pt2.x = x1 + (dX * step) / dval;
                                pt2.y = y1 + (dY * step) / dval;
                                pts.add(new Point4d(pt2.x, pt2.y, zPt.y, zPt.x));
                            }
                        }
                    }
                }
            }
            if (pts.size() > 2) {
                vec = new Point4d[pts.size()];
                for (int a = 0; a < pts.size(); a++) {
                    vec[a] = (Point4d) pts.get(a);
                }
                Sorter s = new Sorter();
                PointComparator pC = new PointComparator();
                // The result order is whatever PointComparator defines, not the order in which the
                // points were collected.
                s.sort(vec, pC, false);
                Object obj2 = null;
                return vec;
            } else {
                return null;
            }
        }
        return null;
    }



    public Vector getGroup(String name) {
        return (Vector) groupsByName.get(name);
    }
}
