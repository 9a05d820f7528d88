package app.contour;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.Vector;

import javax.vecmath.Point3d;
import javax.vecmath.Point4d;

import geometry.GeometryUtil;
import geometry.Segment3d;
import geometry.ViewBounds;

/**
 * Static helpers that cut a tin with a plane and chain the cut segments into contours. A tin is a
 * flat array with three consecutive points per triangle, and each contour is a Vector of Point3d.
 */
public final class Mesh {

    private boolean closed = false;
    /**
     * Shared by all calls. It gates diagnostic printing and the early -1.0 return in
     * shortestPathOnTin.
     */
    private static boolean debug = false;
    private final Object lock = new Object();

    private double[] weights = null;

    /*
     * Return a vector of contours given a tin cut by the horizontal plane
     * at the given height, or null if the height is outside the view range
     */
    public static Vector contoursAtHeight(Point4d[] data, double height, ViewBounds currentView) {

        // Written with negated comparisons so that heights equal to minZ or maxZ are accepted. Any
        // other height outside the range returns null, not an empty vector.
        if (!(height > currentView.maxZ) && !(height < currentView.minZ)) {

            boolean[] type = new boolean[1];
            Vector vls = new Vector();

            // The cutting triangle reaches 8 view widths past every side, so every tin triangle
            // near the view lies inside it. For x from 0 to 10: dx = 80, pt1.x = -80, pt2.x = 90,
            // pt3.x = 5.
            double dx = 8 * (currentView.maxX - currentView.minX);
            double dy = 8 * (currentView.maxY - currentView.minY);
            double dtemp = (currentView.maxX + currentView.minX) / 2.0;

            // a large horizontal triangle covering the whole view
            double[] pt1 = new double[3];
            pt1[0] = currentView.minX - dx;
            pt1[1] = currentView.minY - dy;
            pt1[2] = height;

            double[] pt2 = new double[3];
            pt2[0] = currentView.maxX + dx;
            pt2[1] = currentView.minY - dy;
            pt2[2] = height;

            double[] pt3 = new double[3];
            pt3[0] = dtemp;
            pt3[1] = currentView.maxY + dy;
            pt3[2] = height;

            double[] tri1 = new double[3];
            double[] tri2 = new double[3];
            double[] tri3 = new double[3];
            double[] ls = new double[3];
            double[] nls = new double[3];

            // data must hold whole triangles as three consecutive points each. A length that is
            // not a multiple of 3 runs past the array end.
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

                // ls and nls are reused for every triangle. Only x and y are kept, since z equals
                // height.
                if (GeometryUtil.intersectTriangles(pt1, pt2, pt3, tri1, tri2, tri3, type, ls, nls)) {
                    vls.add(new Line2D.Double(ls[0], ls[1], nls[0], nls[1]));
                }
            }

            Point2D.Double tmpstart = new Point2D.Double();
            Point2D.Double tmpend = new Point2D.Double();

            boolean modcond;
            Vector ret = new Vector();
            Vector vtmp;

            // Each outer pass seeds a new contour with the first remaining segment and removes it.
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

                    // Each pass takes the first segment touching either end and then rescans from
                    // the start. A segment may match by either endpoint, so it is flipped as
                    // needed. Ends match within an absolute 1e-06 in x and y.
                    modcond = false;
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
            // No segment crossing the plane gives an empty vector here, not null.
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
                                              ViewBounds currentView) {

        // The larger extent is used in both directions, giving equal margins. For a view 10 wide
        // and 20 high: dx = 40, dy = 80, so dx becomes 80.
        double dx = 4 * (currentView.maxX - currentView.minX);
        double dy = 4 * (currentView.maxY - currentView.minY);
        double dtemp = (currentView.maxX + currentView.minX) / 2.0;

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

        pt1[0] = currentView.minX - dx;
        pt1[1] = currentView.minY - dx;
        // Each corner gets the z of the plane through the three given points at that x,y, so the
        // cutting triangle lies in that plane.
        pt1[2] = interpolateZ(pzzzmax, pzzzmin, pzzzminy, pt1[0], pt1[1]);

        pt2[0] = currentView.maxX + dx;
        pt2[1] = currentView.minY - dx;
        pt2[2] = interpolateZ(pzzzmax, pzzzmin, pzzzminy, pt2[0], pt2[1]);

        pt3[0] = dtemp;
        pt3[1] = currentView.maxY + dx;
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

            if (GeometryUtil.intersectTriangles(pt1, pt2, pt3, tri1, tri2, tri3,
                    type, ls, nls)) {

                vlsi = new Segment3d(ls[0], ls[1], ls[2],
                        nls[0], nls[1], nls[2]);
                vls.add(vlsi);
            }
        }

        // this is the minimum length for two vertices to be
        // regarded as the same.
        double threshold = 0.001;

        removeDuplicatePoints(vls, threshold);

        Point3d tmpstart = new Point3d();
        Point3d tmpend = new Point3d();

        boolean modcond;
        Vector ret = new Vector();
        Vector vtmp;
        Point3d vvp3;

        // Unlike contoursAtHeight, this runs until every segment is used, so a lone segment still
        // becomes a contour.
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

                // A two-point contour whose ends coincide within threshold in all of x, y and z is
                // a degenerate point and is dropped.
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
        // The endpoints of the first two or three contours are printed only when there are at
        // least two.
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
        // Never null. An empty vector means no tin triangle crosses the plane.
        return ret;
    }


    /*
     * For two triangles sharing an edge, return the angles of both
     * triangles measured about the shared edge
     */
    public static double[] crossingParams(Point3d pt1, Point3d pt2, Point3d pt3,
                                          Point3d pt4, Point3d pt5, Point3d pt6) {
        double[] ret = new double[2];
        // Shared vertices are matched with ==, so both triangles must hold the very same Point3d
        // objects; equal coordinates in different objects never match. Edges of the first triangle
        // are tried in the order (pt1,pt2), (pt2,pt3), (pt3,pt1), each against both orientations
        // in the second triangle.
        if (pt1 == pt4 && pt2 == pt5) {
            // The shared edge is always passed in each triangle's own cyclic order, (pt1,pt2,pt3)
            // or (pt4,pt5,pt6) rotated. The third argument is that triangle's own apex and the
            // fourth is the other triangle's apex, so both angles are measured with the same
            // orientation.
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

        // With no shared edge both entries stay 0.0, which callers cannot tell apart from two zero
        // angles.
        return ret;
    }


    /*
     * Find the shortest path over the tin between start and end, following
     * the contours of the vertical plane through both points. The path is
     * stored in "path" beginning at start; its length is returned, or -1.0
     * if no path was found.
     */
    public static double shortestPathOnTin(Point3d start, Point3d end, ViewBounds currentView,
                                           Point3d[] data, Vector path) {

        // Sentinel length. The test against 1E32 below tells whether any candidate path was found.
        double minLength = 1E33;
        Vector best = null;
        double diagonal = Math.sqrt((currentView.minX - currentView.maxX) * (currentView.minX - currentView.maxX)
                + (currentView.minY - currentView.maxY) * (currentView.minY - currentView.maxY));

        // Start and end must differ in plan by more than 1e-06. Otherwise -1.0 is returned and
        // path is left untouched.
        if (Math.sqrt((end.x - start.x) * (end.x - start.x)
                + (start.y - end.y) * (start.y - end.y)) > 1e-06) {

            // The view diagonal is the offset distance. The offset point, at end's height,
            // supplies the third point that fixes the cutting plane together with end and start.
            Point2D.Double offset = GeometryUtil.offsetPoint(
                    new Line2D.Double(end.x, end.y, start.x, start.y), diagonal, false);
            Vector contours = contoursThroughPlane(data, new Point3d(offset.x, offset.y, end.z),
                    end, start, currentView);
            Line2D.Double seg = new Line2D.Double();

            // An empty result is only logged. minLength then stays at the sentinel and -1.0 is
            // returned.
            if (contours.size() == 0) {
                System.out.println("No contours over plane ");
            }

            // replace closed contours by the open paths between the two points
            for (int i = 0; i < contours.size(); i++) {
                Vector contour = (Vector) contours.get(i);
                Point3d first = (Point3d) contour.get(0);
                Point3d last = (Point3d) contour.get(contour.size() - 1);
                // A contour whose first and last points agree within about 1e-05 in x and y counts
                // as closed.
                if (Math.abs(first.x - last.x) < 9.999999999999999e-06
                        && Math.abs(first.y - last.y) < 9.999999999999999e-06) {
                    // If the split yields nothing, the closed contour is kept as it is. If it
                    // yields two pieces, both are appended.
                    Vector split = splitClosedContour(start, end, currentView, data);
                    if (split.size() > 0) {
                        contours.removeElementAt(i);
                        contours.add(split.get(0));
                        // After the removal, the next contour slides into slot i, so the slot is
                        // revisited. Appended pieces are checked when the loop reaches the tail.
                        i--;
                    }
                    if (split.size() == 2) {
                        contours.add(split.get(1));
                    }
                }
            }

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
                    if (GeometryUtil.isOnSegment(seg, start.x, start.y)) {
                        startIndex = j;
                    }
                    if (GeometryUtil.isOnSegment(seg, end.x, end.y)) {
                        endIndex = j;
                    }
                    if (startIndex != -1 && endIndex != -1) {
                        break;
                    }
                }
                // Only in debug mode does a contour missing both points abort the whole search
                // with -1.0. Otherwise such a contour is skipped.
                if (debug && startIndex == -1 && endIndex == -1) {
                    System.out.println("xxxxxxxxxxxxx No line on TIN calculated xxxxxxxxxxxxx"
                            + startIndex + "  " + endIndex + " " + start + "  " + end);
                    return -1.0;
                }
                Vector candidate = new Vector();
                if (contour != null && startIndex != -1 && endIndex != -1) {
                    // For startIndex 1 and endIndex 3 the candidate is start, contour[2],
                    // contour[3], end. The interior vertices between the two containing segments
                    // are kept in contour order.
                    if (startIndex < endIndex) {
                        candidate.add(start);
                        for (int j = startIndex + 1; j <= endIndex; j++) {
                            candidate.add(contour.get(j));
                        }
                        candidate.add(end);
                    }
                    // When end comes first along the contour, the candidate runs from end to
                    // start. It is reversed later.
                    if (startIndex > endIndex) {
                        candidate.add(end);
                        for (int j = endIndex + 1; j <= startIndex; j++) {
                            candidate.add(contour.get(j));
                        }
                        candidate.add(start);
                    }
                    // Both points lie on one segment, so the straight piece between them is the
                    // candidate.
                    if (startIndex == endIndex) {
                        candidate.add(start);
                        candidate.add(end);
                    }
                    // Only strictly shorter candidates replace the best one, so on ties the
                    // earlier contour wins.
                    double length = GeometryUtil.pathLength(candidate);
                    if (length < minLength) {
                        minLength = length;
                        best = candidate;
                    }
                }
            }

            // The path is cleared and filled only when some candidate was found. Otherwise the
            // caller's vector is not modified.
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
}
