/*
 * Models a vertical cross-section along a map polyline. points and the parallel anchorPoints hold
 * its vertices and their boreholes, while lines and lineNames hold named lines whose x is distance
 * along the profile and whose y is elevation. recalculate cuts the selected and restricted 3D
 * objects along the polyline, turns named and cut lines into filled Areas, updates the extents and
 * rebuilds the projected 3D geometry. getCumulativeLengths, projectPoints and intersectSegments
 * map between that section frame and map coordinates for paint2D, paintSection and draw3D. Editing
 * methods shift line x values to match the changed polyline, and exports write GOCAD PLine,
 * shapefiles and XML.
 */
package app.profile;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.lang.reflect.Array;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import javax.media.opengl.GL;
import javax.media.opengl.glu.GLU;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.vecmath.Point3d;
import javax.vecmath.Point4d;
import javax.vecmath.Point4f;
import javax.vecmath.Vector3f;

import app.contour.Mesh;
import app.contour.RasterGrid;
import app.core.AppSettings;
import app.core.CrossSectionLayout;
import app.dialogs.BackgroundFitDialog;
import app.dialogs.GradientImageDialog;
import app.dialogs.LayoutDialog;
import app.alvelia.BoreholeProfile;
import app.gl.ListRenderer;
import app.gl.SceneViewer;
import app.gl.ShaderLoader;
import app.gl.TextureLoader;
import io.PolylineZShape;
import app.tables.ModelBuilder;
import geometry.Bounds2D;
import geometry.DebugLog;
import geometry.FileDialogs;
import geometry.FileUtils;
import geometry.GeometryUtil;
import geometry.PointMarkers;
import java.awt.geom.GeneralPath;
import geometry.PolygonRegion;
import geometry.SceneItem;
import geometry.TextBlock;
import geometry.Transform3D;
import geometry.Triangle;
import geometry.TriangleNormals;
import geometry.Vertex;
import geometry.Vertex2;
import geometry.WorldInfo;
import io.PointShape;
import io.PolygonZShape;
import io.ShapefileWriter;
import sorting.PointComparator;
import sorting.Sorter;
import voxel.VoxelViewObject;

/**
 * Layer holding a cross-section profile along a polyline of points, its
 * background image and the correlation lines with neighbouring profiles.
 * Displays a cross-section projection (profile) as a geometry projection
 * Contains all data related to cross-sections.
 * Profile cross-section view object.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class ProfileView extends ViewObject {

    // ---- context-menu targets ----

    private JMenuItem fitImageItem;
    // updateMenus shows this item only while a background image and its raster source
    // (currentResult) exist. Like the other item fields, it is assigned in createPopupMenu, which
    // must run before updateMenus is called with an image present.
    private JMenuItem imageSettingsItem;

    // Raster source of the background image, taken from the image dialog in setBackgroundImage or
    // given by setImageSource. updateMenus reads it to decide whether the image settings item and
    // its dialog are offered.
    private RasterGrid currentResult = null;
    GradientImageDialog gradientDialog;

    // Scratch value that buildLabelAreas overwrites with each shape layer's alpha; it is used as
    // the height of that layer's label band.
    private float lineThickness = 2.0F;

    /**
     * sections of grouped unit objects, keyed by unit name
     */
    public Hashtable imageTable = new Hashtable();

    // When true, paintSection puts a marker of kind 9 on every vertex of the synthetic unit lines,
    // in addition to drawing the lines.
    private boolean modified = false;

    /**
     * minimum value of the active grid, -1 if none
     */
    private float minValue = -1.0F;

    // Pairs of (layer name, Area) built by collectAreas during recalculate from the named lines.
    // paintSection draws them as correlated unit areas, rebuildCorrelations clips them into 3D
    // triangles, and buildTable and describeAt read them.
    private Vector fillAreas = new Vector();

    // recalculate does nothing while this is false. draw3D forces it to true for its first
    // automatic recalculation and then restores the previous value.
    private boolean enabled = true;
    // Hidden by updateMenus while a background image exists and shown again when there is none;
    // its listener is kept beside it.
    private JMenuItem invertItem;
    private ActionListener invertListener;

    BackgroundFitDialog configHolder = null;

    // deleteImageItem is visible only while a background image is set, and addImageItem only while
    // none is set.
    private JMenuItem deleteImageItem;
    private JMenuItem addImageItem;

    /**
     * source object of each segment
     */
    Vector boundaries;
    // markers and anchors run parallel to segments2 and boundaries. Each starts far outside the
    // section at x 1E33. recalculate moves markers to the highest and anchors to the lowest point
    // where a matching unit line crosses that boundary, and stores the boundary segment index in
    // z. paintSection joins the two in red once anchors has moved.
    Vector markers;
    Vector anchors;

    // Pairs of (UnitViewObject, Area) from collectElementAreas: the part that each unit's split
    // section lines add beyond the clip area and the bottomNames areas. They are drawn as
    // synthetic unit areas.
    private Vector bottomData = new Vector();
    // Pairs of (Area, name or boundary object) that buildAreas makes from the attributes table,
    // that is, from named lines grouped by the project's group modes. Here the area comes first,
    // unlike in bottomData.
    private Vector bottomNames = new Vector();
    // Holds one Point2D.Float per restricted voxel model, returned by createSection in
    // recalculate. updateExtents treats both coordinates as elevations and widens the vertical
    // range by them. It is null when there is no voxel model.
    private Vector pending = null;
    private boolean showPoints = true;
    private boolean autoFit = true;
    private boolean closedLine = false;
    public Hashtable colorTable = new Hashtable();

    //------------------------------------------
    // controller dialogs
    //------------------------------------------
    private LayoutDialog dataModel;
    // Triples of (label text, ShapeLayer, clipped Area) from buildLabelAreas. paintSection fills
    // them in the label's colour and describeShapeAt reports the one under the cursor, so both
    // step through the list three entries at a time.
    private Vector colorAreas = new Vector();

    int selectedNode = -1;

    /**
     * related borehole profile
     */
    private BoreholeProfile activeHole = null;

    /**
     * projected Point4d[] of the editable lines and their names, rebuilt by rebuildProfileLines
     */
    private Vector polylines = null;
    // Parallel to polylines. A line that intersectSegments cannot project is dropped together with
    // its name, so indexes here need not match lineNames.
    private Vector polylineNames = null;
    /**
     * names of the editable lines, parallel to lines
     */
    private Vector lineNames = new Vector();


    // ---- background image ----

    BufferedImage backgroundImage = null;
    // Identifier given with the background image. It appears in the pick text of the texture slice
    // and is written as the image URL by writeXml.
    String backgroundName = null;

    /**
     * cross-check logs
     */
    private Vector handles = new Vector();
    // Scene items for the points where neighbouring profiles cross this one.
    // correlateWithNeighbours sets them through setExtraShapes, and getLines returns them.
    // paintSection draws them when showCrossPoints is on, using w as distance and z as elevation.
    private Vector clipPoints = new Vector();

    /**
     * clip area : set by the active object
     */
    private Area clipArea = null;

    private Vector overlays = null;

    // When this is non-null and settings.connectLogsToDgm is on, paintSection takes the top of
    // each borehole log from this TIN or contour grid instead of from the borehole altitude.
    private ViewObject activeLayer = null;

    // Section-frame rectangle of the background image: minX and maxX are distances along the
    // profile, minY and maxY are elevations. updateExtents widens the vertical range to it, and
    // drawTextureSlice maps the texture onto it.
    Bounds2D backgroundBounds = null;

    // ---- profile geometry ----

    Vector points = new Vector();

    // Display layout read throughout drawing. It is replaced by the layout dialog in showSettings
    // or by setData, and returned by getData.
    private CrossSectionLayout settings = new CrossSectionLayout();

    // Named line groups projected to Point4d[] arrays, keyed by the names passed to updateCache.
    // It is null until updateCache first runs, and collectGroupPoints and getGroup read it without
    // creating it.
    private Hashtable groupsByName = null;
    private Vector paths = new Vector();
    private Vector pathNames = new Vector();
    private Vector elementGroups = new Vector();

    // true until the first draw3D call, which runs recalculate once and then clears it.
    private boolean autoRedraw = true;
    // Written as the CONSTRUCTED attribute by writeXml and set through setConstructed.
    private boolean autoScale = true;

    // ---- correlation ----

    /**
     * section lines of all restricted objects
     */
    private Vector forwardRanges = new Vector();
    /**
     * source object of each section line
     */
    private Vector backwardRanges = new Vector();

    private boolean extrudeBottom = false;

    // Font used by paintSection; setData replaces it with the layout's font at size 12.
    private Font labelFont = new Font("Daialog", 0, 12);

    // Only the type, name and active flag are set here. Points, anchors and lines start empty, so
    // nothing is drawn or cut until points are added and recalculate runs.
    public ProfileView(String name) {
        type = Defaults.CROSS_SECTION;
        this.name = name;
        active = true;
    }

    /**
     * Adds the projected points of every line whose name matches
     * <code>profileName</code> as a list of <code>Point3d</code>.
     */
    public void collectProfileLines(Vector lines, String profileName) {
        // Lines are matched by name, ignoring case. intersectSegments returns null for a line with
        // fewer than two points or fewer than three projected points, so only lines with a usable
        // projection are added. Each is added as Point3d values holding map x, map y and
        // elevation.
        if (this.lines.size() > 0) {
            for (int n = 0; n < this.lines.size(); n++) {
                if (((String) lineNames.get(n)).compareToIgnoreCase(profileName) == 0) {
                    Point4d[] projected = intersectSegments((Vector) this.lines.get(n));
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
        // Unknown names add nothing and null chunks are skipped. Each Point3d takes map x, map y
        // and elevation from the stored Point4d and drops its distance (w).
        Vector group = (Vector) groupsByName.get(groupName);
        if (group != null) {
            for (int n = 0; n < group.size(); n++) {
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

    // Adds a vertex at the borehole's own map position and records the borehole at the same index
    // in anchorPoints. It then recomputes the extents so the borehole's altitude and depth range
    // count toward the vertical range. A null hole is ignored.
    public void addBorehole(BoreholeProfile hole) {
        if (hole == null) {
            return;
        }
        boolean add = true;
        // in demo mode the profile is limited to five points
        if (AppSettings.demoMode && anchorPoints.size() >= 5) {
            return;
        }
        // A borehole is rejected only when it is the same object as the last anchor. The same
        // borehole can still appear again later in the polyline, and a plain point before it never
        // blocks it.
        if (anchorPoints.size() > 0 && anchorPoints.get(anchorPoints.size() - 1) == hole) {
            add = false;
        }
        if (add) {
            // points and anchorPoints grow together, so a point index is also the index of its
            // borehole. Plain points get null in anchorPoints.
            points.add(new Point2D.Double(hole.getX(), hole.getY()));
            anchorPoints.add(hole);
            updateExtents();
        }
    }

    // Places the vertex at the given x and y instead of the borehole's coordinates, while still
    // anchoring it to the borehole. It does not apply the AppSettings.demoMode point limit.
    public void addBorehole(BoreholeProfile hole, double x, double y) {
        if (hole == null) {
            return;
        }
        boolean add = true;
        if (anchorPoints.size() > 0 && anchorPoints.get(anchorPoints.size() - 1) == hole) {
            add = false;
        }
        if (add) {
            points.add(new Point2D.Double(x, y));
            anchorPoints.add(hole);
            updateExtents();
        }
    }

    // Skips a point whose coordinates exactly equal the last one's. The stored point is a fresh
    // copy, so later changes to p do not move it.
    public void addPoint(Point2D.Double p) {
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
            // Unlike appendPoint, this overload does not recompute the extents. The caller must call
            // updateExtents.
            anchorPoints.add(null);
        }
    }

    // Uses the same duplicate rule as addPoint, but also keeps the bounds usable while the
    // polyline is built point by point, as splitByArea does for each new part.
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
            anchorPoints.add(null);
            // The bounds start inverted (minimum 1E33, maximum -1E33), so the first real value
            // becomes both the minimum and the maximum when updateExtents scans.
            if (bounds == null) {
                bounds = new Transform3D(1E33, 1E33, 1E33, -1E33, -1E33, -1E33);
            }
            // A single point has no segment and so no length, so updateExtents is not called.
            // Instead the vertical range is set to -1..1 in both bounds2D and bounds (m20 and
            // m21).
            if (points.size() == 1) {
                bounds2D.maxY = 1.0;
                bounds2D.minY = -1.0;
                bounds.m21 = 1.0;
                bounds.m20 = -1.0;
            }
            if (points.size() > 1) {
                updateExtents();
            }
        }
    }

    // Rebuilds the map projections of the named lines that draw3D draws and that exportPLines and
    // exportLineShapefile write. It must run after the lines or points change, so rebuild and both
    // export methods call it first.
    private void rebuildProfileLines() {
        polylines = new Vector();
        polylineNames = new Vector();
        for (int n = 0; n < lines.size(); n++) {
            Point4d[] projected = intersectSegments((Vector) lines.get(n));
            if (projected != null) {
                polylines.add(projected);
                polylineNames.add(lineNames.get(n));
            }
        }
    }

    // Builds a new menu on every call and stores the image and invert items in fields so
    // updateMenus can show or hide them. Image items are left out when AppSettings.demoMode is on.
    // The line tools, check items and correlation exports appear only when AppSettings.quality is
    // 1, while the 3D shapefile export is always present.
    public JPopupMenu createPopupMenu() {
        JPopupMenu menu = new JPopupMenu("- Profil -");
        menu.setBorderPainted(true);
        menu.add(createMenuItem());
        addImageItem = new JMenuItem(AppSettings.translate("Bild hinzufuegen"));
        addImageItem.addActionListener(new AddImageAction(this));
        if (!AppSettings.demoMode) {
            menu.add(addImageItem);
        }
        deleteImageItem = new JMenuItem(AppSettings.translate("Bild loeschen"));
        deleteImageItem.addActionListener(createDeleteImageListener());
        if (!AppSettings.demoMode) {
            menu.add(deleteImageItem);
        }
        fitImageItem = new JMenuItem(AppSettings.translate("Bild einpassen"));
        fitImageItem.addActionListener(new FitImageAction(this));
        if (!AppSettings.demoMode) {
            menu.add(fitImageItem);
        }
        imageSettingsItem = new JMenuItem(AppSettings.translate("Bild einstellen"));
        imageSettingsItem.addActionListener(new ImageSettingsAction(this));
        if (!AppSettings.demoMode) {
            menu.add(imageSettingsItem);
        }
        invertItem = new JMenuItem(AppSettings.translate("Richtung invertieren"));
        invertListener = createInvertListener();
        invertItem.addActionListener(invertListener);
        if (!AppSettings.demoMode) {
            menu.add(invertItem);
        }
        JMenuItem densifyItem = new JMenuItem(AppSettings.translate("Linien verdichten"));
        densifyItem.addActionListener(new DensifyLinesAction(this));
        if (AppSettings.quality == 1) {
            menu.add(densifyItem);
        }
        JMenuItem smoothItem = new JMenuItem(AppSettings.translate("Linien glaetten"));
        smoothItem.addActionListener(new SmoothLinesAction(this));
        if (AppSettings.quality == 1) {
            menu.add(smoothItem);
        }
        JMenuItem joinItem = new JMenuItem(AppSettings.translate("Linien verbinden"));
        joinItem.addActionListener(new ConnectLinesAction(this));
        if (AppSettings.quality == 1) {
            menu.add(joinItem);
        }
        JMenuItem checkItem = new JMenuItem(AppSettings.translate("Profil ueberpruefen"));
        checkItem.addActionListener(new CheckProfileAction(this));
        if (AppSettings.quality == 1) {
            menu.add(checkItem);
        }
        JMenuItem resetCheckItem = new JMenuItem(AppSettings.translate("Pruefung zuruecksetzen"));
        resetCheckItem.addActionListener(new ClearListAction(this));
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
        // A heavyweight popup opens in its own native window, which can overlap heavyweight
        // components such as the OpenGL canvas.
        menu.setLightWeightPopupEnabled(false);
        return menu;
    }

    // Turns an Area drawn in the section frame (x distance, y negated elevation) into 3D
    // triangles. Its outline edges are clipped against two triangles per profile segment, the
    // pieces are triangulated and clipped with the polygon, and the result is projected onto the
    // map polyline. It returns one Point4d[] per segment that yields triangles, or null when
    // nothing is produced. AppSettings.settingsLoaded is true while it works and false on every
    // return.
    private Vector clipToSections(Area clip) {
        AppSettings.settingsLoaded = true;

        // Outline edges whose endpoints differ by at most 0.01 in both x and y are dropped before
        // clipping, so near-duplicate vertices add no degenerate segments.
        double ZGAP = 0.01;

        Vector data = GeometryUtil.toPolygons(clip);
        Vector result = new Vector();
        if (data.size() > 0) {
            PolygonRegion polygon = new PolygonRegion(data);
            Vector seg = new Vector();
            // At least two anchor entries, and so two points, are needed to form a segment; with
            // fewer the method returns null.
            if (anchorPoints.size() > 1) {
                Vector shareLines = new Vector();
                float[] sections = this.getCumulativeLengths();
                for (int k = 0; k < data.size(); k++) {
                    Vector ord = (Vector) data.get(k);
                    for (int n = 0; n < ord.size() - 1; n++) {
                        Point2D.Float p1 = (Point2D.Float) ord.get(n);
                        Point2D.Float p2 = (Point2D.Float) ord.get(n + 1);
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
                    // The two triangles split the segment's rectangle along its diagonal. x runs
                    // from sections[n] to sections[n+1], and y from -bounds.m21 (top elevation) to
                    // -bounds.m20 (bottom). For points (0,0), (3,4), (3,10) the lengths are 0, 5
                    // and 11, giving rectangles over x 0..5 and 5..11.
                    Triangle t = new Triangle(
                            new Point3d(sections[n], -1 * bounds.m21, 0),
                            new Point3d(sections[n + 1], -1 * bounds.m21, 0),
                            new Point3d(sections[n + 1], -1 * bounds.m20, 0));
                    t.setSegments(shareLines);
                    t.clipSegments();
                    if (t.getSegments().size() > 0) {
                        seg.add(t);
                    }
                    t = new Triangle(new Point3d(sections[n], -1 * bounds.m20, 0),
                            new Point3d(sections[n], -1 * bounds.m21, 0),
                            new Point3d(sections[n + 1], -1 * bounds.m20, 0));
                    t.setSegments(shareLines);
                    t.clipSegments();
                    if (t.getSegments().size() > 0) {
                        seg.add(t);
                    }

                    if (seg.size() > 0) {
                        Vector segs = null;
                        if (seg.size() > 0) {
                            segs = GeometryUtil.splitTriangles(seg, new int[1]);
                        }
                        if (segs != null && segs.size() > 0) {
                            Point3d pointsToClip[] = new Point3d[segs.size()];
                            for (int i = 0; i < pointsToClip.length; i++) {
                                pointsToClip[i] = (Point3d) segs.get(i);
                            }
                            Point3d[] clippedPoints = Mesh.clipTriangles(
                                    pointsToClip, polygon, true);
                            // The first and third vertices of a clipped triangle are swapped
                            // whenever the triangle does not turn left, so all triangles share one
                            // winding before projection.
                            for (int m = 0; m < clippedPoints.length; m += 3) {
                                if (!GeometryUtil.isTurnLeft(
                                        clippedPoints[m], clippedPoints[m + 1],
                                        clippedPoints[m + 2])) {
                                    Point3d swap = clippedPoints[m];
                                    clippedPoints[m] = clippedPoints[m + 2];
                                    clippedPoints[m + 2] = swap;
                                }
                            }
                            // projectPoints turns each (distance, negated elevation) vertex into
                            // map x, map y, elevation z and distance w.
                            Point4d output[] = this
                                    .projectPoints(clippedPoints);
                            if (output != null) {
                                result.add(output);
                            }
                        }
                    }
                }
                // The first non-empty result is returned here, so the list holds one triangle
                // array per profile segment rather than one joined array.
                if (result.size() > 0) {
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

    // Splits an Area into its parts over each straight profile segment. A closed rectangle from
    // sections[i] to sections[i+1], spanning the vertical range with negated elevations, is
    // intersected with the area and kept when not empty. It returns an empty vector, never null,
    // when clip is null or there are fewer than two anchors. buildAreaTable relies on this so that
    // each part lies on one segment when it is projected.
    private Vector intersectCells(Area clip) {
        Vector clipped = new Vector();
        if (clip != null && anchorPoints.size() > 1) {
            float[] ranges = this.getCumulativeLengths();
            for (int i = 0; i < ranges.length - 1; i++) {
                Vector poly = new Vector();
                poly.add(new Point3d(ranges[i], -1 * bounds.m21, 0));
                poly.add(new Point3d(ranges[i + 1], -1 * bounds.m21, 0));
                poly.add(new Point3d(ranges[i + 1], -1 * bounds.m20, 0));
                poly.add(new Point3d(ranges[i], -1 * bounds.m20, 0));
                poly.add(new Point3d(ranges[i], -1 * bounds.m21, 0));
                Vector param = new Vector();
                param.add(poly);
                Area cell = GeometryUtil.toArea(param);
                cell.intersect(clip);
                if (!cell.isEmpty()) {
                    clipped.add(cell);
                }
            }
            return clipped;
        }
        return clipped;
    }

    // Rebuilds the 3D triangle lists that draw3D uses: fillLines from the correlated areas
    // (fillAreas, computedPoints) and rightCorrelations from the synthetic ones (bottomData,
    // bottomNames). Both hold pairs of (unit or name, Point4d[] triangles). With fewer than two
    // points the old lists stay.
    private void rebuildCorrelations() {
        if (points.size() > 1) {
            fillLines = new Vector();
            collectAreaItems(fillAreas, computedPoints, fillLines);
            rightCorrelations = new Vector();
            collectAreaItems(bottomData, bottomNames, rightCorrelations);
        }
    }

    // Collects the points where this polyline crosses the named lines of other overlapping
    // profiles and stores them as this profile's cross points. recalculate calls it first so
    // paintSection can show them.
    public void correlateWithNeighbours(Vector profiles) {
        // correlation lines only in quality mode 1
        if (AppSettings.quality != 1) {
            return;
        }

        Vector ranges = getPoints();
        Vector correlations = new Vector();

        // With one profile or none, nothing happens and the previous cross points stay.
        if (profiles.size() > 1) {
            // check which other profiles overlap this profile's bounds
            for (int p = 0; p < profiles.size(); p++) {
                ViewObject profVW = (ViewObject) profiles.get(p);
                if (profVW instanceof ProfileView) {
                    ProfileView prof = (ProfileView) profVW;
                    if (prof != this) {
                        // Each bounding rectangle is grown by one unit on its low sides only: for
                        // m00 = 10 and m01 = 20 it spans x 9 to 20. This lets profiles lying
                        // exactly along an axis, whose map rectangle has no width or height, still
                        // intersect.
                        Rectangle2D thisBounds = new Rectangle2D.Float(
                                (float) this.bounds.m00 - 1.0F,
                                (float) this.bounds.m10 - 1.0F,
                                (float) (this.bounds.m01 - this.bounds.m00) + 1.0F,
                                (float) (this.bounds.m11 - this.bounds.m10) + 1.0F);
                        Transform3D prfBnds = prof.bounds;
                        Rectangle2D profRect = new Rectangle2D.Float(
                                (float) prfBnds.m00 - 1.0F,
                                (float) prfBnds.m10 - 1.0F,
                                (float) (prfBnds.m01 - prfBnds.m00) + 1.0F,
                                (float) (prfBnds.m11 - prfBnds.m10) + 1.0F);
                        if (profRect.intersects(thisBounds)) {
                            // The other profile projects its own named lines and returns
                            // SceneItems where this polyline crosses them, labelled with the other
                            // profile's name.
                            prof.addIntersectionPoints(ranges, correlations);
                        }
                    }
                }
            }
            this.setExtraShapes(correlations);
        }
    }

    // Map distance from p to the vertex at index. splitByArea uses it to place a crossing along
    // the segment that starts at that vertex.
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
        // Works per section in forwardRanges, with the section's source object at the same index
        // in backwardRanges. For each matching layer, collectIntersections gives entries made of a
        // label followed by Point4f pairs whose w values are start and end distances along the
        // profile. Each pair becomes a tall strip, and the strips intersected with the layer's
        // band under the section lines give the area for that label.
        Vector forLabels = new Vector();
        Vector tools = AppSettings.hardwareKey.getSelectionList();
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

                    // backwardRanges must hold a ViewObject at every index used in forwardRanges. A
                    // shorter vector throws here.
                    ViewObject zw = (ViewObject) validBW.get(n);

                    // Only shape layers that are active and report the section's source as their
                    // elevation source are stacked for this section, in list order.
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
                        // 10000 is used as half the height of each label strip, so a strip spans y
                        // from -10000 to 10000 and covers any band. beforeLayer and nextLayer hold
                        // the sums of the positive and the negative thicknesses stacked so far.
                        float lastTopLabelHeight = 10000;
                        float labelHeightOffset = 0;
                        float beforeLayer = 0;
                        float nextLayer = 0;

                        for (int i = 0; i < count; i++) {
                            ShapeLayer t = (ShapeLayer) shapesVW.get(i);
                            Vector segCount = t.collectIntersections(
                                    getPoints());

                            lineThickness = t.getAlpha();
                            // positive thicknesses stack upwards, negative ones downwards
                            float labelHeightOffset1;
                            if (lineThickness > 0) {
                                labelHeightOffset1 = beforeLayer;
                            } else {
                                labelHeightOffset1 = nextLayer;
                            }

                            if (segCount.size() > 0) {
                                GeneralPath p = new GeneralPath();
                                // For each polyline of the section, a closed outline is traced
                                // along the line at the current offset, back along it shifted by
                                // the thickness, and back to its first vertex, so the band follows
                                // the shape of the line.
                                for (int ib = 0; ib < fw.size(); ib++) {
                                    Vector ord = (Vector) fw.get(ib);
                                    Vertex v1 = (Vertex) ord.get(0);
                                    a2d.x = (float) v1.weight;
                                    a2d.y = (float) -v1.z - labelHeightOffset1;
                                    p.moveTo(a2d.x, a2d.y);
                                    for (int ic = 1; ic < ord.size(); ic++) {
                                        v1 = (Vertex) ord.get(ic);
                                        a2d.x = (float) v1.weight;
                                        a2d.y = (float) -v1.z - labelHeightOffset1;
                                        p.lineTo(a2d.x, a2d.y);
                                    }
                                    for (int ic = ord.size() - 1; ic >= 0; ic--) {
                                        v1 = (Vertex) ord.get(ic);
                                        a2d.x = (float) v1.weight;
                                        a2d.y = (float) -v1.z - lineThickness - labelHeightOffset1;
                                        p.lineTo(a2d.x, a2d.y);
                                    }
                                    v1 = (Vertex) ord.get(0);
                                    a2d.x = (float) v1.weight;
                                    a2d.y = (float) -v1.z - labelHeightOffset1;
                                    p.lineTo(a2d.x, a2d.y);
                                } // one profile line
                                Area a3 = new Area(p);
                                for (int iss = 0; iss < segCount.size(); iss++) {
                                    GeneralPath pt = new GeneralPath();
                                    Vector ipr = (Vector) segCount.get(iss);

                                    String bl = (String) ipr.get(0);
                                    // Entries after the label are read in pairs. When the number
                                    // of points after the label is odd, the last one has no
                                    // partner and is ignored.
                                    for (int is = 1; is < ipr.size() - 1; is = is + 2) {
                                        Point4f p1 = (Point4f) ipr.get(is);
                                        Point4f p2 = (Point4f) ipr.get(is + 1);
                                        pt.moveTo(p1.w, lastTopLabelHeight);
                                        pt.lineTo(p2.w, lastTopLabelHeight);
                                        pt.lineTo(p2.w, -lastTopLabelHeight);
                                        pt.lineTo(p1.w, -lastTopLabelHeight);
                                        pt.lineTo(p1.w, lastTopLabelHeight);
                                    }
                                    // Adds one triple per intersection entry: the trimmed label,
                                    // the shape layer, and the strip area clipped to the band.
                                    forLabels.add(bl.trim());
                                    forLabels.add(t);
                                    Area b1 = new Area(pt);
                                    b1.intersect(a3);
                                    forLabels.add(b1);
                                }
                            }

                            // For thicknesses 5 then 3, the first band runs from each line's
                            // elevation up to 5 above it, and the second from 5 to 8 above it. A
                            // negative thickness such as -2 is stacked downward from nextLayer in
                            // the same way.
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

	//------------------------------------------
	// parameters
	//------------------------------------------
	
	 /**
	  * local raster store
	  */
	 private RasterGrid   rasterGrid = null;
	 /**
	  * sections of grouped units, keyed by group name
	  */
	 public Hashtable attributes = new Hashtable();
	 /**
	  * meshes of the layer objects
	  */
	 private Vector meshes = new Vector();
	 
	 private boolean drawEnabled = false;
	/**
	 * section segments of the layer objects
	 */
	 Vector segments2;
	 
	 private Vector  groupItems    = new Vector();
	 
	 // OpenGL texture id of the background image; -1 means drawTextureSlice creates the texture on
	 // its next call. Both background setters and reset set it back to -1.
	 int selectedIndex = -1;
	 
	 // Parallel to points: the BoreholeProfile anchoring each vertex, or null for a plain point.
	 // The methods here that add, remove, insert or reverse points change both lists together, and
	 // updateExtents reads boreholes only while the sizes match.
	 private Vector	anchorPoints = new Vector();
	 
	 // Section of the selected TIN or grid from computeSections, which turns it into clipArea. It
	 // keeps its previous value when the selected object yields no section.
	 private Vector clipLines = null;
	 
	 // The selected object that produced clipLines.
	 private ViewObject clipSource = null;
	 
	 private Hashtable sectionTable = null;
	 
	 private Vector auxiliaryLines = new Vector();

	//------------------------------------------------------
	// item handling
	//------------------------------------------------------
	
	/**
	 * Cut the active and restricted objects along the given profile line
	 * @param line
	 */
	private void computeSections(Vector line) {
		// Every per-section list and table is cleared or replaced first, so a null line leaves the
		// view with no sections, boundaries or grouped units.
		forwardRanges.removeAllElements();
		backwardRanges.removeAllElements();
		segments.removeAllElements();
		auxiliaryLines.removeAllElements();
		elements.removeAllElements();
		segments2 = new Vector();
		boundaries = new Vector();
		markers = new Vector();
		anchors = new Vector();
		groupItems.removeAllElements();
		elementGroups.removeAllElements();
		imageTable = new Hashtable();
		attributes = new Hashtable();
		if(line==null) return;
		Vector lines = null;
		minValue = -1;
		// When the selected object is a TIN or contour grid, it supplies the clip section. With
		// locked set, the TIN's projectSection is used; otherwise sliceMeshSegments cuts its
		// triangles directly. A grid also sets minValue, which buildArea uses to size its boundary
		// search (6 times minValue).
		if(AppSettings.getSelectedObject()!=null) {
			if(AppSettings.getSelectedObject() instanceof TinViewObject) {
				Vector input = new Vector();
				input.add(line);
				Mesh mesh = ((TinViewObject)AppSettings.getSelectedObject()).getTinData();
				if(mesh!=null) {
					if(locked) lines = mesh.projectSection(input, null);
					else lines = Mesh.sliceMeshSegments(mesh.getTriangleVertices(), line, mesh.getBounds());
				}
			}
			if(AppSettings.getSelectedObject() instanceof ContourGridView) {
				Vector input = new Vector();
				input.add(line);
				RasterGrid grid = ((ContourGridView)AppSettings.getSelectedObject()).getGridSource().getSource();
				lines = grid.clipPolygons(input, null);
				minValue = grid.getMinValue();
			}
		}
		// clipSource and clipLines change only when a section was found.
		if(lines!=null) {
			clipSource = AppSettings.getSelectedObject();
			clipLines = lines;
		}
		// Each kind of restricted object adds its section to forwardRanges, with itself at the
		// same index in backwardRanges. Sliced cuts that are null or empty add nothing; projected
		// sections are added as returned.
		meshes.removeAllElements();
		if(AppSettings.getRestrictedObjects()!=null) {
			for(int i=0; i<AppSettings.getRestrictedObjects().size(); i++) {
				ViewObject obj = null;
				if(AppSettings.getRestrictedObjects().get(i) instanceof UnitViewObject) {
					obj = (UnitViewObject) AppSettings.getRestrictedObjects().get(i);
				} else if(AppSettings.getRestrictedObjects().get(i) instanceof ContourGridView) {
					obj = (ContourGridView) AppSettings.getRestrictedObjects().get(i);
				} else if(AppSettings.getRestrictedObjects().get(i) instanceof TinViewObject) {
					obj = (TinViewObject) AppSettings.getRestrictedObjects().get(i);
				} else if(AppSettings.getRestrictedObjects().get(i) instanceof BoxElement) {
					obj = (BoxElement) AppSettings.getRestrictedObjects().get(i);
					Mesh mesh = ((BoxElement) AppSettings.getRestrictedObjects().get(i)).getFaultMesh();
					meshes.add(mesh);
				}
				if(obj!=null) {
					Vector input = new Vector();
					input.add(line);
					if(obj instanceof TinViewObject && ((TinViewObject)obj).getTinData()!=null) {
						if(locked) {
							lines = ((TinViewObject)obj).getTinData().projectSection(input, null);
							forwardRanges.add(lines);
							backwardRanges.add(obj);
						} else {
							Vector cut = Mesh.sliceMeshSegments(((TinViewObject)obj).getTinData().getTriangleVertices(), line, ((TinViewObject)obj).getTinData().getBounds());
							if(cut!=null && cut.size()>0) {
								forwardRanges.add(cut);
								backwardRanges.add(obj);
							}
						}
					}
					if(obj instanceof UnitViewObject) {
						UnitViewObject unit = (UnitViewObject) obj;
						// Ungrouped units contribute only their top section. Grouped units also
						// collect top and bottom lines into a LayerData keyed by unit name, so
						// several units with one name share a group.
						if(ModelBuilder.getProject().checkOrder(obj.getName())==0) {
							Mesh mesh = ((UnitViewObject)obj).getTopTin();
							if(mesh!=null && !locked) {
								Vector cut = Mesh.sliceMeshSegments(mesh.getTriangleVertices(), line, mesh.getBounds());
								if(cut!=null && cut.size()>0) {
									forwardRanges.add(cut);
									backwardRanges.add(obj);
								}
							} else {
								// An ungrouped unit with no top mesh, or any ungrouped unit while
								// locked is set, uses the unit's own projection of its top
								// (argument true).
								lines = unit.projectSection(input, null, true);
								forwardRanges.add(lines);
								backwardRanges.add(obj);
							}
						} else {
							Mesh mesh = unit.getTopTin();
							LayerData section = (LayerData) imageTable.get(unit.getName());
							if(section==null) {
								section = new LayerData(this, unit.getName());
								section.setBoundary(unit);
								imageTable.put(unit.getName(), section);
							}
							if(mesh!=null && !locked) {
								Vector cut = Mesh.sliceMeshSegments(mesh.getTriangleVertices(), line, mesh.getBounds());
								if(cut!=null && cut.size()>0) {
									section.setLines(cut);
									forwardRanges.add(cut);
									backwardRanges.add(unit);
								}
							} else {
								lines = unit.projectSection(input, null, true);
								section.setLines(lines);
								forwardRanges.add(lines);
								backwardRanges.add(unit);
							}
							// The base section comes from the base mesh when there is one,
							// otherwise from the base grid. It is stored as the LayerData's break
							// lines, next to the top section stored as its lines.
							Mesh baseMesh = unit.getBaseTin();
							RasterGrid baseGrid = unit.getBaseGrid();
							if(baseMesh!=null && !locked) {
								Vector cut = Mesh.sliceMeshSegments(baseMesh.getTriangleVertices(), line, baseMesh.getBounds());
								if(cut!=null && cut.size()>0) {
									section.setBreakLines(cut);
									forwardRanges.add(cut);
									backwardRanges.add(unit);
								}
							} else {
								if(baseMesh!=null) {
									lines = unit.projectSection(input, null, false);
								} else if(baseGrid!=null) {
									lines = baseGrid.clipPolygons(input, null);
								}
								section.setBreakLines(lines);
								forwardRanges.add(lines);
								backwardRanges.add(unit);
							}
						}
					}
					if(obj instanceof ContourGridView) {
						lines = ((ContourGridView)obj).getGridSource().getSource().clipPolygons(input, null);
						forwardRanges.add(lines);
						backwardRanges.add(obj);
					}
					// A BoxElement contributes its fault mesh as a drawn section, and its display
					// mesh as boundary segments in segments2 with matching entries in markers,
					// anchors and boundaries.
					if(obj instanceof BoxElement) {
						Mesh mesh = ((BoxElement)obj).getFaultMesh();
						if(mesh!=null) {
							if(locked) {
								lines = mesh.projectSection(input, null);
								forwardRanges.add(lines);
								backwardRanges.add(obj);
							} else {
								Vector cut = Mesh.sliceMeshSegments(mesh.getTriangleVertices(), line, mesh.getBounds());
								if(cut!=null && cut.size()>0) {
									forwardRanges.add(cut);
									backwardRanges.add(obj);
								}
							}
							Mesh baseMesh = ((BoxElement)obj).getDisplayMesh();
							Vector baseLines = null;
							if(baseMesh!=null && locked) {
								// A layer with a top mesh but no base mesh, or a null cut
								// result, adds no boundary segments.
								baseLines = baseMesh.projectSection(input, null);
							} else if(baseMesh!=null) {
								baseLines = Mesh.sliceMeshSegments(baseMesh.getTriangleVertices(), line, baseMesh.getBounds());
							}
							for(int k=0; baseLines!=null && k<baseLines.size(); k++) {
								Vector segment = (Vector) baseLines.get(k);
								Vertex first = (Vertex) segment.get(0);
								Vertex last  = (Vertex) segment.get(segment.size()-1);
								// keep segments ordered by rising depth
								if(first.z>last.z) {
									GeometryUtil.reverse(segment);
								}
								segments2.add(segment);
								// markers starts at y -1E33 and anchors at y 1E33, so the first
								// crossing found in recalculate replaces both. An x of 1E33 tells
								// paintSection that no crossing was found.
								markers.add(new Point3d(1E33, -1E33, 0.0));
								anchors.add(new Point3d(1E33, 1E33, 0.0));
								boundaries.add(obj);
							}
						}
					}
				}
			}
		}
		// Control labels are matched to unit names ignoring case. For grouped labels, group mode 1
		// maps the label to its group name before the LayerData lookup. The name's own group
		// mode then decides whether the points count as top or bottom.
		if(ModelBuilder.getProject()!=null) {
			// Sections are copied into segments and elements in the order of the project's name
			// column, not the order of the restricted objects. A name that matches several sources
			// adds each of them.
			Vector names = ModelBuilder.getProject().getNameColumn();
			for(int i=0; i<names.size(); i++) {
				String name = (String) names.get(i);
				for(int j=0; j<lineNames.size(); j++) {
					String label = (String) lineNames.get(j);
					if(label.compareToIgnoreCase(name)==0) {
						String group = label;
						if(ModelBuilder.getProject().checkOrder(label)!=0) {
							if(ModelBuilder.getProject().checkOrder(label)==1) {
								group = ModelBuilder.getProject().findPrevName(label);
							}
							LayerData section = (LayerData) attributes.get(group);
							if(section==null) {
								section = new LayerData(this, group);
								attributes.put(group, section);
							}
							if(ModelBuilder.getProject().checkOrder(name)==1) {
								section.addLine(intersectSegments((Vector) this.lines.get(j)));
							} else {
								section.addBreakLine(intersectSegments((Vector) this.lines.get(j)));
							}
						}
					}
				}
				// forwardRanges and backwardRanges are parallel lists, so index j pairs each
				// section with its source. The same holds for segments and elements.
				for(int j=0; j<backwardRanges.size(); j++) {
					ViewObject obj = (ViewObject) backwardRanges.get(j);
					if(obj!=null && obj.getName().compareToIgnoreCase(name)==0) {
						Vector found = (Vector) forwardRanges.get(j);
						segments.add(found);
						elements.add(obj);
					}
				}
			}
		}
		// extend the vertical range by all valid section depths
		if(forwardRanges.size()>0) {
			for(int i=0; i<forwardRanges.size(); i++) {
				Vector group = (Vector) forwardRanges.get(i);
				for(int j=0; j<group.size(); j++) {
					Vector segment = (Vector) group.get(j);
					for(int k=0; k<segment.size(); k++) {
						Vertex vertex = (Vertex) segment.get(k);
						// Vertex elevations of 1E32 or more mark gaps in a section and are left
						// out of the range.
						if(vertex.z<1E32) {
							if(vertex.z>bounds.m21) bounds.m21 = (float) vertex.z;
							if(vertex.z<bounds.m20) bounds.m20 = (float) vertex.z;
						}
					}
				}
			}
		}
		updateExtents();
		// clipArea is the region above the clip section up to the top of the range, in the frame
		// of x distance and y negated elevation.
		if(clipLines!=null) {
			clipArea = buildArea(clipLines, null, null, false);
		}
	}
	
	/**
	 * Split material areas and color areas into outlines, each preceded by its material
	 * @param materialAreas pairs of material and area
	 * @param colorAreas pairs of area and material
	 * @param output receives material and outline pairs
	 */
	private void collectAreaItems(Vector materialAreas,Vector colorAreas, Vector output) {
		Vector group = null;
		Object data = null;
		// A null material list returns at once; colorAreas must not be null. clipToSections cuts
		// each area into one triangle array per profile segment, and each array is written after
		// its material, so one area can yield several pairs. Unit objects are written as objects
		// so draw3D can check their visibility; names are written as strings.
		if(materialAreas==null) return;
		if(materialAreas.size()>0) {
			// separate areas of the entire list and associated color
			for(int z=0; z<materialAreas.size(); z+=2) {
				data = null;
				String material;
				if((materialAreas.get(z) instanceof String))
					material = (String) materialAreas.get(z);
				else {
					data = materialAreas.get(z);
					// A non-string entry is read as a UnitViewObject for its name, and the object
					// itself is kept as the output key.
					material = ((UnitViewObject)data).getName();
				}
				group = clipToSections((Area)materialAreas.get(z+1));
				if(group!=null) {
					for(int k=0; k<group.size(); k++) {
						if(data==null)  output.add(material); else output.add(data);
						output.add(group.get(k));
					}
				}
			}
		}
		if(colorAreas.size()>0) {
			// separate areas of the entire list and associated color
			for(int z=0; z<colorAreas.size(); z+=2) {
				// Null area entries are skipped and their partner entry is ignored.
				if(colorAreas.get(z) == null) continue;
				Area area = (Area) colorAreas.get(z);
				data = null;
				String material;
				if((colorAreas.get(z+1) instanceof String))
					material = (String) colorAreas.get(z+1);
				else {
					data = colorAreas.get(z+1);
					material = ((UnitViewObject)data).getName();
				}
				group = clipToSections( area);
				if(group!=null) {
					for(int k=0; k<group.size(); k++) {
						if(data==null)  output.add(material); else output.add(data);
						output.add(group.get(k));
					}
				}
			}
		}
	}
	
	/**
	 * Triangulate an area and project its points onto the current plane
	 * @param area
	 * @return the triangulation, or null if it has no points
	 */
	private PolygonZShape toPolygon(Area area)  {
		// The area's polygons are triangulated in the section frame. Each triangle point is then
		// replaced in place by its map position and elevation from projectPoints, giving a
		// PolygonZ for the shapefile. An area with no points returns null.
		PolygonZShape cut = GeometryUtil.triangulateArea(GeometryUtil.toPolygons(area),area);
		// extract connected points
		PointShape cutPoints[] = cut.getPoints();
		if(cutPoints.length==0) {
			System.out.println("empty polygon");
			return null;
		}
		Point3d cutItems[] = new Point3d[cutPoints.length];
		for(int i=0; i<cutItems.length; i++) {
			cutItems[i] = new Point3d(cutPoints[i].x,cutPoints[i].y,0.0);
		}
		// now project these points onto current plane
		Point4d transfers[] = projectPoints(cutItems);
		for(int i=0; i<cutPoints.length; i++) {
			cutPoints[i].x = transfers[i].x;
			cutPoints[i].y = transfers[i].y;
			cutPoints[i].z = transfers[i].z;
		}
		return cut;
	}
		
	/**
	 * change this object
	 */
	@Override
	public void showSettings() {
		// create dialog
		if(dataModel==null) {
			// The dialog is created once and reused. It receives the current layout and this view
			// as layout listener before it is shown.
			dataModel = new LayoutDialog();
		}
		// prepare temporary data storage
		dataModel.setSettings(settings );
		dataModel.setLocationRelativeTo(AppSettings.hardwareKey);
		dataModel.setLayoutListener(this);
		dataModel.showLayout();
		
		// are the new entries accepted ?
		if(dataModel.getResultName()=="OK") {
			if(dataModel.getSettings() !=null) {
				settings = dataModel.getSettings();
				settingsChanged();
				recalculate();
			}
		}
		
		
	}
	
	// Deep copy of all named lines as new Point2D.Float objects, used by saveState for undo. It
	// returns null when there are no lines, and restoreState does nothing with such a null state.
	public Vector copyPoints() {
		if(lines.size()>0) {
			Vector info = new Vector();
			for(int i=0; i<lines.size(); i++) {
				Vector line = (Vector) lines.get(i);
				Vector fields = new Vector();
				for(int j=0; j<line.size(); j++) {
					Point2D.Float pt = (Point2D.Float) line.get(j);
					fields.add(new Point2D.Float(pt.x,pt.y));
				}
				info.add(fields);
			}
			return info;
		}
		return null;
	}
	
	// Copies the name list, with the strings themselves shared. It returns null when the list is
	// empty, matching copyPoints.
	public Vector copyNames() {
		if(lineNames.size()>0) {
			Vector info = new Vector();
			for(int i=0; i<lineNames.size(); i++) info.add(lineNames.get(i));
			return info;
		}
		return null;
	}
	
	/**
	 * Cross-check the units in the provided elements with units in the currently active elements.
	 * @param missing report units missing in one of both profiles
	 * @param eleva report elevation differences
	 * @param elevations allowed elevation difference
	 * @param start first object index to check
	 */
	public void checkCrossings(boolean missing, boolean eleva, float elevations , int start) {
		// Old cross-check logs are dropped first, and a list of one restricted object or none has
		// nothing to compare. For each ProfileView from index start on, vector collects the other
		// profile's named lines where this polyline crosses them, and vector1 collects this
		// profile's lines where the other polyline crosses them. Both hold SceneItems whose
		// description is a layer name and whose scale is the elevation.
		handles.removeAllElements();
		// no alignment objects : all done
		if(AppSettings.getRestrictedObjects().size()<=1) return;
		Vector here = getPoints();
		Vector vector1 = new Vector();
		Vector  vector = new Vector();
		for(int j=start; j<AppSettings.getRestrictedObjects().size(); j++) {
			ViewObject   obj = (ViewObject) AppSettings.getRestrictedObjects().get(j);
			vector1.removeAllElements();
			vector.removeAllElements();
			if(obj instanceof ProfileView ) {
				ProfileView view = (ProfileView)obj;
				// skip if the same
				if(view!=this) {
					// Intersections are only computed when the x/y bounding rectangles of both
					// profiles, grown by one unit at the lower corner, overlap; so do profiles
					// along an axis, whose rectangles have no height or width.
					if(new Rectangle2D.Float((float)bounds.m00-1.0F,(float)bounds.m10-1.0F,(float)(bounds.m01-bounds.m00)+1.0F,(float)(bounds.m11-bounds.m10)+1.0F).intersects(new Rectangle2D.Float((float)view.bounds.m00-1.0F,(float)view.bounds.m10-1.0F,(float)(view.bounds.m01-view.bounds.m00)+1.0F,(float)(view.bounds.m11-view.bounds.m10)+1.0F))) {
						view.addIntersectionPoints(here, vector);
						addIntersectionPoints(view.getPoints(), vector1);
					}
				}
				if(vector.size()>0 || vector1.size()>0) {
					Point2D.Float pt1;
					DebugLog log = null;
					// The log is placed at the first crossing in the other profile's list, or in
					// this profile's list when that one is empty. One DebugLog is made per profile
					// pair, on its first message.
					if(vector.size()>0) pt1 = new Point2D.Float(((SceneItem) vector.get(0)).getPosition().x, ((SceneItem) vector.get(0)).getPosition().y); else pt1 = new Point2D.Float(((SceneItem) vector1.get(0)).getPosition().x, ((SceneItem) vector1.get(0)).getPosition().y);
					// A layer counts as missing when no item in the other list has the same
					// description, ignoring case. Both directions are checked.
					if(missing) {
						int count;
						SceneItem debugIcon;
						for(int i=0; i<vector.size(); i++) {
							count=0;
							SceneItem icon = (SceneItem) vector.get(i);
							for(int k=0; k<vector1.size() ; k++) {
								debugIcon = (SceneItem) vector1.get(k);
								if(icon.getDescription().compareToIgnoreCase(debugIcon.getDescription())==0) count++;
							}
							if(count<1) {
								if(log==null) {
									log = new DebugLog(pt1.x, pt1.y);
									handles.add(log);
									log.addLine("===============================================");
									log.addLine("Cross-check "+this.getName()+"("+vector1.size()+")  -> "+view.getName()+"("+vector.size()+")");
								}
								log.addLine("Schicht "+icon.getDescription()+" in "+this.getName()+" nicht vorhanden");
							}
						}
						for(int i=0; i<vector1.size(); i++) {
							count=0;
							SceneItem icon = (SceneItem) vector1.get(i);
							for(int k=0; k<vector.size() ; k++) {
								debugIcon = (SceneItem) vector.get(k);
								if(icon.getDescription().compareToIgnoreCase(debugIcon.getDescription())==0) count++;
							}
							if(count<1) {
								if(log==null) {
									log = new DebugLog(pt1.x, pt1.y);
									handles.add(log);
									log.addLine("===============================================");
									log.addLine("Cross-check "+this.getName()+"("+vector1.size()+")  -> "+view.getName()+"("+vector.size()+")");
								}
								log.addLine("Schicht "+icon.getDescription()+" in "+view.getName()+" nicht vorhanden");
							}
						}
					}
					// compare elevations
					if(eleva) {
						for(int i=0; i<vector1.size(); i++) {
							SceneItem icon =(SceneItem) vector1.get(i);
							for(int k=0; k<vector.size(); k++) {
								SceneItem debugIcon = (SceneItem) vector.get(k);
								if(icon.getDescription().compareToIgnoreCase(debugIcon.getDescription())==0) {
									// Every pair of items with the same layer name is compared.
									// With elevations 0.5, scales 102.3 and 101.6 differ by 0.7
									// and add an elevation line.
									double d = icon.getScale()-debugIcon.getScale();
									if(Math.abs(d)>elevations) {
										if(log==null) {
											log = new DebugLog(pt1.x, pt1.y);
											handles.add(log);
											log.addLine("===============================================");
											log.addLine("Cross-check "+this.getName()+"("+vector1.size()+")  -> "+view.getName()+"("+vector.size()+")");
										}
										log.addLine("elevation error :"+icon.getDescription()+" ->"+Math.abs(icon.getScale()-debugIcon.getScale()));
									}
								}
							}
						}						
					}
				}
			}
		}
	}
	
		/**
		 * section lines matching a unit name
		 */
		private Vector segments = new Vector();
		
		// Joins named lines whose ends lie within D_WIDTH of each other in distance; only x is
		// compared, not elevation. LEGEND_NO selects one name, or "all" selects every name, and
		// only lines with the same name are joined. The state is saved first so restoreState can
		// undo the join.
		public void joinSegments(double D_WIDTH, String LEGEND_NO){
			int i, j;
			String LEGENDNO_STR="";
			String LEGENDNO_STR1="";
			float xstart,xend,xstart1,xend1;
			Point2D.Float p1;
			Vector pl, other;
			if (lines.size()>0){
				this.saveState();
				// The last path has no later partner to join, so the outer loop stops one short;
				// lines and lineNames are parallel lists and must stay the same length.
				for (i=0; i< lines.size()-1; i++){
					LEGENDNO_STR=(String)lineNames.get(i);
					pl=(Vector) lines.get(i);
					if (LEGEND_NO.compareTo("all") == 0 || LEGEND_NO.compareTo(LEGENDNO_STR) == 0){
						p1=(Point2D.Float) pl.get(0);
						xstart = p1.x;
						p1=(Point2D.Float) pl.get(pl.size()-1);
						xend = p1.x;
						j=i+1;
						// After a join, the absorbed line is removed from both lists and j is
						// stepped back, so the line that moved into its place is tested next. The
						// updated start or end x of pl is used for the later tests.
						while (j<lines.size()){
							LEGENDNO_STR1=(String)lineNames.get(j);
							if (LEGENDNO_STR.compareTo(LEGENDNO_STR1) == 0){
								other=(Vector) lines.get(j);
								p1=(Point2D.Float) other.get(0);
								xstart1 = p1.x;
								p1=(Point2D.Float) other.get(other.size()-1);
								xend1 = p1.x;
								// The four cases are tried in order, and each drops the other
								// line's shared end point. For D_WIDTH 0.5 and pl running from x
								// 10 to 20, a line from 20.2 to 30 matches only the last case and
								// is appended from its second point on.
								if(Math.abs(xstart - xstart1) < D_WIDTH){
									// prepend the other path in reverse order
									int nn = other.size()-1;
									for (int k=1; k<=nn; k++){
										pl.insertElementAt(other.get(k), 0);
									}
									lines.removeElementAt(j);
									lineNames.removeElementAt(j);
									j--;
									p1=(Point2D.Float) pl.get(0);
									xstart = p1.x;
									System.out.println(LEGENDNO_STR + "  connected");
								}
								else if(Math.abs(xstart - xend1) < D_WIDTH){
									// prepend the other path in its own order
									int nn = other.size()-2;
									for (int k=nn; k>=0; k--){
										pl.insertElementAt(other.get(k), 0);
									}
									lines.removeElementAt(j);
									lineNames.removeElementAt(j);
									j--;
									p1=(Point2D.Float) pl.get(0);
									xstart = p1.x;
									System.out.println(LEGENDNO_STR + "  connected");
								}
								else if(Math.abs(xend - xend1) < D_WIDTH){
									// append the other path in reverse order
									int nn = other.size()-2;
									for (int k=nn; k>=0; k--){
										pl.add(other.get(k));
									}
									lines.removeElementAt(j);
									lineNames.removeElementAt(j);
									j--;
									p1=(Point2D.Float) pl.get(pl.size()-1);
									xend = p1.x;
									System.out.println(LEGENDNO_STR + "  connected");
								}
								else if(Math.abs(xend - xstart1) < D_WIDTH){
									// append the other path in its own order
									int nn = other.size();
									for (int k=1; k<nn; k++){
										pl.add(other.get(k));
									}
									lines.removeElementAt(j);
									lineNames.removeElementAt(j);
									j--;
									p1=(Point2D.Float) pl.get(pl.size()-1);
									xend = p1.x;
									System.out.println(LEGENDNO_STR + "  connected");
								}
							}
							j++;
						}
					}
				}
			}
		}
		
		public boolean attachPaths(Vector othersProfiles){
			float tol=0.001f; 
			Vector list=othersProfiles;
			Point2D.Double first=(Point2D.Double)points.get(0);
			Point2D.Double last=(Point2D.Double)points.get(points.size()-1);
			boolean erfolg=false;
			for (int k=0;k<list.size();k++) {
				ProfileView pv=(ProfileView)list.get(k);
				Point2D.Double pvfirst=pv.firstPoint();
				Point2D.Double pvlast=pv.getLastPoint();
				// Other starts where this one ends: its points after the shared first one are
				// appended, and its lines are shifted by this profile's length. For a length of
				// 40, a line point at x 5 moves to 45. The shift changes the other profile's line
				// points themselves.
				if (Math.abs(last.x-pvfirst.x)<tol && Math.abs(last.y-pvfirst.y)<tol) {
					// this -> other(first)
					erfolg=true;
					float base=lengthUpTo(points.size()-1);
					for (int i=1;i<pv.getPointList().size();i++) {
						points.add(pv.getPointList().get(i));
						anchorPoints.add(pv.getPointItems().get(i));
					}
					Vector item_line2others=pv.getPaths();
					Vector item_name2others=pv.getPathNames();
					for (int i=0;i<item_line2others.size();i++) {
						Vector v=(Vector)item_line2others.get(i);
						for (int m=0;m<v.size();m++) {
							Point2D.Float pf=(Point2D.Float)v.get(m);
							pf.x=(float)(pf.x+base);
						}
						lines.add(v);
						lineNames.add(item_name2others.get(i));
					}
					list.removeElementAt(k);
					k--;
				}
				else if (Math.abs(last.x-pvlast.x)<tol && Math.abs(last.y-pvlast.y)<tol) {
					// this --> other(last)
					erfolg=true;
					// Other ends where this one ends: reversePoints flips its points and mirrors
					// its line x values, and it is then appended as in the first case.
					float base=lengthUpTo(points.size()-1);
					pv.reversePoints();
					for (int i=1;i<pv.getPointList().size();i++) {
						points.add(pv.getPointList().get(i));
						anchorPoints.add(pv.getPointItems().get(i));
					}
					Vector item_line2others=pv.getPaths();
					Vector item_name2others=pv.getPathNames();
					for (int i=0;i<item_line2others.size();i++) {
						Vector v=(Vector)item_line2others.get(i);
						for (int m=0;m<v.size();m++) {
							Point2D.Float pf=(Point2D.Float)v.get(m);
							pf.x=(float)(pf.x+base);
						}
						lines.add(v);
						lineNames.add(item_name2others.get(i));
					}
					list.removeElementAt(k);
					k--;
				}
				else if (Math.abs(first.x-pvfirst.x)<tol && Math.abs(first.y-pvfirst.y)<tol) {
					// other-(first) --> this 
					erfolg=true;
					// Other starts where this one starts: after reversal its points go in front,
					// and this profile's lines are shifted by the other's length. The other's
					// lines, already mirrored, are added unchanged.
					float base=pv.lengthUpTo(pv.points.size()-1);
					pv.reversePoints();
					for (int i=pv.getPointList().size()-1;i>=0;i--) {
						points.insertElementAt(pv.getPointList().get(i),0);
						anchorPoints.insertElementAt(pv.getPointItems().get(i),0);
					}
					for (int i=0;i<lines.size();i++) {
						Vector v=(Vector)lines.get(i);
						for (int m=0;m<v.size();m++) {
							Point2D.Float pf=(Point2D.Float)v.get(m);
							pf.x=(float)(pf.x+base);
						}
					}
					Vector item_line2others=pv.getPaths();
					Vector item_name2others=pv.getPathNames();
					for (int i=0;i<item_line2others.size();i++) {
						lines.add(item_line2others.get(i));
						lineNames.add(item_name2others.get(i));
					}
					list.removeElementAt(k);
					k--;					
				}
				else if (Math.abs(first.x-pvlast.x)<tol && Math.abs(first.y-pvlast.y)<tol) {
					// other-(last) --> this
					erfolg=true;
					// Other ends where this one starts: its points go in front in their own order,
					// and this profile's lines move right by the other's length.
					float base=pv.lengthUpTo(pv.points.size()-1);
					for (int i=pv.getPointList().size()-1;i>=0;i--) {
						points.insertElementAt(pv.getPointList().get(i),0);
						anchorPoints.insertElementAt(pv.getPointItems().get(i),0);
					}
					for (int i=0;i<lines.size();i++) {
						Vector v=(Vector)lines.get(i);
						for (int m=0;m<v.size();m++) {
							Point2D.Float pf=(Point2D.Float)v.get(m);
							pf.x=(float)(pf.x+base);
						}
					}
					Vector item_line2others=pv.getPaths();
					Vector item_name2others=pv.getPathNames();
					for (int i=0;i<item_line2others.size();i++) {
						lines.add(item_line2others.get(i));
						lineNames.add(item_name2others.get(i));
					}
					list.removeElementAt(k);
					k--;					
				}
			}
			// Extents and sections are recomputed only when something was joined.
			if (erfolg) {
				this.updateExtents();
				this.recalculate();
			}
			return erfolg;
		}

		private Point4d[] projectPoints(Point3d[] points) {
			// maps (profile length, depth) onto the polyline: x, y, negated depth, profile length
			if (points.length>0) {
				// Returns an array parallel to the input. Each point takes the first segment whose
				// length range contains its x, widened by a tolerance of about 0.05; points
				// outside every segment stay null, and zero-length segments are skipped. For
				// segment (0,0)-(3,4) covering 0..5, the input (2.5, -40) becomes (1.5, 2.0, 40,
				// 2.5).
				Point4d[] result=new Point4d[points.length];
				float[] lu=this.getCumulativeLengths();
				double xstart, ystart;
				double xend, yend;
				double dx, dy;
				xstart=ystart=0;
				xend=yend=0;
				for (int i=0;i<this.points.size()-1;i++) {
					double ls=lu[i];
					double le=lu[i+1];
					Point2D.Double ps=(Point2D.Double)this.points.get(i);
					Point2D.Double pe=(Point2D.Double)this.points.get(i+1);
					xstart=ps.x;
					ystart=ps.y;
					xend=pe.x;
					yend=pe.y;
					dx=xend-xstart;
					dy=yend-ystart;
					double dl=le-ls;
					if (dl!=0) {
						for (int k=0;k<points.length;k++) {
							if (result[k]==null) {
								double error=0.049999999999999996;
								if ((points[k].x>=ls||Math.abs(points[k].x-ls)<error)   && (points[k].x<=le||Math.abs(points[k].x-le)<error)) {
									double p=points[k].x-ls;
									Point4d np=new Point4d();
									np.x=xstart+(p*dx/dl);
									np.y=ystart+(p*dy/dl);
									np.z=-1*points[k].y;
									np.w=points[k].x;
									result[k]=np;
								}
							}
						}
					}
				}
				return result;
			}
			else
				return null;
		}
		// Each call builds a new menu and replaces the item fields that updateMenus changes.
		@Override
		public JPopupMenu getPopupMenu(Component invoker) {
			return createPopupMenu();
		}
		// Copies the parts of each path in right that lie between x1 and x2 into left, and their
		// names from labels_right into labels_left. The cut lines are vertical lines at x1 and x2
		// reaching y ±1,000,000. The first crossing with each becomes an end point, and all x
		// values are shifted by -x1 so the part starts at 0. For a path at x 0, 4, 8, 10 and range
		// 3..9, the result holds x 6, 5, 1, 0, since it is stored reversed.
		private static void splitPathsAtRange(Vector left, Vector labels_left, double x1, double x2, Vector right, Vector labels_right) {
			Point2D.Float top;
			Point2D.Float bottom;
			Line2D.Float startLine;
			Line2D.Float endLine;
			Point2D.Float startCut = null;
			Point2D.Float endCut = null;
			int startIndex;//first point in path excluded
			int endIndex;//last point in path excluded
			top = new Point2D.Float(0,0);
			bottom = new Point2D.Float(0,0);
			top.x=(float)x1;
			top.y=(float)1000000;
			bottom.x=(float)x1;
			bottom.y=(float)-1000000;
			startLine=new Line2D.Float(top.x,top.y,bottom.x,bottom.y);
			top.x=(float)x2;
			top.y=(float)1000000;
			bottom.x=(float)x2;
			bottom.y=(float)-1000000;
			endLine=new Line2D.Float(top,bottom);
			if (right.size()>0) {
				for (int m=0;m<right.size();m++) {
					Vector path=(Vector)right.get(m);
					if (path.size()>1) {
						startIndex=0;endIndex=path.size();
						startCut=null;endCut=null;
						Point2D.Float test1=(Point2D.Float)path.get(0);
						Point2D.Float test2=(Point2D.Float)path.get(1);
						// A path that starts by going left is reversed in place, which changes the
						// source path, so the crossing search runs with rising x.
						if (test1.x>test2.x) {
							GeometryUtil.reverse(path);
						}
						// the cut-out path is always reversed before it is stored
						boolean reverseResult=true;
						for (int i=0;i<path.size()-1;i++) {
	    					Point2D.Float pA=(Point2D.Float)path.get(i);
	    					Point2D.Float pB=(Point2D.Float)path.get(i+1);
	    					Line2D.Float segment=new Line2D.Float(pA,pB);
	    					if (segment.intersectsLine(startLine)) {
	    						startIndex=i+1;
	    						startCut=GeometryUtil.intersection(segment, startLine);
	    						break;
	    					}
	    				}
						for (int i=0;i<path.size()-1;i++) {
	    					Point2D.Float pA=(Point2D.Float)path.get(i);
	    					Point2D.Float pB=(Point2D.Float)path.get(i+1);
	    					Line2D.Float segment=new Line2D.Float(pA,pB);
	    					if (segment.intersectsLine(endLine)) {
	    						endIndex=i+1;
	    						endCut=GeometryUtil.intersection(segment, endLine);
	    						break;
	    					}
	    				}
						Vector newPath=new Vector();
						if (startCut!=null)
							newPath.add(new Point2D.Float(startCut.x-(float)x1,startCut.y));
						// Interior points strictly between the cut lines are kept, shifted. A path
						// that meets neither cut line keeps all of its points that lie in range.
						for (int i=startIndex;i<endIndex;i++)  {
							Point2D.Float p=(Point2D.Float)path.get(i);
							if ((p.x>x1 && p.x<x2) || (p.x<x1 && p.x>x2))
								newPath.add(new Point2D.Float(p.x-(float)x1,p.y));
						}
						if (endCut!=null)
							newPath.add(new Point2D.Float(endCut.x-(float)x1,endCut.y));
	    				// Parts with fewer than two points are dropped along with their name.
	    				if (newPath.size()>1) {
	    					if (reverseResult)
	    						GeometryUtil.reverse(newPath);
	    					left.add(newPath);
	    					labels_left.add(new String((String)labels_right.get(m)));
	    				}
					}
				}
			}
		}		
		private ActionListener createDeleteImageListener() {
			return new DeleteBackgroundAction(this);
		}
		// Needs more than two points, so a profile keeps at least two. Unlike removePoint, it also
		// recalculates the sections.
		public void removeLastPoint() {
			if (points.size()>2) {
				removePoint(points.size()-1);
				this.recalculate();
			}
		}
		// Removes a vertex and cuts the named lines so they still match the shorter polyline. With
		// fewer than three points, an error dialog is shown instead.
		public void removePoint(int excluded) {
			if (points.size()>2) {
				int select=excluded;
				Vector left=new Vector(), labels_left=new Vector(), right=new Vector(), labels_right=new Vector();
				if (select>-1) {
					// Interior vertex: the line parts before the previous vertex and after the
					// next vertex are kept, and the part between them is dropped. Removing B from
					// A(0,0), B(3,4), C(6,0), D(10,0): nothing lies before A, and the part over
					// 10..14 is cut to 0..4 and then shifted by the new distance to C (6), giving
					// 6..10.
					if (select>0 && select<points.size()-1) {
						left.removeAllElements();
						labels_left.removeAllElements();
						right.removeAllElements();
						labels_right.removeAllElements();
						// Both cuts use the lengths of the polyline before the vertex is removed,
						// so they must run before removeElementAt.
						splitPathsAtRange(left,labels_left,0, lengthUpTo(select-1), lines, lineNames);
						splitPathsAtRange(right,labels_right,lengthUpTo(select+1), lengthUpTo(points.size()-1), lines, lineNames);
						points.removeElementAt(select);
						anchorPoints.removeElementAt(select);
						float base=lengthUpTo(select);
						if (right.size()>0) {
							for (int i=0;i<right.size();i++) {
								Vector v=(Vector)right.get(i);
								for (int m=0;m<v.size();m++) {
									Point2D.Float pf=(Point2D.Float)v.get(m);
									pf.x=(float)(pf.x+base);
								}
							}
						}
						// lines and lineNames are cleared only after both cuts, since
						// splitPathsAtRange reads them. The kept parts then replace them, left
						// parts first and then right parts, and the names likewise.
						lines.removeAllElements();
						lineNames.removeAllElements();
						for (int i=0;i<left.size();i++) {
							lines.add(left.get(i));
						}
						for (int i=0;i<right.size();i++) {
							lines.add(right.get(i));
						}
						for (int i=0;i<labels_left.size();i++) {
							lineNames.add(labels_left.get(i));
						}
						for (int i=0;i<labels_right.size();i++) {
							lineNames.add(labels_right.get(i));
						}

					}
					else if (select==0) {
						// First vertex: only the parts from the second vertex on are kept, shifted
						// so the second vertex becomes distance 0.
						if (points.size()>2) {
							right.removeAllElements();
							labels_right.removeAllElements();
							splitPathsAtRange(right,labels_right,lengthUpTo(select+1), lengthUpTo(points.size()-1), lines, lineNames);
							lines.removeAllElements();
							lineNames.removeAllElements();
							for (int i=0;i<right.size();i++) {
								lines.add(right.get(i));
							}
							for (int i=0;i<labels_right.size();i++) {
								lineNames.add(labels_right.get(i));
							}
							points.removeElementAt(select);
							anchorPoints.removeElementAt(select);
						}
						else {
							lines.removeAllElements();
							lineNames.removeAllElements();
							points.removeElementAt(select);	
							anchorPoints.removeElementAt(select);
						}
					}
					else if (select==points.size()-1 && select>0) {
						// Last vertex: only the parts up to the second-to-last vertex are kept;
						// they already start at 0.
						if (points.size()>2) {
							right.removeAllElements();
							labels_right.removeAllElements();
							splitPathsAtRange(right,labels_right,0, lengthUpTo(points.size()-2), lines, lineNames);
							points.removeElementAt(select);
							anchorPoints.removeElementAt(select);
							lines.removeAllElements();
							lineNames.removeAllElements();
							for (int i=0;i<right.size();i++) {
								lines.add(right.get(i));
							}
							for (int i=0;i<labels_right.size();i++) {
								lineNames.add(labels_right.get(i));
							}
						}
						else {
							lines.removeAllElements();
							lineNames.removeAllElements();
							points.removeElementAt(select);		
							anchorPoints.removeElementAt(select);
						}
					}
					// setLines converts any double points and updates the extents; the sections
					// are not recalculated here.
					this.setLines(lines);
					AppSettings.hardwareKey.refreshAll();
				}
			}
			else {
				JOptionPane.showMessageDialog(AppSettings.hardwareKey, AppSettings.translate("Loeschen nicht erlaubt"), AppSettings.translate("Position/Bohrung loeschen"), JOptionPane.ERROR_MESSAGE);
			}
		}

   // Pairs of (unit object or name, Point4d[] triangles) built by rebuildCorrelations from the
   // correlated and the synthetic areas; draw3D draws one of the two lists.
   private Vector fillLines = new Vector();
   private Vector rightCorrelations = new Vector();

    // Draws the profile trace in the map view. A world point (x, y) goes to screen ((x - origin.x)
    // / scale, (origin.y - y) / scale), so y is flipped and scale is world units per pixel.
    @Override
    public void paint2D(final Graphics g, final Point2D.Double origin) {

        final double xPrev, yPrev;
        double x1, y1, x2, y2;
        Point2D.Double point1, point2;
        int i;

        final Graphics2D g2D = (Graphics2D) g;

        xPrev = origin.x;
        yPrev = origin.y;

        if (AppSettings.quality2D == 1)
            g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_ON);
        else
            g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_OFF);

        if (points.size() > 1) {

            final AffineTransform tOld, tNew;

            tNew = new AffineTransform();

            tOld = g2D.getTransform();

            point1 = (Point2D.Double) points.get(0);
            point2 = (Point2D.Double) points.get(1);

            final Font fg = AppSettings.defaultFont;
            final double x, y, len, xText, yText;
            double dd;

            x1 = point1.x;
            y1 = point1.y;
            x2 = point2.x;
            y2 = point2.y;

            xText = (x1 - xPrev) / scale;
            yText = (yPrev - y1) / scale;

            x = (x2 - xPrev) / scale;
            y = (yPrev - y2) / scale;

            // The name label is rotated to follow the first segment
            len = Math.sqrt((xText - x) * (xText - x) + (yText - y) * (yText - y));
            // The rotation angle comes from asin of the vertical offset over the length, then is
            // moved into the correct quadrant by the signs of the two offsets, so the name runs
            // along the first segment. From (0,0) to (10,10) in screen units the angle is π/4. A
            // zero-length first segment leaves the name unrotated.
            if (len != 0) {

                dd = Math.asin(Math.abs(y - yText) / len);

                if ((xText > x) && (yText < y))
                    dd = Math.PI - dd;
                if ((xText > x) && (yText > y))
                    dd = Math.PI + dd;
                if ((xText < x) && (yText > y))
                    dd = 2 * Math.PI - dd;

                tNew.setToRotation(dd, xText, yText);
                g2D.setTransform(tNew);
            }
            if (AppSettings.dirty == true) {
                g2D.setColor(Color.black);
                g2D.setFont(fg);
                g2D.drawString(getName(), (int) xText, (int) yText);
            }
            // The old transform is restored before the segments are drawn, so only the label is
            // rotated.
            g2D.setTransform(tOld);

            for (i = 0; i < points.size() - 1; i++) {
                point1 = (Point2D.Double) points.get(i);
                x1 = point1.x;
                y1 = point1.y;
                point2 = (Point2D.Double) points.get(i + 1);
                x2 = point2.x;
                y2 = point2.y;

                // With snapping on, the start and end of the trace get markers of kinds 8 and 9.
                // The trace is red while the view is active and black otherwise.
                if (AppSettings.snapEnabled && i == 0)
                    PointMarkers.drawMarker(g2D, (int) ((x1 - xPrev) / scale), (int) ((yPrev - y1) / scale),
                            8, Color.black);

                if (AppSettings.snapEnabled && i == points.size() - 2)
                    PointMarkers.drawMarker(g2D, (int) ((x2 - xPrev) / scale), (int) ((yPrev - y2) / scale),
                            9, Color.black);

                if (active == true)
                    g2D.setColor(Color.red);
                else
                    g2D.setColor(Color.BLACK);

                g2D.drawLine((int) ((x1 - xPrev) / scale), (int) ((yPrev - y1) / scale),
                        (int) ((x2 - xPrev) / scale), (int) ((yPrev - y2) / scale));
            }
            g2D.setColor(Color.black);
        }
        // When AppSettings.visible is set and this view is active, anchored vertices get red
        // markers. With settings.ratio above 0, boreholes that collectProfileIntersections finds
        // within that distance of each segment are marked too. activeHole serves as a scratch
        // variable here.
        if (AppSettings.visible == true && active == true) {
            float x;
            double xb, yb, xc, yc;

            for (i = 0; i < points.size(); i++) {
                activeHole = (BoreholeProfile) anchorPoints.get(i);
                point1 = (Point2D.Double) points.get(i);
                x1 = point1.x;
                y1 = point1.y;
                if (activeHole != null) {
                    g2D.setColor(Color.red);
                    xb = activeHole.getX();
                    yb = activeHole.getY();
                    PointMarkers.drawMarker(g2D, (int) ((xb - xPrev) / scale),
                            (int) ((yPrev - yb) / scale), 0, Color.red);
                }
                if (settings.ratio > 0) {
                    if (i < points.size() - 1) {

                        point2 = (Point2D.Double) points.get(i + 1);
                        x = (float) settings.ratio;

                        final Vector obj = new Vector();
                        final Vector obj1 = new Vector();
                        AppSettings.hardwareKey
                                .collectProfileIntersections(new Line2D.Float((float) x1, (float) y1, (float) point2.x,
                                        (float) point2.y), x, obj1, obj);

                        if (obj.size() > 0) {
                            for (int j = 0; j < obj.size(); j++) {
                                activeHole = (BoreholeProfile) obj.get(j);
                                if (activeHole != null) {
                                    g2D.setColor(Color.red);
                                    xc = activeHole.getX();
                                    yc = activeHole.getY();
                                    PointMarkers.drawMarker(g2D, (int) ((xc - xPrev) / scale),
                                            (int) ((yPrev - yc) / scale), 0, Color.red);
                                }
                            }
                        }
                    }

                }
            }

        }

        // Cross-check logs from checkCrossings are marked in colour (204, 0, 204) at their
        // positions with marker kind 6.
        if (handles.size() > 0) {
            Float x, y;
            final Color c = new Color(204, 0, 204);

            for (i = 0; i < handles.size(); i++) {
                x = Float.valueOf(((DebugLog) handles.get(i)).getPosition().x);
                y = Float.valueOf(((DebugLog) handles.get(i)).getPosition().y);
                PointMarkers.drawMarker(g2D, (int) ((x.floatValue() - xPrev) / scale),
                        (int) ((yPrev - y.floatValue()) / scale), 6, c);
            }
        }

        g2D.setColor(Color.BLACK);
    }

    @Override
    public void draw3D(final GL gl, final GLU glu, final int pick, final double exag,
                       final boolean list) {

        Point4d[] ptp;
        Vector vector;
        String unit;

        if (visible == false && list == false)
            return;

        // The first draw runs recalculate even when the view is disabled and then restores the
        // enabled flag, so a loaded profile has sections the first time it is shown.
        if (autoRedraw == true) {
            final boolean backupEnabled = enabled;
            enabled = true;
            recalculate();
            enabled = backupEnabled;
            autoRedraw = false;
        }

        final float[] acomp = {0.5f, 0.5f, 0.5f, 1.0f};

        vector = null;

        // Correlated triangles are chosen first; the synthetic ones replace them when that setting
        // is on and their list is not empty. When both settings are on, the correlated branch
        // below runs after the synthetic one, so its colour, pick text and texture are the ones
        // used.
        if (settings.showCorrelatedUnitAreas) {
            vector = fillLines;
        }
        if (settings.showSyntheticUnitAreas && rightCorrelations.size() > 0) {
            vector = rightCorrelations;
        }
        if (vector != null) {

            // Entries come in pairs: the unit (object or name), then its triangles
            for (int i = 0; i < vector.size(); i += 2) {

                // Entries come in pairs of (unit or name, triangles). Hidden unit objects are
                // skipped, while plain names are always drawn.
                if (vector.get(i) instanceof UnitViewObject) {
                    final UnitViewObject uvo = (UnitViewObject) vector.get(i);
                    if (uvo.visible == false)
                        continue;
                    unit = uvo.getName();
                } else
                    unit = (String) vector.get(i);

                int textureId = -1;

                // A polygon offset pushes the filled triangles back in depth, so lines drawn in
                // the same plane stay visible.
                gl.glEnable(GL.GL_POLYGON_OFFSET_FILL);
                gl.glPolygonOffset(1.0f, 1.0f);

                if (settings.showSyntheticUnitAreas) {
                    colorMap.colorFor(ModelBuilder.getProject().getValueByName(unit, settings.getSyntheticAttributeName()))
                            .getRGBColorComponents(acomp);

                    String layerName = ModelBuilder.getProject().getValueByName(unit, settings.getSyntheticAttributeName());

                    if (pick != -1) {

                        TextBlock geoText;
                        // In pick mode each unit gets a TextBlock whose id, textBlocks.size() +
                        // 1000, is drawn as the pick colour; with three blocks already present,
                        // the id is 1003.
                        final int id = textBlocks.size() + 1000;
                        geoText = new TextBlock(id, AppSettings.translate("Profilschnitt") + " : " + getName(), this);
                        geoText.addLine(AppSettings.translate("Schicht") + " :" + unit + " -> " + layerName);
                        textBlocks.add(geoText);
                        ListRenderer.applyPickColor(gl, glu, id);
                    }

                    // A texture is looked up only when texturing is requested (or
                    // AppSettings.strictLicense is set) and AppSettings.confirmExit is true.
                    // Otherwise textureId stays -1 and a flat colour is used.
                    if (settings.textureSynthetic == true || AppSettings.strictLicense == true) {
                        if (AppSettings.confirmExit == true)
                            textureId = TextureLoader.getTexture(gl, layerName);
                    }

                }
                if (settings.showCorrelatedUnitAreas) {

                    colorMap.colorFor(ModelBuilder.getProject().getValueByName(unit, settings.getCorrelatedAttributeName()))
                            .getRGBColorComponents(acomp);

                    String layerName = ModelBuilder.getProject().getValueByName(unit, settings.getCorrelatedAttributeName());

                    if (pick != -1) {
                        TextBlock geoText;
                        final int id = textBlocks.size() + 1000;
                        geoText = new TextBlock(id, AppSettings.translate("Profilschnitt") + " : " + getName(), this);
                        geoText.addLine(AppSettings.translate("Schicht") + " :" + unit + " -> " + layerName);
                        textBlocks.add(geoText);
                        ListRenderer.applyPickColor(gl, glu, id);
                    }

                    if (settings.textureCorrelated == true || AppSettings.strictLicense == true) {
                        if (AppSettings.confirmExit == true) {
                            textureId = TextureLoader.getTexture(gl, layerName);
                        }
                    }

                }

                // transparency3D becomes alpha: 0.3 gives 0.7, and 0 or less gives an opaque 1.
                if (settings.transparency3D > 0)
                    acomp[3] = 1 - settings.transparency3D;
                else
                    acomp[3] = 1.0f;

                gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL.GL_AMBIENT_AND_DIFFUSE, acomp, 0);
                gl.glShadeModel(GL.GL_FLAT);
                gl.glPolygonMode(GL.GL_FRONT_AND_BACK, GL.GL_FILL);

                ptp = (Point4d[]) vector.get(i + 1);
                if (AppSettings.confirmExit == false)
                    gl.glUseProgram(0);

                // Shaders are bound only when AppSettings.confirmExit is true and not picking.
                // Without a texture the phong shader is used. Otherwise the texture shader is used
                // and receives the vertical exaggeration, a swapYZ value of 1 and
                // AppSettings.margin as texture scale.
                if (AppSettings.confirmExit == true && pick == -1) {
                    if (textureId == -1) {
                        gl.glUseProgram(ShaderLoader.getShaderProgram(gl, glu, "phongShader"));
                    } else {
                        gl.glUseProgram(ShaderLoader.getShaderProgram(gl, glu, "textureShader"));
                        final int expaggerationLocation = gl.glGetUniformLocation(ShaderLoader.getShaderProgram(gl, glu, "textureShader"),
                                "exageration");
                        final int swapYZLocation = gl.glGetUniformLocation(ShaderLoader.getShaderProgram(gl, glu, "textureShader"), "swapYZ");
                        final int texScaleLocation = gl.glGetUniformLocation(ShaderLoader.getShaderProgram(gl, glu, "textureShader"), "texScale");

                        gl.glUniform1i(
                                gl.glGetUniformLocation(ShaderLoader.getShaderProgram(gl, glu,
                                        "textureShader"), "theTex"), 0);
                        gl.glUniform1f(expaggerationLocation, (float) exag);
                        gl.glUniform1f(swapYZLocation, 1.0f);
                        gl.glUniform1f(texScaleLocation, AppSettings.margin);
                    }
                }
                gl.glEnable(GL.GL_TEXTURE_2D);
                gl.glBindTexture(GL.GL_TEXTURE_2D, textureId);
                // Transparent drawing blends by source alpha and stops depth writes. Otherwise
                // blending is off and depth writes are on.
                if (settings.transparency3D > 0 && pick == -1) {
                    gl.glEnable(GL.GL_BLEND);
                    gl.glBlendFunc(GL.GL_SRC_ALPHA, GL.GL_ONE_MINUS_SRC_ALPHA);
                    gl.glBlendEquationSeparate(GL.GL_FUNC_ADD, GL.GL_MAX);
                    gl.glDepthMask(false);
                } else {
                    gl.glDisable(GL.GL_BLEND);
                    gl.glDepthMask(true);
                }

                if (ptp != null) {
                    gl.glBegin(GL.GL_TRIANGLES);

                    // Triangles are read three points at a time, each with one flat face normal.
                    // Texture coordinates are distance along the profile (w) and elevation (z).
                    for (int j = 0; j < ptp.length; j += 3) {
                        final Vector3f vecNormal = TriangleNormals
                                .faceNormalFromPoint4d(
                                        ptp[j], ptp[j + 1], ptp[j + 2]);
                        gl.glNormal3f(vecNormal.x, vecNormal.y, vecNormal.z);
                        gl.glTexCoord2f((float) ptp[j].w, (float) ptp[j].z);
                        SceneViewer.addVertex(gl, ptp[j].x, ptp[j].y, ptp[j].z);
                        gl.glTexCoord2f((float) ptp[j + 1].w, (float) ptp[j + 1].z);
                        SceneViewer.addVertex(gl, ptp[j + 1].x, ptp[j + 1].y, ptp[j + 1].z);
                        gl.glTexCoord2f((float) ptp[j + 2].w, (float) ptp[j + 2].z);
                        SceneViewer.addVertex(gl, ptp[j + 2].x, ptp[j + 2].y, (float) ptp[j + 2].z);
                    }
                    gl.glEnd();
                }

            }
        }

        // The GL state changed above is reset, and the phong shader is bound again when shaders
        // are in use, before the remaining parts are drawn.
        gl.glDisable(GL.GL_POLYGON_OFFSET_FILL);
        gl.glDisable(GL.GL_TEXTURE_2D);
        gl.glDisable(GL.GL_BLEND);
        gl.glDepthMask(true);
        if (AppSettings.confirmExit == true)
            gl.glUseProgram(ShaderLoader.getShaderProgram(gl, glu, "phongShader"));
        // Logs are drawn only for anchored vertices, and each borehole is given this view's layout
        // and colour map first.
        if (settings.show3DLogs == true) {
            for (int i = 0; i < points.size(); i++) {
                activeHole = (BoreholeProfile) anchorPoints.get(i);
                if (activeHole != null) {
                    activeHole.setLayout(settings);
                    activeHole.setColorProvider(colorMap);
                    activeHole.draw3D(gl, glu, pick, exag);
                }
            }
        }
        // Projected named lines from rebuildProfileLines are drawn as separate segment pairs with
        // a dark grey material, and only outside pick mode.
        if (settings.showCorrelatedLines == true && pick == -1 && polylines != null) {
            gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL.GL_AMBIENT_AND_DIFFUSE, new float[]{0.3f, 0.3f, 0.3f, 1f}, 0);
            gl.glLineWidth(1);

            gl.glEnable(GL.GL_LIGHTING);
            gl.glBegin(GL.GL_LINES);

            for (int i = 0; i < polylines.size(); i++) {
                ptp = (Point4d[]) polylines
                        .get(i);
                if (ptp.length > 1) {
                    for (int m = 0; m < ptp.length - 1; m++) {
                        SceneViewer.addVertex(gl, ptp[m].x,
                                ptp[m].y, ptp[m].z);
                        SceneViewer.addVertex(gl, ptp[m + 1].x,
                                ptp[m + 1].y, ptp[m + 1].z);

                    }
                }
            }
            gl.glEnd();
        }
        this.drawTextureSlice(gl, glu, pick);

        final Vector objectsLocal;
        objectsLocal = AppSettings.getRestrictedObjects();
        // Each visible voxel model draws its own section for this profile's name and registers its
        // pick entries.
        for (int i = 0; i < objectsLocal.size(); i++) {
            final ViewObject vObj = (ViewObject) objectsLocal.get(i);
            if (vObj instanceof VoxelViewObject && vObj.visible == true) {
                ((VoxelViewObject) vObj).registerPickEntries(textBlocks);
                ((VoxelViewObject) vObj).drawSection(gl, glu, pick, exag, list, getName());
            }
        }
    }

    // Draws the background image as vertical quads that stand on the map polyline between the
    // image's start and end distances, from elevation minY to maxY. It returns at once when there
    // is no image or the image is hidden.
    private void drawTextureSlice(final GL gl, final GLU glu, final int pick) {

        if (backgroundImage == null)
            return;
        if (settings.showBackgroundImage == false)
            return;

        // The texture is uploaded once, and its id is kept in selectedIndex until a new image or
        // reset clears it.
        if (selectedIndex == -1) {
            selectedIndex = TextureLoader.createTexture(gl, backgroundImage);
        }

        if (pick != -1) {

            TextBlock geoText;
            final int id = textBlocks.size() + 1000;
            geoText = new TextBlock(id, AppSettings.translate("Profilschnitt") + " : " + getName(), this);
            geoText.addLine("Image :" + backgroundName);
            textBlocks.add(geoText);
            ListRenderer.applyPickColor(gl, glu, id);
        }

        final Vector nodes;
        Point2D.Double ps;

        if (settings.transparency3D > 0 && pick == -1) {
            gl.glEnable(GL.GL_BLEND);
            gl.glBlendFunc(GL.GL_SRC_ALPHA, GL.GL_ONE_MINUS_SRC_ALPHA);
            gl.glBlendEquationSeparate(GL.GL_FUNC_ADD, GL.GL_MAX);
            gl.glDepthMask(false);
        }
        gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL.GL_AMBIENT_AND_DIFFUSE,
                new float[]{1f, 1f, 1f, 1f - settings.transparency3D}, 0);
        gl.glEnable(GL.GL_POLYGON_OFFSET_FILL);
        gl.glPolygonOffset(3.0f, 3.0f);
        gl.glShadeModel(GL.GL_FLAT);
        gl.glPolygonMode(GL.GL_FRONT_AND_BACK, GL.GL_FILL);
        gl.glEnable(GL.GL_TEXTURE_2D);
        gl.glBindTexture(GL.GL_TEXTURE_2D, selectedIndex);
        // Outside pick mode the program is reset, and the texture slice shader is bound when
        // AppSettings.confirmExit is true; in pick mode the current program stays.
        if (pick == -1)
            gl.glUseProgram(0);
        if (AppSettings.confirmExit == true && pick == -1) {
            gl.glUseProgram(ShaderLoader.getShaderProgram(gl, glu, "textureSliceShader"));
            gl.glUniform1i(gl.glGetUniformLocation(ShaderLoader.getShaderProgram(gl, glu, "textureSliceShader"), "theTex"), 0);
        }
        int i;
        final double xl;
        float dd;
        float len;

        // xl is the image width in distance along the profile, used to turn distances into texture
        // u values.
        xl = backgroundBounds.maxX - backgroundBounds.minX;

        nodes = new Vector();

        ps = (Point2D.Double) points.get(0);
        nodes.add(new Point4d(ps.x, ps.y, 0, 0));

        // z holds the segment length, w the distance along the profile line
        for (i = 0; i < points.size() - 1; i++) {
            Point2D.Double p1, p2;

            p1 = (Point2D.Double) points.get(i);
            p2 = (Point2D.Double) points.get(i + 1);

            len = (float) Math.sqrt(((p1.x - p2.x) * (p1.x - p2.x) + (p1.y - p2.y) * (p1.y - p2.y)));
            nodes.add(new Point4d(p2.x, p2.y, len, 0));

        }
        Point4d blueIce, vert;

        // Accumulates w: node i gets node i-1's w plus its own segment length, so w is the
        // cumulative distance.
        for (i = 1; i < nodes.size(); i++) {
            vert = (Point4d) nodes.get(i - 1);
            blueIce = (Point4d) nodes.get(i);
            blueIce.w = vert.w + blueIce.z;
        }

        // Split the line where the image starts and where it ends
        for (i = 0; i < nodes.size() - 1; i++) {
            Point4d blueIcePair;

            blueIce = (Point4d) nodes.get(i);
            blueIcePair = (Point4d) nodes.get(i + 1);

            // A node is inserted where the image starts, at fraction dd of the segment. The
            // 0.000001 allowance lets a start that lies exactly on a vertex still count, and only
            // the first matching segment is split.
            if (backgroundBounds.minX > blueIce.w - 0.000001 && backgroundBounds.minX < blueIcePair.w) {
                dd = (float) ((backgroundBounds.minX - blueIce.w) / blueIcePair.z);
                nodes.insertElementAt(new Point4d(blueIce.x + (blueIcePair.x - blueIce.x) * dd,
                        blueIce.y + (blueIcePair.y - blueIce.y) * dd, (backgroundBounds.minX - blueIce.w), blueIce.w + (backgroundBounds.minX - blueIce.w)), i + 1);
                break;
            }
        }
        for (i = 0; i < nodes.size() - 1; i++) {
            Point4d blueIcePair;
            blueIce = (Point4d) nodes.get(i);
            blueIcePair = (Point4d) nodes.get(i + 1);

            // The same is done for the image end. For segment lengths 50 and 70 and an image over
            // 20..100, nodes at w 20 and 100 are added, giving w 0, 20, 50, 100, 120.
            if (backgroundBounds.maxX > blueIce.w - 0.000001 && backgroundBounds.maxX < blueIcePair.w) {
                dd = (float) ((backgroundBounds.maxX - blueIce.w) / blueIcePair.z);
                nodes.insertElementAt(new Point4d(blueIce.x + (blueIcePair.x - blueIce.x) * dd,
                        blueIce.y + (blueIcePair.y - blueIce.y) * dd, (backgroundBounds.maxX - blueIce.w), blueIce.w + (backgroundBounds.maxX - blueIce.w)), i + 1);
                break;
            }
        }

        for (i = 0; i < nodes.size() - 1; i++) {
            Point4d blueIcePair;
            blueIce = (Point4d) nodes.get(i);
            blueIcePair = (Point4d) nodes.get(i + 1);
            // z is reused as the texture u value (w - minX) / xl, and pairs outside 0..1 lie
            // beside the image and are skipped. In the example above, the pairs 20..50 and 50..100
            // get u 0 to 0.375 and 0.375 to 1.
            blueIce.z = (blueIce.w - backgroundBounds.minX) / xl;
            blueIcePair.z = (blueIcePair.w - backgroundBounds.minX) / xl;

            if (!(blueIce.z >= 0 && blueIcePair.z <= 1))
                continue;

            final Vector3f vecNormalDouble = TriangleNormals
                    .faceNormalDouble(new Point3d(blueIce.x, blueIce.y,
                                    backgroundBounds.minY),
                            new Point3d(blueIce.x, blueIce.y, backgroundBounds.maxY),
                            new Point3d(blueIcePair.x, blueIcePair.y,
                                    backgroundBounds.minY));
            // Each quad runs bottom then top at the first node, then top then bottom at the
            // second, with texture v 0 at minY and 1 at maxY.
            gl.glBegin(GL.GL_QUADS);

            gl.glNormal3f(vecNormalDouble.x, vecNormalDouble.y, vecNormalDouble.z);
            gl.glTexCoord2f((float) blueIce.z, 0);
            SceneViewer.addVertex(gl, blueIce.x, blueIce.y, backgroundBounds.minY);
            gl.glTexCoord2f((float) blueIce.z, 1);
            SceneViewer.addVertex(gl, (float) blueIce.x,
                    (float) blueIce.y, backgroundBounds.maxY);

            gl.glTexCoord2f((float) blueIcePair.z, 1);
            SceneViewer.addVertex(gl, blueIcePair.x, blueIcePair.y, backgroundBounds.maxY);

            gl.glTexCoord2f((float) blueIcePair.z, 0);
            SceneViewer.addVertex(gl, blueIcePair.x, blueIcePair.y, backgroundBounds.minY);
            gl.glEnd();

        }

        gl.glDisable(GL.GL_POLYGON_OFFSET_FILL);
        gl.glDisable(GL.GL_TEXTURE_2D);
        gl.glDisable(GL.GL_BLEND);
        gl.glDepthMask(true);

        if (AppSettings.confirmExit == true)
            gl.glUseProgram(0);
    }

    private ModelBuilder modelRegistry;
    // Set by paintSection when a visible voxel model is drawn. drawAreas then makes the fills of
    // its first list translucent (alpha 150) so the voxel section shows through.
    private boolean dirtyFlag = false;

    /**
     * sources of the matched section lines
     */
    private Vector elements = new Vector();
    
    
    // Copies of the unit section lines in segments after recalculate has split them at boundary
    // crossings, one entry per index of elements. paintSection draws them as synthetic lines, and
    // collectElementAreas receives them as the lines that are extended in step with segments.
    private Vector leftMarks = new Vector();
    
    // Pairs of (Area, name or boundary object) that buildAreas makes from imageTable, the grouped
    // units cut from the restricted objects. collectAreas subtracts them from the correlated
    // areas.
    private Vector computedPoints = new Vector();

    // anchors3D holds pairs (unit or name, area), filledAreas holds pairs (area, name or unit)
    private void drawAreas(Graphics g, float scale, float vertRatio,
			   float x, float y, Vector anchors3D, Vector filledAreas, 
			   boolean downDir) {
	// The transform maps model units to pixels: for scale 2 and vertRatio 0.5, a model
	// width of 10 becomes 5 pixels and a model height of 10 becomes 20 pixels, and the origin
	// shifts down by bounds2D.maxY/vertRatio.
	if (g != null) {
	    Graphics2D g2d = (Graphics2D)g;
	    AffineTransform at = new AffineTransform();	
      	    at.translate(x, y+bounds2D.maxY/vertRatio);
	    at.scale( 1/scale, 1/vertRatio);
	    
	    // With downDir, the first list holds UnitViewObjects (hidden ones skipped) coloured by the
	    // synthetic attribute; otherwise it holds names coloured by the correlated attribute.
	    // Areas are copied before the transform, so the stored ones keep section coordinates.
	    if (anchors3D != null && anchors3D.size() > 0) {
		for (int i = 0; i < anchors3D.size(); i+=2) {
		    Area a = (Area)anchors3D.get(i+1);
		    Area b;
		    if (downDir) {			
			UnitViewObject u = (UnitViewObject)anchors3D.get(i);
			if (!u.visible) continue;
			b = (Area)a.clone();
			b.transform(at);
			String id = u.getName();
			Color c = colorMap.colorFor(ModelBuilder.getProject().getValueByName(id, settings.getSyntheticAttributeName()));
			// Fills become translucent (alpha 150) when the background image is shown or a voxel
			// section was drawn. A texture paint set after that replaces the colour.
			if (backgroundImage != null && settings.showBackgroundImage || dirtyFlag) {
			    c = new Color(c.getRed(), c.getGreen(), c.getBlue(), 150);
			}
			g2d.setColor(c);
			if (settings.textureSynthetic || AppSettings.strictLicense)
			{
				g2d.setPaint(colorMap.getTexturePaint(ModelBuilder.getProject().getValueByName(id, settings.getSyntheticAttributeName())));
			}
		    } else {
			String id = (String)anchors3D.get(i);
			b = (Area)a.clone();
			b.transform(at);
			Color c = colorMap.colorFor(ModelBuilder.getProject().getValueByName(id, settings.getCorrelatedAttributeName()));

			if (backgroundImage != null && settings.showBackgroundImage || dirtyFlag) {
			    c = new Color(c.getRed(), c.getGreen(), c.getBlue(), 150);
			}
			g2d.setColor(c);

			if (settings.textureCorrelated || AppSettings.strictLicense)
			{
				g2d.setPaint(colorMap.getTexturePaint(ModelBuilder.getProject().getValueByName(id, settings.getCorrelatedAttributeName())));
			}
		    }
		    g2d.fill(b);
		}
		g2d.setColor(Color.black);	    
		// The paint is reset so later drawing in paintSection does not inherit the last texture.
		g2d.setPaint(null);
	    }
	    // In the second list the area comes first. An attribute name of "-" falls back to
	    // AppSettings.selectedAttribute. Here only the shown background image, not a voxel
	    // section, makes the fill translucent.
	    if (filledAreas.size() > 0) {
		for (int i = 0; i < filledAreas.size(); i+=2) {
		    Object lhs = filledAreas.get(i);
		    if (lhs == null) continue;
		    Area a2 = (Area)((Area)lhs).clone();
		    UnitViewObject u2 = null;
		    String filename;
		    String att;
		    if (filledAreas.get(i+1) instanceof String)
		    {
				filename = (String)filledAreas.get(i+1);
		    }
			else
			{
				u2 = (UnitViewObject)filledAreas.get(i+1);
				filename = u2.getName();
			}
		    if (downDir) {
				if (u2 != null && !u2.visible) continue;
				if (settings.getSyntheticAttributeName().compareTo("-") == 0)
				{
					att = ModelBuilder.getProject().getValueByName(filename, AppSettings.selectedAttribute);
				}
				else
				{
					att = ModelBuilder.getProject().getValueByName(filename, settings.getSyntheticAttributeName());
				}
		    } else {
				if (settings.getCorrelatedAttributeName().compareTo("-") == 0)
				{
					att = ModelBuilder.getProject().getValueByName(filename, AppSettings.selectedAttribute);
				}
				else
				{
					att = ModelBuilder.getProject().getValueByName(filename, settings.getCorrelatedAttributeName());
				}
		    }
		    a2.transform(at);
		    Color c = colorMap.colorFor(att);
		    if (backgroundImage != null && settings.showBackgroundImage) {
			c = new Color(c.getRed(), c.getGreen(), c.getBlue(), 150);
		    }
		    g2d.setColor(c);
		    if (settings.textureCorrelated || AppSettings.strictLicense)
		    {
				g2d.setPaint(colorMap.getTexturePaint(att));
		    }
		    
			g2d.fill(a2);
		}
	    }
	}
    }

    @Override
    public void paintSection(Graphics g, Point2D.Float origin)
    {
	// Draws the section view in this order: voxel sections, unit areas, shape label areas,
	// borehole logs, synthetic lines, boundary marks, section lines and cross points, so later
	// items cover earlier ones. A point at distance d and elevation z goes to x = origin.x + d /
	// scale and y = origin.y + (bounds2D.maxY - z) * scaleFactor / scale. With maxY 100, z 80,
	// scaleFactor 2 and scale 0.5, that is 80 pixels below the origin.
	Point2D.Float pos = new Point2D.Float(origin.x, origin.y);
	float x1 = origin.x;
	float y1 = origin.y;
		
	float y2 = pos.y;
	Graphics2D g2d = (Graphics2D)g;
	dirtyFlag = false;
	g2d.setFont(labelFont);

	// voxel models cut by this section are drawn first, as background
	Vector restricted = AppSettings.getRestrictedObjects();
	for (int i = 0; i < restricted.size(); i++)
	{
	    ViewObject model = (ViewObject)restricted.get(i);
	    if (model instanceof VoxelViewObject && model.visible)
	    {
	    	dirtyFlag = true;
            ((VoxelViewObject)model).paintSection(g2d, getName(), x1, y1, bounds2D.maxY, scale, scaleFactor);
			Vector<Vector> vectors = ((VoxelViewObject)model).getSectionSource(getName());
			boolean areBlocksVisible = false;
			g2d.setColor(Color.red);
			if (areBlocksVisible && vectors != null)
			{
				for (int j = 0; j < vectors.size() ; j++)
				{
					Vector<Vertex> vs = vectors.get(j);
					for (int k = 0; k < vs.size()-1; k ++)
					{
						Vertex v1 = vs.get(k);
						Vertex v2 = vs.get(k+1);
						g2d.drawLine((int)(x1 + v1.weight/scale), (int)(y2 + bounds2D.maxY * scaleFactor/scale), (int)(x1 + v2.weight/scale), (int)(y2 + bounds2D.maxY * scaleFactor/scale));
					}
				}
			}
	    }
	}
	
	g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
	// frontBack decides which area set is drawn last and so lies on top: synthetic areas when it
	// is false, correlated areas when it is true.
	if (settings.frontBack == false)
	{
	    if (settings.showCorrelatedUnitAreas)
		drawAreas(g2d, (float)scale, (float)scale/scaleFactor, x1, y1, fillAreas, computedPoints, false);
	    if (settings.showSyntheticUnitAreas)
		drawAreas(g2d, (float)scale, (float)scale/scaleFactor, x1, y1, bottomData, bottomNames, true);
	}
	else
	{
	    if (settings.showSyntheticUnitAreas)
		{
		drawAreas(g2d, (float)scale, (float)scale/scaleFactor, x1, y1, bottomData, bottomNames, true);
		}
	    if (settings.showCorrelatedUnitAreas)
		{
		drawAreas(g2d, (float)scale, (float)scale/scaleFactor, x1, y1, fillAreas, computedPoints, false);
		}
	}
	if (AppSettings.quality2D == 1)
	    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
	else
	    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
	
	// colorAreas holds triples (color attribute, layer, area)
	if (colorAreas.size() > 0)
	{
	    // Uses the same transform as drawAreas: x is divided by scale and y by scale /
	    // scaleFactor, shifted down by the top elevation.
	    AffineTransform  at = new AffineTransform();
	    at.translate(x1, y1+bounds2D.maxY/(scale/scaleFactor));
	    at.scale( 1.0/scale, 1.0/(scale/scaleFactor));
	    for (int i = 0; i < colorAreas.size(); i+= 3)
	    {
		Color co = colorMap.colorFor((String)colorAreas.get(i));
		g2d.setColor(co);
		ShapeLayer layer = (ShapeLayer)colorAreas.get(i+1);
		if (!layer.visible) continue;
		Area a = (Area)((Area)colorAreas.get(i+2)).clone();
		a.transform(at);
		g2d.fill(a);
		g2d.setColor(Color.black);
		g2d.draw(a);
	    }
	}
	
	// Each anchored vertex draws its log at the running x position. The log's top is the TIN or
	// grid value at the point when connectLogsToDgm is on and that value is below 1E31; otherwise
	// it is the borehole altitude.
	if (settings.show2DLogs)
	{
	    for (int i = 0; i < points.size(); i++)
	    {
		BoreholeProfile p = (BoreholeProfile)anchorPoints.get(i);
		Point2D.Double pos1 = (Point2D.Double)points.get(i);
		if ( p!= null)
		{
		    p.setScale((float)scale);
		    // correct the vertical location of the profile with the number of pixels from the
		    // top of the drawing area
		    if (activeLayer != null)
		    {
			float value = 1E33F;
			if (settings.connectLogsToDgm){
				if (activeLayer instanceof TinViewObject)
			    	value = (float)((TinViewObject)activeLayer).getTinData().depthAt(pos1.x, pos1.y);
				if (activeLayer instanceof ContourGridView)
			    	value = (float) ((ContourGridView)activeLayer).getGridSource().getSource().sampleAtPoint(pos1.x, pos1.y);}
			if (value < 1E31F) // try value from DGM
			    pos.y = y2 + (float)(bounds2D.maxY - value)*scaleFactor/(float)scale;
			else
					// or else value from BoreholeProfile
			    pos.y = y2 + (float)(bounds2D.maxY - p.getAltitude())*scaleFactor/(float)scale;
		    }
		    else
				pos.y = y2 + (float)(bounds2D.maxY - p.getAltitude())*scaleFactor/(float)scale;
		    p.drawProfile(g2d, pos, scaleFactor, false, colorMap, settings);
		}
		// Boreholes found within settings.ratio of each segment are drawn too, placed at the
		// current x plus the matching lowPoints x divided by scale.
		if (settings.ratio > 0 && i < points.size() - 1)
		{
			Point2D.Double pos2 = (Point2D.Double)points.get(i + 1);
			float distance = (float)settings.ratio;
			Vector lowProfiles = new Vector();
			Vector lowPoints = new Vector();
			AppSettings.hardwareKey.collectProfileIntersections(new Line2D.Float((float)pos1.x, (float)pos1.y, (float)pos2.x, (float)pos2.y), distance, lowPoints,  lowProfiles);
	
			// draw the profiles found along the line between the two neighbours
			if (lowProfiles.size() > 0)
			{
			    Point2D.Float lowPos = new Point2D.Float();
					
			    for (int j = 0; j < lowProfiles.size(); j++)
			    {
				lowPos.x = pos.x;
				BoreholeProfile p2 = (BoreholeProfile)lowProfiles.get(j);
				Point2D.Double p3 = (Point2D.Double)lowPoints.get(j);
			
				if (p2 != null )
				{
				    p2.setScale((float)scale);
				    if (activeLayer != null)
				    {
					float value = 1E33F;
					if (settings.connectLogsToDgm){
					if (activeLayer instanceof TinViewObject)
					    value = (float)((TinViewObject)activeLayer).getTinData().depthAt(p2.getX(), p2.getY());
					if (activeLayer instanceof ContourGridView)
					    value = (float)((ContourGridView)activeLayer).getGridSource().getSource().sampleAtPoint(p2.getX(), p2.getY());}
					if (value < 1E31F) // try value from DGM
					    lowPos.y = y2+ (float)(bounds2D.maxY - value)*scaleFactor/(float)scale;
					else
					// or else value from BoreholeProfile
					    lowPos.y = y2 + (float)(bounds2D.maxY - p2.getAltitude())*scaleFactor/(float)scale;
				    }
				    else
					lowPos.y = y2 + (float)(bounds2D.maxY - p2.getAltitude())*scaleFactor/(float)scale;

				    lowPos.x = (float)(pos.x  + p3.x/scale);
				    p2.drawProfile(g2d, lowPos, scaleFactor, false, colorMap, settings);
				}
			    }
			}
		}
		if (i < points.size() - 1) // shift to next position for next profile if any
		{
		    Point2D.Double pos2 = (Point2D.Double)points.get(i + 1);
		    // pos.x advances to the next vertex by segment length / scale, so a segment of length
		    // 50 at scale 0.25 moves it 200 pixels.
		    pos.x += (float)Math.sqrt((pos1.x - pos2.x)*(pos1.x - pos2.x) + (pos1.y - pos2.y)*(pos1.y - pos2.y))/(float)scale;
		}
	    }
	}

	// Synthetic lines pair leftMarks index i with elements index i. With a project, their colour
	// is the unit colour darkened by 75 in each channel above 75, so (200, 100, 50) becomes (125,
	// 25, 50).
	if (forwardRanges.size() > 0)
	{
	    if (settings.showSyntheticLines)
	    {
		for (int i = 0; i < leftMarks.size(); i++)
		{
		    g2d.setColor(Color.BLACK);
		    if (ModelBuilder.getProject() != null)
		    {
			ViewObject elm = (ViewObject)elements.get(i);
			if (!elm.visible)
			    continue;
			// darker variant of the unit color
			Color c = colorMap.colorFor(ModelBuilder.getProject().getValueByName(elm.getName(), settings.getCorrelatedAttributeName()));
			int r = c.getRed() > 75 ? c.getRed() - 75 : c.getRed();
			int green = c.getGreen() > 75 ? c.getGreen() - 75 : c.getGreen();
			int b = c.getBlue() > 75 ? c.getBlue() - 75 : c.getBlue();
			g2d.setColor(new Color(r, green, b));
		    }
		    Vector chunks = (Vector)leftMarks.get(i); // all markers in each chunk
		    for (int j = 0; j < chunks.size(); j++)
		    {
			Vector l = (Vector)chunks.get(j); // one chunk of markers
			for (int k = 0; k < l.size()-1; k++)
			{
			    Vertex v1 = (Vertex)l.get(k);
			    Vertex v2 = (Vertex)l.get(k+1);
			    g2d.drawLine((int)(x1 + v1.weight/scale), (int)(y2 + (bounds2D.maxY - v1.z) * scaleFactor/scale), (int)(x1 + v2.weight/scale), (int)(y2 + (bounds2D.maxY - v2.z) * scaleFactor/scale));
			    if (modified) PointMarkers.drawMarker(g2d, (int)(x1 + v1.weight/scale), (int)(y2 + (bounds2D.maxY - v1.z) * scaleFactor/scale), 9, Color.BLACK);
			}
		    }
		}
	    }
	    // Outside AppSettings.isStandard, each boundary whose crossings were found gets a red line
	    // from its lowest to its highest crossing with a matching unit line.
	    if (!AppSettings.isStandard){
	    	if (segments2 != null)
	    	{
	    		for(int i = 0; i < segments2.size(); i++){
		    		g2d.setColor(Color.RED);
	    			Point3d p1 = (Point3d)markers.get(i);
	    			Point3d p2 = (Point3d)anchors.get(i);
	    			if(p2.x < 1E32) g2d.drawLine((int)(x1 + p2.x/scale), (int)(y2 + (bounds2D.maxY - p2.y) * scaleFactor/scale), (int)(x1 + p1.x/scale), (int)(y2 + (bounds2D.maxY - p1.y) * scaleFactor/scale));
	    		}
	    	}
	    }
	    // Section lines from forwardRanges are drawn in the colour of their source. UnitViewObject
	    // sources are skipped here, since their split lines appear as synthetic lines above, and
	    // hidden or disabled sources are skipped.
	    for (int i = 0; i < forwardRanges.size(); i++)
	    {
		g2d.setColor(Color.BLUE);
		ViewObject model2 = (ViewObject)backwardRanges.get(i);
			
		if (!(model2 instanceof UnitViewObject))
		{
		    	if (model2 instanceof BoxElement)
		    	{
					g2d.setColor(((BoxElement)model2).getColor());
					if (!model2.visible)
			    		continue;
		    	}				
		    	if (model2 instanceof ContourGridView)
		    	{
					g2d.setColor(((ContourGridView)model2).getLegendModel().color4);
					if (!model2.visible)
			    		continue;
		    	}
			if (model2 instanceof TinViewObject)
		    {
			TinViewObject t = (TinViewObject)model2;
			g2d.setColor(t.getColor());
			if (!t.isEnabled() ||!model2.visible)
			    continue;
		    }
			Vector chunks = (Vector)forwardRanges.get(i);
			for (int j = 0; j < chunks.size(); j++)
			{
			    	Vector l = (Vector)chunks.get(j);
			    	for (int k = 0; k < l.size()-1; k++)
			    	{
						Vertex v1 = (Vertex)l.get(k);
						Vertex v2 = (Vertex)l.get(k+1);
						g2d.drawLine((int)(x1 + v1.weight/scale), (int)(y2 + (bounds2D.maxY - v1.z) * scaleFactor/scale), (int)(x1 + v2.weight/scale), (int)(y2 + (bounds2D.maxY - v2.z) * scaleFactor/scale));
					}
			}
		}
	    }
	    g2d.setColor(Color.black);
	}
	g2d.setColor(Color.black);
	// Cross points of kind 0 get a marker of kind 7 in the layer's colour. Others get a black
	// marker unless their label is the text "null".
	if (settings.showCrossPoints && clipPoints.size() > 0)
	{
	    for (int i = 0; i < clipPoints.size(); i++)
	    {
		SceneItem item = (SceneItem)clipPoints.get(i);
		// w holds the distance along the section, z the height
		Point4f position = item.getPosition();
		float px = position.w/(float)scale + x1;
		float py = y2 + ((float)bounds2D.maxY - position.z)*scaleFactor/(float)scale;
		if (item.getKind() == 0)
		{
		    Color c = Color.GRAY;
		    if (ModelBuilder.getProject() != null)
			c = colorMap.colorFor(ModelBuilder.getProject().getValueByName(item.getDescription(), settings.getCorrelatedAttributeName()));
		    PointMarkers.drawMarker(g2d, (int)px, (int)py, 7, c);
		}
		else if (item.getLabel().trim().compareTo("null") != 0)
		{
		    PointMarkers.drawMarker(g2d, (int)px, (int)py, 1, Color.black);
		}
	    }
	}
    }

    private ActionListener createExportPLineListener() {
	return new ProfileViewListener(this);
    }

    // writes the correlation lines as a GOCAD PLine group
    public final void exportPLines() {
	// The projections are rebuilt first, so the file matches the current lines and polyline. Each
	// line becomes one PLine member. VRTX numbers run on across lines, and SEG joins neighbours
	// inside one line: lines of 3 and 2 vertices give VRTX 1 to 3 with SEG 1 2 and 2 3, then VRTX
	// 4 and 5 with SEG 4 5.
	rebuildProfileLines();
	if (polylines.size() > 0) {
	    Vector filters = new Vector();
	    Vector extensions = new Vector();
	    filters.add(new String(AppSettings.translate("PLine   *.pl")));
	    extensions.add(new String("pl"));
	    String fileName = FileDialogs.saveFile(AppSettings.translate("Korrelationslinien als PLine speichern"), filters, extensions, AppSettings.hardwareKey);
	    if (fileName != null) {
		try {
		    PrintWriter writer = new PrintWriter(new BufferedWriter(new FileWriter(fileName)));
		    AppSettings.hardwareKey.setBusy(true);
		    writer.println("GOCAD HomogeneousGroup 1");
		    writer.println("HEADER {");
		    writer.println(new StringBuilder("name:").append(getName()).toString());
		    writer.println("}");
		    writer.println("TYPE PLine");
		    writer.println("BEGIN_MEMBERS");
		    // vertex numbers run on across all lines
		    int vertexBase = 1;
		    for (int i = 0; i < polylines.size(); i++) {
			writer.println("GOCAD PLine 1");
			writer.println("HEADER{");
			writer.print("     name:");
			writer.println(polylineNames.get(i));
			writer.println("}");
			writer.println("GEOLOGICAL_TYPE base");
			writer.print("GEOLOGICAL_FEATURE ");
			writer.println(polylineNames.get(i));
			writer.println("ILINE");
			Point4d[] line = (Point4d[])polylines.get(i);
			for (int j = 0; j < line.length; j++) {
			    writer.println(new StringBuilder("VRTX\t").append(j + vertexBase).append("\t")
				    .append(AppSettings.numberFormat.format(line[j].x)).append("\t")
				    .append(AppSettings.numberFormat.format(line[j].y)).append("\t")
				    .append(AppSettings.numberFormat.format(line[j].z)).toString());
			}
			for (int j = 0; j < line.length - 1; j++) {
			    writer.println(new StringBuilder("SEG\t").append(j + vertexBase).append("\t").append(j + 1 + vertexBase)
				    .toString());
			}
			writer.println("END");
			vertexBase += line.length;
		    }
		    writer.println("END_MEMBERS");
		    writer.println("END");
		    writer.flush();
		    writer.close();
		} catch (Exception e) {
		    // Write errors are only printed. The busy flag is cleared after the file dialog in
		    // either case.
		    e.printStackTrace();
		}
	    }
	    AppSettings.hardwareKey.setBusy(false);
	} else {
	    JOptionPane.showMessageDialog(AppSettings.hardwareKey, AppSettings.translate("Keine Linien vorhanden"),
		    AppSettings.translate("PLine-Datei nicht erstellt"), 0);
	}
    }

    // Correlated areas are exported when shown, otherwise synthetic ones. When neither is shown or
    // nothing is built, a message appears instead of the file dialog. savePolygonZ is given the
    // chosen name without its extension.
    public void exportProfileShapefile() {
	ShapefileWriter table = null;
	if (settings.showCorrelatedUnitAreas) {
	    table = buildTable(true);
	} else if (settings.showSyntheticUnitAreas) {
	    table = buildTable(false);
	}
	if (table != null) {
	    Vector filters = new Vector();
	    Vector extensions = new Vector();
	    filters.add(new String(AppSettings.translate("Shape-Datei  *.shp")));
	    extensions.add(new String("shp"));
	    String fileName = FileDialogs.saveFile(AppSettings.translate("Profil als 3D SHP-Datei speichern"), filters, extensions, AppSettings.hardwareKey);
	    if (fileName != null) {
		String baseName = FileUtils.stripExtension(fileName);
		AppSettings.hardwareKey.setBusy(true);
		table.savePolygonZ(baseName);
		AppSettings.hardwareKey.setBusy(false);
	    }
	} else {
	    JOptionPane.showMessageDialog(AppSettings.hardwareKey, AppSettings.translate("Keine Schichten sichtbar"),
		    AppSettings.translate("Shape-Datei nicht erstellt"), 0);
	}
    }

    public void exportLineShapefile() {
	rebuildProfileLines();
	// When there are no lines this method does nothing and shows no message, unlike exportPLines.
	if (polylines.size() > 0) {
	    ShapefileWriter table = buildNameTable(polylines, polylineNames);
	    if (table != null) {
		Vector filters = new Vector();
		Vector extensions = new Vector();
		filters.add(new String(AppSettings.translate("Shape-Datei  *.shp")));
		extensions.add(new String("shp"));
		String fileName = FileDialogs.saveFile(AppSettings.translate("Profil als 3D SHP-Datei speichern"), filters, extensions, AppSettings.hardwareKey);
		if (fileName != null) {
		    String baseName = FileUtils.stripExtension(fileName);
		    AppSettings.hardwareKey.setBusy(true);
		    table.savePolylineZ(baseName);
		    AppSettings.hardwareKey.setBusy(false);
		}
	    } else {
		JOptionPane.showMessageDialog(AppSettings.hardwareKey, AppSettings.translate("Keine Schichten sichtbar"),
			AppSettings.translate("Shape-Datei nicht erstellt"), 0);
	    }
	}
    }

    private ActionListener createExportShpListener() {
	return new ProfileMenuListener(this);
    }

    private ActionListener createExportCorrelationShpListener() {
        return new ClearSelectionAction(this);
    }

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

    public void renderLayers(double factor, String unitName, int index) {
        // An empty lines leaves everything untouched and saves no undo state.
        if (lines.size() > 0) {
            // With "all", every line is scaled. Otherwise index -1 scales every line with that
            // name, and any other index scales that one line. GeometryUtil.scale gets the stored
            // vector and nothing is written back, unlike scaleLines, which stores the scaled copy.
            saveState();
            if (unitName.compareToIgnoreCase("all") == 0)
                for (int i = 0; i < lines.size(); i++) {
                    GeometryUtil.scale(factor, (Vector) lines.get(i));
                } // i
            else {
                // With index -1, every group whose name equals unitName (ignoring case) is scaled;
                // lineNames and lines must share indices.
                if (index == -1) {
                    for (int i = 0; i < lines.size(); i++) {
                        if (unitName.compareToIgnoreCase((String) (lineNames.get(i))) == 0)
                            GeometryUtil.scale(factor, (Vector) lines.get(i));
                    } // i
                } else {
                    GeometryUtil.scale(factor,(Vector)lines.get(index));
                }
            }// else if index <0
        } // if size >0
    }


    private LayoutDialog layoutDialog;
    // Undo stack of copyPoints results, parallel to savedNames. saveState pushes onto both, and
    // restoreState pops the last entry.
    private Vector savedPolylines = new Vector();
    private Vector savedNames = new Vector();


    // true exports the correlated areas (fillAreas with computedPoints) and false the synthetic
    // ones (bottomData with bottomNames). When fillLines is empty, the 3D triangles are rebuilt
    // first.
    public ShapefileWriter buildTable(boolean baseOrSurface) {
        if (fillLines.size() < 1) rebuildCorrelations();

        if (baseOrSurface) {
            return buildAreaTable(fillAreas, computedPoints);
        } else {
            return buildAreaTable(bottomData, bottomNames);
        }
    }

    // Writes one PolylineZ record per projected line, with a single Name field of width 40 holding
    // the matching entry of bottomNames, which must be parallel to intersections. Records are
    // added from last to first, and null is returned when there are no lines.
    public static ShapefileWriter buildNameTable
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
            ShapefileWriter bt = new ShapefileWriter();
            Vector names = new Vector();
            names.add("Name");
            int[] widths = new int[1];
            widths[0] = 40;

            bt.initFields(names, widths);
            for (int j = col1.size() - 1; j > -1; j--) {
                bt.addPolylineZ((Vector) data.get(j), (PolylineZShape) col1.get(j));
            }

            return bt;
        } else return null;

    }


    // intersections holds pairs of (name or unit, Area) and bottomNames holds pairs of (Area, name
    // or unit). intersectCells splits each area per profile segment, toPolygon triangulates and
    // projects each part, and each part gets the project's row fields for its name. Fields come
    // from the project header, and records are added from last to first. It returns null when no
    // part is produced.
    private ShapefileWriter buildAreaTable
    (Vector intersections,
     Vector bottomNames) {
        // create new table containing intersected names and areas
        Vector col1 = new Vector();
        Vector data = new Vector();

        // create column 1 with first intersection as points
        if (intersections.size() > 0) {
            for (int i = 0; i < intersections.size(); i += 2) {
                Area a = (Area) intersections.get(i + 1);
                String name = null;
                if (intersections.get(i) instanceof String) {
                    name = (String) intersections.get(i);
                } else {
                    name = ((UnitViewObject) intersections.get(i)).getName();
                }
                // get all elements from a
                Vector lays = intersectCells(a);
                if (lays != null) {
                    for (int k = 0; k < lays.size(); k++) {
                        col1.add(toPolygon((Area) lays.get(k)));
                        data.add(ModelBuilder.getProject().getRowFields(name));
                    }
                }

            }
        }

        if (bottomNames.size() > 0) {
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
                        data.add(ModelBuilder.getProject().getRowFields(name));
                    }
                }
            }
        }

        if (col1.size() > 0) {
            ShapefileWriter bt = new ShapefileWriter();
            bt.initFields(
                    ModelBuilder.getProject().getHeader(),
                    ModelBuilder.getProject().getFieldWidths());
            for (int j = col1.size() - 1; j > -1; j--) {
                bt.addPolygonZ((Vector) data.get(j), (PolygonZShape) col1.get(j));
            }

            return bt;
        } else return null;

    }

    // Areas use y = -elevation, so yPos is negated before the contains test. The first list is
    // searched before the second, and the first area containing the point wins; its text is also
    // printed. With useProperties the first list must hold UnitViewObjects, and otherwise names.
    private String describeLayerAt(float xPos, float yPos, Vector intersections, Vector bottomNames, boolean useProperties) {

        Object descr = null;
        String ret = null;
        float yValue = (-1.0f * yPos);
        if (intersections.size() > 0) {
            for (int j = 0; j < intersections.size(); j += 2) {
                Area a = (Area) intersections.get(j + 1);
                if (useProperties) {
                    descr = intersections.get(j);
                    UnitViewObject uObj = (UnitViewObject) descr;
                    if (uObj.visible == true) {
                        String ident = uObj.getName();
                        ret = new String(AppSettings.translate("Schicht") + " : " +
                                ident.toString() +
                                " -> " + ModelBuilder.getProject().getValueByName(ident, settings.getSyntheticAttributeName()));
                    } else continue;
                } else {
                    descr = intersections.get(j);
                    String ident = (String) descr;
                    ret = new String(AppSettings.translate("Schicht") + " : " +
                            ident.toString());
                    ret += " -> " + ModelBuilder.getProject().getValueByName(ident, settings.getCorrelatedAttributeName());
                }

                if (a.contains(new Point2D.Float(xPos, yValue))) {
                    System.out.println(ret);
                    return ret;
                }

            }//j
        }
        if (bottomNames.size() > 0) {
            for (int j = 0; j < bottomNames.size(); j += 2) {
                String ident;
                if (bottomNames.get(j + 1) instanceof String) {
                    ident = (String) bottomNames.get(j + 1);
                } else {
                    UnitViewObject uObj = (UnitViewObject) bottomNames.get(j + 1);
                    ident = uObj.getName();
                    // Hidden units in the second list are skipped.
                    if (uObj.visible != true)
                        continue;
                }
                Area a = (Area) bottomNames.get(j);
                if (useProperties) {
                    ret = new String(AppSettings.translate("Schicht") + " : " +
                            ident.toString() + " -> " +
                            ModelBuilder.getProject().getValueByName(ident, settings.getSyntheticAttributeName()));
                } else { // list correlations
                    ret = new String(AppSettings.translate("Schicht") + " : " +
                            ident.toString());
                    ret += " -> " + ModelBuilder.getProject().getValueByName(ident, settings.getCorrelatedAttributeName());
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

    // useProperties asks about synthetic areas, otherwise about correlated ones. Either returns
    // null while that kind of area is not shown.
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
        // Returns the anchor of the first vertex whose distance along the profile is within radius
        // of pos.x; that is null for a plain point. For lengths 0, 5, 11, pos.x 10.5 and radius 1,
        // it is the third vertex's anchor.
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

    // Returns the live list, parallel to getPointList; callers that change it must change the
    // points too.
    public Vector getPointItems() {
        return anchorPoints;
    }

    // A hidden image is reported as none.
    @Override
    public BufferedImage getImage() {
        if (settings.showBackgroundImage == true) {
            return backgroundImage;
        } else {
            return null;
        }
    }

    /**
     * Adds a scene item to sceneglobal wherever the polyline meets
     * one of the layer lines of this profile.
     */
    public void addIntersectionPoints(Vector polyline, Vector sceneglobal) {
        // Items are built only after the first pass sets bDone. Each SceneItem's position holds
        // map x and y, the elevation, and in w the distance along polyline. Its label is this
        // profile's name and its description is the layer name, so checkCrossings can match layers
        // between profiles.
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

            // pri sums the lengths of the polyline segments already walked, so the w of each item
            // is measured from the start of polyline.
            if (polyline.size() > 1) {
                float pri = 0.0f;
                for (int j = 0; j < (polyline.size() - 1); j++) {

                    p1 = (Point2D.Double) polyline.get(j);
                    p2 = (Point2D.Double) polyline.get(j + 1);
                    Line2D.Float l1 = new Line2D.Float(p1, p2);

                    for (int ii = 0; ii < lineNames.size(); ii++) {

                        aLayer = lineNames.get(ii);
                        String layerName = (String) aLayer;
                        // Lines named NN, in any letter case, are never reported.
                        if (layerName.compareToIgnoreCase("NN") == 0) continue;

                        getAttributeResult = null;


                        // intersections ?
                        Vector lines = (Vector) this.lines.get(ii);
                        // The layer line is projected into map coordinates, with z the elevation
                        // and w the distance along this profile; a line with no usable projection
                        // adds nothing.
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
                            if (length > 1) {
                                // A polyline vertex that coincides exactly with a projected vertex
                                // takes that vertex's elevation, and the first such match ends the
                                // search for this layer on this segment. Only exact float equality
                                // counts.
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
                                            // For matches at the segment's end vertex, the item's
                                            // w adds the whole segment length to pri.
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

                                        // Otherwise the crossing of the two segments gets an
                                        // elevation interpolated along the projected segment. From
                                        // (0,0) at 100 to (10,0) at 80, a crossing at (4,0) gives
                                        // 100 + 4 / 10 * (-20) = 92. Here z holds that segment's
                                        // map length.
                                        if (l1.intersectsLine(l2)) {
                                            float StatF = 0.0f;
                                            Point2D.Float intP = null;
                                            intP = GeometryUtil.intersection(l1, l2);
                                            if (intP != null) {
                                                StatF = getAttributeResult[i + 1].z - getAttributeResult[i].z;// value is z
                                                z = Math.sqrt((getAttributeResult[i].x - getAttributeResult[i + 1].x) * (getAttributeResult[i].x - getAttributeResult[i + 1].x) + (getAttributeResult[i].y - getAttributeResult[i + 1].y) * (getAttributeResult[i].y - getAttributeResult[i + 1].y));
                                                double aiValue;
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
                                                // The item's distance along this profile is the
                                                // start w plus or minus the map distance to the
                                                // crossing, depending on which way w runs along the
                                                // segment.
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
                    // The segment length is added only after all layers have been checked, so
                    // every item on one segment shares the same pri.
                    float seglength = (float) Math.sqrt((p1.x - p2.x) * (p1.x - p2.x) + (p1.y - p2.y) * (p1.y - p2.y));
                    pri += seglength;
                } //for j
            } // poly > 1
        } // if bDone
    }


    public Vector getHandles(){
    return handles;
    }

    // Returns the shortest distance along the profile, measured backwards from its last point, to
    // a crossing with the rectangle's edges. It is 0 when the last point lies inside, when no edge
    // is crossed, or when there are no points. For points (0,0), (10,0), (20,0) and a rectangle
    // spanning x 2 to 4 across the line, the answer is 16, at its right edge.
    public float distanceToRectangle(Rectangle2D.Double r) {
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
                for (int i = points.size() - 1; i > 0; i--) {
                    p1 = (Point2D.Double) points.get(i);
                    p2 = (Point2D.Double) points.get(i - 1);
                    Line2D.Double ln = new Line2D.Double(p1, p2);
                    if (ln.intersectsLine(up)) {
                        Point2D.Double ip = GeometryUtil.intersection(up, ln);
                        dist2 = dist + (float) Math.sqrt(
                                (p1.x - ip.x) * (p1.x - ip.x) + (p1.y - ip.y) * (p1.y - ip.y)
                        );
                        if (dist2 < mindist) mindist = dist2;
                    }
                    if (ln.intersectsLine(ri)) {
                        Point2D.Double ip = GeometryUtil.intersection(ri, ln);
                        dist2 = dist + (float) Math.sqrt(
                                (p1.x - ip.x) * (p1.x - ip.x) + (p1.y - ip.y) * (p1.y - ip.y)
                        );
                        if (dist2 < mindist) mindist = dist2;
                    }
                    if (ln.intersectsLine(lo)) {
                        Point2D.Double ip = GeometryUtil.intersection(lo, ln);
                        dist2 = dist + (float) Math.sqrt(
                                (p1.x - ip.x) * (p1.x - ip.x) + (p1.y - ip.y) * (p1.y - ip.y)
                        );
                        if (dist2 < mindist) mindist = dist2;
                    }
                    if (ln.intersectsLine(le)) {
                        Point2D.Double ip = GeometryUtil.intersection(le, ln);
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
     * Null if points is empty.
     */
    public Point2D.Double getLastPoint() {
        return points.size() > 0 ? (Point2D.Double) points.get(points.size() - 1) : null;
    }


    // Returns the background image bounds, or null while there is no image.
    @Override
    public Bounds2D getOwner() {
        return backgroundBounds;
    }

    // prints the handle near (x, y) and returns the name of the
    // profile segment there, or null
    @Override
    public String getInfoAt(double x, double y) {
        // The hit square is 6 × scale wide around (x, y). The first cross-check log found within
        // 50 units has its lines printed.
        Rectangle2D.Double sel = new Rectangle2D.Double(x - 3.0 * scale, y - 3.0 * scale, 6.0 * scale, 6.0 * scale);
        String restr = null;
        if (handles.size() > 0) {
            Point2D.Float p = new Point2D.Float((float) x, (float) y);
            for (int i = 0; i < handles.size(); i++) {
                DebugLog dh = (DebugLog) handles.get(i);
                if (p.distance(dh.getPosition()) <= 50) {
                    dh.printLines();
                    break;
                }
            }
        }
        // Segment names are only reported when there are at least two anchors and the view is
        // selectable. anchorPoints must be at least as long as points.
        if (anchorPoints.size() > 1 && this.pickable) {
            for (int i = 0; i < points.size() - 1; i++) {
                String begin = null;
                String end = null;
                float xWPTo = 0;
                float xWPFrom = 0;
                float yWPTo = 0;
                float yWPFrom = 0;
                Point2D.Double p1 = (Point2D.Double) points.get(i);
                activeHole = (BoreholeProfile) anchorPoints.get(i);
                if (activeHole != null) {
                    xWPFrom = (float) p1.x;
                    yWPFrom = (float) p1.y;
                    begin = activeHole.getName();
                } else {
                    xWPFrom = (float) p1.x;
                    yWPFrom = (float) p1.y;
                    // Plain points are named Co plus their index, so a segment from borehole B1 to
                    // the third vertex reads B1->Co2.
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
                if (li.intersects(sel)) {
                    restr = new StringBuilder().append(begin).append("->").append(end).toString();
                    return restr;
                }

            }
        } // anchor points
        return restr;
    }

    // Set by setSelectable and read by isClosed and isClosed2.
    private boolean closed = false;

    public boolean isClosed() {
        return closed;
    }

    // Returns the layout object itself, which setData accepts back.
    @Override
    public Object getData() {
        return settings;
    }

    // Sums the segment lengths from the first point up to vertex idx: for (0,0), (3,4), (3,10),
    // idx 1 gives 5 and idx 2 gives 11. idx 0, or fewer than two points, gives 0. idx must be
    // below the point count.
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


    // For each LayerData with both lines and break lines, the area from its lines closed toward
    // the top of the range is intersected with the area from its break lines closed toward the
    // bottom. The overlap is stored as (Area, boundary object or name). Groups missing either
    // list, or whose area cannot be built, add nothing, and the order follows the Hashtable's
    // enumeration.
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

    // Returns the live point list; changes made through it bypass anchorPoints and the extents.
    public Vector getPoints() {
        return points;
    }

    // Independent copy of the points. recalculate cuts along it, so the voxel and section cuts
    // share one snapshot.
    public Vector copyPoints2() {
        Vector vec = new Vector();
        for (int a = 0; a < points.size(); a++) {
            Point2D.Double p = (Point2D.Double) points.get(a);
            vec.add(new Point2D.Double(p.x, p.y));
        }
        return vec;
    }


    // Copy of the points as floats, so precision beyond float is lost.
    public Vector toFloatPoints() {
        Vector v = new Vector();
        for (int a = 0; a < points.size(); a++) {
            Point2D.Double p = (Point2D.Double) points.get(a);
            v.add(new Point2D.Float((float) p.x, (float) p.y));
        }
        return v;
    }

    // Builds an Area in the section frame (x distance, y = -elevation) from a list of polylines:
    // Vectors of Vertex (weight is distance, z is elevation) or Point4d[] arrays (w distance, z
    // elevation). Each polyline is closed with vertical edges to 10 above the top of the range, or
    // with reverse to 10 below the bottom. For range 50..100 and a line (0, 80) to (10, 90), the
    // outline runs (0,-110), (0,-80), (10,-90), (10,-110). It returns null for an empty list or
    // when building fails.
    private Area buildArea(Vector vector, String name, Vector smooths, boolean reverse) {
        if (vector.size() > 0) {

            // With boundary segments present and a name given, each Vertex polyline is first
            // extended at both ends to the nearest boundary of a BoxElement matching the name, and
            // the boundary's vertices beyond the crossing are added. Vertices are inserted into
            // the given vectors themselves. smooths gets the midpoint and end changes but not the
            // boundary vertices. The loop stops at the first entry that is not a Vector.
            if (segments2 != null && segments2.size() > 0) {
                Point2D.Double hit = new Point2D.Double();
                Point2D.Double hit2 = new Point2D.Double();
                Object obj = null;
                Object obj2 = null;

                for (int a = 0; a < vector.size() && (vector.get(a) instanceof Vector); a++) {
                    Vector vec = (Vector) vector.get(a);
                    Vector vec2 = null;

                    if (smooths != null) {
                        vec2 = (Vector) smooths.get(a);
                    }

                    // A two-point line gets a midpoint so that its first and last segments are
                    // distinct. The midpoint's x and y are 0; only its z and weight are used here.
                    if (vec.size() == 2) {
                        Vertex v = (Vertex) vec.get(0);
                        Vertex v2 = (Vertex) vec.get(1);
                        vec.insertElementAt(new Vertex(0, 0, (v.z + v2.z) / 2, (v.weight + v2.weight) / 2), 1);

                        if (vec2 != null) {
                            vec2.insertElementAt(new Vertex(0, 0, (v.z + v2.z) / 2, (v.weight + v2.weight) / 2), 1);
                        }
                    }

                    if (vec.size() > 1) {
                        // The search reach is AppSettings.maxLensBoundaryDistance, or 6 × minValue
                        // when a grid has set minValue; a minValue of 2 gives 12. The search
                        // segment runs from the point that extendPoint derives from the first two
                        // vertices and this reach, to the second vertex.
                        double dist = AppSettings.maxLensBoundaryDistance;
                        if (minValue != -1) {
                            dist = minValue * 6;
                        }

                        Vertex v = (Vertex) vec.get(0);
                        Vertex v2 = (Vertex) vec.get(1);
                        Point3d p = new Point3d(v.weight, v.z, 0);
                        Point3d p2 = new Point3d(v2.weight, v2.z, 0);
                        Point2D.Double closest = new Point2D.Double();
                        double closestDist = 1e33;
                        int closestGroup = 0;
                        int closestItem = 0;

                        Point3d newParallelPoint = GeometryUtil.extendPoint(p, p2, dist);
                        for (int p3 = 0; p3 < segments2.size(); p3++) {
                            BoxElement el = (BoxElement) boundaries.get(p3);
                            if (name != null && el.matchesName(name)) {
                                Vector vKeys = (Vector) segments2.get(p3);
                                for (int k = 0; k < vKeys.size() - 1; k++) {
                                    Vertex v0 = (Vertex) vKeys.get(k);
                                    Vertex v1 = (Vertex) vKeys.get(k + 1);

                                    if (GeometryUtil.segmentIntersection(newParallelPoint.x, newParallelPoint.y, p2.x, p2.y, v0.weight, v0.z, v1.weight, v1.z, hit, hit2) == 1) {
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

                        // The crossing nearest the line's first vertex replaces that vertex. The
                        // boundary vertices after the crossed segment are put in front one by one,
                        // so they end up before it in reverse order.
                        if (closestDist < 1e32) {
                            //we found one
                            vec.setElementAt(new Vertex(0, 0, closest.y, closest.x), 0);
                            if (vec2 != null) {
                                vec2.setElementAt(new Vertex(0, 0, closest.y, closest.x), 0);
                            }
                            //now insert the correct heights
                            Vector vKeys2 = (Vector) segments2.get(closestGroup);
                            for (int k = closestItem + 1; k < vKeys2.size(); k++) {
                                vec.insertElementAt(vKeys2.get(k), 0);
                            }
                        }

                        closestDist = 1e33;
                        Vertex v3 = (Vertex) vec.get(vec.size() - 1);
                        Vertex v4 = (Vertex) vec.get(vec.size() - 2);
                        p = new Point3d(v3.weight, v3.z, 0);
                        p2 = new Point3d(v4.weight, v4.z, 0);

                        newParallelPoint = GeometryUtil.extendPoint(p, p2, dist);

                        for (int p3 = 0; p3 < segments2.size(); p3++) {
                            BoxElement el = (BoxElement) boundaries.get(p3);

                            if (name != null && el.matchesName(name)) {
                                Vector vKeys = (Vector) segments2.get(p3);
                                for (int k = 0; k < vKeys.size() - 1; k++) {
                                    Vertex v0 = (Vertex) vKeys.get(k);
                                    Vertex v1 = (Vertex) vKeys.get(k + 1);

                                    //intersecting the extended end segment with group vKeys (x,z)
                                    if (GeometryUtil.segmentIntersection(newParallelPoint.x, newParallelPoint.y, p2.x, p2.y, v0.weight, v0.z, v1.weight, v1.z, hit, hit2) == 1) {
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

                        // At the end, the nearest crossing replaces the last vertex, and the
                        // boundary vertices after the crossed segment are appended in their own
                        // order.
                        if (closestDist < 1e32) {
                            //we found one
                            vec.setElementAt(new Vertex(0, 0, closest.y, closest.x), vec.size() - 1);
                            if (vec2 != null) {
                                vec2.setElementAt(new Vertex(0, 0, closest.y, closest.x), vec2.size() - 1);
                            }
                            //now insert the correct heights
                            Vector vKeys2 = (Vector) segments2.get(closestGroup);
                            for (int k = closestItem + 1; k < vKeys2.size(); k++) {
                                vec.add(vKeys2.get(k));
                            }
                        }
                    }
                }
            }

            GeneralPath p = new GeneralPath();
            Object last = null;
            try {

                // The second pass draws the outline. Each polyline is its own closed subpath, and
                // the Area uses the GeneralPath's default winding rule.
                for (int a = 0; a < vector.size(); a++) {
                    if (vector.get(a) instanceof Vector) {
                        Vector vec = (Vector) vector.get(a);
                        if (vec.size() > 0) {
                            Vertex v = (Vertex) vec.get(0);
                            Object obj = null;

                            if (reverse) {
                                p.moveTo(v.weight, -(bounds.m20 - 10));
                            } else {
                                p.moveTo(v.weight, -(bounds.m21 + 10));
                            }

                            p.lineTo(v.weight, -v.z);
                            for (int b = 1; b < vec.size(); b++) {
                                v = (Vertex) vec.get(b);
                                p.lineTo(v.weight, -v.z);
                            }

                            if (reverse) {
                                p.lineTo(v.weight, -(bounds.m20 - 10));
                            } else {
                                p.lineTo(v.weight, -(bounds.m21 + 10));
                            }

                            v = (Vertex) vec.get(0);

                            if (reverse) {
                                p.lineTo(v.weight, -(bounds.m20 - 10));
                            } else {
                                p.lineTo(v.weight, -(bounds.m21 + 10));
                            }
                        }
                    } else {
                        // For Point4d[] lines, the first and last segments are tested against
                        // every boundary segment regardless of name. At the start, the outline
                        // comes down from the top along the boundary to the crossing; at the end,
                        // it goes from the crossing along the boundary and back up to the top,
                        // even with reverse set. Without a crossing, the line is closed vertically
                        // as for Vertex lists.
                        Point4d vec2[] = (Point4d[]) vector.get(a);

                        if (vec2 != null && vec2.length > 0) {

                            Point4d vTemp = vec2[0];
                            Object obj = null;
                            int idx = 0;
                            boolean found = false;
                            if (vec2.length > 1 && segments2 != null && segments2.size() > 0) {
                                Point4d vTemp2 = vec2[1];
                                for (int p3 = 0; p3 < segments2.size(); p3++) {
                                    Point2D.Double hit = new Point2D.Double();
                                    Point2D.Double hit2 = new Point2D.Double();
                                    Vector vKeys = (Vector) segments2.get(p3);
                                    for (int k = 0; k < vKeys.size() - 1; k++) {
                                        Vertex v0 = (Vertex) vKeys.get(k);
                                        Vertex v1 = (Vertex) vKeys.get(k + 1);

                                        if (GeometryUtil.segmentIntersection(vTemp.w, vTemp.z, vTemp2.w, vTemp2.z, v0.weight, v0.z, v1.weight, v1.z, hit, hit2) == 1) {
                                            //found an intersection, so make sure we
                                            //cross through the boundary layer beyond as needed
                                            idx = k;

                                            p.moveTo(((Vertex) vKeys.get(vKeys.size() - 1)).weight, -(bounds.m21 + 10));
                                            found = true;
                                            for (int i = vKeys.size() - 1; i > idx; i--) {
                                                Vertex vt = (Vertex) vKeys.get(i);
                                                p.lineTo(vt.weight, -vt.z);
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
                                    p.moveTo(vTemp.w, -(bounds.m20 - 10));
                                } else {
                                    p.moveTo(vTemp.w, -(bounds.m21 + 10));
                                }
                                p.lineTo(vTemp.w, -vTemp.z);
                            }
                            for (int b = 1; b < vec2.length - 1; b++) {
                                vTemp = vec2[b];
                                p.lineTo(vTemp.w, -vTemp.z);
                            }


                            vTemp = vec2[vec2.length - 1];
                            found = false;
                            if (vec2.length > 1 && segments2 != null && segments2.size() > 0) {
                                Point4d vTemp2 = vec2[vec2.length - 2];
                                for (int p3 = 0; p3 < segments2.size(); p3++) {
                                    Point2D.Double hit = new Point2D.Double();
                                    Point2D.Double hit2 = new Point2D.Double();
                                    Vector vKeys = (Vector) segments2.get(p3);
                                    for (int k = 0; k < vKeys.size() - 1; k++) {
                                        Vertex v0 = (Vertex) vKeys.get(k);
                                        Vertex v1 = (Vertex) vKeys.get(k + 1);

                                        if (GeometryUtil.segmentIntersection(vTemp.w, vTemp.z, vTemp2.w, vTemp2.z, v0.weight, v0.z, v1.weight, v1.z, hit, hit2) == 1) {
                                            //found an intersection, so make sure we
                                            //cross through the boundary layer before we hit it
                                            p.lineTo(hit.x, -hit.y);
                                            idx = k;

                                            found = true;
                                            for (int i = idx + 1; i < vKeys.size(); i++) {
                                                Vertex vt = (Vertex) vKeys.get(i);
                                                p.lineTo((float) vt.weight, (float) -vt.z);
                                            }

                                            p.lineTo(((Vertex) vKeys.get(vKeys.size() - 1)).weight, -(bounds.m21 + 10));
                                        }
                                    }
                                }
                            }

                            if (!found) {
                                vTemp = vec2[vec2.length - 1];
                                p.lineTo(vTemp.w, -vTemp.z);
                                if (reverse) {
                                    p.lineTo(vTemp.w, -(bounds.m20 - 10));
                                } else {
                                    p.lineTo(vTemp.w, -(bounds.m21 + 10));
                                }
                            }
                        }
                    }
                }
                return new Area(p);

            } catch (Exception e) {
                // Any exception while building is printed and returns null, which callers check.
                System.out.println("could not calculate area");
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }

    // Areas use y = -elevation, so y is negated. It returns SHAPE :layer -> label for the first
    // area containing the point, or an empty string.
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

    // Returns the index of the first segment that meets the 6 × scale square around (x, y), or -1.
    // It needs two anchors and a pickable view.
    public int handleAt(float x, float y) {
        int val = -1;
        final Rectangle2D.Float hitRect = new Rectangle2D.Float(x - 3 * (float) scale,
                y - 3 * (float) scale, 6 * (float) scale, 6 * (float) scale);
        if (anchorPoints.size() > 1 && pickable) {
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


    // Returns the last vertex whose distance along the profile lies within 20 of pt.x, or -1. For
    // lengths 0, 5, 11 and x 8, both 5 and 11 qualify and 2 is returned. Only x counts, since both
    // points have y 0.
    public int indexAtX(Point2D.Float pt) {
        int idx = -1;
        Point2D.Float pt2 = new Point2D.Float(0, 0);
        Point2D.Float ptX = new Point2D.Float(pt.x, 0);
        int counter = 0;
        float vals[] = getCumulativeLengths();
        if (vals != null) {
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

    // Projects a named line (Point2D.Float with x distance, y elevation) onto the map. It first
    // adds a vertex wherever the line passes a polyline vertex's distance, interpolating its
    // elevation, so the projection bends at the polyline's corners. Each vertex is then placed on
    // the segment whose distance range holds it. The result is Point4d values (map x, map y,
    // elevation, distance) sorted with PointComparator, or null when there are fewer than three,
    // or when the line or polyline has fewer than two points.
    private Point4d[] intersectSegments(Vector selLine) {
        if (selLine.size() > 1 && points.size() > 1) {
            float vals[] = getCumulativeLengths();
            double pt7 = 0, pt8 = 0;

            Point2D.Double pt = new Point2D.Double();
            Point2D.Double pt2 = new Point2D.Double();

            //set up the grid intersections quick:
            Vector zPts = new Vector();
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

                // For a rising line the polyline distances are scanned upward, and for a falling
                // line downward, so inserted points stay in line order; a vertical step (dX 0)
                // adds none. With lengths 0, 5, 11, a line from (2,100) to (8,70) gains the point
                // (5,85).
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

                    if (dval != 0) {
                        //now find intersections along this edge
                        for (int b = 0; b < zPts.size(); b++) {
                            Point2D.Double zPt = (Point2D.Double) zPts.get(b);
                            // The bounds are inclusive, so a point at a polyline vertex is added
                            // once for each of the two segments that meet there. In the example,
                            // (5,85) appears twice, giving four points.
                            if (zPt.x >= pt7 && zPt.x <= pt8) {
                                step = zPt.x - pt7;
                                pt2.x = x1 + (dX * step) / dval;
                                pt2.y = y1 + (dY * step) / dval;
                                pts.add(new Point4d(pt2.x, pt2.y, zPt.y, zPt.x));
                            }
                        }
                    }
                }
            }
            // Fewer than three points count as no projection.
            if (pts.size() > 2) {
                vec = new Point4d[pts.size()];
                for (int a = 0; a < pts.size(); a++) {
                    vec[a] = (Point4d) pts.get(a);
                }
                Sorter s = new Sorter();
                PointComparator pC = new PointComparator();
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

	private float planeDepth = -1.0F;
	private JMenuItem optionsMenuItem;
	private Vector auxiliaryEntries = null;
	private Vector storedEntries = new Vector();
	private Vector childEntries = new Vector();
	
	// Returns pairs of (unit, area the unit adds to the clip area).
	private Vector collectElementAreas(Vector lines, Vector label, Vector excluded) {
		// Starts from a copy of clipArea and adds each unit's area in line order. lines and label
		// are parallel to elements, and only UnitViewObjects without an id in the project count.
		// Each unit area is built with the unit's name, so it is extended to matching boundaries.
		// The part it adds beyond the running union, minus the even-indexed areas of excluded, is
		// returned with the unit. Nothing is returned without clipArea.
		Object prevArea = null;
		Area part = null;
		
		Vector areas = new Vector();
		
		Area resultArea = null;
		if (clipArea != null && lines.size() > 0) {
			resultArea = (Area) clipArea.clone();

			for (int i = 0; i < lines.size(); i++) {
			    Vector vct = (Vector) lines.get(i);
			    Vector vct2 = null;
			    
			    if(label != null) {
			        vct2 = (Vector) label.get(i);
			    }
                if(elements.get(i) instanceof UnitViewObject) {
                    UnitViewObject uo = (UnitViewObject) elements.get(i);
                    if(!ModelBuilder.getProject().hasId(uo.getName())) {
                		Area area = buildArea(vct, uo.getName(), vct2, false);
                		if (area != null) {
                		    if (resultArea == null) {
                		        resultArea = area;
                		    }
                		    else {
                    		    // part is the union after adding minus the union before, which is
                    		    // only the region that neither the clip area nor an earlier unit
                    		    // covers.
                    		    prevArea = resultArea.clone();
                    		    resultArea.add(area);
                                part = (Area) resultArea.clone();
                                part.subtract((Area)prevArea);
                		    }
                		    if (part != null) {
                		        if(excluded.size() > 0) {
                        		    for(int j=0;j<excluded.size();j=j+2) {
                                        if(excluded.get(j) != null) {
                                        	part.subtract((Area)excluded.get(j));
                                        }
                        		    }
                		        }
            		            areas.add(uo);
            		            areas.add(part);
            		        }
                		}
                    }
                }
			}
		}
		return areas;
	}
	
	// Returns pairs of (layer name, area the layer adds to the clip area).
	private Vector collectAreas(Vector excluded) {
		Object prevArea = null;
		Area part = null;
		Vector areas = new Vector();
		Area resultArea = null;
        
		if (clipArea != null && ModelBuilder.getProject() != null) {
			Vector layerNames = ModelBuilder.getProject().getNameColumn();
			// updateCache first refreshes the projected groups from the current lines, so
			// groupsByName matches lines here.
			updateCache(layerNames);
			resultArea = (Area)clipArea.clone();

			for (int i = 0; i < layerNames.size(); i++) {
				String layerName = (String) layerNames.get(i);
				if (!ModelBuilder.getProject().hasId(layerName)) {
					Vector vct = (Vector) groupsByName.get(layerName);
					
					// For each project name without an id, its group's area is built with no name,
					// so no boundary extension applies, and is added to the running union; only
					// the newly covered part is kept. The excluded areas, the even entries of
					// computedPoints as passed by recalculate, are subtracted only when
					// computedPoints is not empty.
					for(int j=0;j<vct.size();j++) {
					    Area area = buildArea(vct, null, null, false);
					    if (resultArea == null) {
					        resultArea = area;
					    }
					    else {
						    prevArea = resultArea.clone();
						    resultArea.add(area);
                            part = (Area) resultArea.clone();
                            part.subtract((Area)prevArea);
					    }
						if (part != null) {
                            if(computedPoints.size() > 0) {
                                for (int l = 0; l < excluded.size(); l=l+2) {
                                	part.subtract((Area)excluded.get(l));
                                }
                            }
                            areas.add(layerName);
                            areas.add(part);
						}
					}
					
				}
			}
		}
		return areas;
	}

	public boolean isClosed2() {
		return closed;
	}

	// Works like distanceToRectangle but walks forward from the first point. It returns the
	// shortest distance along the profile from the first point to a crossing with the rectangle's
	// edges. It is 0 when the first point is inside, no edge is crossed, or there are no points.
	public float distanceToBoundary(Rectangle2D.Double rect) {
		float dist = (float) 1e33;
		float x1 = 0;
		float y1 = 0;
		float x2 = 0;
		float y2 = 0;
		if (points.size() > 0) {
			Point2D.Double pt = (Point2D.Double) points.get(0);
			if (!rect.contains(pt.x, pt.y)) {

				Line2D.Double line1 = new Line2D.Double(rect.x, rect.y, rect.x
						+ rect.width, rect.y);
				Line2D.Double line2 = new Line2D.Double(rect.x + rect.width,
						rect.y, rect.x + rect.width, rect.y + rect.height);
				Line2D.Double line3 = new Line2D.Double(rect.x + rect.width,
						rect.y + rect.height, rect.x, rect.y + rect.height);
				Line2D.Double line4 = new Line2D.Double(rect.x, rect.y
						+ rect.height, rect.x, rect.y);

				float length = 0;
				for (int i = 0; i < points.size() - 1; i++) {
					pt = (Point2D.Double) points.get(i);
					Point2D.Double pt2 = (Point2D.Double) points.get(i + 1);
					Line2D.Double line = new Line2D.Double(pt, pt2);
					if (line.intersectsLine(line1)) {
						Point2D.Double pt3 = GeometryUtil.intersection(line1,
								line);
						float distance = length
								+ (float) Math.sqrt((pt.x - (pt3.x))
										* ((pt.x - pt3.x))
										+ ((pt.y - (pt3.y)))
										* ((pt.y - pt3.y)));
						if (distance < dist) {
							dist = distance;
						}
					}
					if (line.intersectsLine(line2)) {
						Point2D.Double pt3 = GeometryUtil.intersection(line2,
								line);

						float distance = length
								+ (float) Math.sqrt((pt.x - (pt3.x))
										* ((pt.x - pt3.x))
										+ ((pt.y - (pt3.y)))
										* ((pt.y - pt3.y)));
						if (distance < dist) {
							dist = distance;
						}
					}
					if (line.intersectsLine(line3)) {
						Point2D.Double pt3 = GeometryUtil.intersection(line3,
								line);
						float distance = length
								+ (float) Math.sqrt((pt.x - (pt3.x))
										* ((pt.x - pt3.x))
										+ ((pt.y - (pt3.y)))
										* ((pt.y - pt3.y)));
						if (distance < dist) {
							dist = distance;
						}
					}
					if (line.intersectsLine(line4)) {
						Point2D.Double pt3 = GeometryUtil.intersection(line4,
								line);
						float distance = length
								+ (float) Math.sqrt((pt.x - (pt3.x))
										* ((pt.x - pt3.x))
										+ ((pt.y - (pt3.y)))
										* ((pt.y - pt3.y)));
						if (distance < dist) {
							dist = distance;
						}
					}
					length += (float) Math.sqrt((pt.x - (pt2.x)) * ((pt.x - pt2.x))
							+ ((pt.y - (pt2.y))) * ((pt.y - pt2.y)));
				}
			} else {
				dist = 0;
			}
		}
		if (dist > 1e32f) {
			dist = 0;
		}
		return dist;
	}

	public Point2D.Double firstPoint() {
		return points.size() > 0 ? (Point2D.Double) points.get(0) : null;
	}

	// Splits this profile into the parts that lie inside the given area.
	public void splitByArea(Vector newLines, Vector clippedLines, Area clipArea) {
		// Profile vertices become Vertex2 values with z = distance and their point index, and
		// crossings with the clipped lines get index -1 and their distance. After sorting with
		// ElevationComparator, consecutive vertices whose midpoint lies in the area form runs.
		// Each run becomes a new ProfileView named after this one with _1, _2 and so on.
		Vector vctVertices = new Vector();
		double x;
		double totalLength = 0;
		boolean threedElementFound = false;
		if(points.size() > 0) {
			for(int i=0;i<points.size()-1;i++) {
				Point2D.Double start = (Point2D.Double)points.get(i);
				Point2D.Double end = (Point2D.Double)points.get(i+1);
				vctVertices.add(new Vertex2(start.x, start.y, totalLength, i));
				Line2D.Double line1 = new Line2D.Double(start, end);
				Line2D.Double line2 = null;
				for(int j=0;j<clippedLines.size();j++) {
					Vector clippedLine = (Vector)clippedLines.get(j);
					line2 = new Line2D.Double();
					for (int k = 0; k < clippedLine.size()-1; k++) {
						if(clippedLine.get(k) instanceof Point2D.Float) {
							Point2D.Float pt = (Point2D.Float)clippedLine.get(k);
							Point2D.Float pt2 = (Point2D.Float)clippedLine.get(k+1);
							line2.setLine(pt.x, pt.y, pt2.x, pt2.y);
						}
						else if(clippedLine.get(k) instanceof Point3d) {
							Point3d pt = (Point3d)clippedLine.get(k);
							Point3d pt2 = (Point3d)clippedLine.get(k+1);
							line2.setLine(pt.x, pt.y, pt2.x, pt2.y);
						}
						else if(clippedLine.get(k) instanceof Point2D.Double) {
							Point2D.Double pt = (Point2D.Double)clippedLine.get(k);
							Point2D.Double pt2 = (Point2D.Double)clippedLine.get(k+1);
							line2.setLine(pt.x, pt.y, pt2.x, pt2.y);
						}
						if(line1.intersectsLine(line2)) {
							Point2D.Double p1 = GeometryUtil.intersection(line1, line2);
							if(p1 != null) {
								threedElementFound = true;
								x = distanceToPoint(p1, i);
								vctVertices.add(new Vertex2(p1.x, p1.y, x + totalLength, -1));
							}
						}
					}
				}
				x = Math.sqrt((start.x - end.x)*(start.x - end.x) + (start.y - end.y)*(start.y - end.y));
				totalLength = totalLength + x;
			}
		}
		Point2D.Double lastPt = (Point2D.Double)points.get(points.size()-1);
		vctVertices.add(new Vertex2(lastPt.x,lastPt.y,totalLength, points.size()-1));
		// Without crossings, the whole profile is kept when its second point lies in the area; the
		// profile needs at least two points here.
		if (!threedElementFound) {
			if(clipArea.contains((Point2D.Double)points.get(1))) {
				newLines.add(this);
				return;
			}

		}
		
		Vertex2[] vertices = new Vertex2[vctVertices.size()];
		for(int i=0;i<vertices.length;i++) {
			vertices[i] = (Vertex2)vctVertices.get(i);
		}
		Sorter sorter = new Sorter();
		sorter.sort(vertices, new ElevationComparator(this), false);
		Vector vctList = new Vector();
		Vector subList = new Vector();
		for(int i=0;i<vertices.length-1;i++) {
			Vertex2 start = vertices[i];
			Vertex2 end = vertices[i+1];
			Point2D.Double midPt = new Point2D.Double((start.x + end.x)/2, (start.y + end.y)/2);
			// A run collects each start vertex while midpoints stay inside. On the first pair
			// outside, it adds that pair's start and is closed, and a run still open at the end
			// gets the last profile point.
			if(clipArea.contains(midPt)) {
				subList.add(start);
			}
			else if(subList.size() > 0){
				subList.add(start);
				vctList.add(subList);
				subList = new Vector();
			}
		}
		if(subList.size() > 0) {
			subList.add(vctVertices.get(vctVertices.size()-1));
			vctList.add(subList);
		}
		for(int i=0;i<vctList.size();i++) {
			subList = (Vector)vctList.get(i);
			Vector linePoints = new Vector();
			Vector clippedLinePoints = new Vector();
			ProfileView ct = new ProfileView(this.getName() + "_" + Integer.toString(i+1));
			for(int j=0;j<subList.size();j++) {
				Vertex2 vertex = (Vertex2)subList.get(j);
				// Crossing points become plain points, and profile vertices keep their borehole
				// when they have one.
				if(vertex.index == -1) {
					ct.appendPoint(new Point2D.Double(vertex.x, vertex.y));
				}
				else {
					if(anchorPoints.get(vertex.index) != null) {
						ct.addBorehole((BoreholeProfile)anchorPoints.get(vertex.index));
					}
					else {
						ct.appendPoint(new Point2D.Double(vertex.x, vertex.y));						
					}
				}
			}
			Vertex2 vertex1 = (Vertex2)subList.get(0);
			Vertex2 vertex2 = (Vertex2)subList.get(subList.size()-1);
			// The run's distance range, from its first to its last vertex, cuts this profile's
			// lines for the new part, shifted to start at 0.
			splitPathsAtRange(clippedLinePoints, linePoints, vertex1.z, vertex2.z, lines, this.lineNames);
			ct.setLines(clippedLinePoints);
			ct.setPathNames(linePoints);
			newLines.add(ct);
		}
	}
	
	// Returns the cross points, not the named lines; getPaths returns those.
	@Override
	public Vector getLines() {
		return clipPoints;
	}

	// getPaths and getPathNames return the live parallel lists; edits to one must be matched in
	// the other.
	public Vector getPaths() {
		return lines;
	}

	
	public Vector getPathNames() {
		return lineNames;
	}

	// Replaces the name list without copying; it must stay parallel to lines.
	public void setPathNames(Vector names) {
		lineNames = names;
	}

	// Full map length of the polyline, the same sum as lengthUpTo of the last index; it is 0 below
	// two points.
	private float totalLength() {
		double length = 0;
		Point2D.Double previousPt = null;
		if (points.size() > 1) {
			previousPt = new Point2D.Double();
			Point2D.Double ptTemp = (Point2D.Double) points.get(0);
			previousPt.x = ptTemp.x;
			previousPt.y = ptTemp.y;
		} else {
			return 0;
		}

		for (int i = 1; i < points.size(); i++) {
			Point2D.Double pt = (Point2D.Double) points.get(i);

			length = length
					+ Math.sqrt((previousPt.x - (pt.x))
							* ((previousPt.x - pt.x))
							+ ((previousPt.y - (pt.y))) * ((previousPt.y - pt.y)));
			previousPt.x = pt.x;
			previousPt.y = pt.y;
		}
		return (float) length;
	}
	
	@Override
	public float getTransparency() {
		return settings.transparency3D;
	}

	
	// Distance along the profile at each vertex, summed in float: points (0,0), (3,4), (3,10) give
	// 0, 5, 11. These values are the x axis of the whole section frame. It returns null when there
	// are no points.
	@Override
	public float[] getCumulativeLengths() {
		if (points.size() > 0) {
			float temp = 0;
			float[] lengths = new float[points.size()];
			lengths[0] = temp;
			Point2D.Double pt;
			Point2D.Double pt2;
			for (int i = 0; i < points.size(); i++) {
				pt = (Point2D.Double) points.get(i);
				if(i < points.size() -1) {
					pt2 = (Point2D.Double) points.get(i+1);
					temp = temp
							+ (float) Math.sqrt((pt.x - pt2.x)
									* ((pt.x - pt2.x))
									+ ((pt.y - (pt2.y)))
									* ((pt.y - pt2.y)));
					lengths[i+1] = temp;
				}
			}
			return lengths;
		}
		return null;
	}

	// Returns the map point at the given distance along the profile, with depth as z. A distance
	// on a shared vertex takes the earlier segment. A distance past either end, or fewer than two
	// points, gives null. For (0,0) to (10,0), distance 4 gives (4, 0, depth).
	public Point3d pointAtDistance(double distance, double depth) {
		double dx;
		double dy;
		double distanceUpTo = 0;
		double length = 0;
		double huelle;
		Point2D.Double p1, p2;
		for(int i=0;i<points.size()-1;i++) {
			p1 = (Point2D.Double) points.get(i);
			p2 = (Point2D.Double) points.get(i + 1);
			length = Math.sqrt((p1.x - p2.x) * (p1.x - p2.x)
					+ (p1.y - p2.y) * (p1.y - p2.y));
			if(distance >= distanceUpTo && distance <= distanceUpTo + length) {
				dx = (p2.x - p1.x)/length;
				dy = (p2.y - p1.y)/length;
				huelle = distance - distanceUpTo;
				dx = p1.x + huelle*dx;
				dy = p1.y + huelle*dy;
				return new Point3d(dx,dy,depth);
			}
			distanceUpTo += length;
		}
		return null;		
	}
	
	// Tests the line names, ignoring case.
	@Override
	public boolean containsLabel(String s) {
		for (int i = 0; i < lineNames.size(); i++) {
			if (((String) lineNames.get(i)).compareToIgnoreCase(s) == 0) {
				return true;
			}
		}
		return false;
	}

	// For each given name, all lines with that name (ignoring case) are projected by
	// intersectSegments and stored together, replacing the old group. Names without lines get an
	// empty vector, so collectAreas finds a group for each project name.
	public void updateCache(Vector cachedLayers) {
		if (groupsByName == null) {
			groupsByName = new Hashtable();
		}
		String mapKey;
        
		mapKey = null;
		for (int i = 0; i < cachedLayers.size(); i++) {
			mapKey = (String) cachedLayers.get(i);
			Vector vct = new Vector();
			if (lines.size() > 0) {
				for (int j = 0; j < lines.size(); j++) {
					Vector layer = (Vector) lines.get(j);
					String name = (String) lineNames.get(j);
					if (mapKey.compareToIgnoreCase(name) == 0) {
	    					Point4d[] path = intersectSegments(layer);
							if (path != null) {
								vct.add(path);
							}
					}
				}
			}
			if (groupsByName.get(mapKey) != null) {
				groupsByName.remove(mapKey);
			}
			groupsByName.put(mapKey, vct);
		}
	}

	// Inserts a vertex after index and cuts the named lines to fit. It is refused while a
	// background image exists.
	public void insertPoint(int index, Point2D.Double pt,
			BoreholeProfile bp) {
		if(backgroundImage != null) {
			JOptionPane.showMessageDialog(AppSettings.hardwareKey,
					AppSettings.translate("Einfuegen nicht moeglich wenn ein Hintergrundbild existiert"),
					AppSettings.translate("Hintergrundbild vorhanden"),
					JOptionPane.WARNING_MESSAGE);
			return;
		}
		if (points.size() > 0) {
			int pointIndex = index;
			Vector linePoints2 = new Vector();
			Vector lines2 = new Vector();
			Vector linePoints3 = new Vector();
			Vector lines3 = new Vector();
			if (pointIndex > -1) {
				// Only an index before the last vertex inserts a point. The part of each line
				// between vertex index and index+1 is dropped, the part before is kept, and the
				// part after is shifted to start at the new next vertex. For A(0,0), B(10,0),
				// C(20,0) and N(5,5) inserted after A, the part over 10..20 is cut to 0..10 and
				// moved by the length A-N-B, about 14.14, to 14.14..24.14.
				if (pointIndex < points.size() - 1) {
					linePoints2.removeAllElements();
					lines2.removeAllElements();
					linePoints3.removeAllElements();
					lines3.removeAllElements();
					
					splitPathsAtRange(linePoints2, lines2, 0.0,
							lengthUpTo(pointIndex), lines,
							lineNames);
					splitPathsAtRange(linePoints3, lines3, lengthUpTo(pointIndex + 1), lengthUpTo(points.size()-1), lines,lineNames);
					ProfileView ct = this;
					// A null bp inserts the given point as a plain vertex; otherwise the
					// borehole's own coordinates are used and it becomes the anchor.
					if(bp == null) {
						ct.points.insertElementAt(new Point2D.Double(pt.x, pt.y), pointIndex + 1);						
					}
					else {
						ct.points.insertElementAt(new Point2D.Double(bp.getX(), bp.getY()), pointIndex + 1);
					}
					ct.anchorPoints.insertElementAt(bp, pointIndex + 1);
					float length = lengthUpTo(pointIndex + 2);
					if(linePoints3.size() > 0) {
						for(int i=0;i<linePoints3.size();i++) {
							Vector vct = (Vector) linePoints3.get(i);
							for(int c=0;c<vct.size();c++) {
								Point2D.Float pt2 = (Point2D.Float)vct.get(c);
								pt2.x = pt2.x + length;
							}
						}
					}
					lines.removeAllElements();
					lineNames.removeAllElements();
					for(int i=0;i<linePoints2.size();i++) {
						lines.add(linePoints2.get(i));
					}
					for(int i=0;i<linePoints3.size();i++) {
						lines.add(linePoints3.get(i));
					}

					for(int i=0;i<lines2.size();i++) {
						lineNames.add(lines2.get(i));
					}
					for(int i=0;i<lines3.size();i++) {
						lineNames.add(lines3.get(i));
					}
				}
				
				// setLines runs for any index above -1, even when no vertex was inserted.
				this.setLines(lines);
				AppSettings.hardwareKey.repaint();
			}
		}
	}

	// Builds new reversed vectors for points and anchors, so a list obtained earlier from
	// getPointList keeps the old order. It mirrors every line x as total length minus x: with a
	// length of 11, x 2 becomes 9.
	public void reversePoints() {
		if (points.size() > 1) {
			Vector pointsTemp = new Vector();
			Vector anchorsTemp = new Vector();
			float totalLength = totalLength();
			for (int i = points.size() - 1; i > -1; i--) {
				pointsTemp.add(points.get(i));
				anchorsTemp.add(anchorPoints.get(i));
			}
			this.points = pointsTemp;
			this.anchorPoints = anchorsTemp;
			if (lines.size() > 0) {
				for (int i = 0; i < lines.size(); i++) {
					Vector vct = (Vector) lines.get(i);
					if (vct.size() > 0) {
						for (int j = 0; j < vct.size(); j++) {
							Point2D.Float pt = (Point2D.Float) vct.get(j);
							pt.x = totalLength - pt.x;
						}
					}
				}
			}
		}
	}

	private ActionListener createInvertListener() {
		return new MergeLinesAction(this);
	}

	
	// true while the undo stack holds at least one saved state.
	public boolean hasObjects() {
		if(savedPolylines.size() > 0) {
			return true;
		}
		return false;
	}
	GradientImageDialog backgroundDialog;

	// Asks for an image and its elevation range, prefilled with the current vertical range. The
	// image then spans the whole profile length, from distance 0 to the current maxX. At least two
	// points are needed, and the menus are updated in every case.
	public void setBackgroundImage() {
        if(points.size() > 1) {
    		backgroundDialog = new GradientImageDialog(AppSettings.hardwareKey,
    				AppSettings.translate("Hintergrundbild fuer Profil einstellen"));
    		backgroundDialog.setUpperBound((float) this.bounds2D.maxY);
    		backgroundDialog.setLowerBound((float) this.bounds2D.minY);
    		backgroundDialog.showDialog();
    		if (backgroundDialog.getCancelResult() != null
    				&& backgroundDialog.getCancelResult().compareToIgnoreCase(
    						"OK") == 0) {
    			// The lower bound must be below the upper one; equal bounds are refused as well.
    			if (backgroundDialog.getLowerBound() < backgroundDialog
    					.getUpperBound()) {
    				backgroundImage = backgroundDialog.getImage();
    				if (backgroundImage != null) {
    					if (backgroundBounds == null) {
    						backgroundBounds = new Bounds2D(0.0,
    								backgroundDialog.getLowerBound(), this.bounds2D.maxX,
    								backgroundDialog.getUpperBound());
    					} else {
    						backgroundBounds.minX = 0.0;
    						backgroundBounds.minY = backgroundDialog.getLowerBound();
    						backgroundBounds.maxX = this.bounds2D.maxX;
    						backgroundBounds.maxY = backgroundDialog.getUpperBound();
    					}
    					this.updateExtents();
    					// Resetting selectedIndex makes drawTextureSlice upload the new image.
    					this.selectedIndex = -1;
    					this.backgroundName = backgroundDialog.getFileName();
    					this.currentResult = backgroundDialog.getDataSource();
                        AppSettings.hardwareKey.repaint();
    				}
    			} else {
    				JOptionPane
    						.showMessageDialog(
    								AppSettings.hardwareKey,
    								AppSettings.translate("Obergrenze muss ueber Untergrenze liegen"),
    								AppSettings.translate("Bild-Einlesen nicht moglich"),
    								JOptionPane.WARNING_MESSAGE);
    				}
    		}
        }
        else
        {
            JOptionPane
            	.showMessageDialog(
            		AppSettings.hardwareKey,
            		AppSettings.translate("Mindestens 2 Stuetzpunkte notwendig"),
            		AppSettings.translate("Bild-Einlesen nicht moglich"),
            		JOptionPane.WARNING_MESSAGE);
        }
		updateMenus();
	}
    
    // Written as the SYNTHETIC attribute by writeXml.
    private boolean synthetic = true;

    // Recomputes both extents from scratch. bounds2D is the section frame (x distance from 0 to
    // the polyline length, y elevation). bounds holds map x in m00..m01, map y in m10..m11 and
    // elevation in m20..m21. Everything starts inverted at ±1E33, so the first value sets both
    // ends.
    private void updateExtents() {
        bounds2D.maxX = -1.0E33F;
        bounds2D.minX = 1.0E33F;
        bounds2D.maxY = -1.0E33F;
        bounds2D.minY = 1.0E33F;
        bounds.m01 = -1.0E33F;
        bounds.m00 = 1.0E33F;
        bounds.m11 = -1.0E33F;
        bounds.m10 = 1.0E33F;
        bounds.m21 = -1.0E33F;
        bounds.m20 = 1.0E33F;
        // The background image's elevation range counts first, even without points.
        if(backgroundBounds != null) {
            if(backgroundBounds.minY < bounds2D.minY) {
                bounds2D.minY = (double) backgroundBounds.minY;
                bounds.m20 = backgroundBounds.minY;
            }
            if(backgroundBounds.maxY > bounds2D.maxY) {
                bounds2D.maxY =  (double) backgroundBounds.maxY;
                bounds.m21 = backgroundBounds.maxY;
            }
        }
        // With no points nothing else is scanned, and the map bounds stay at ±1E33.
        if(points.size() > 0) {
            bounds2D.minX = 0.0d;
            bounds2D.maxX = lengthUpTo(points.size() - 1);
            for(int i = 0; i < points.size(); i++) {
                Point2D.Double p = (Point2D.Double) points.get(i);
                if(p.x > bounds.m01) {
                    bounds.m01 = (float) p.x;
                }
                if(p.x < bounds.m00) {
                    bounds.m00 = (float) p.x;
                }
                if(p.y > bounds.m11) {
                    bounds.m11 = (float) p.y;
                }
                if(p.y < bounds.m10) {
                    bounds.m10 = (float) p.y;
                }
                // Borehole ranges count only while anchorPoints matches points in size. Both the
                // altitude and the altitude minus maximum depth count, so a borehole at 120 with
                // depth 45 covers 75..120.
                if(anchorPoints.size() == points.size()) {
                    BoreholeProfile b = (BoreholeProfile) anchorPoints.get(i);
                    if(b != null) {
                        double ga = b.getAltitude();
                        double u = ga- b.getMaxDepth();
                        if(ga < bounds2D.minY) {
                            bounds2D.minY = ga;                           
                        }
                        if(ga > bounds2D.maxY) {
                            bounds2D.maxY = ga;                           
                        }
                        if(u < bounds2D.minY) {
                            bounds2D.minY = u;                           
                        }
                        if(u > bounds2D.maxY) {
                            bounds2D.maxY = u;                           
                        }
                        if(ga < bounds.m20) {
                            bounds.m20 = (float) ga;                           
                        }
                        if(ga > bounds.m21) {
                            bounds.m21 = (float) ga;                           
                        }
                        if(u < bounds.m20) {
                            bounds.m20 = (float)u;  
                        }
                        if(u > bounds.m21) {
                            bounds.m21 = (float)u;  
                        }
                    }                   
                }
            }
            // Named lines count by their y, which is elevation.
            if(lines != null) {
                if(lines.size() > 0) {
			        for(int i=0; i < lines.size(); i++) {
					    Vector pointList = (Vector)lines.get(i);
					    if(pointList.size() > 0) {
				            for(int j=0; j < pointList.size(); j++) {
							    Point2D.Float  point = (Point2D.Float) pointList.get(j);
                                if(point.y< bounds2D.minY) {
                                    bounds2D.minY = (double) point.y;
                                }
                                if(point.y > bounds2D.maxY) {
                                    bounds2D.maxY = (double) point.y;
                                }
                                if(point.y < bounds.m20) {
                                    bounds.m20 = point.y;
                                }
                                if(point.y > bounds.m21) {
                                    bounds.m21 = point.y;
                                }
					        }  
					    }        
				    }
			    }
            }
            if(forwardRanges != null && forwardRanges.size() > 0)  {
                for(int i=0; i < forwardRanges.size(); i++) {
				    Vector areasOnLine = (Vector)forwardRanges.get(i);
                    for(int j = 0; j < areasOnLine.size(); j++) {
                        Vector polyline = (Vector) areasOnLine.get(j);
						for(int k = 0; k < polyline.size(); k++) {
                            Vertex v = (Vertex) polyline.get(k);
                            // Section vertices at 1E32 or above are gaps and are skipped; boundary
                            // vertices below are not filtered.
                            if(v.z >= 1E32) continue;
                            float val = (float)v.z;
                            if(val < bounds2D.minY) {
                                bounds2D.minY = val;
                            }
                            if(val > bounds2D.maxY) {
                                bounds2D.maxY = val;
                            }
                            if(val < bounds.m20) {
                                bounds.m20 = val;
                            }
                            if(val > bounds.m21) {
                                bounds.m21 = val;
                            }
						}                        
                    }                    
                }
            }
            if(segments2 != null && segments2.size() > 0)  {
                for(int i=0; i < segments2.size(); i++) {
				    Vector polyline = (Vector)segments2.get(i);
                    for(int j = 0; j < polyline.size(); j++) {
                        Vertex v = (Vertex) polyline.get(j);
                        float val = (float)v.z;
                        if(val < bounds2D.minY) {
                            bounds2D.minY = val;
                        }
                        if(val > bounds2D.maxY) {
                            bounds2D.maxY = val;
                        }
                        if(val < bounds.m20) {
                            bounds.m20 = val;
                        }
                        if(val > bounds.m21) {
                            bounds.m21 = val;
                        }
					}                        
                }
            }
            	
            // Both coordinates of each voxel section result count as elevations.
            if(pending != null) {
                for(int i = 0; i < pending.size(); i++) {
                    Point2D.Float p2d = (Point2D.Float) pending.get(i);
                    float val = p2d.x;
                    if(val < bounds2D.minY) {
                        bounds2D.minY = (double) val;
                    }
                    if(val > bounds2D.maxY) {
                        bounds2D.maxY =  (double) val;
                    }
                    if(val < bounds.m20) {
                        bounds.m20 = val;
                    }
                    if(val > bounds.m21) {
                        bounds.m21 = val;
                    }
                    val = p2d.y;
                    if(val < bounds2D.minY) {
                        bounds2D.minY =  (double) val;
                    }
                    if(val > bounds2D.maxY) {
                        bounds2D.maxY =  (double) val;
                    }
                    if(val < bounds.m20) {
                        bounds.m20 = val;
                    }
                    if(val > bounds.m21) {
                        bounds.m21 = val;
                    }
                }
            }
            if(worldInfo == null) {
                worldInfo = new WorldInfo(0.0, 0.0, 1, 1, 1.0f, 1.0f);
            }
            // worldInfo starts at the top-left map corner (minimum x, maximum y), and its size is
            // the map width and height cut to whole numbers, so a width of 10.7 gives 10.
            worldInfo.originX = bounds.m00;
            worldInfo.originY = bounds.m11;
            worldInfo.blocksWide = (int)(bounds.m01 - bounds.m00);
            worldInfo.blocksHigh = (int)(bounds.m11 - bounds.m10);
        }
    }
  
    // Runs the whole cut in an order where each step relies on the previous ones: cross points,
    // sections from a copy of the points, voxel sections, shape label areas, grouped unit areas
    // (computedPoints), correlated areas without those (fillAreas), grouped line areas
    // (bottomNames), split unit lines, synthetic unit areas (bottomData), extents and the 3D
    // rebuild. Nothing happens while the view is disabled.
    @Override
    public void recalculate() {
        if(this.enabled) {
            Vector projectedProfilePoints = this.copyPoints2();
            correlateWithNeighbours(AppSettings.hardwareKey.getObjects());
            computeSections(projectedProfilePoints);
			Vector restricetdObjects = AppSettings.getRestrictedObjects();
			// pending is rebuilt from each restricted voxel model, visible or not, and stays null
			// when there is none.
			pending = null;
			for(int i=0; i < restricetdObjects.size(); i++) {
				ViewObject viewObject = (ViewObject) restricetdObjects.get(i);
				if(viewObject instanceof VoxelViewObject) {
					if(pending == null) {
						pending = new Vector();
					}
					Point2D.Float res = ((VoxelViewObject) viewObject).createSection(this.getName(),
							projectedProfilePoints);
					pending.add(res);
				}
			}            
            colorAreas = buildLabelAreas();
            computedPoints = buildAreas(imageTable);
            fillAreas = collectAreas(computedPoints);
			bottomNames = buildAreas(attributes);
			if(forwardRanges.size() > 0) {
				leftMarks.removeAllElements();
				if(segments2 != null) {
					if(segments2.size() > 0) {		                    
                        Point2D.Double p1 = new Point2D.Double();
                        Point2D.Double p2 = new Point2D.Double();
						// Split each unit line where it crosses the covering lines of matching boundaries.
						for(int i=0; i < segments.size(); i++) {
							Vector segmentBowl = (Vector) segments.get(i);
							if(this.elements.get(i) instanceof UnitViewObject) {
								UnitViewObject unitView = (UnitViewObject)this.elements.get(i);	
								Vector resultBowl = new Vector();
								for(int j=0; j < segmentBowl.size(); j++) {
									Vector polyline = (Vector)segmentBowl.get(j);
									Vector areas = new Vector();
                                    // Every crossing of a segment of this unit line with a segment
                                    // of a boundary whose BoxElement matches the unit name is
                                    // recorded with the unit segment's index. The same crossings
                                    // move that boundary's marker to the highest crossing and its
                                    // anchor to the lowest.
                                    for(int k = 0; k < polyline.size() -1; k++) {
                                        Vertex vertexA = (Vertex)polyline.get(k);
                                        Vertex vertexB = (Vertex)polyline.get(k+1);
										for(int m = 0; m < segments2.size(); m++) {
											Vector coveringLine = (Vector)segments2.get(m);
											Point3d mPoint = (Point3d) markers.get(m);
											Point3d aPoint = (Point3d) anchors.get(m);
											BoxElement el1 = (BoxElement) boundaries.get(m);
											if(el1.matchesName(unitView.getName())) {
												for(int n = 0; n < coveringLine.size()-1; n+=1) {
													Vertex vertexC = (Vertex)coveringLine.get(n);
													Vertex vertexD	= (Vertex)coveringLine.get(n+1);
													int type = GeometryUtil.segmentIntersection(vertexA.weight, vertexA.z,
															vertexB.weight, vertexB.z,
															vertexC.weight, vertexC.z,
															vertexD.weight, vertexD.z, p1, p2);
													if(type == 1) {
														areas.add(new  Vertex2(p1.x,p1.y,0.0,k));
                                                         if(mPoint.y < p1.y) {
														    mPoint.x = p1.x;
														    mPoint.y = p1.y;
														    mPoint.z = n;
                                                         }
                                                         if(aPoint.y > p1.y) {
														    aPoint.x = p1.x;
														    aPoint.y = p1.y;
                                                            aPoint.z = n;
                                                        }
													}
												}									
											}
										}
                                    }
									if(areas.size() > 0) {
										Vertex2[] intersections = new Vertex2[areas.size()];
										for(int k=0; k < intersections.length; k++) {
											intersections[k] = (Vertex2) areas.get(k);
										}
										(new Sorter()).sort(intersections, new IndexComparator(this), false);
                                        // Crossings on the same segment or on neighbouring
                                        // segments would leave a piece with one vertex or none. So
                                        // a midpoint is inserted into that segment and the line is
                                        // tested again (j--) until the crossings are at least two
                                        // segments apart.
                                        boolean added = false;
                                        // Two crossings on the same or on adjacent segments: insert a midpoint and redo this line.
                                        for(int k=0; k < intersections.length-1; k++) {
                                            Vertex2 vr1 = intersections[k];
                                            Vertex2 vr2 = intersections[k+1];
                                            if(vr2.index == vr1.index) {
                                                added = true;
                                                Vertex vrA = (Vertex) polyline.get(vr1.index);
                                                Vertex vrB = (Vertex) polyline.get(vr1.index+1);
                                                polyline.insertElementAt(new Vertex((vrA.x + vrB.x)/2 , (vrA.y + vrB.y)/2,(vrA.z + vrB.z)/2, (vrA.weight + vrB.weight)/2),vr1.index +1);
                                                j--;
												break;

                                            } else {
                                                if(vr2.index - vr1.index == 1) {
                                                    added = true;
                                                    Vertex vrA = (Vertex) polyline.get(vr1.index);
                                                    Vertex vrB = (Vertex) polyline.get(vr1.index+1);
                                                    polyline.insertElementAt(new Vertex((vrA.x + vrB.x)/2 , (vrA.y + vrB.y)/2,(vrA.z + vrB.z)/2, (vrA.weight + vrB.weight)/2),vr1.index +1);
                                                    j--;
												    break;
                                                } 
                                            }
								        }
                                        // The line is split between the vertices on each side of
                                        // every crossing. Crossings on segments 2 and 5 of a line
                                        // with vertices 0 to 7 give pieces 0..2, 3..5 and 6..7.
                                        // The crossing points themselves are not added.
                                        if(!added) {
                                            Vector subRes = new Vector();
                                            Vertex2 vr = intersections[0];
                                            for(int k=0; k <= vr.index; k++) {
                                                subRes.add(polyline.get(k));
                                            }
                                            resultBowl.add(subRes);
                                            int index = 0;
                                            for(int k =0; k < intersections.length-1; k++) {
                                                subRes = new Vector();
                                                Vertex2 vrA = intersections[k];
                                                Vertex2 vrB = intersections[k+1];
												index = vrB.index;
                                                for(int m = vrA.index +1; m <= vrB.index; m++) {
                                                    subRes.add(polyline.get(m));
                                                }
                                                if(subRes.size() > 1) {
                                                    resultBowl.add(subRes);
                                                } else {
                                                    System.out.println("Just one point in line !!!");
                                                }
                                            }
											if(index < polyline.size() -1) {
												subRes = new Vector();
												for(int m=index+1; m < polyline.size(); m++) {
													subRes.add(polyline.get(m));
												}
												resultBowl.add(subRes);
                                            }
									 		// resultBowl gathers the pieces from all polylines of
									 		// this unit and replaces the unit's entry in segments
									 		// as it grows.
									 		if(resultBowl.size() > 0) {
												segments.setElementAt(resultBowl, i);
										    }
                                        }
                                    }
								}					
							}
						}
					}
				}
		    }		
			// leftMarks gets new vectors holding the same vertices, one list per entry of segments
			// and so per entry of elements.
			for(int i=0; i < segments.size(); i++) {
				Vector lm1 = new Vector();
				Vector bowl = (Vector) segments.get(i);
				for(int j=0; j < bowl.size(); j++) {
					Vector p = (Vector) bowl.get(j);
					Vector p1 = new Vector();
					for(int k = 0; k < p.size(); k++) {
						p1.add(p.get(k));
					}
					lm1.add(p1);
				}
				leftMarks.add(lm1);
			}
			// bottomNames is passed as excluded, so each unit area leaves out the grouped line
			// areas.
			bottomData = collectElementAreas(segments, leftMarks, bottomNames);            
            updateExtents();
            rebuild();
        }        
    }

    // Refreshes only the 3D triangles and projected lines from the areas and lines already
    // computed; it does not cut the sections again.
    @Override
    public void rebuild() {
		rebuildCorrelations();
        rebuildProfileLines();
    }

    // drawTextureSlice uploads the background texture again on its next call.
    @Override
    public void reset() {
        selectedIndex = -1;
    }

    // Pushes copies of the lines and names; with no lines, both copies are null.
    public void saveState() {
        savedPolylines.add(copyPoints());
        savedNames.add(copyNames());
    }

    // Writes the profile as a PROFILVIEWOBJECT element. It holds one row per vertex in
    // BOHRKOORDINATEN, the background image with its distance and elevation range, and each
    // non-empty line as a count followed by x and y rows. Boreholes write their name, map x and y,
    // altitude, label or -, and the LAS file name when set. Plain points write Coordinate, x, y
    // and 0.
    @Override
    public void writeXml(PrintWriter w) {
        Point2D p = new Point2D.Double();
		BoreholeProfile boreholeProfile = null;
		Point2D.Double currentPoint = null;
        w.println("<PROFILVIEWOBJECT NAME=\""+FileUtils.escapeXml(getName())+ "\" CONSTRUCTED=\""+this.autoScale+"\" SYNTHETIC=\""+this.synthetic+"\">");
		if(this.anchorPoints.size() > 0) {
			w.println("<BOHRKOORDINATEN>");
			for(int i=0; i < this.anchorPoints.size(); i++) {
				boreholeProfile = (BoreholeProfile) this.anchorPoints.get(i);
				if(boreholeProfile     != null) {
					currentPoint     = (Point2D.Double) points.get(i);
					double x = currentPoint.x;
					double z = currentPoint.y;
					double altitude2 = boreholeProfile.getAltitude();					
					String name = boreholeProfile.getName();
					name = name.trim();
					w.print(name + "\t"+x + "\t"+z+"\t"+altitude2);
					if(boreholeProfile.getLabel() != null) {
						w.print("\t"+boreholeProfile.getLabel());
					}  else {
						w.print("\t"+" -");
					}
					if(boreholeProfile.getLasFile() != null) {
						w.print("\t"+FileUtils.fileName(boreholeProfile.getLasFile()));
					}
					w.println();
				} else {
					currentPoint = (Point2D.Double) points.get(i);
					w.println("Coordinate\t"+currentPoint.x+"\t"+currentPoint.y+"\t"+0);
				}
			}
			w.println("</BOHRKOORDINATEN>");
		}
		if(backgroundName != null) {
			// The image path is recorded in AppSettings.exportedPaths. With useUrlEncoding only
			// its file name is written, otherwise the full identifier.
			AppSettings.exportedPaths.add(FileUtils.resolvePath(backgroundName));
			if(AppSettings.useUrlEncoding) {
				w.println("<SECTIONBACKGROUNDIMAGE  URL=\"file://"+FileUtils.fileName(backgroundName)+"\" START=\""+backgroundBounds.minX +"\" END=\""+
					backgroundBounds.maxX + "\" ZMAX=\""+backgroundBounds.maxY+"\"  ZMIN=\""+backgroundBounds.minY+"\" /> ");
			} else {
				w.println("<SECTIONBACKGROUNDIMAGE  URL=\"file://"+backgroundName+"\" START=\""+backgroundBounds.minX +"\" END=\""+
					backgroundBounds.maxX + "\" ZMAX=\""+backgroundBounds.maxY+"\"  ZMIN=\""+backgroundBounds.minY+"\" /> ");				
			}
		}
        // Empty lines are left out, so line names in the output need not line up with the indexes
        // of lines.
        if(lines.size() > 0) {
            Vector pointList = null;
            for(int i=0; i < lines.size(); i++) {
                pointList = (Vector)lines.get(i);
                if(pointList.size() > 0) {
                    w.println("<LINE   NAME=\""+(String)lineNames.get(i)+"\">");
                    w.println(pointList.size());
                    for(int j=0; j < pointList.size(); j++) {
                        Point2D.Float  point = (Point2D.Float) pointList.get(j);
                        w.println(point.x+" \t"+point.y);
                    }
                    w.println("</LINE>");
                    w.flush();
                }
            }
        }
        w.println("</PROFILVIEWOBJECT>");
		w.flush();
    }
	
	
    @Override
    public void setActive(boolean value) {
        active = value;
    }

    // Sets visibleVertical and active to the same value.
    @Override
    public void setShaded(boolean value) {
        visibleVertical = active = value;
    }
    
    public void setImageSource(RasterGrid gridSet) {
		this.currentResult = gridSet;
    }
    
    // A null image only clears the image, and the bounds and name stay. Otherwise the texture is
    // uploaded again and the extents include the image's range.
    public void setBackgroundImage(final BufferedImage img, final Bounds2D bounds, String id) {
        backgroundImage = img;
        if(backgroundImage != null) {
			backgroundBounds = bounds;
			selectedIndex = -1;
			backgroundName = id;
			updateExtents();
        }        
    }
  
    // Takes the vector itself, not a copy. Point2D.Double entries are replaced in place by
    // Point2D.Float because the other methods cast line points to Point2D.Float. The extents are
    // then recomputed.
    @Override
    public void setLines(Vector polylineSet) {
        lines = polylineSet;
        this.lines = polylineSet;
        if(polylineSet != null && polylineSet.size() > 0) {
            for(int j=0; j < polylineSet.size(); j++) {
                Vector points = (Vector) polylineSet.get(j);
                for(int k=0; k < points.size(); k++) {
                    if(points.get(k) instanceof Point2D.Double) {
                        points.setElementAt(new Point2D.Float((float)((Point2D.Double)points.get(k)).x , (float)((Point2D.Double)points.get(k)).y), k);
                    }
                }
            }
        }
        updateExtents();
    }   
    
    public void setConstructed(boolean bl) {
        this.autoScale = bl;
    }
    
    // Stores the list itself as the cross points that getLines and paintSection read.
    public void setExtraShapes(Vector doubles) {
        clipPoints = doubles;
    }
    
    // Sets the closed flag read by isClosed.
    public void setSelectable(boolean bl) {
        this.closed = bl;
    }
    
    // Expects a CrossSectionLayout. The label font follows its font name at size 12, and an active
    // view rebuilds its 3D geometry.
    @Override
    public void setData(Object bl) {
        this.settings = (CrossSectionLayout) bl;
        this.labelFont = new Font(this.settings.font, Font.PLAIN, 12);
        if(this.active) {
            this.rebuild();
        }
    }
    
    public void setEnabled(boolean pointList) {
        enabled = pointList;
    }
     
    // Sets visibility and redraws when the view becomes visible.
    @Override
    public void setFocused(boolean bl) {
        this.visible = bl;
        if(this.visible) {
            AppSettings.hardwareKey.redraw();
        }            
    }
   
    // Saves the state, then replaces each chosen line with GeometryUtil.scaleLine's result: all
    // lines for "all", every line with that name for index -1, otherwise the line at n.
    public void scaleLines(double f, String string, int n) {
        if(lines.size() > 0) {
            saveState();
            if(string.compareToIgnoreCase("all") == 0) {
                for(int i=0; i < lines.size(); i++) {
                    Vector p = GeometryUtil.scaleLine(
                        f, (Vector)lines.get(i));
                    lines.setElementAt(p, i);
                }
            }
            else {
                if(n == -1) {
                    for(int i=0; i < lines.size(); i++) {
                        if(string.compareToIgnoreCase(
                            (String)lineNames.get(i)) == 0) {
                            Vector p = GeometryUtil.scaleLine(f,
                                (Vector)lines.get(i));
                            lines.setElementAt(p, i);
                        }
                    }
                }
                else {
                    Vector p = 
                        GeometryUtil.scaleLine(f, (Vector)lines.get(n));
                    lines.setElementAt(p, n);
                }
            }
        }
    }
    
    // Pops the last saved state back into the existing lines and lineNames vectors, so references
    // to them stay valid. Nothing changes when the stack is empty.
    public void restoreState() {
        if(savedPolylines.size() > 0) {
            Vector polylineSet = (Vector)savedPolylines.get(
                savedPolylines.size()-1);
            Vector nameSet  = (Vector)savedNames.get(
                savedNames.size() -1);
            if(polylineSet != null) {
                lines.removeAllElements();
                lineNames.removeAllElements();
                for(int i=0; i < polylineSet.size(); i++) {
                    lines.add(polylineSet.get(i));
                    lineNames.add(nameSet.get(i));
                }
                savedPolylines.removeElementAt(savedPolylines.size() - 1);
                savedNames.removeElementAt(savedNames.size() - 1);
            }
        }
    }
    
    // With an image present, the invert and add items are hidden and the delete and fit items are
    // shown. The image settings item is shown only with a raster source, and its dialog is created
    // once with the file name and source. These item fields are set by createPopupMenu.
    @Override
    public void updateMenus() {
		super.updateMenus();		
		if(backgroundImage != null) {
			invertItem.setVisible(false);
			deleteImageItem.setVisible(true);
			fitImageItem.setVisible(true);
			if(currentResult != null) {
				if(backgroundDialog == null) {				
					backgroundDialog = new GradientImageDialog(
						AppSettings.hardwareKey, AppSettings.translate("Hintergrundbild fuer Profil einstellen"));
					backgroundDialog.setFileNameText(backgroundName);
					backgroundDialog.setDataSource(currentResult);
				}
				imageSettingsItem.setVisible(true);
			} else {
				imageSettingsItem.setVisible(false);
			}
			addImageItem.setVisible(false);
		} else {
			// The items are touched only when invertItem exists; the branch above has no such check.
			if(invertItem != null) {
				invertItem.setVisible(true);
				deleteImageItem.setVisible(false);
				fitImageItem.setVisible(false);
				imageSettingsItem.setVisible(false);
				addImageItem.setVisible(true);
			}				
		}
    }
    
    /**
     * Loadup Object from Source dialog
     */
    @Override
    public void settingsChanged() {
        // Reads the settings from the layout dialog, so it needs the dialog created by
        // showSettings; all views are refreshed afterwards.
        this.setData(this.dataModel.getSettings());
        AppSettings.hardwareKey.refreshAll();
    }
}
