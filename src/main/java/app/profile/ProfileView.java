package app.profile;

import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.geom.Area;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Hashtable;
import java.util.Vector;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.vecmath.Point3d;
import javax.vecmath.Point4d;
import javax.vecmath.Point4f;

import app.contour.Mesh;
import app.contour.RasterGrid;
import app.core.AppSettings;
import app.core.CrossSectionLayout;
import app.dialogs.BackgroundFitDialog;
import app.dialogs.GradientImageDialog;
import app.dialogs.LayoutDialog;
import app.alvelia.BoreholeProfile;
import geometry.Bounds2D;
import geometry.GeometryUtil;
import geometry.PolygonPath;
import geometry.PolygonRegion;
import geometry.Transform3D;
import geometry.Triangle;
import geometry.Vertex;

/**
 * Layer holding a cross-section profile along a polyline of points, its
 * background image and the correlation lines with neighbouring profiles.
 */
public class ProfileView extends Layer {

    // ---- context-menu targets ----

    private JMenuItem fitImageItem;
    private JMenuItem imageSettingsItem;

    private RasterGrid currentResult = null;
    GradientImageDialog gradientDialog;

    private float lineThickness = 2.0F;

    public Hashtable imageTable = new Hashtable();

    private boolean modified = false;

    private float minValue = -1.0F;

    private Vector fillAreas = new Vector();

    private boolean enabled = true;
    private JMenuItem invertItem;
    private ActionListener invertListener;

    BackgroundFitDialog configHolder = null;

    private boolean locked = false;
    private JMenuItem deleteImageItem;
    private JMenuItem addImageItem;

    Vector boundaries;
    Vector markers;
    Vector anchors;
    Vector extraLines;

    private Vector leftNames = new Vector();
    private Vector bottomData = new Vector();
    private Vector bottomNames = new Vector();
    private Vector pending = null;
    private boolean showPoints = true;
    private boolean autoFit = true;
    private boolean closedLine = false;
    private Vector leftLines = new Vector();
    private Vector rightNames = new Vector();
    public Hashtable colorTable = new Hashtable();
    private Vector rightLines = new Vector();

    private LayoutDialog dataModel;
    private Vector colorAreas = new Vector();

    int selectedNode = -1;

    private BoreholeProfile activeHole = null;

    private Vector polylines = null;
    private Vector polylineNames = null;

    private Vector boreholes = new Vector();

    // ---- background image ----

    BufferedImage backgroundImage = null;
    String backgroundName = null;

    private Vector handles = new Vector();
    private Vector clipPoints = new Vector();

    private Area clipArea = null;

    private Vector overlays = null;

    private Layer activeLayer = null;

    Bounds2D backgroundBounds = null;

    // ---- profile geometry ----

    Vector points = new Vector();

    private CrossSectionLayout settings = new CrossSectionLayout();

    private Hashtable groupsByName = null;
    private Vector paths = new Vector();
    private Vector pathNames = new Vector();
    private Vector elementGroups = new Vector();

    private boolean autoRedraw = true;
    private boolean autoScale = true;

    // ---- correlation ----

    private Vector forwardRanges = new Vector();
    private Vector backwardRanges = new Vector();
    private Vector leftSegments = new Vector();
    private Vector rightSegments = new Vector();

    private boolean extrudeBottom = false;

    private Font labelFont = new Font("Daialog", 0, 12);

    public ProfileView(String name) {
        imageLoader = Globals.imageLoader;
        this.name = name;
    }

    /**
     * Adds the projected points of every line whose name matches
     * <code>profileName</code> as a list of <code>Point3d</code>.
     */
    public void collectProfileLines(Vector lines, String profileName) {
        if (lineData.size() > 0) {
            for (int n = 0; n < lineData.size(); n++) {
                // Names are matched without regard to case. Each matching line with at least two
                // projected points is added as a separate list.
                if (((String) lineNames.get(n)).compareToIgnoreCase(profileName) == 0) {
                    Point4d[] projected = toProfilePoints((Vector) lineData.get(n));
                    int count = 0;
                    if (projected != null) {
                        count = projected.length;
                    }
                    if (count > 1 && projected != null) {
                        Vector line = new Vector();
                        for (int k = 0; k < count; k++) {
                            line.add(new Point3d(projected[k].x, projected[k].y, projected[k].z));
                        }
                        lines.add(line);
                    }
                }
            }
        }
    }

    /**
     * Adds all points of the group stored under <code>groupName</code>.
     */
    public void collectGroupPoints(Vector result, String groupName) {
        // groupsByName starts as null, so calling this before the groups are built throws.
        Vector group = (Vector) groupsByName.get(groupName);
        if (group != null) {
            for (int n = 0; n < group.size(); n++) {
                // A group is a list of point chunks. Null chunks are skipped, and the w component
                // is dropped.
                Point4d[] chunk = (Point4d[]) group.get(n);
                if (chunk != null) {
                    int length = chunk.length;
                    for (int k = 0; k < length; k++) {
                        result.add(new Point3d(chunk[k].x, chunk[k].y, chunk[k].z));
                    }
                }
            }
        }
    }

    public void addBorehole(BoreholeProfile hole) {
        if (hole == null) {
            return;
        }
        boolean add = true;
        // in demo mode the profile is limited to five points
        if (AppSettings.demoMode && boreholes.size() >= 5) {
            return;
        }
        // Only a direct repeat of the last borehole is skipped. The same hole can still appear
        // again later in the profile.
        if (boreholes.size() > 0 && boreholes.get(boreholes.size() - 1) == hole) {
            add = false;
        }
        if (add) {
            // points and boreholes grow together, so a point index is also the index of its
            // borehole. Plain points get null in boreholes.
            points.add(new Point2D.Double(hole.getX(), hole.getY()));
            boreholes.add(hole);
            updateGeometry();
        }
    }

    /**
     * This overload places the hole at the given coordinates instead of its own, and has no
     * demo-mode limit.
     */
    public void addBorehole(BoreholeProfile hole, double x, double y) {
        if (hole == null) {
            return;
        }
        boolean add = true;
        if (boreholes.size() > 0 && boreholes.get(boreholes.size() - 1) == hole) {
            add = false;
        }
        if (add) {
            points.add(new Point2D.Double(x, y));
            boreholes.add(hole);
            updateGeometry();
        }
    }

    public void addPoint(Point2D.Double p) {
        boolean add = true;
        if (AppSettings.demoMode && points.size() >= 5) {
            return;
        }
        if (points.size() > 0) {
            Point2D.Double last = (Point2D.Double) points.get(points.size() - 1);
            // Exact equality only: a point that differs only in the last floating digit is still
            // added.
            if (last.x == p.x && last.y == p.y) {
                add = false;
            }
        }
        if (add) {
            points.add(new Point2D.Double(p.x, p.y));
            // Unlike appendPoint, this overload does not recompute geometry. The caller must call
            // updateGeometry.
            boreholes.add(null);
        }
    }

    public void appendPoint(Point2D.Double p) {
        boolean add = true;
        if (AppSettings.demoMode && points.size() >= 5) {
            return;
        }
        if (points.size() > 0) {
            Point2D.Double last = (Point2D.Double) points.get(points.size() - 1);
            if (last.x == p.x && last.y == p.y) {
                add = false;
            }
        }
        if (add) {
            points.add(new Point2D.Double(p.x, p.y));
            boreholes.add(null);
            if (bounds == null) {
                // Start the bounds inverted, with minimums at +1E33 and maximums at -1E33, so the
                // first real extent replaces them.
                bounds = new Transform3D(1E33, 1E33, 1E33, -1E33, -1E33, -1E33);
            }
            // A single point has no depth extent yet. A placeholder range of -1 to 1 keeps the
            // later scaling from dividing by zero.
            if (points.size() == 1) {
                viewBounds.maxY = 1.0;
                viewBounds.minY = -1.0;
                bounds.maxZ = 1.0;
                bounds.minZ = -1.0;
            }
            // Geometry needs at least one segment, so it is rebuilt only from the second point
            // onward.
            if (points.size() > 1) {
                updateGeometry();
            }
        }
    }

    private void collectPolylines() {
        polylines = new Vector();
        polylineNames = new Vector();
        for (int n = 0; n < lineData.size(); n++) {
            Point4d[] projected = toProfilePoints((Vector) lineData.get(n));
            // Lines that fail to project are skipped in both vectors, so polylines and
            // polylineNames keep matching indices.
            if (projected != null) {
                polylines.add(projected);
                polylineNames.add(lineNames.get(n));
            }
        }
    }

    public JPopupMenu createPopupMenu() {
        JPopupMenu menu = new JPopupMenu("- Profil -");
        menu.setBorderPainted(true);
        menu.add(createLayerMenu());
        addImageItem = new JMenuItem(AppSettings.translate("Bild hinzufuegen"));
        addImageItem.addActionListener(new AddImageAction(this));
        // Image and direction items are shown only when editing is allowed. The listeners are
        // still created, so the fields are never null after this method.
        if (!AppSettings.viewerOnly) {
            menu.add(addImageItem);
        }
        deleteImageItem = new JMenuItem(AppSettings.translate("Bild loeschen"));
        deleteImageItem.addActionListener(createDeleteImageListener());
        if (!AppSettings.viewerOnly) {
            menu.add(deleteImageItem);
        }
        fitImageItem = new JMenuItem(AppSettings.translate("Bild einpassen"));
        fitImageItem.addActionListener(new FitImageAction(this));
        if (!AppSettings.viewerOnly) {
            menu.add(fitImageItem);
        }
        imageSettingsItem = new JMenuItem(AppSettings.translate("Bild einstellen"));
        imageSettingsItem.addActionListener(new ImageSettingsAction(this));
        if (!AppSettings.viewerOnly) {
            menu.add(imageSettingsItem);
        }
        invertItem = new JMenuItem(AppSettings.translate("Richtung invertieren"));
        invertListener = createInvertListener();
        invertItem.addActionListener(invertListener);
        if (!AppSettings.viewerOnly) {
            menu.add(invertItem);
        }
        JMenuItem densifyItem = new JMenuItem(AppSettings.translate("Linien verdichten"));
        densifyItem.addActionListener(new DensifyLinesAction(this));
        // The line-editing, check and correlation export items are offered only in quality mode 1.
        // The plain SHP export is always shown.
        if (AppSettings.quality == 1) {
            menu.add(densifyItem);
        }
        JMenuItem smoothItem = new JMenuItem(AppSettings.translate("Linien glaetten"));
        smoothItem.addActionListener(new SmoothLinesAction(this));
        if (AppSettings.quality == 1) {
            menu.add(smoothItem);
        }
        JMenuItem joinItem = new JMenuItem(AppSettings.translate("Linien verbinden"));
        joinItem.addActionListener(new JoinLinesAction(this));
        if (AppSettings.quality == 1) {
            menu.add(joinItem);
        }
        JMenuItem checkItem = new JMenuItem(AppSettings.translate("Profil ueberpruefen"));
        checkItem.addActionListener(new CheckProfileAction(this));
        if (AppSettings.quality == 1) {
            menu.add(checkItem);
        }
        JMenuItem resetCheckItem = new JMenuItem(AppSettings.translate("Pruefung zuruecksetzen"));
        resetCheckItem.addActionListener(new ResetCheckAction(this));
        if (AppSettings.quality == 1) {
            menu.add(resetCheckItem);
        }
        if (AppSettings.quality == 1) {
            menu.addSeparator();
        }
        JMenuItem shpItem = new JMenuItem(AppSettings.translate("Profil als 3D SHP-Datei speichern"));
        shpItem.addActionListener(createExportShpListener());
        menu.add(shpItem);
        JMenuItem correlationShpItem = new JMenuItem(
                AppSettings.translate("Korrelationslinien als 3D SHP-Datei speichern"));
        correlationShpItem.addActionListener(createExportCorrelationShpListener());
        if (AppSettings.quality == 1) {
            menu.add(correlationShpItem);
        }
        JMenuItem pLineItem = new JMenuItem(AppSettings.translate("Korrelationslinien als PLine speichern"));
        pLineItem.addActionListener(createExportPLineListener());
        if (AppSettings.quality == 1) {
            menu.add(pLineItem);
        }
        if (AppSettings.quality == 1) {
            menu.addSeparator();
        }
        // A heavyweight popup lets the menu appear above heavyweight components in the view.
        menu.setLightWeightPopupEnabled(false);
        return menu;
    }

    private Vector clipToSections(Area clip) {
        AppSettings.settingsLoaded = true;

        double ZGAP = 0.01;

        Vector data = GeometryUtil.areaToPolygons(clip);
        Vector result = new Vector();
        if (data.size() > 0) {
            PolygonRegion polygon = new PolygonRegion(data);
            Vector seg = new Vector();
            // Sections exist only with at least two boreholes. With fewer, null is returned even
            // when the clip area is not empty.
            if (boreholes.size() > 1) {
                Vector shareLines = new Vector();
                float[] sections = this.getCumulativeLengths();
                for (int k = 0; k < data.size(); k++) {
                    Vector ord = (Vector) data.get(k);
                    for (int n = 0; n < ord.size() - 1; n++) {
                        Point2D.Float p1 = (Point2D.Float) ord.get(n);
                        Point2D.Float p2 = (Point2D.Float) ord.get(n + 1);
                        // Edges shorter than ZGAP on both axes are dropped, so nearly degenerate
                        // segments are not passed to the triangle clipper.
                        if (Math.abs(p1.x - p2.x) > ZGAP
                                || Math.abs(p1.y - p2.y) > ZGAP) {
                            shareLines.add(new Line2D.Double(p1.x, p1.y, p2.x,
                                    p2.y));
                        }
                    }
                }

                // going through n sections defined by the points placed
                for (int n = 0; n < sections.length - 1; n++) {
                    seg.removeAllElements();
                    Triangle t = new Triangle(
                            new Point3d(sections[n], -1 * bounds.maxZ, 0),
                            new Point3d(sections[n + 1], -1 * bounds.maxZ, 0),
                            new Point3d(sections[n + 1], -1 * bounds.minZ, 0));
                    t.setSegments(shareLines);
                    t.clipSegments();
                    if (t.getSegments().size() > 0) {
                        seg.add(t);
                    }
                    t = new Triangle(new Point3d(sections[n], -1 * bounds.minZ, 0),
                            new Point3d(sections[n], -1 * bounds.maxZ, 0),
                            new Point3d(sections[n + 1], -1 * bounds.minZ, 0));
                    t.setSegments(shareLines);
                    t.clipSegments();
                    if (t.getSegments().size() > 0) {
                        seg.add(t);
                    }

                    if (seg.size() > 0) {
                        Vector segs = null;
                        if (seg.size() > 0) {
                            segs = GeometryUtil.joinSegments(seg, new int[1]);
                        }
                        if (segs != null && segs.size() > 0) {
                            Point3d pointsToClip[] = new Point3d[segs.size()];
                            for (int i = 0; i < pointsToClip.length; i++) {
                                pointsToClip[i] = (Point3d) segs.get(i);
                            }
                            Point3d[] clippedPoints = Mesh.clipTriangles(
                                    pointsToClip, polygon, true);
                            // Each output triangle is reordered to counter-clockwise by swapping
                            // its first and third vertex. The step assumes the clipped array
                            // length is a multiple of three.
                            for (int m = 0; m < clippedPoints.length; m += 3) {
                                if (!GeometryUtil.isCounterClockwise(
                                        clippedPoints[m], clippedPoints[m + 1],
                                        clippedPoints[m + 2])) {
                                    Point3d swap = clippedPoints[m];
                                    clippedPoints[m] = clippedPoints[m + 2];
                                    clippedPoints[m + 2] = swap;
                                }
                            }
                            Point4d output[] = this
                                    .projectPoints(clippedPoints);
                            if (output != null) {
                                result.add(output);
                            }
                        }
                    }
                }
                // Any non-empty result is returned here. The merge block below is therefore
                // reached only with an empty result and does nothing.
                if (result.size() > 0) {
                    // The global flag is set for the whole clipping run and must be cleared on
                    // every return path.
                    AppSettings.settingsLoaded = false;
                    return result;
                }
                if (result.size() > 0) {
                    int size = 0;
                    for (int i = 0; i < result.size(); i++) {
                        if (result.get(i) != null) {
                            Point4d[] out = (Point4d[]) result.get(i);
                            size += out.length;
                        }
                    }
                    Point4d[] full = new Point4d[size];
                    int offset = 0;
                    for (int i = 0; i < result.size(); i++) {
                        if (result.get(i) != null) {
                            Point4d[] chunk = (Point4d[]) result.get(i);
                            for (int j = 0; j < chunk.length; j++) {
                                full[offset] = chunk[j];
                                offset++;
                            }
                        }
                    }
                    AppSettings.settingsLoaded = false;
                }
            }
        }
        AppSettings.settingsLoaded = false;
        return null;
    }

    private Vector intersectCells(Area clip) {
        Vector clipped = new Vector();
        // One rectangle cell per section between consecutive stations. Cells that do not touch the
        // clip area are left out, so indices in the result do not match section indices.
        if (clip != null && boreholes.size() > 1) {
            float[] ranges = this.getCumulativeLengths();
            for (int i = 0; i < ranges.length - 1; i++) {
                Vector poly = new Vector();
                poly.add(new Point3d(ranges[i], -1 * bounds.maxZ, 0));
                poly.add(new Point3d(ranges[i + 1], -1 * bounds.maxZ, 0));
                poly.add(new Point3d(ranges[i + 1], -1 * bounds.minZ, 0));
                poly.add(new Point3d(ranges[i], -1 * bounds.minZ, 0));
                poly.add(new Point3d(ranges[i], -1 * bounds.maxZ, 0));
                Vector param = new Vector();
                param.add(poly);
                Area cell = GeometryUtil.polygonToArea(param);
                cell.intersect(clip);
                if (!cell.isEmpty()) {
                    clipped.add(cell);
                }
            }
            return clipped;
        }
        return clipped;
    }

    private void updateCorrelationSegments() {
        // Correlation segments need at least one profile segment. With fewer points the old
        // segment lists are kept.
        if (points.size() > 1) {
            leftSegments = new Vector();
            buildSegments(leftLines, leftNames, leftSegments);
            rightSegments = new Vector();
            buildSegments(rightLines, rightNames, rightSegments);
        }
    }

    public void correlateWithNeighbours(Vector profiles) {
        // correlation lines only in quality mode 1
        if (AppSettings.quality != 1) {
            return;
        }

        Vector ranges = getPoints();
        Vector correlations = new Vector();

        // With a single profile in the list there is no neighbour, and the extra shapes are left
        // as they were.
        if (profiles.size() > 1) {
            // check which other profiles overlap this profile's bounds
            for (int p = 0; p < profiles.size(); p++) {
                Layer profVW = (Layer) profiles.get(p);
                if (profVW instanceof ProfileView) {
                    ProfileView prof = (ProfileView) profVW;
                    if (prof != this) {
                        // Both bounding rectangles are grown by one unit at the lower corner only.
                        // This lets profiles that share an edge or a point still count as
                        // overlapping.
                        Rectangle2D thisBounds = new Rectangle2D.Float(
                                (float) this.bounds.minX - 1.0F,
                                (float) this.bounds.minY - 1.0F,
                                (float) (this.bounds.maxX - this.bounds.minX) + 1.0F,
                                (float) (this.bounds.maxY - this.bounds.minY) + 1.0F);
                        Transform3D prfBnds = prof.bounds;
                        Rectangle2D profRect = new Rectangle2D.Float(
                                (float) prfBnds.minX - 1.0F,
                                (float) prfBnds.minY - 1.0F,
                                (float) (prfBnds.maxX - prfBnds.minX) + 1.0F,
                                (float) (prfBnds.maxY - prfBnds.minY) + 1.0F);
                        if (profRect.intersects(thisBounds)) {
                            // The other profile adds its crossings with this profile's points to
                            // the shared correlation list.
                            prof.addIntersectionPoints(ranges, correlations);
                        }
                    }
                }
            }
            this.setExtraShapes(correlations);
        }
    }

    private double distanceToPoint(Point2D.Double p, int index) {
        Point2D.Double q = (Point2D.Double) points.get(index);
        return Math.sqrt(
                ((q.x - p.x) * (q.x - p.x)) + ((q.y - p.y) * (q.y - p.y)));
    }

    /**
     * Builds label areas as triples of label text, shape layer and the clipped
     * area of that label within the stacked layer bands.
     */
    private Vector buildLabelAreas() {
        // Without active tools or forward ranges the result is empty.
        Vector forLabels = new Vector();
        Vector tools = AppSettings.hardwareKey.getTools();
        if (tools.size() > 0) {
            if (forwardRanges.size() > 0) {
                Vector shapesVW = new Vector();
                Vector validFW = new Vector();
                Vector validBW = new Vector();
                int count = 0;

                // work on copies of the profile lines and their layers
                for (int n = 0; n < forwardRanges.size(); n++) {
                    validFW.add(forwardRanges.get(n));
                }
                for (int n = 0; n < backwardRanges.size(); n++) {
                    validBW.add(backwardRanges.get(n));
                }
                for (int n = 0; n < validFW.size(); n++) {
                    Point2D.Float a2d = new Point2D.Float();
                    Vector fw = (Vector) validFW.get(n);
                    Vector layerNames = new Vector();

                    // backwardRanges must hold a Layer at every index used in forwardRanges. A
                    // shorter vector throws here.
                    Layer zw = (Layer) validBW.get(n);

                    count = 0;
                    shapesVW.removeAllElements();
                    for (int j = 0; j < tools.size(); j++) {
                        ShapeLayer t = (ShapeLayer) tools.get(j);
                        if (t.active && t.isElevationSource(zw)) {
                            count++;
                            shapesVW.add(t);
                        }
                    }

                    if (count > 0) {
                        // The label strips are made tall enough to cover any band, so the
                        // intersection alone sets their vertical extent.
                        float lastTopLabelHeight = 10000;
                        float labelHeightOffset = 0;
                        float beforeLayer = 0;
                        float nextLayer = 0;

                        for (int i = 0; i < count; i++) {
                            ShapeLayer t = (ShapeLayer) shapesVW.get(i);
                            Vector segCount = t.collectIntersections(
                                    getPoints());

                            // The shape's alpha value is used as band thickness and overwrites the
                            // lineThickness field for every shape processed.
                            lineThickness = t.getAlpha();
                            // positive thicknesses stack upwards, negative ones downwards
                            float labelHeightOffset1;
                            if (lineThickness > 0) {
                                labelHeightOffset1 = beforeLayer;
                            } else {
                                labelHeightOffset1 = nextLayer;
                            }

                            if (segCount.size() > 0) {
                                PolygonPath p = new PolygonPath();
                                for (int ib = 0; ib < fw.size(); ib++) {
                                    Vector ord = (Vector) fw.get(ib);
                                    Vertex v1 = (Vertex) ord.get(0);
                                    a2d.x = (float) v1.station;
                                    a2d.y = (float) -v1.z - labelHeightOffset1;
                                    p.startAt(a2d.x, a2d.y);
                                    for (int ic = 1; ic < ord.size(); ic++) {
                                        v1 = (Vertex) ord.get(ic);
                                        a2d.x = (float) v1.station;
                                        a2d.y = (float) -v1.z - labelHeightOffset1;
                                        p.extendTo(a2d.x, a2d.y);
                                    }
                                    // The band is closed by walking the same vertices back,
                                    // shifted down by the thickness, so each profile line becomes
                                    // a strip lineThickness high.
                                    for (int ic = ord.size() - 1; ic >= 0; ic--) {
                                        v1 = (Vertex) ord.get(ic);
                                        a2d.x = (float) v1.station;
                                        a2d.y = (float) -v1.z - lineThickness - labelHeightOffset1;
                                        p.extendTo(a2d.x, a2d.y);
                                    }
                                    v1 = (Vertex) ord.get(0);
                                    a2d.x = (float) v1.station;
                                    a2d.y = (float) -v1.z - labelHeightOffset1;
                                    p.extendTo(a2d.x, a2d.y);
                                } // one profile line
                                Area a3 = new Area(p);
                                for (int iss = 0; iss < segCount.size(); iss++) {
                                    PolygonPath pt = new PolygonPath();
                                    Vector ipr = (Vector) segCount.get(iss);

                                    String bl = (String) ipr.get(0);
                                    // Entries after the label come in pairs of start and end
                                    // points. Their w value is the position along the profile and
                                    // spans a vertical strip of height plus and minus
                                    // lastTopLabelHeight. With an even entry count the last entry
                                    // is never paired.
                                    for (int is = 1; is < ipr.size() - 1; is = is + 2) {
                                        Point4f p1 = (Point4f) ipr.get(is);
                                        Point4f p2 = (Point4f) ipr.get(is + 1);
                                        pt.startAt(p1.w, lastTopLabelHeight);
                                        pt.extendTo(p2.w, lastTopLabelHeight);
                                        pt.extendTo(p2.w, -lastTopLabelHeight);
                                        pt.extendTo(p1.w, -lastTopLabelHeight);
                                        pt.extendTo(p1.w, lastTopLabelHeight);
                                    }
                                    // Each label adds three entries in a fixed order (text, shape
                                    // layer, area), so readers must step through the result in
                                    // threes.
                                    forLabels.add(bl.trim());
                                    forLabels.add(t);
                                    // The label area is the part of the stacked band that lies
                                    // within this label's strips along the profile.
                                    Area b1 = new Area(pt);
                                    b1.intersect(a3);
                                    forLabels.add(b1);
                                }
                            }

                            // The running offsets grow only after this shape's band is built, so
                            // each shape starts where the previous one of the same sign ended. For
                            // example, thicknesses 2, 3 and -1 give top offsets 0, 2 and 0.
                            if (lineThickness > 0) {
                                beforeLayer = beforeLayer + lineThickness;
                            } else {
                                nextLayer = nextLayer + lineThickness;
                            }
                        } // next shape
                    }
                } // next profile
            }
        }

        return forLabels;
    }

}
