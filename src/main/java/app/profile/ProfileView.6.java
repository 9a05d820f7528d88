package app.profile;

import app.core.AppSettings;
import app.core.CrossSectionLayout;
import app.dialogs.BackgroundFitDialog;
import app.dialogs.LayoutDialog;
import app.alvelia.BoreholeProfile;
import app.shapes.AreaShape;
import app.shapes.LineShape;
import app.shapes.ShapeTable;
import app.tables.ModelBuilder;
import geometry.Bounds2D;
import geometry.DebugLog;
import geometry.GeometryUtil;
import geometry.SceneItem;
import java.awt.event.ActionListener;
import java.awt.geom.Area;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.lang.reflect.Array;
import java.util.Vector;
import javax.swing.JMenuItem;
import javax.vecmath.Point4d;
import javax.vecmath.Point4f;

/**
 * Contains all data related to cross-sections.
 */

public class ProfileView extends ViewObject {
    private JMenuItem menuItem;
    private boolean modified = false;

    BackgroundFitDialog configHolder = null;


    private ActionListener createListener2() {
        return new ClearSelectionAction(this);
    }

    private Vector computedPoints = new Vector();
    private Vector pending = null;
    private boolean enabled = true;

    private Vector fillAreas = new Vector();


    /**
     * Scales the line given into new positions
     *
     * @param factor
     * @param unitName occurrence name
     * @param index    allows to scale one particular line (mostly 0)
     *                 if index is -1, all lines with class name unitName
     *                 will be modified
     *                 if unitName is 'all', all lines in area will be
     *                 scaled into new positions.
     */

    public void scaleLines(double factor, String unitName, int index) {
        // An empty lineGroups leaves everything untouched and saves no undo state.
        if (lineGroups.size() > 0) {
            // State is saved before any scaling so the whole call can be undone as one step.
            saveState();
            // "all" is matched ignoring case and scales every group regardless of its name or of
            // index.
            if (unitName.compareToIgnoreCase("all") == 0)
                for (int i = 0; i < lineGroups.size(); i++) {
                    GeometryUtil.scale(factor, (Vector) lineGroups.get(i));
                } // i
            else {
                // With index -1, every group whose name equals unitName (ignoring case) is scaled;
                // lineNames and lineGroups must share indices.
                if (index == -1) {
                    for (int i = 0; i < lineGroups.size(); i++) {
                        if (unitName.compareToIgnoreCase((String) (lineNames.get(i))) == 0)
                            GeometryUtil.scale(factor, (Vector) lineGroups.get(i));
                    } // i
                } else {
                    // Any other index scales just that group; an index out of range throws.
                    GeometryUtil.scale(factor,(Vector)lineGroups.get(index));
                }
            }// else if index <0
        } // if size >0
    }


    private Vector fillLines = new Vector();
    private Vector bottomNames = new Vector();
    private Vector bottomData = new Vector();
    private LayoutDialog layoutDialog;
    private Vector extraEntries = new Vector();
    private Vector extraGroups = new Vector();


    /**
     * Correlation data is rebuilt lazily: an empty fillLines is taken to mean the correlations
     * have not been computed yet, so the first call pays for the rebuild.
     */
    public ShapeTable buildTable(boolean baseOrSurface) {
        if (fillLines.size() < 1) rebuildCorrelations();

        // True lists the correlated areas (fillAreas with computedPoints); false lists the
        // synthetic ones (bottomData with bottomNames).
        if (baseOrSurface) {
            return buildAreaTable(fillAreas, computedPoints);
        } else {
            return buildAreaTable(bottomData, bottomNames);
        }
    }

    /**
     * intersections and bottomNames are parallel lists: the i-th Point4d array is labelled by the
     * i-th name. A null intersections yields null.
     */
    public static ShapeTable buildNameTable
    (Vector intersections,
     Vector bottomNames) {

        Vector col1 = new Vector();
        Vector data = new Vector();

        // create column 1 with first intersection as points
        if (intersections != null) {
            for (int i = 0; i < intersections.size(); i++) {
                Point4d[] others = (Point4d[]) intersections.get(i);
                col1.add(GeometryUtil.toLineShape(others));
                Vector v = new Vector();
                v.add(bottomNames.get(i));
                data.add(v);
            }
        }

        if (col1.size() > 0) {
            ShapeTable bt = new ShapeTable();
            Vector names = new Vector();
            names.add("Name");
            int[] widths = new int[1];
            widths[0] = 40;

            bt.setColumns(names, widths);
            // Rows are added in reverse, as in buildAreaTable.
            for (int j = col1.size() - 1; j > -1; j--) {
                bt.addLineRow((Vector) data.get(j), (LineShape) col1.get(j));
            }

            return bt;
        } else return null;

    }


    /**
     * Both vectors are flat lists of pairs, but in opposite order: intersections holds (name or
     * unit, Area) at (i, i+1), while bottomNames holds (Area, name or unit). An odd-length vector
     * throws on the last pair.
     */
    private ShapeTable buildAreaTable
    (Vector intersections,
     Vector bottomNames) {
        // create new table containing intersected names and areas
        Vector col1 = new Vector();
        Vector data = new Vector();

        // create column 1 with first intersection as points
        if (intersections.size() > 0) {
            // Steps by two so that i always points at the name slot and i + 1 at its Area.
            for (int i = 0; i < intersections.size(); i += 2) {
                Area a = (Area) intersections.get(i + 1);
                String name = null;
                // A pair's label may be a plain String or a UnitViewObject; both end up as a name
                // string for the row.
                if (intersections.get(i) instanceof String) {
                    name = (String) intersections.get(i);
                } else {
                    name = ((UnitViewObject) intersections.get(i)).getName();
                }
                // get all elements from a
                Vector lays = intersectCells(a);
                // One Area can split into several disjoint cells, and each cell gets its own row
                // with the same name.
                if (lays != null) {
                    for (int k = 0; k < lays.size(); k++) {
                        col1.add(toPolygon((Area) lays.get(k)));
                        data.add(ModelBuilder.getInstance().createRow(name));
                    }
                }

            }
        }

        if (bottomNames.size() > 0) {
            // Here the Area comes first in each pair and the label second, the reverse of the loop
            // above.
            for (int i = 0; i < bottomNames.size(); i += 2) {
                Area a = (Area) bottomNames.get(i);
                String name = null;
                if (bottomNames.get(i + 1) instanceof String) {
                    name = (String) bottomNames.get(i + 1);
                } else {
                    name = ((UnitViewObject) bottomNames.get(i + 1)).getName();
                }
                // get all elements from a
                Vector lays = intersectCells(a);
                if (lays != null) {
                    for (int k = 0; k < lays.size(); k++) {
                        col1.add(toPolygon((Area) lays.get(k)));
                        data.add(ModelBuilder.getInstance().createRow(name));
                    }
                }
            }
        }

        // Returns null rather than an empty table when no cell was produced, so callers must check
        // for null.
        if (col1.size() > 0) {
            ShapeTable bt = new ShapeTable();
            bt.setColumns(
                    ModelBuilder.getInstance().getColumnNames(),
                    ModelBuilder.getInstance().getColumnWidths());
            // Rows are added from last to first, so the table lists cells in reverse order of
            // collection; data and col1 share indices.
            for (int j = col1.size() - 1; j > -1; j--) {
                bt.addAreaRow((Vector) data.get(j), (AreaShape) col1.get(j));
            }

            return bt;
        } else return null;

    }

    int selectedIndex = -1;
    private BoreholeProfile activeHole = null;



    /**
     * Returns the description of the first layer whose area contains the point. Pairs are checked
     * in list order, so a point inside overlapping areas reports the earlier pair.
     */
    private String describeLayerAt(float xPos, float yPos, Vector intersections, Vector bottomNames, boolean useProperties) {

        Object descr = null;
        String ret = null;
        // Areas are stored with y pointing up, while the caller's y points down, so the query y is
        // negated before the containment test.
        float yValue = (-1.0f * yPos);
        if (intersections.size() > 0) {
            for (int j = 0; j < intersections.size(); j += 2) {
                Area a = (Area) intersections.get(j + 1);
                if (useProperties) {
                    descr = intersections.get(j);
                    UnitViewObject uObj = (UnitViewObject) descr;
                    // Invisible units are skipped entirely and can never be reported, even when
                    // the point lies inside them.
                    if (uObj.visible == true) {
                        String ident = uObj.getName();
                        ret = new String(AppSettings.translate("Schicht") + " : " +
                                ident.toString() +
                                " -> " + ModelBuilder.getInstance().describeValue(ident, settings.getSyntheticAttributeName()));
                    } else continue;
                } else {
                    descr = intersections.get(j);
                    String ident = (String) descr;
                    ret = new String(AppSettings.translate("Schicht") + " : " +
                            ident.toString());
                    ret += " -> " + ModelBuilder.getInstance().describeValue(ident, settings.getCorrelatedAttributeName());
                }

                if (a.contains(new Point2D.Float(xPos, yValue))) {
                    System.out.println(ret);
                    return ret;
                }

            }//j
        }
        // Reached only if no correlated pair matched. In this list the Area is at j and the label
        // at j + 1.
        if (bottomNames.size() > 0) {
            for (int j = 0; j < bottomNames.size(); j += 2) {
                String ident;
                if (bottomNames.get(j + 1) instanceof String) {
                    ident = (String) bottomNames.get(j + 1);
                } else {
                    UnitViewObject uObj = (UnitViewObject) bottomNames.get(j + 1);
                    ident = uObj.getName();
                    if (uObj.visible != true)
                        continue;
                }
                Area a = (Area) bottomNames.get(j);
                if (useProperties) {
                    ret = new String(AppSettings.translate("Schicht") + " : " +
                            ident.toString() + " -> " +
                            ModelBuilder.getInstance().describeValue(ident, settings.getSyntheticAttributeName()));
                } else { // list correlations
                    ret = new String(AppSettings.translate("Schicht") + " : " +
                            ident.toString());
                    ret += " -> " + ModelBuilder.getInstance().describeValue(ident, settings.getCorrelatedAttributeName());
                }
                if (a.contains(new Point2D.Float(xPos, yValue))) {
                    System.out.println(ret);
                    return ret;
                }


            }//j
            return null;
        }

        return null;
    }

    /**
     * Returns null when the matching area type is switched off in the layout settings, without
     * searching at all.
     */
    public String describeAt(float xPos, float yPos, boolean useProperties) {
        float x = xPos;
        float y = yPos;
        String ret = null;
        if (useProperties && !settings.showSyntheticUnitAreas) return null;
        if (!useProperties && !settings.showCorrelatedUnitAreas) return null;

        if (useProperties) {
            ret = describeLayerAt(x, y, bottomData, bottomNames, true);
        } else {
            ret = describeLayerAt(x, y, fillAreas, computedPoints, false);
        }
        return ret;
    }


    // returns the anchor whose cumulative length lies within radius
    // of pos.x, or null if no element could be found
    public BoreholeProfile findAnchor(Point2D.Float pos, float radius) {
        int i = 0;
        float[] lengths = getCumulativeLengths();
        if (lengths != null) {
            int lsize = lengths.length;
            for (i = 0; i < lsize; i++) {
                if (Math.abs(lengths[i] - pos.x) <= radius) {
                    return (BoreholeProfile) anchorPoints.get(i);
                }
            }
        } else return null; // refuse if lengths uninitialized

        return null;
    }

    private Vector anchorPoints = new Vector();

    private Vector handles = new Vector();

    Vector points = new Vector();

    private CrossSectionLayout settings = new CrossSectionLayout();


    public Vector getPointItems() {
        return anchorPoints;
    }

    @Override
    public BufferedImage getSnapshot() {
        if (settings.showBackgroundImage == true) {
            return backgroundImage;
        } else {
            return null;
        }
    }

    BufferedImage backgroundImage = null;


    /**
     * Adds a scene item to sceneglobal wherever the polyline meets
     * one of the layer lines of this profile.
     */
    public void addIntersectionPoints(Vector polyline, Vector sceneglobal) {
        // The intersection pass below only runs once bDone is set by this first check.
        boolean bDone = false;

        if (points.size() > 1 && polyline.size() > 1) {
            for (int j = 0; j < (polyline.size() - 1); j++) {
                Point2D.Double p1 = (Point2D.Double) polyline.get(j);
                Point2D.Double p2 = (Point2D.Double) polyline.get(j + 1);
                Line2D.Float l1 = new Line2D.Float(p1, p2);

                for (int ii = 0; ii < points.size() - 1; ii++) {
                    Point2D.Double q1 = (Point2D.Double) polyline.get(ii);
                    Point2D.Double q2 = (Point2D.Double) polyline.get(ii + 1);
                    if (l1.intersectsLine(new Line2D.Float(q1, q2))) {
                        bDone = true;
                        break;
                    }
                } // for i
                if (bDone)break;
            }
        }
        if (bDone) {

            Vector itemVector = sceneglobal;

            float layer_x = 0.0f;
            float layer_y = 0.0f;

            Point2D.Double p1 = null;
            Point2D.Double p2 = null;
            Point4f[] getAttributeResult = null;

            Object aLayer = null;
            double z = 0.0;
            double w = 0.0;
            double depth = 0.0;
            double dist = 0.0;

            if (polyline.size() > 1) {
                // pri is the polyline length covered before the current segment, so item positions
                // along the polyline are cumulative. For example, with segments of length 3 and 4,
                // items on the second segment start at 3.
                float pri = 0.0f;
                for (int j = 0; j < (polyline.size() - 1); j++) {

                    p1 = (Point2D.Double) polyline.get(j);
                    p2 = (Point2D.Double) polyline.get(j + 1);
                    Line2D.Float l1 = new Line2D.Float(p1, p2);

                    for (int ii = 0; ii < lineNames.size(); ii++) {

                        aLayer = lineNames.get(ii);
                        String layerName = (String) aLayer;
                        // The layer named "NN" (case ignored) never produces scene items.
                        if (layerName.compareToIgnoreCase("NN") == 0) continue;

                        getAttributeResult = null;


                        // intersections ?
                        Vector lines = (Vector) lineGroups.get(ii);
                        Point4d[] attributes = intersectSegments(lines);
                        if (attributes != null) {
                            getAttributeResult = new Point4f[attributes.length];

                            Point4d im = null;
                            for (int i1 = 0; i1 < attributes.length; i1++) {
                                im = attributes[i1];

                                getAttributeResult[i1] = new Point4f((float) im.x, (float) im.y, (float) im.z, (float) im.w);
                            } // i1


                        } // attribute result

                        // transfer lines in the simple case of existing sample points
                        // at the polyline positions...
                        if (getAttributeResult != null) {
                            int length = 0;
                            if (getAttributeResult != null) length = Array.getLength(getAttributeResult);
                            // At least two attribute points are needed to form a segment to test
                            // against.
                            if (length > 1) {
                                if (getAttributeResult != null)
                                    // check if points are equal with polyline pts
                                    for (int i = 0; i < (length - 1); i++) {

                                        // check if it is duplicate of some other point
                                        if (p1.x == getAttributeResult[i].x && p1.y == getAttributeResult[i].y) {
                                            depth = getAttributeResult[i].z;
                                            layer_x = (float) p1.x;
                                            layer_y = (float) p1.y;
                                            String layerValue = layerName;
                                            String txt = new StringBuilder().append(this.getName()).append(" :  ").append(layerValue).append(" Z:").append(((float) depth)).toString();
                                            Point4f pi = new Point4f(layer_x, (float) layer_y, (float) depth, (float) pri);
                                            SceneItem itm = new SceneItem(pi, this, getAttributeResult[i].w, (float) depth);

                                            itm.setName(txt);
                                            itm.setLabel(this.getName());
                                            itm.setDescription(layerValue);
                                            itemVector.add(itm);

                                            break;
                                        }
                                        // or last point
                                        if (p1.x == getAttributeResult[i + 1].x && p1.y == getAttributeResult[i + 1].y) {
                                            depth = getAttributeResult[i + 1].z;
                                            layer_x = (float) p1.x;
                                            layer_y = (float) p1.y;
                                            String layerValue = layerName;
                                            String txt = new StringBuilder().append(this.getName()).append(" :  ").append(layerValue).append(" Z:").append(((float) depth)).toString();
                                            Point4f pi = new Point4f(layer_x, (float) layer_y, (float) depth, (float) pri);
                                            SceneItem itm = new SceneItem(pi, this, getAttributeResult[i].w, (float) depth);

                                            itm.setName(txt);
                                            itm.setLabel(this.getName());
                                            itm.setDescription(layerValue);
                                            itemVector.add(itm);
                                            break;
                                        }
                                        if (p2.x == getAttributeResult[i].x && p2.y == getAttributeResult[i].y) {
                                            depth = getAttributeResult[i].z;
                                            layer_x = (float) p2.x;
                                            layer_y = (float) p2.y;
                                            w = Math.sqrt((p1.x - p2.x) * (p1.x - p2.x) + (p1.y - p2.y) * (p1.y - p2.y));
                                            String layerValue = layerName;
                                            String txt = new StringBuilder().append(this.getName()).append(" :  ").append(layerValue).append(" Z:").append(((float) depth)).toString();
                                            // A hit at the segment end p2 lies a full segment
                                            // length w further along than p1, so w is added to
                                            // pri.
                                            Point4f pi = new Point4f(layer_x, (float) layer_y, (float) depth, (float) w + pri);
                                            SceneItem itm = new SceneItem(pi, this, getAttributeResult[i].w, (float) depth);

                                            itm.setName(txt);
                                            itm.setLabel(this.getName());
                                            itm.setDescription(layerValue);

                                            itemVector.add(itm);
                                            break;
                                        }
                                        if (p2.x == getAttributeResult[i + 1].x && p2.y == getAttributeResult[i + 1].y) {
                                            depth = getAttributeResult[i + 1].z;
                                            layer_x = (float) p2.x;
                                            layer_y = (float) p2.y;
                                            w = Math.sqrt((p1.x - p2.x) * (p1.x - p2.x) + (p1.y - p2.y) * (p1.y - p2.y));
                                            String layerValue = layerName;
                                            String txt = new StringBuilder().append(this.getName()).append(" :  ").append(layerValue).append(" Z:").append(((float) depth)).toString();
                                            Point4f pi = new Point4f(layer_x, (float) layer_y, (float) depth, (float) w + pri);
                                            SceneItem itm = new SceneItem(pi, this, getAttributeResult[i].w, (float) depth);
                                            itm.setName(txt);
                                            itm.setLabel(this.getName());
                                            itm.setDescription(layerValue);
                                            itemVector.add(itm);
                                            break;
                                        }

                                        Line2D.Float l2 = new Line2D.Float(getAttributeResult[i].x, getAttributeResult[i].y,
                                                getAttributeResult[i + 1].x, getAttributeResult[i + 1].y);

                                        if (l1.intersectsLine(l2)) {
                                            float StatF = 0.0f;
                                            Point2D.Float intP = null;
                                            intP = GeometryUtil.lineIntersection(l1, l2);
                                            if (intP != null) {
                                                // Depth is interpolated linearly along the attribute
                                                // segment. For example, with z values 10 and 20, a
                                                // segment length of 4 and a hit 1 from the first
                                                // point, aiValue = 10 + 1/4 * 10 = 12.5.
                                                StatF = getAttributeResult[i + 1].z - getAttributeResult[i].z;// value is z
                                                z = Math.sqrt((getAttributeResult[i].x - getAttributeResult[i + 1].x) * (getAttributeResult[i].x - getAttributeResult[i + 1].x) + (getAttributeResult[i].y - getAttributeResult[i + 1].y) * (getAttributeResult[i].y - getAttributeResult[i + 1].y));
                                                double aiValue;
                                                // A zero-length attribute segment would divide by
                                                // zero, so its first z is used unchanged. In that
                                                // case w and dist keep their values from earlier
                                                // iterations.
                                                if (z != 0.0) {
                                                    dist = Math.sqrt((getAttributeResult[i].x - intP.x) * (getAttributeResult[i].x - intP.x) + (getAttributeResult[i].y - intP.y) * (getAttributeResult[i].y - intP.y));
                                                    w = Math.sqrt((p1.x - intP.x) * (p1.x - intP.x) + (p1.y - intP.y) * (p1.y - intP.y));
                                                    aiValue = getAttributeResult[i].z + dist / z * StatF;
                                                } else aiValue = getAttributeResult[i].z;

                                                layer_x = (float) intP.x;
                                                layer_y = (float) intP.y;

                                                String layerValue = new String(layerName);


                                                String txt = new StringBuilder().append(this.getName()).append(" :  ").append(layerValue).append(" Z:").append(((float) aiValue)).toString();

                                                Point4f pi = new Point4f(layer_x, (float) layer_y, (float) aiValue, (float) w + pri);

                                                // correct dist total value for exceeding end
                                                float itemW;
                                                // w grows along the attribute line either way, so
                                                // the offset is added when w increases toward i + 1
                                                // and subtracted when it decreases.
                                                if (getAttributeResult[i].w < getAttributeResult[i + 1].w) {
                                                    // value is total 3d length !!
                                                    itemW = getAttributeResult[i].w + (float) dist;
                                                } else {
                                                    itemW = getAttributeResult[i].w - (float) dist;
                                                }

                                                SceneItem itm = new SceneItem(pi, this, itemW, (float) aiValue);

                                                itm.setName(txt);
                                                itm.setLabel(this.getName());
                                                itm.setDescription(layerValue);

                                                itemVector.add(itm);

                                            } // if point found and transfered
                                        } // intersects ...starting with first line
                                    } // i < length -1

                            }
                        } // if et(ii) !=null
                    }//ii
                    // The segment length is added after all layers are done, so every item on this
                    // segment is measured from the same start.
                    float seglength = (float) Math.sqrt((p1.x - p2.x) * (p1.x - p2.x) + (p1.y - p2.y) * (p1.y - p2.y));
                    pri += seglength;
                } //for j
            } // poly > 1
        } // if bDone
    }


    public Vector getHandles(){
    return handles;
    }

    /**
     * Returns the polyline length, walked backward from the last point, up to the first crossing
     * of the rectangle's border. It is 0 if the last point is inside the rectangle, if nothing
     * crosses, or if there are no points.
     */
    public float distanceToRectangle(Rectangle2D.Double r) {
        // 1e33 acts as "no crossing found"; any value above 1e32 is turned into 0 at the end.
        float mindist = 1e33f;
        Point2D.Double p1 = null;
        Point2D.Double p2 = null;
        float dist2 = 0.0f;

        if (points.size() > 0) {
            p1 = (Point2D.Double) points.get(points.size() - 1);
            if (!r.contains(p1.x, p1.y)) {
                Line2D.Double up = new Line2D.Double(r.x, r.y, r.x + r.width, r.y);
                Line2D.Double ri = new Line2D.Double(r.x + r.width, r.y, r.x + r.width, r.y + r.height);
                Line2D.Double lo = new Line2D.Double(r.x + r.width, r.y + r.height, r.x, r.y + r.height);
                Line2D.Double le = new Line2D.Double(r.x, r.y + r.height, r.x, r.y);
                float dist = 0.0f;
                // dist is the path length from the last point back to p1, so each crossing adds
                // only the partial distance from p1 to the crossing point.
                for (int i = points.size() - 1; i > 0; i--) {
                    p1 = (Point2D.Double) points.get(i);
                    p2 = (Point2D.Double) points.get(i - 1);
                    Line2D.Double ln = new Line2D.Double(p1, p2);
                    if (ln.intersectsLine(up)) {
                        Point2D.Double ip = GeometryUtil.preciseLineIntersection(up, ln);
                        dist2 = dist + (float) Math.sqrt(
                                (p1.x - ip.x) * (p1.x - ip.x) + (p1.y - ip.y) * (p1.y - ip.y)
                        );
                        if (dist2 < mindist) mindist = dist2;
                    }
                    if (ln.intersectsLine(ri)) {
                        Point2D.Double ip = GeometryUtil.preciseLineIntersection(ri, ln);
                        dist2 = dist + (float) Math.sqrt(
                                (p1.x - ip.x) * (p1.x - ip.x) + (p1.y - ip.y) * (p1.y - ip.y)
                        );
                        if (dist2 < mindist) mindist = dist2;
                    }
                    if (ln.intersectsLine(lo)) {
                        Point2D.Double ip = GeometryUtil.preciseLineIntersection(lo, ln);
                        dist2 = dist + (float) Math.sqrt(
                                (p1.x - ip.x) * (p1.x - ip.x) + (p1.y - ip.y) * (p1.y - ip.y)
                        );
                        if (dist2 < mindist) mindist = dist2;
                    }
                    if (ln.intersectsLine(le)) {
                        Point2D.Double ip = GeometryUtil.preciseLineIntersection(le, ln);
                        dist2 = dist + (float) Math.sqrt(
                                (p1.x - ip.x) * (p1.x - ip.x) + (p1.y - ip.y) * (p1.y - ip.y)
                        );
                        if (dist2 < mindist) mindist = dist2;
                    }
                    dist += (float) Math.sqrt(
                            (p1.x - p2.x) * (p1.x - p2.x) + (p1.y - p2.y) * (p1.y - p2.y)
                    );
                }//for i
            } else mindist = 0;
        } // size > 0

        if (mindist > 1.0e32f) mindist = 0;
        return mindist;
    }

    /**
     * Throws if points is empty.
     */
    public Point2D.Double getLastPoint() {
        return (Point2D.Double) points.get(points.size() - 1);
    }


    @Override
    public Bounds2D getOwner() {
        return backgroundBounds;
    }

    Bounds2D backgroundBounds = null;


    // prints the handle near (x, y) and returns the name of the
    // profile segment there, or null
    @Override
    public String describePointAt(double x, double y) {
        // The pick box is 6 * scale wide and centred on (x, y), so the tolerance follows the
        // current zoom.
        Rectangle2D.Double sel = new Rectangle2D.Double(x - 3.0 * scale, y - 3.0 * scale, 6.0 * scale, 6.0 * scale);
        String restr = null;
        if (handles.size() > 0) {
            Point2D.Float p = new Point2D.Float((float) x, (float) y);
            for (int i = 0; i < handles.size(); i++) {
                DebugLog dh = (DebugLog) handles.get(i);
                // Handles use a fixed tolerance of 50 that does not depend on scale. Only the
                // first handle within it is printed.
                if (p.distance(dh.getPosition()) <= 50) {
                    dh.printLines();
                    break;
                }
            }
        }
        // Segment names are only reported when there are at least two anchors and labels are
        // visible. anchorPoints must be at least as long as points.
        if (anchorPoints.size() > 1 && this.labelsVisible) {
            for (int i = 0; i < points.size() - 1; i++) {
                String begin = null;
                String end = null;
                float xWPTo = 0;
                float xWPFrom = 0;
                float yWPTo = 0;
                float yWPFrom = 0;
                Point2D.Double p1 = (Point2D.Double) points.get(i);
                // A null anchor marks a vertex without a borehole; it is labelled "Co" plus its
                // index instead.
                activeHole = (BoreholeProfile) anchorPoints.get(i);
                if (activeHole != null) {
                    xWPFrom = (float) p1.x;
                    yWPFrom = (float) p1.y;
                    begin = activeHole.getName();
                } else {
                    xWPFrom = (float) p1.x;
                    yWPFrom = (float) p1.y;
                    begin = new StringBuilder().append("Co").append(Integer.toString(i)).toString();
                }
                p1 = (Point2D.Double) points.get(i + 1);
                activeHole = (BoreholeProfile) anchorPoints.get(i + 1);
                if (activeHole != null) {
                    xWPTo = (float) p1.x;
                    yWPTo = (float) p1.y;
                    end = activeHole.getName();
                } else {
                    xWPTo = (float) p1.x;
                    yWPTo = (float) p1.y;
                    end = new StringBuilder().append("Co").append(Integer.toString(i + 1)).toString();
                }
                Line2D.Float li = new Line2D.Float(xWPFrom, yWPFrom, xWPTo, yWPTo);
                // Only the first segment crossing the pick box is returned, as "begin->end".
                if (li.intersects(sel)) {
                    restr = new StringBuilder().append(begin).append("->").append(end).toString();
                    return restr;
                }

            }
        } // anchor points
        return restr;
    }

}
