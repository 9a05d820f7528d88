/*
 * Builds, shows and saves a triangulated fault surface from a trace polyline held in the inherited
 * lines list. toLines gives one ray line per trace vertex, and each ray is extended down-dip to a
 * lower datum or shaped by a per-vertex profile in vertexTraces. Neighbouring rays are stitched
 * into triangles, and setMeshPoints turns them into a Mesh that feeds the bounds, the contour
 * levels, a lazily created GPU renderer, 2D painting and XML output. Dip, side and datum come from
 * the settings dialog when it is present, otherwise from fields set by setExtent or setFaultData.
 * setActive, stepForward, stepBackward and addTracePoints drive per-vertex editing through a
 * profile view.
 */
package app.profile;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.PrintWriter;
import java.util.Vector;

import javax.media.opengl.GL;
import javax.media.opengl.glu.GLU;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.vecmath.Point3d;
import javax.vecmath.Point3f;
import javax.vecmath.Vector2d;
import javax.vecmath.Vector3d;
import javax.vecmath.Vector3f;

import app.contour.Handler;
import app.contour.HandlerList;
import app.contour.Mesh;
import app.core.AppSettings;
import app.dialogs.ContourSettingsDialog;
import app.dialogs.FaultSettingsDialog;
import geometry.Bounds2D;
import geometry.ColorMap;
import geometry.GeometryUtil;
import geometry.TextBlock;
import geometry.Transform3D;
import geometry.TriangleNormals;
import geometry.WorldInfo;
import app.gl.ContourRenderer;
import app.gl.ListRenderer;
import app.gl.SceneViewer;
import app.gl.ShaderLoader;
import app.tables.ModelBuilder;

/**
 * Relies on inherited ViewObject state: lines, bounds, bounds2D, worldInfo, scale, textBlocks,
 * active, visible, pickMode and name. Here bounds holds min/max pairs in m00/m01 (x), m10/m11 (y)
 * and m20/m21 (z).
 */
public class BoxElement extends ViewObject {

    public static int MODE_SINGLE = 1;
    public static int MODE_NONE = -1;
    public static int MODE_TWO = 2;
    public static int MODE_THREE = 3;
    public static int MODE_ZERO = 0;
    private Vector contourList = null; //contour lines for each contour level
    /**
     * Current surface mesh. setMeshPoints replaces it only when it gets at least three vertices,
     * and null clears it. updateBounds treats a non-null mesh as a sign that meshPoints is also
     * set.
     */
    Mesh faultMesh = null;
    /**
     * When set, paint2D draws this mesh's triangles in place of meshPoints for that one call and
     * restores meshPoints afterwards.
     */
    private Mesh clipMesh = null;
    /**
     * Captured once by copySection. getDisplayMesh returns it in preference to faultMesh, and
     * writeXml writes it in its own TINFORSECTIONS block.
     */
    private Mesh sectionMesh = null;
    private float[] colorComponents = {0.5f, 0.5f, 0.5f, 1.0f};
    private boolean showDebug = false;
    private JMenu advancedMenu = null;
    /**
     * Dip in degrees used by the geometry builders. It is taken from the dialog or from dipDegrees
     * and is always made non-negative before use.
     */
    double dipAngle = 89;
    /**
     * endPoints and startPoints hold the first and last point of each ray built by
     * rebuildSurfaces. outlinePoints joins them into a closed ring.
     */
    private Vector endPoints = null;
    /**
     * upperPoints and lowerPoints are filled by setFaultData or addTraceLine. computeDip reads
     * them and may pad them in place with midpoints.
     */
    private Vector upperPoints = null;
    private Vector lowerPoints = null;
    private Vector outlinePoints = null;
    private Vector startPoints = null;
    /**
     * One Handler per trace vertex, looked up by id vertexIndex + 1. Each handler holds (offset
     * along the ray, elevation) points, and point 0 sits at the trace vertex. While this is null,
     * the geometry builders make planar two-point rays.
     */
    private HandlerList vertexTraces = null;
    public FaultSettingsDialog faultDialog = null;
    private JMenuItem calcItem = null;
    /**
     * Ray lines from toLines, one per vertex of the first trace polyline, kept in vertex order. It
     * is rebuilt by each geometry pass and read by paint2D and the step methods.
     */
    private Vector traceLines = null;
    /**
     * Passed to every Mesh built by setMeshPoints.
     */
    boolean closedFlag = false;
    /**
     * originalMesh is the unclipped mesh that setBounds clips from. clippedMesh is the mesh that
     * setBounds last produced; comparing it with faultMesh by identity tells whether the mesh
     * changed since the clip.
     */
    private Mesh originalMesh = null;
    private Mesh clippedMesh = null;
    private Vector meshLines = null; //outline
    private JPopupMenu popup = null;
    private JMenuItem gocadExportItem;
    private JMenuItem tinExportItem;
    private Color faultColor = Color.gray;
    private Vector contourItems = null;
    private ColorMap colorMap = null;
    ContourSettingsDialog contourSettings = null;

    /**
     * Flat triangle list, three consecutive points per triangle. It is taken from faultMesh and is
     * temporarily swapped out by paint2D while clipMesh is set.
     */
    private Point3d[] meshPoints = null;
    private Point3d[] triangleVerts = null; //triangle vertices
    private double baseElevation = 0;
    /**
     * Stays -1 until setExtent or computeDip sets it. It is used as the dip only when there is no
     * dialog.
     */
    private double dipDegrees = -1;
    private boolean flipDip = true; // left|right
    private int pickIndex = -1;
    /**
     * Values at or above 1e32 mean no fixed top elevation, so heightAt samples the grid or TIN
     * surface instead.
     */
    float topElevation = 1.0e33f;
    BoxElement self = null;

    ContourGridView gridView = null;
    String surfaceName = "NN";
    TinViewObject tinView = null;
    private ProfileObject profileView = null;
    /**
     * Index of the trace vertex shown in the profile view. A value of -1 makes addTracePoints do
     * nothing, and setActive sets it to -1 so that stepForward lands on vertex 0.
     */
    private int traceIndex = 0;
    /**
     * Interval used for the last contour build. refreshContours rebuilds only when the interval
     * differs, and it stores -1e33 after a refusal so that the next valid interval always triggers
     * a rebuild.
     */
    private float lastInterval = 0;
    private ContourRenderer renderer = null;
    private Vector units = new Vector(); //list containing all layers included in the fault
    private String topUnitId = null;
    private String baseUnitId = null;

    /**
     * Registers this object as the dialog's listener so that confirmed changes reach
     * settingsChanged. It also sets all three colour stops to one yellow. worldInfo stays null
     * until lines or a mesh supply an extent.
     */
    public BoxElement(String name, ContourSettingsDialog contourSettings) {
        super();

        this.contourSettings = contourSettings;
        this.contourSettings.setListener(this);
        type = Defaults.BOX_ELEMENT;

        Color c = new Color(200, 200, 0);
        contourSettings.setMinColor(c);
        contourSettings.setMidColor(c);
        contourSettings.setMaxColor(c);
        worldInfo = null;
        this.name = name;
        self = this;
    }


    /**
     * Region border edges are computed first; getPending reads their result. The outline is the
     * boundary rings followed by those edges.
     */
    private static Vector buildOutline(Mesh faultMesh) {
        if (faultMesh == null)
            return null;
        Vector retVec = new Vector();
        // Must run before getEdgeList and getPending are read, because both read what this call
        // builds.
        faultMesh.buildBoundaryEdges();
        Vector edges = faultMesh.getEdgeList();
        Vector comps = faultMesh.getPending();
        Vector combined = new Vector();
        for (int i = 0; i < edges.size(); i++)
            combined.add(edges.get(i));
        for (int i = 0; i < comps.size(); i++)
            combined.add(comps.get(i));

        // The result is a new Vector holding the same edge objects as the mesh, in order: boundary
        // rings first, then the region border edges.
        for (int i = 0; i < combined.size(); i++)
            retVec.add(combined.get(i));
        return retVec;
    }

    /**
     * Builds a fresh popup on every call, and with it new listener objects. The calculate item is
     * added only at quality level 1 and the layer-limit item only when AppSettings.firstUse is
     * set. The whole advanced submenu is attached only when AppSettings.isStandard is false.
     */
    private JPopupMenu buildMenu() {
        popup = new JPopupMenu("- FaultViewObject -");
        popup.setBorderPainted(true);
        advancedMenu = new JMenu(AppSettings.translate("Erweitert"));
        popup.add(createMenuItem());
        calcItem = new JMenuItem(AppSettings.translate("Stoerung berechnen"));
        calcItem.addActionListener(new ApplyResultListener(this));
        calcItem.setEnabled(true);
        if (AppSettings.quality == 1) {
            advancedMenu.add(calcItem);
            advancedMenu.addSeparator();
        }
        JMenuItem listItem = new JMenuItem(AppSettings.translate("Stoerung vertikal auf Schichten begrenzen"));
        listItem.addActionListener(new AddToListListener(this));
        listItem.setEnabled(true);
        if (AppSettings.firstUse)

            advancedMenu.add(listItem);
        JMenuItem gocadItem = new JMenuItem(AppSettings.translate("GoCad TIN laden"));
        gocadItem.addActionListener(new ImportGocadTinListener(this));
        advancedMenu.add(gocadItem);

        advancedMenu.addSeparator();
        tinExportItem = new JMenuItem(AppSettings.translate("Export SubsurfaceViewer TIN"));
        tinExportItem.addActionListener(new ExportSubsurfaceTinListener(this));
        gocadExportItem = new JMenuItem(AppSettings.translate("Export als GoCad-TIN"));
        gocadExportItem.addActionListener(new ExportGocadTinListener(this));
        advancedMenu.add(gocadExportItem);

        if (!AppSettings.isStandard)
            popup.add(advancedMenu);
        // Lightweight popups are painted inside the Swing layer and end up hidden behind
        // heavyweight components such as an OpenGL canvas. A heavyweight popup stays on top.
        popup.setLightWeightPopupEnabled(false);
        return popup;
    }

    /**
     * Called lazily from draw3D after the renderer was dropped. It rebuilds both the GPU geometry
     * and the outline polylines from the current mesh.
     */
    private void refreshMesh() {
        if (faultMesh == null)
            return;
        renderer = faultMesh.createRenderer();
        meshLines = buildOutline(faultMesh);
    }

    private static float[] contourLevels(Transform3D bounds, float interval) {
        // A flat z range yields no levels.
        if (bounds.m20 == bounds.m21)
            return null;
        // The first level is the lowest multiple of the interval at or above the minimum, and the
        // count covers every multiple up to the maximum. Example: m20=12.5, m21=47, interval 10
        // gives 3 levels: 20, 30 and 40.
        float zVal = (float) Math.ceil(bounds.m20 / interval) * interval;
        int contourCount = (int) (Math.floor((bounds.m21 - zVal) / interval) + 1);
        // No multiple of the interval lies in the range. Example: m20=12.5, m21=18, interval 10
        // gives zVal 20 and floor(-0.2)+1 = 0. A negative interval also ends here: m20=12.5,
        // m21=47, interval -10 gives zVal 10 and floor(-3.7)+1 = -3.
        if (contourCount <= 0)
            return null;
        // Caps the work at 200 levels. Example: a z range of 0..3000 with interval 10 would need
        // 301 levels and returns null.
        if (contourCount > 200) {
            System.out.println("To much contours for " + interval + " interval");
            System.out.println("Contours not calculated");
            return null;
        }
        float[] vals = new float[contourCount];
        for (int i = 0; i < contourCount; i++)
            vals[i] = zVal + (float) i * interval;
        return vals;
    }

    /**
     * Treats each row as a Vector of Point3d crossing the fault. It pads the rows in place to
     * equal length, then stitches each pair of neighbouring rows into quads of two triangles each.
     * Example: two rows of three points give two quads, four triangles and 12 vertices for
     * setMeshPoints.
     */
    public void setRows(Vector rows) {
        Vector tris = new Vector();
        int rowSize = 0;
        for (int i = 0; i < rows.size() - 1; i++) {
        }
        for (int i = 0; i < rows.size(); i++) {
            Vector row = (Vector) rows.get(i);
            if (row.size() > rowSize)
                rowSize = row.size();
        }
        // pad shorter rows with midpoints until all rows have the same length
        for (int i = 0; i < rows.size(); i++) {
            Vector row = (Vector) rows.get(i);
            int count = 0;
            // Inserts a midpoint after index count, then jumps past the new point and the point
            // after it, wrapping to the start near the end. Example: A,B,C padded to five points
            // gives A,mAB,B,mBC,C. A row that needs padding must have at least two points.
            while (row.size() < rowSize) {
                Point3d p1 = (Point3d) row.get(count);
                Point3d p2 = (Point3d) row.get(count + 1);
                Point3d p3 = new Point3d((p1.x + p2.x) / 2.0, (p1.y + p2.y) / 2.0, (p1.z + p2.z) / 2.0);
                row.insertElementAt(p3, count + 1);
                count = count + 2;
                if (count + 1 >= row.size())
                    count = 0;
            }
        }

        for (int i = 0; i < rows.size() - 1; i++) {
            Vector row = (Vector) rows.get(i);
            Vector nextRow = (Vector) rows.get(i + 1);
            // Quad (row j, row j+1, next j, next j+1) is split into (row j, row j+1, next j) and
            // (row j+1, next j+1, next j).
            for (int j = 0; j < row.size() - 1; j++) {
                tris.add(row.get(j));
                tris.add(row.get(j + 1));
                tris.add(nextRow.get(j));
                tris.add(row.get(j + 1));
                tris.add(nextRow.get(j + 1));
                tris.add(nextRow.get(j));
            }
        }
        Point3d[] vertices = new Point3d[tris.size()];
        for (int i = 0; i < vertices.length; i++)
            vertices[i] = (Point3d) tris.get(i);
        setMeshPoints(vertices);
    }

    /**
     * In degrees mode it measures the plane through lowerPoints 0 and 1 and upperPoints 0 and
     * rebuilds planar geometry. Otherwise it pads the shorter of upperPoints and lowerPoints with
     * midpoints until both have equal length, then stitches them into a triangle strip for
     * setMeshPoints.
     */
    public void computeDip(float dip, boolean degrees) {

        if (degrees) {
            dipDegrees = 90.0;
            Vector3f meshNormal = TriangleNormals.faceNormalDouble((Point3d) lowerPoints.get(0), (Point3d) lowerPoints.get(1), (Point3d) upperPoints.get(0));
            flipDip = true;
            // An upward-facing normal turns off the flipDip side.
            if (meshNormal.z > 0)
                flipDip = false;
            // The angle between the normal and vertical, folded into 0..90. Example: normal z of
            // 0.866 gives 30 degrees, and z of -0.866 gives 150 degrees, which folds to 30.
            double dError = Math.acos(meshNormal.dot(new Vector3f(0.0f, 0.0f, 1.0f)));
            dError = Math.toDegrees(dError);
            if (dError > 90)
                dError = 180 - dError;
            System.out.println(getName() + " calculated dip angle in degree=" + dError);
            dipDegrees = dError;
            // A positive dip argument overrides the measured angle. Zero or negative keeps the
            // measured value.
            if (dip > 0)
                dipDegrees = dip;
            refreshGeometry();
            return;
        }
        // A negative difference pads upperPoints and a positive one pads lowerPoints. Example:
        // upper 4, lower 2 gives sizeDiff 2, so two midpoints are inserted into lowerPoints.
        int sizeDiff = upperPoints.size() - lowerPoints.size();
        if (sizeDiff < 0) {
            int count = 0;
            int index = 0;
            while (count < Math.abs(sizeDiff)) {
                Point3d p1 = (Point3d) upperPoints.get(index);
                Point3d p2 = (Point3d) upperPoints.get(index + 1);
                Point3d p3 = new Point3d((p1.x + p2.x) / 2.0, (p1.y + p2.y) / 2.0, (p1.z + p2.z) / 2.0);
                upperPoints.insertElementAt(p3, index + 1);
                index = index + 2;
                count++;
                if (index + 1 >= upperPoints.size())
                    index = 0;

            }
        }
        if (sizeDiff > 0) {
            int count = 0;
            int index = 0;
            while (count < Math.abs(sizeDiff)) {
                Point3d p1 = (Point3d) lowerPoints.get(index);
                Point3d p2 = (Point3d) lowerPoints.get(index + 1);
                Point3d p3 = new Point3d((p1.x + p2.x) / 2.0, (p1.y + p2.y) / 2.0, (p1.z + p2.z) / 2.0);
                lowerPoints.insertElementAt(p3, index + 1);
                index = index + 2;
                count++;
                if (index + 1 >= lowerPoints.size())
                    index = 0;

            }
        }
        Vector tris = new Vector();
        // Both lists have equal length here, so indexing lowerPoints by the upper count is in
        // range.
        for (int i = 0; i < upperPoints.size() - 1; i++) {
            tris.add(upperPoints.get(i));
            tris.add(upperPoints.get(i + 1));
            tris.add(lowerPoints.get(i));
            tris.add(upperPoints.get(i + 1));
            tris.add(lowerPoints.get(i + 1));
            tris.add(lowerPoints.get(i));
        }
        Point3d[] vertices = new Point3d[tris.size()];
        for (int i = 0; i < vertices.length; i++) {

            vertices[i] = (Point3d) tris.get(i);
        }
        setMeshPoints(vertices);
    }

    /**
     * Sets the planar fault parameters used when there is no dialog, then rebuilds the mesh. While
     * topElevation is below 1e32, heightAt returns it for every vertex, giving a surface between
     * top and base.
     */
    public void setExtent(float dip, boolean flipDiff, float base, float top) {
        topElevation = top;
        baseElevation = base;
        dipDegrees = dip;
        flipDip = flipDiff;
        // A top below -1e32 counts as unset, and a fixed band from 0 up to 100 is used instead.
        if (top < -1.0e32) {
            baseElevation = 0;
            topElevation = 100.0f;
        }
        System.out.println("Top elevation =" + topElevation + "  basseElevation =" + baseElevation);
        refreshGeometry();
    }

    /**
     * Builds the surface from dialog values like refreshGeometry does, but extends every ray by
     * one point at the model top and one at the model base. It collects a closed outline ring and
     * stores the triangles in triangleVerts. Without a mesh or a dialog it falls back to
     * refreshGeometry, and at quality above 1 it does nothing.
     */
    public void rebuildSurfaces(){
        if (faultMesh == null || faultDialog == null) {
            refreshGeometry();
            return;
        }
        if(AppSettings.quality > 1)
            return;


        double elevation = faultDialog.getLowerDatum();
        traceLines = new Vector();

                Vector tris = new Vector();
        // Returning here leaves traceLines as the empty Vector made just above.
        if (lines  == null  || lines .size() <= 0)
            return;
        Vector lineVec = (Vector) lines .get(0);
        if (lineVec.size() < 2) {
            return;
        }
        traceLines = toLines(lineVec);
        dipAngle = faultDialog.getDipAngle();
        dipAngle = Math.abs(dipAngle);
        Line2D.Double rayLine = new Line2D.Double();
        Vector rayPoints = new Vector();
        double rayRadian = Math.toRadians(90 - dipAngle);
        for (int i = 0; i < traceLines.size(); i++) {
            Vector surfPoints = new Vector();
            Line2D.Double line = (Line2D.Double) traceLines.get(i);
            rayLine.x1 = line.x2;
            rayLine.y1 = line.y2;
            rayLine.x2 = line.x1;
            rayLine.y2 = line.y1;
            if (vertexTraces != null) {
                Handler vert = vertexTraces.findVertexById(i + 1);
                vert.enforceMonotonic();
                int pointCnt = vert.getPointCount();
                Point2D.Double vPoint = (Point2D.Double) vert.getPoint(0);
                double lastElevation = vPoint.y;
                double diff = 0;

                // The profile is moved vertically by the gap between the surface and the stored
                // first elevation. Example: surface 120 and stored 100 give diff 20, so every
                // later point is raised by 20.
                double z = heightAt(line.x1, line.y1);
                if (z > 1.0e32) {
                     z = vPoint.y; //no surface, use first value
                } else
                diff = z - vPoint.y;


                surfPoints.add(new Point3d(line.x1, line.y1, z));
                for (int j = 1; j < pointCnt; j++) { // offset from #1
                    Point2D.Double p = (Point2D.Double) vert.getPoint(j);
                    Point2D.Double topPoint = GeometryUtil.projectPoint(rayLine, -1.0 * p.x, faultDialog.isLeftSelected());
                    surfPoints.add(new Point3d(topPoint.x, topPoint.y, p.y + diff));
                }

                rayPoints.add(surfPoints);

            } else {
                // The horizontal reach of the ray is tan(90 - dip) times the height above the
                // lower datum.
                double rayOffset = Math.tan(rayRadian) * (heightAt(line.x1, line.y1) - faultDialog.getLowerDatum());
                if (faultDialog.isLeftSelected()) {
                    rayOffset = rayOffset * -1.0;
                }
                surfPoints.add(new Point3d(line.x1, line.y1, heightAt(line.x1, line.y1)));
                Point2D.Double topPoint = GeometryUtil.projectPoint(rayLine, -1.0 * rayOffset, false);
                surfPoints.add(new Point3d(topPoint.x, topPoint.y, elevation));
                rayPoints.add(surfPoints);
            }
        }

        int pointCount = 0;
        // Rays are equalised by splitting their longest segments, so each pair of neighbours can
        // be stitched index by index.
        for (int i = 0; i < rayPoints .size(); i++) { //calc longest count
              Vector line = (Vector) rayPoints.get(i);
            if (line.size() > pointCount)
                pointCount = line.size();
        }
        for (int i = 0; i < rayPoints.size(); i++) { //extend to longest
            Vector line = (Vector) rayPoints.get(i);
            while (line.size() < pointCount)
                splitLongestSegment(line);
        }
        // add links to the model top and base
        double min = AppSettings.getMinModelDepth();
        double max = AppSettings.getMaxModelHeight();
        for (int i = 0; i < rayPoints.size(); i++) {
            Vector line = (Vector) rayPoints.get(i);
            Point3d p1 = (Point3d) line.get(0);
            Point3d p2 = (Point3d) line.get(1);
            // Horizontal unit direction from the second point to the first. The new top point lies
            // one unit beyond the first point at the model's maximum height, and the base link
            // does the same past the last point at the minimum depth.
            Vector3d topLink = new Vector3d(p1.x - p2.x, p1.y - p2.y, 0);
            topLink.normalize();
            line.insertElementAt(new Point3d(p1.x + topLink.x, p1.y + topLink.y, max), 0);
            p1 = (Point3d) line.get(line.size() - 1);
            p2 = (Point3d) line.get(line.size() - 2);
            Vector3d baseLink = new Vector3d(p1.x - p2.x, p1.y - p2.y, 0);
            baseLink.normalize();
            line.add(new Point3d(p1.x + baseLink.x, p1.y + baseLink.y, min));
        }
        endPoints = new Vector();
        startPoints = new Vector();
        for (int i = 0; i < rayPoints.size(); i++) {
            Vector line = (Vector) rayPoints.get(i);
            startPoints.add(line.get(0));
            endPoints.add(line.get(line.size() - 1));
        }
        for (int i = 0; i < rayPoints.size() - 1; i++) {
            Vector line = (Vector) rayPoints .get(i);
            Vector nextLine = (Vector) rayPoints.get(i + 1);
            int max1 = line.size();
            if (nextLine.size() < max1)
                max1 = nextLine.size();
            for (int j = 0; j < max1 - 1; j++) {


                tris.add(line.get(j));
                tris.add(nextLine.get(j));
                tris.add(line.get(j + 1));
                tris.add(nextLine.get(j + 1));
                tris.add(line.get(j + 1));
                tris.add(nextLine.get(j));
            }
        }
        // The ring runs along the starts in order, back along the ends in reverse, and closes by
        // repeating the first start.
        outlinePoints = new Vector();
        for (int i = 0; i < startPoints.size(); i++)
            outlinePoints.add(startPoints.get(i));
        for (int i = endPoints.size() - 1; i >= 0; i--)
            outlinePoints.add(endPoints.get(i));
        outlinePoints.add(outlinePoints.get(0));

        triangleVerts = new Point3d[tris.size()];
        for (int i = 0; i < triangleVerts.length; i++) {
            triangleVerts[i] = (Point3d) tris.get(i);
        }
    }




    /**
     * Rebuilds faultMesh from the trace. Each trace vertex becomes a ray: either a two-point
     * planar ray from the surface height down-dip to the lower datum, or the vertex-trace profile.
     * Neighbouring rays are stitched into triangles and passed to setMeshPoints. With no trace or
     * fewer than two trace points it returns without touching the mesh.
     */
    public void refreshGeometry() {
        double elevation = 0.0;
        if (faultDialog != null)
            elevation = faultDialog.getLowerDatum();
        else
            elevation = baseElevation;
        traceLines = new Vector();
        //calculate each ray perpendicular to the trace
        Vector tris = new Vector();
        if (lines  == null  || lines .size() <= 0)
            return;
        Vector lineVec = (Vector) lines .get(0);
        if (lineVec.size() < 2) {
            return;
        }
        traceLines = toLines(lineVec);
        if (faultDialog != null)
            dipAngle = faultDialog.getDipAngle();
        else
            dipAngle = dipDegrees;
        dipAngle = Math.abs(dipAngle);
        Line2D.Double rayLine = new Line2D.Double();
        Vector rayPoints = new Vector();
        double rayRadian = Math.toRadians(90 - dipAngle);
        for (int i = 0; i < traceLines.size(); i++) {
            Vector surfPoints = new Vector();
            Line2D.Double line = (Line2D.Double) traceLines.get(i);
            rayLine.x1 = line.x2;
            rayLine.y1 = line.y2;
            rayLine.x2 = line.x1;
            rayLine.y2 = line.y1;
            // Without a dialog, the vertex-trace branch takes its side from flipDip.
            if (vertexTraces != null) {
                Handler vert = vertexTraces.findVertexById(i + 1);
                vert.enforceMonotonic();
                int pointCnt = vert.getPointCount();
                Point2D.Double vPoint = (Point2D.Double) vert.getPoint(0);
                double lastElevation = vPoint.y;
                double diff = 0;
                double z;
                z = heightAt(line.x1, line.y1);
                // Without surface data the profile keeps its stored elevations and diff stays 0.
                // With data, all points after the first are shifted by surface height minus stored
                // first elevation.
                if (z > 1.0e32) {
                     z = vPoint.y; //no surface, use first value
                } else
                    diff = z - vPoint.y;

                surfPoints.add(new Point3d(line.x1, line.y1, z));
                for (int j = 1; j < pointCnt; j++) { // offset from #1
                    Point2D.Double p = (Point2D.Double) vert.getPoint(j);
                    Point2D.Double topPoint = GeometryUtil.projectPoint(rayLine, -1.0 * p.x, isLeftDip());
                    surfPoints.add(new Point3d(topPoint.x, topPoint.y, p.y + diff));
                }

                rayPoints.add(surfPoints);

            } else {
                // In planar mode a vertex with no surface height gets no ray at all, so its
                // neighbours are stitched directly to each other.
                double z = heightAt(line.x1, line.y1);
                if (z > 1.0e32) {
                    continue;
                }
                // Horizontal reach is tan(90 - dip) times the height above the datum. Example: dip
                // 60 and height 100 over datum 0 give tan(30°)·100 ≈ 57.7, while dip 90 gives 0
                // and so a vertical wall.
                double rayOffset = Math.tan(rayRadian) * (heightAt(line.x1, line.y1) - elevation);
                if (faultDialog != null) {
                    if (faultDialog.isLeftSelected()) {
                        rayOffset = rayOffset * -1.0;
                    }
                } else if (flipDip) {
                    rayOffset = rayOffset * -1.0;
                }
                surfPoints.add(new Point3d(line.x1, line.y1, heightAt(line.x1, line.y1)));
                Point2D.Double topPoint = GeometryUtil.projectPoint(rayLine, -1.0 * rayOffset, false);
                surfPoints.add(new Point3d(topPoint.x, topPoint.y, elevation));
                rayPoints.add(surfPoints);
            }
        }

        int pointCount = 0;
        for (int i = 0; i < rayPoints .size(); i++) { //calc longest count
            Vector line = (Vector) rayPoints .get(i);
            if (line.size() > pointCount)
                pointCount = line.size();
        }
        for (int i = 0; i < rayPoints .size(); i++) { //extend to longest
            Vector line = (Vector) rayPoints .get(i);
            while (line.size() < pointCount)
                splitLongestSegment(line);
        }

        // Only the shorter length of two neighbouring rays is stitched. Example: four planar rays
        // of two points give three quads, six triangles and 18 vertices.
        for (int i = 0; i < rayPoints .size() - 1; i++) {
            Vector line = (Vector) rayPoints .get(i);
            Vector nextLine = (Vector) rayPoints .get(i + 1);
            int max = line.size();
            if (nextLine.size() < max)
                max = nextLine.size();
            for (int j = 0; j < max - 1; j++) {

                tris.add(line.get(j));
                tris.add(nextLine.get(j));
                tris.add(line.get(j + 1));
                tris.add(nextLine.get(j + 1));
                tris.add(line.get(j + 1));
                tris.add(nextLine.get(j));
            }
        }
        Point3d[] vertices = new Point3d[tris.size()];
        for (int i = 0; i < vertices.length; i++) {

            vertices[i] = (Point3d) tris.get(i);
        }
        setMeshPoints(vertices);
    }


    /**
     * Only resolves the unit list from the stored top and base unit ids. Without a top id the
     * current list is left unchanged.
     */
    public void reloadTraces() {

        if (topUnitId == null)
            return;
        units = ModelBuilder.getLayersByName(topUnitId, baseUnitId);

        return;



    }

    /**
     * Returns one Line2D per trace vertex, or null for fewer than two points. Both end lines are
     * unit-length lines starting at the end vertex and pointing along the end segment. Interior
     * lines come from GeometryUtil.bisector of each vertex and its neighbours. Callers read x1,y1
     * as the vertex and reverse each line to form the ray.
     */
    private static Vector toLines(Vector traceLine) {
        if (traceLine.size() < 2)
            return null;

        Vector bisectors = new Vector();
        // The point type of the first element picks the branch, and that branch casts every point
        // to the same type.
        if (traceLine.get(0) instanceof Point2D.Double) {
            Point2D.Double first = (Point2D.Double) traceLine.get(0);
            Point2D.Double second = (Point2D.Double) traceLine.get(1);
            Vector2d vec = new Vector2d(second.x - first.x, second.y - first.y);
            vec.normalize();
            bisectors.add(new Line2D.Double(first.x, first.y, first.x + vec.x, first.y + vec.y));
            if (traceLine.size() > 2) {

                for (int i = 1; i < traceLine.size() - 1; i++) {
                    Point2D.Double p1 = (Point2D.Double) traceLine.get(i - 1);
                    Point2D.Double p2 = (Point2D.Double) traceLine.get(i);
                    Point2D.Double p3 = (Point2D.Double) traceLine.get(i + 1);
                    Line2D.Double b = GeometryUtil.bisector(p1.x, p1.y, p2.x, p2.y, p3.x, p3.y);
                    bisectors.add(b);
                }
            }
            Point2D.Double p1 = (Point2D.Double) traceLine.get(traceLine.size() - 2);
            Point2D.Double p2 = (Point2D.Double) traceLine.get(traceLine.size() - 1);
            Vector2d vec2 = new Vector2d(p2.x - p1.x, p2.y - p1.y);
            vec2.normalize();
            bisectors.add(new Line2D.Double(p2.x, p2.y, p2.x + vec2.x, p2.y + vec2.y));
        }
        if (traceLine.get(0) instanceof Point2D.Float) {
            Point2D.Float first = (Point2D.Float) traceLine.get(0);
            Point2D.Float second = (Point2D.Float) traceLine.get(1);
            Vector2d vec = new Vector2d(second.x - first.x, second.y - first.y);
            vec.normalize();
            bisectors.add(new Line2D.Double(first.x, first.y, first.x + vec.x, first.y + vec.y));
            if (traceLine.size() > 2) {

                for (int i = 1; i < traceLine.size() - 1; i++) {
                    Point2D.Float p1 = (Point2D.Float) traceLine.get(i - 1);
                    Point2D.Float p2 = (Point2D.Float) traceLine.get(i);
                    Point2D.Float p3 = (Point2D.Float) traceLine.get(i + 1);
                    Line2D.Double b = GeometryUtil.bisector(p1.x, p1.y, p2.x, p2.y, p3.x, p3.y);
                    bisectors.add(b);
                }
            }
            Point2D.Float p1 = (Point2D.Float) traceLine.get(traceLine.size() - 2);
            Point2D.Float p2 = (Point2D.Float) traceLine.get(traceLine.size() - 1);
            Vector2d vec2 = new Vector2d(p2.x - p1.x, p2.y - p1.y);
            vec2.normalize();
            bisectors.add(new Line2D.Double(p2.x, p2.y, p2.x + vec2.x, p2.y + vec2.y));
        }
        return bisectors;
    }

    /**
     * Only a confirmed dialog applies its values, through settingsChanged and so refreshContours.
     */
    @Override
    public final void showSettings() {

        contourSettings.showDialog();
        if (contourSettings.getResult() == "OK")
            settingsChanged();
    }


    /**
     * Recomputes the 3D and 2D extents from meshPoints, starting from ±1e33 so that the first
     * point sets every bound. worldInfo takes its origin at (minX, maxY) and its size from the x
     * and y spans. Without a mesh, bounds, bounds2D and worldInfo all become null, which makes
     * draw3D skip this object.
     */
    public void updateBounds() {
        if (faultMesh != null) {
            bounds = new Transform3D(1.0e33f, 1.0e33f, 1.0e33f, -1.0e33f, -1.0e33f, -1.0e33f);
            bounds2D = new Bounds2D(1.0e33f, 1.0e33f, -1.0e33f, -1.0e33f);
            int size = meshPoints.length;
            for (int i = 0; i < size; i++) {
                if (meshPoints[i].x > bounds2D.maxX)
                    bounds2D.maxX = (double) meshPoints[i].x;
                if (meshPoints[i].x < bounds2D.minX)
                    bounds2D.minX = (double) meshPoints[i].x;
                if (meshPoints[i].y > bounds2D.maxY)
                    bounds2D.maxY = (double) meshPoints[i].y;
                if (meshPoints[i].y < bounds2D.minY)
                    bounds2D.minY = (double) meshPoints[i].y;

                if (meshPoints[i].x > bounds.m01)
                    bounds.m01 = (double) meshPoints[i].x;
                if (meshPoints[i].x < bounds.m00)
                    bounds.m00 = (double) meshPoints[i].x;
                if (meshPoints[i].y > bounds.m11)
                    bounds.m11 = (double) meshPoints[i].y;
                if (meshPoints[i].y < bounds.m10)
                    bounds.m10 = (double) meshPoints[i].y;
                if (meshPoints[i].z > bounds.m21)
                    bounds.m21 = (double) meshPoints[i].z;
                if (meshPoints[i].z < bounds.m20)
                    bounds.m20 = (double) meshPoints[i].z;
            }
            bounds2D.minX = bounds.m00;
            bounds2D.maxX = bounds.m01;
            bounds2D.minY = bounds.m10;
            bounds2D.maxY = bounds.m11;
            worldInfo = new WorldInfo(bounds2D.minX, bounds2D.maxY, 1, 1, (float) (bounds2D.maxX - bounds2D.minX), (float) (bounds2D.maxY - bounds2D.minY));
        } else {
            worldInfo = null;
            bounds = null;
            bounds2D = null;
        }
    }


    /**
     * Only the first call captures anything. The field then refers to the same Mesh object as
     * faultMesh, and later calls keep that mesh even after faultMesh is replaced.
     */
    public void copySection() {
        System.out.println("Copy tin for section " + this.getName());
        if (sectionMesh == null)
            sectionMesh = faultMesh;
    }


    @Override
    public final JPopupMenu getPopupMenu(Component c) {
        return buildMenu();
    }

    /**
     * Map coordinates become screen coordinates as ((x - origin.x)/scale, (origin.y - y)/scale),
     * with y flipped. Example: origin (1000, 5000), scale 2 and point (1100, 4900) give pixel (50,
     * 50). Layers are drawn in order: trace and ray lines, TIN edges, mesh boundary and contours.
     */
    @Override
    public final void paint2D(Graphics g, Point2D.Double wOrigin) {
        double xOffset = wOrigin.x;
        double yOffset = wOrigin.y;
        Graphics2D gc2 = (Graphics2D) g;
        Point3d[] points = null;
        // The original array is restored at the end of the method, so callers never see the clip
        // mesh in meshPoints.
        if (clipMesh != null) {
            points = meshPoints;
            meshPoints = clipMesh.getTriangleVertices();
        }
        // The trace lines and their ray lines are drawn only at quality level 1.
        if (AppSettings.quality == 1 && lines  != null) {
            Point2D.Double p = new Point2D.Double();
            if (lines .size() > 0) {
                gc2.setPaintMode();
                gc2.setColor(Color.BLACK);
                // Each polyline's point type is decided by its first element, which can be a 2D
                // float, a 2D double or a Point3d.
                for (int i = 0; i < lines .size(); i++) {
                    Vector polys = (Vector) lines .get(i);
                    if (polys.size() > 0) {
                        if (polys.get(0) instanceof Point2D.Float) {
                            p.x = (double) ((Point2D.Float) polys.get(0)).x;
                            p.y = (double) ((Point2D.Float) polys.get(0)).y;
                        }
                        if (polys.get(0) instanceof Point2D.Double) {
                            p.x = ((Point2D.Double) polys.get(0)).x;
                            p.y = ((Point2D.Double) polys.get(0)).y;
                        }
                        if (polys.get(0) instanceof Point3d) {
                            p.x = ((Point3d) polys.get(0)).x;
                            p.y = ((Point3d) polys.get(0)).y;
                        }
                        double xx = ((double) p.x - xOffset) / scale;
                        double yy = (yOffset - (double) p.y) / scale;
                        if (showDebug) {
                            gc2.setColor(Color.red);
                            gc2.drawLine((int) xx - 5, (int) yy, (int) xx + 5, (int) yy);
                            gc2.drawLine((int) xx, (int) yy - 5, (int) xx, (int) yy + 5);
                        }
                        for (int j = 1; j < polys.size(); j++) {
                            if (polys.get(0) instanceof Point2D.Float) {
                                p.x = (double) ((Point2D.Float) polys.get(j)).x;
                                p.y = (double) ((Point2D.Float) polys.get(j)).y;
                            }
                            if (polys.get(0) instanceof Point2D.Double) {
                                p.x = ((Point2D.Double) polys.get(j)).x;
                                p.y = ((Point2D.Double) polys.get(j)).y;
                            }
                            if (polys.get(0) instanceof Point3d) {
                                p.x = ((Point3d) polys.get(j)).x;
                                p.y = ((Point3d) polys.get(j)).y;
                            }
                            double x1 = ((double) p.x - xOffset) / scale;
                            double y1 = (yOffset - (double) p.y) / scale;
                            gc2.drawLine((int) xx, (int) yy, (int) x1, (int) y1);
                            xx = x1;
                            yy = y1;
                        }
                    }


                }

                if (traceLines != null) {
                    gc2.setColor(Color.RED);
                    for (int i = 0; i < traceLines.size(); i++) {
                        Line2D.Double line = (Line2D.Double) traceLines.get(i);
                        gc2.drawLine((int) ((line.x1 - xOffset) / scale), (int) ((yOffset - line.y1) / scale), (int) ((line.x2 - xOffset) / scale), (int) ((yOffset - line.y2) / scale));
                    }
                }
                gc2.setColor(Color.black);



                gc2.setPaintMode();
                gc2.setColor(Color.ORANGE);
                if (showDebug) {
                    Vector outline = outlinePoints;
                    if (outline.size() > 0) {
                        if (outline.get(0) instanceof Point2D.Float) {
                            p.x = (double) ((Point2D.Float) outline.get(0)).x;
                            p.y = (double) ((Point2D.Float) outline.get(0)).x;
                        }
                        if (outline.get(0) instanceof Point2D.Double) {
                            p.x = ((Point2D.Double) outline.get(0)).x;
                            p.y = ((Point2D.Double) outline.get(0)).x;
                        }
                        if (outline.get(0) instanceof Point3d) {
                            p.x = ((Point3d) outline.get(0)).x;
                            p.y = ((Point3d) outline.get(0)).y;
                        }
                        double xx = ((double) p.x - xOffset) / scale;
                        double yy = (yOffset - (double) p.y) / scale;
                        if (showDebug) {
                            gc2.setColor(Color.red);
                            gc2.drawLine((int) xx - 5, (int) yy, (int) xx + 5, (int) yy);
                            gc2.drawLine((int) xx, (int) yy - 5, (int) xx, (int) yy + 5);
                        }
                        for (int j = 1; j < outline.size(); j++) {
                            if (outline.get(0) instanceof Point2D.Float) {
                                p.x = (double) ((Point2D.Float) outline.get(j)).x;
                                p.y = (double) ((Point2D.Float) outline.get(j)).x;
                            }
                            if (outline.get(0) instanceof Point2D.Double) {
                                p.x = ((Point2D.Double) outline.get(j)).x;
                                p.y = ((Point2D.Double) outline.get(j)).x;
                            }
                            if (outline.get(0) instanceof Point3d) {
                                p.x = ((Point3d) outline.get(j)).x;
                                p.y = ((Point3d) outline.get(j)).y;
                            }
                            double x1 = ((double) p.x - xOffset) / scale;
                            double y1 = (yOffset - (double) p.y) / scale;
                            gc2.drawLine((int) xx, (int) yy, (int) x1, (int) y1);
                            xx = x1;
                            yy = y1;
                        }
                    }
                }




                int transp = (int) (255.0f * contourSettings.getOpacity2D());
                if (transp > 255)
                    transp = 200;
                gc2.setColor(new Color(faultColor.getRed(), faultColor.getGreen(), faultColor.getBlue(), transp));
                gc2.setColor(Color.black);
            }
        }


        // meshPoints holds whole triangles, so stepping by three never reads past the end.
        if (contourSettings.isTin2DSelected() && meshPoints != null) {
            int size = meshPoints.length;
            for (int i = 0; i < size; i = i + 3) {

                gc2.setColor(faultColor);
                Point3d p1 = meshPoints[i];
                Point3d p2 = meshPoints[i + 1];
                Point3d p3 = meshPoints[i + 2];
                gc2.drawLine((int) ((p1.x - xOffset) / scale), (int) ((yOffset - p1.y) / scale), (int) ((p2.x - xOffset) / scale), (int) ((yOffset - p2.y) / scale));
                gc2.drawLine((int) ((p1.x - xOffset) / scale), (int) ((yOffset - p1.y) / scale), (int) ((p3.x - xOffset) / scale), (int) ((yOffset - p3.y) / scale));
                gc2.drawLine((int) ((p2.x - xOffset) / scale), (int) ((yOffset - p2.y) / scale), (int) ((p3.x - xOffset) / scale), (int) ((yOffset - p3.y) / scale));
                if (showDebug) {
                    double xx = (p1.x + p2.x + p3.x) / 3.0;
                    double yy = (p1.y + p2.y + p3.y) / 3.0;
                    gc2.drawLine((int) ((xx - xOffset) / scale) - 2, (int) ((yOffset - yy) / scale), (int) ((xx - xOffset) / scale) + 2, (int) ((yOffset - yy) / scale));
                    gc2.drawLine((int) ((xx - xOffset) / scale), (int) ((yOffset - yy) / scale) - 2, (int) ((xx - xOffset) / scale), (int) ((yOffset - yy) / scale) + 2);
                }
            }
        }


        // Boundary polylines are drawn only while the object is not being edited. Edges of any
        // type other than Point3d or Point3f are skipped.
        if (!active && faultMesh != null && contourSettings.isBoundarySelected()) {
            Point2D.Double p = null;
            gc2.setColor(contourSettings.getSurfaceColor());

            Vector outline = faultMesh.getEdgeList();
            if (outline != null) {
                for (int i = 0; i < outline.size(); i++) {
                    Vector edge = (Vector) outline.get(i);
                    if (edge.get(0) instanceof Point3d) {
                        for (int j = 0; j < edge.size() - 1; j++) {
                            Point3d p1 = (Point3d) edge.get(j);
                            Point3d p2 = (Point3d) edge.get(j + 1);
                            gc2.drawLine((int) ((p1.x - xOffset) / scale), (int) ((yOffset - p1.y) / scale), (int) ((p2.x - xOffset) / scale), (int) ((yOffset - p2.y) / scale));
                        }
                    } else {
                        if (edge.get(0) instanceof Point3f) {
                            for (int j = 0; j < edge.size() - 1; j++) {
                                Point3f p1 = (Point3f) edge.get(j);
                                Point3f p2 = (Point3f) edge.get(j + 1);
                                gc2.drawLine((int) ((p1.x - xOffset) / scale), (int) ((yOffset - p1.y) / scale), (int) ((p2.x - xOffset) / scale), (int) ((yOffset - p2.y) / scale));
                            }
                        }
                    }
                }
            }
        }

        // contourItems mirrors contourList, and getInfoAt later reads it. Each entry is [Float
        // level, Vector of polylines]. The colour lookup relies on colorMap having been built by
        // refreshContours.
        if (contourSettings.isContoursSelected()) {
            contourItems = null;
            contourItems = contourList;
            if (contourItems != null) {
                for (int i = 0; i < contourItems.size(); i++) {
                    Vector isolineParams = (Vector) contourItems.get(i);
                    Vector isoline = (Vector) isolineParams.get(1);
                    float val = ((Float) isolineParams.get(0)).floatValue();

                    gc2.setColor(colorMap.colorForValue(val));
                    if (isoline  != null) {
                        for (int j = 0; j < isoline .size(); j++) {
                            Vector segment = (Vector) isoline .get(j);
                            for (int k = 0; k < segment.size() - 1; k++) {
                                Point3d p1 = (Point3d) segment.get(k);
                                Point3d p2 = (Point3d) segment.get(k + 1);
                                gc2.drawLine((int) ((p1.x - xOffset) / scale), (int) ((yOffset - p1.y) / scale), (int) ((p2.x - xOffset) / scale), (int) ((yOffset - p2.y) / scale));
                            }
                        }
                    }
                }
            }
        }
        gc2.setColor(Color.black);
        // Clears the dirty flag once everything is painted.
        setDirty(false);
        if (points != null)
            meshPoints = points;
    }

    @Override
    public void draw3D(GL gl, GLU glu, int mode, double time, boolean doRender) {
        // Skips hidden objects unless rendering is forced, and anything
        // without bounds.
        if (!doRender && !visible)
            return;
        if (bounds == null)
            return;

        // The GPU geometry is rebuilt lazily after setMeshPoints, reset or updateOffset have
        // dropped it.
        if (renderer == null)
            refreshMesh();
        // picking pass: register this fault and draw it with its pick id
        if (renderer != null && mode != -1) {
            // Pick ids count up from 1000 by the number of text blocks already registered, so each
            // registered object gets its own id. Example: three earlier blocks give id 1003. The
            // pass returns right after drawing, so no shading or lines are mixed into the pick
            // image.
            int pickId = textBlocks.size() + 1000;
            TextBlock entry = new TextBlock(pickId, "Fault : " + getName(), this);
            textBlocks.add(entry);
            ListRenderer.applyPickColor(gl, glu, pickId);
            useShader(gl, glu, "pickShader");
            return;
        }
        // Each outline polyline is sent as separate GL_LINES pairs, one pair per segment.
        if (meshLines != null && contourSettings.isOutlineSelected()) {
            for (int i = 0; i < meshLines.size(); i++) {
                Vector line = (Vector) meshLines.get(i);
                Color.darkGray.getRGBColorComponents(colorComponents);
                gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL.GL_AMBIENT_AND_DIFFUSE, colorComponents, 0);
                gl.glLineWidth(1.0f);
                gl.glBegin(GL.GL_LINES);
                for (int j = 0; j < line.size() - 1; j++) {
                    Point3d p1 = (Point3d) line.get(j);
                    Point3d p2 = (Point3d) line.get(j + 1);
                    SceneViewer.addVertex(gl, p1.x, p1.y, p1.z);
                    SceneViewer.addVertex(gl, p2.x, p2.y, p2.z);
                }
                gl.glEnd();
            }
        }
        // pass the contour colouring parameters to the contour shader
        if (AppSettings.confirmExit) {
            // Uniforms apply to the program that is currently in use, so the program must be bound
            // before the values are set. Locations are looked up by name on every frame.
            gl.glUseProgram(ShaderLoader.getShaderProgram(gl, glu, "contourShader"));
            int intervalLoc = gl.glGetUniformLocation(ShaderLoader.getShaderProgram(gl, glu, "contourShader"), "ContourIntervall");
            int thresholdLoc = gl.glGetUniformLocation(ShaderLoader.getShaderProgram(gl, glu, "contourShader"), "threshold");
            int typeLoc = gl.glGetUniformLocation(ShaderLoader.getShaderProgram(gl, glu, "contourShader"), "type");
            int minzLoc = gl.glGetUniformLocation(ShaderLoader.getShaderProgram(gl, glu, "contourShader"), "minz");
            int maxzLoc = gl.glGetUniformLocation(ShaderLoader.getShaderProgram(gl, glu, "contourShader"), "maxz");
            int offsetLoc = gl.glGetUniformLocation(ShaderLoader.getShaderProgram(gl, glu, "contourShader"), "offset");
            int red1Loc = gl.glGetUniformLocation(ShaderLoader.getShaderProgram(gl, glu, "contourShader"), "red_1");
            int green1Loc = gl.glGetUniformLocation(ShaderLoader.getShaderProgram(gl, glu, "contourShader"), "green_1");
            int blue1Loc = gl.glGetUniformLocation(ShaderLoader.getShaderProgram(gl, glu, "contourShader"), "blue_1");
            int red2Loc = gl.glGetUniformLocation(ShaderLoader.getShaderProgram(gl, glu, "contourShader"), "red_2");
            int green2Loc = gl.glGetUniformLocation(ShaderLoader.getShaderProgram(gl, glu, "contourShader"), "green_2");
            int blue2Loc = gl.glGetUniformLocation(ShaderLoader.getShaderProgram(gl, glu, "contourShader"), "blue_2");
            int red3Loc = gl.glGetUniformLocation(ShaderLoader.getShaderProgram(gl, glu, "contourShader"), "red_3");
            int green3Loc = gl.glGetUniformLocation(ShaderLoader.getShaderProgram(gl, glu, "contourShader"), "green_3");
            int blue3Loc = gl.glGetUniformLocation(ShaderLoader.getShaderProgram(gl, glu, "contourShader"), "blue_3");
            int transparencyLoc = gl.glGetUniformLocation(ShaderLoader.getShaderProgram(gl, glu, "contourShader"), "transparency");
            gl.glUniform1f(intervalLoc, contourSettings.getContourInterval());
            if (contourSettings.isBandsSelected())
                gl.glUniform1f(thresholdLoc, 1.0f);
            else
                gl.glUniform1f(thresholdLoc, 0.0f);
            gl.glUniform1f(typeLoc, 1.0f);
            gl.glUniform1f(minzLoc, (float) bounds.m20);
            gl.glUniform1f(maxzLoc, (float) bounds.m21);
            gl.glUniform1f(offsetLoc, (float) AppSettings.offsetZ);
            contourSettings.getMinColor().getRGBColorComponents(colorComponents);
            gl.glUniform1f(red1Loc, colorComponents[0]);
            gl.glUniform1f(green1Loc, colorComponents[1]);
            gl.glUniform1f(blue1Loc, colorComponents[2]);
            contourSettings.getMidColor().getRGBColorComponents(colorComponents);
            gl.glUniform1f(red2Loc, colorComponents[0]);
            gl.glUniform1f(green2Loc, colorComponents[1]);
            gl.glUniform1f(blue2Loc, colorComponents[2]);
            contourSettings.getMaxColor().getRGBColorComponents(colorComponents);
            gl.glUniform1f(red3Loc, colorComponents[0]);
            gl.glUniform1f(green3Loc, colorComponents[1]);
            gl.glUniform1f(blue3Loc, colorComponents[2]);
            // The shader gets an opacity of 1 minus the 3D transparency. Example: a transparency
            // of 0.25 gives 0.75.
            if (contourSettings.getTransparency3D() > 0.0f)
                gl.glUniform1f(transparencyLoc, 1.0f - contourSettings.getTransparency3D());
            else
                gl.glUniform1f(transparencyLoc, 1.0f);
        }
        gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL.GL_SPECULAR, new float[]{0.1f, 0.1f, 0.1f, 0.1f}, 0);
        gl.glMaterialf(GL.GL_FRONT_AND_BACK, GL.GL_SHININESS, 0.3f);
        contourSettings.getMinColor().getRGBColorComponents(colorComponents);
        gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL.GL_AMBIENT, new float[]{0.1f, 0.1f, 0.1f, 1.0f}, 0);
        gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL.GL_DIFFUSE, new float[]{0.6f, 0.6f, 0.6f, 1.0f}, 0);
        if (contourSettings.getTransparency3D() > 0.0f)
            colorComponents[3] = 1.0f - contourSettings.getTransparency3D();
        else
            colorComponents[3] = 1.0f;
        gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL.GL_AMBIENT_AND_DIFFUSE, colorComponents, 0);
        gl.glShadeModel(GL.GL_SMOOTH);
        gl.glPolygonMode(GL.GL_FRONT_AND_BACK, GL.GL_FILL);
        // While the surface is transparent, depth writes are off, so surfaces behind it still draw
        // and show through.
        if (contourSettings.getTransparency3D() > 0.0f) {
            gl.glEnable(GL.GL_BLEND);
            gl.glBlendFunc(GL.GL_SRC_ALPHA, GL.GL_ONE_MINUS_SRC_ALPHA);
            gl.glBlendEquationSeparate(GL.GL_FUNC_ADD, GL.GL_MAX);
            gl.glDepthMask(false);
        } else {
            gl.glDisable(GL.GL_BLEND);
            gl.glDepthMask(true);
        }
        if (contourSettings.areaCheckBox.isSelected()) {
            // The polygon offset pushes the filled faces slightly back in depth, so wireframe and
            // contour lines drawn afterwards are not hidden by depth fighting.
            gl.glEnable(GL.GL_POLYGON_OFFSET_FILL);
            gl.glPolygonOffset(1f, 1f);
            useShader(gl, glu, "contourShader");
            gl.glDisable(GL.GL_POLYGON_OFFSET_FILL);
        }

        // Restores the blend and depth state changed above, so later objects draw as opaque.
        gl.glDisable(GL.GL_BLEND);
        gl.glDepthMask(true);
        if (AppSettings.confirmExit) {
            gl.glUseProgram(0);
        }
        // Draws the same geometry as dark grey lines with lighting off and no shader, then turns
        // lighting back on.
        if (contourSettings.tin3DCheckBox.isSelected()) {
            gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL.GL_AMBIENT_AND_DIFFUSE, new float[]{0.2f, 0.2f, 0.2f, 1.0f}, 0);
            gl.glDisable(GL.GL_LIGHTING);
            gl.glColor3fv(new float[]{0.2f, 0.2f, 0.2f, 1.0f}, 0);
            gl.glLineWidth(1.0f);
            gl.glPolygonMode(GL.GL_FRONT_AND_BACK, GL.GL_LINE);
            useShader(gl, glu, null);
            gl.glEnable(GL.GL_LIGHTING);
        }


        if (contourSettings.contour3DCheckBox.isSelected()) {
            contourItems = contourList;
            if (contourItems != null) {
                for (int i = 0; i < contourItems.size(); i++) {
                    Vector isolineParams = (Vector) contourItems.get(i);
                    Vector isoline = (Vector) isolineParams.get(1);
                    float val = ((Float) isolineParams.get(0)).floatValue();

                    colorMap.colorForValue(val).getRGBColorComponents(colorComponents);

                    gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL.GL_AMBIENT_AND_DIFFUSE, colorComponents, 0);

                    gl.glLineWidth(1);
                    gl.glBegin(GL.GL_LINES);
                    if (isoline  != null) {
                        for (int j = 0; j < isoline .size(); j++) {
                            Vector segment = (Vector) isoline .get(j);
                            for (int k = 0; k < segment.size() - 1; k++) {
                                Point3d p1 = (Point3d) segment.get(k);
                                Point3d p2 = (Point3d) segment.get(k + 1);
                                SceneViewer.addVertex(gl, p1.x, p1.y, p1.z);
                                SceneViewer.addVertex(gl, p2.x, p2.y, p2.z);
                            }
                        }
                    }


                    gl.glEnd();
                }
                // Leaves the method after drawing the contour lines, when a contour list exists.
                return;
            }
        }
    }

    /**
     * The dialog's side choice wins; the stored flipDip is used only when there is no dialog.
     */
    private boolean isLeftDip() {
        return faultDialog != null ? faultDialog.isLeftSelected() : flipDip;
    }

    /**
     * Does nothing until a renderer exists. draw3D creates one through refreshMesh.
     */
    private void useShader(GL gl, GLU glu, String shaderName) {
        if (renderer == null)
            return;

        renderer.draw(gl, glu, shaderName);

    }

    public Mesh getFaultMesh() {
        return faultMesh;
    }


    /**
     * Prefers the mesh captured by copySection over the current fault mesh.
     */
    public Mesh getDisplayMesh() {
        if (sectionMesh != null)
            return sectionMesh;
        return faultMesh;
    }

    public Color getColor() {
        return contourSettings.getSurfaceColor();
    }

    /**
     * Names come from the unit list in the order ModelBuilder returned it. An empty list gives
     * null.
     */
    public String getFirstUnitName() {
        if (units.size() < 1)
            return null;
        return ((UnitViewObject) units.get(0)).getName();
    }

    /**
     * Returns the first hit in this order: a trace segment crossing a box of ±3 screen pixels
     * (only in pick mode), a debug triangle in the clip mesh or the fault mesh, then a contour
     * line within 5 screen pixels, reported as its level. It expects lines to be non-null and uses
     * the contours last stored by painting.
     */
    @Override
    public String getInfoAt(double wx, double wy) {
        double distance = 0.0d;
        double maxdist = 5.0d * scale;
        Line2D.Double line = new Line2D.Double();
        Point2D.Double p2d = new Point2D.Double(wx, wy);
        Rectangle2D.Double rect = new Rectangle2D.Double(wx - 3.0d * scale, wy - 3.0d * scale, 6.0d * scale, 6.0d * scale);
        if (lines .size() > 0 && pickMode) {
            Vector poly = (Vector) lines .get(0);
            if (poly.get(0) instanceof Point2D.Double) {
                for (int j = 0; j < poly.size() - 1; j++) {
                    Point2D.Double p = (Point2D.Double) poly.get(j);
                    Point2D.Double p1 = (Point2D.Double) poly.get(j + 1);
                    if (new Line2D.Double(p.x, p.y, p1.x, p1.y).intersects(rect))
                        return new String("Fault: " + getName());
                }
            } else if (poly.get(0) instanceof Point2D.Float) {
                for (int j = 0; j < poly.size() - 1; j++) {
                    Point2D.Float p = (Point2D.Float) poly.get(j);
                    Point2D.Float p1 = (Point2D.Float) poly.get(j + 1);
                    if (new Line2D.Double(p.x, p.y, p1.x, p1.y).intersects(rect))
                        return new String("Fault: " + getName());
                }
            }
        }
        if (showDebug && clipMesh != null && contourSettings.isTin2DSelected()) {
            int triangle = clipMesh.findTriangleAt(wx, wy);
            if (triangle > -1) {
                clipMesh.printTriangle(triangle);
                return new String("Cliped triangle-Nr. " + Integer.toString(triangle) + " >");
            }
        }
        if (showDebug && faultMesh != null && contourSettings.isTin2DSelected()) {
            int triangle = faultMesh.findTriangleAt(wx, wy);
            if (triangle > -1) {
                faultMesh.printTriangle(triangle);
                return new String("Fault triangle-Nr. " + Integer.toString(triangle) + " >");
            }
        }
        if (contourItems != null) {
            for (int i = 0; i < contourItems.size(); i++) {
                Vector isolineParams = (Vector) contourItems.get(i);
                Vector isoline = (Vector) isolineParams.get(1);

                if (isoline  != null) {
                    for (int j = 0; j < isoline .size(); j++) {
                        Vector segment = (Vector) isoline .get(j);
                        for (int k = 0; k < segment.size() - 1; k++) {
                            Point3d p1 = (Point3d) segment.get(k);
                            Point3d p2 = (Point3d) segment.get(k + 1);
                            line.setLine((double) p1.x, (double) p1.y, (double) p2.x, (double) p2.y);
                            if (line.ptSegDist(p2d) < maxdist) {
                                Float val = (Float) isolineParams.get(0);
                                return new String("< " + val.toString() + " >");
                            }
                        }
                    }
                }
                isoline  = null;
            }
            return null;
        }
        return null;
    }

    public String getLastUnitName() {
        if (units.size() < 1)
            return null;
        return ((UnitViewObject) units.get(units.size() - 1)).getName();
    }

    /**
     * Returns the lowest shifted elevation among all profile points except the first, across every
     * trace vertex. Example: diff 20 with stored elevations 100, 50 and -30 gives -10. It replaces
     * traceLines as a side effect and expects a Handler for each trace vertex.
     */
    public double getMinDepth() {
        double elevation = faultDialog != null ? faultDialog.getLowerDatum() : baseElevation;
        double min = 1.0e33;
        // Returns the lower datum (the base elevation of a loaded fault, which has no settings
        // dialog) when no vertex traces exist, and 1e33 when there is no trace line.
        if (vertexTraces == null)
            return elevation;
        traceLines = new Vector();

        if (lines  == null)
            return min;

        traceLines = toLines((Vector) lines .get(0));
        for (int i = 0; i < traceLines.size(); i++) {
            Line2D.Double line = (Line2D.Double) traceLines.get(i);
            Handler vert = vertexTraces.findVertexById(i + 1);
            int pointCnt = vert.getPointCount();
            Point2D.Double vPoint = (Point2D.Double) vert.getPoint(0);
            double lastElevation = vPoint.y;
            double diff = 0;

            double z;
            z = heightAt(line.x1, line.y1);
            if (z > 1.0e32) {
                z = vPoint.y; //no surface, use first value
            } else
                diff = z - vPoint.y;

            for (int j = 1; j < pointCnt; j++) { // offset from #1
                Point2D.Double p = (Point2D.Double) vert.getPoint(j);
                if (p.y + diff < min)
                    min = p.y + diff;
            }
        }
        return min;
    }

    @Override
    public final Vector getLines() {
        return lines;
    }

    /**
     * Elevation source in priority order: a fixed top elevation, then the grid surface, then the
     * TIN surface, and otherwise the 1e33 sentinel that callers test against 1e32.
     */
    private double heightAt(double x, double y) {
        if (topElevation < 1.0e32)
            return topElevation;

        if (gridView != null)
            return gridView.getGridData().sampleAtPoint(x, y);
        if (tinView != null) {
            return tinView.getTinData().depthAt(x, y);
        }
        return 1.0e33;
    }

    @Override
    public float getTransparency() {
        return contourSettings.getTransparency3D();
    }

    /**
     * Inserts the midpoint of the longest 3D segment. On equal lengths the first one wins, because
     * the test is strictly greater. Example: points at z 0, 10 and 14 get a new point at z 5 after
     * index 0. The line must have at least two points.
     */
    private static void splitLongestSegment(Vector line) {
        double maxSegLength = 0.0;
        int splitIndex = 0;
        double len = 0.0;
        for (int i = 0; i < line.size() - 1; i++) {
            Point3d p1 = (Point3d) line.get(i);
            Point3d p2 = (Point3d) line.get(i + 1);
            len = Math.sqrt((p1.x - p2.x) * (p1.x - p2.x) + (p1.y - p2.y) * (p1.y - p2.y) + (p1.z - p2.z) * (p1.z - p2.z));
            if (len > maxSegLength) {
                maxSegLength = len;
                splitIndex = i;
            }
        }
        Point3d p1 = (Point3d) line.get(splitIndex);
        Point3d p2 = (Point3d) line.get(splitIndex + 1);
        Point3d splitPoint = new Point3d((p1.x + p2.x) / 2.0, (p1.y + p2.y) / 2.0, (p1.z + p2.z) / 2.0);
        line.insertElementAt(splitPoint, splitIndex + 1);

    }


    /**
     * Matches case-insensitively against the names of the units this fault is limited to. An empty
     * unit list never matches.
     */
    public boolean matchesName(String name) {
        if (units.size() < 1)
            return false;
        for (int i = 0; i < units.size(); i++) {
            if (name.compareToIgnoreCase(((UnitViewObject) units.get(i)).getName()) == 0)
                return true;
        }
        return false;
    }

    /**
     * Slices the whole triangle list once per level from contourLevels. It returns null when there
     * is no mesh or no level fits, for example when the interval is negative or more than 200
     * levels would be needed.
     */
    private Vector buildContourItems(Mesh tin) {
        if (tin != null) {
            float[] vals;
            float interval = contourSettings.getContourInterval();
            vals = contourLevels(tin.getBounds(), interval);

            // one entry per level: [level value, contour lines]
            if (vals != null) {
                Vector retVector = new Vector();
                for (int i = 0; i < vals.length; i++) {
                    Vector isolineParams = new Vector();
                    isolineParams.add(new Float(vals[i]));
                    isolineParams.add(Mesh.sliceContours(tin.getTriangleVertices(), vals[i], tin.getBounds()));
                    retVector.add(isolineParams);
                }
                return retVector;
            }
        }
        return null;
    }

    /**
     * Replaces every stored point of the handler for the current trace vertex with the edited
     * points. It requires vertexTraces to be set whenever traceIndex is 0 or more. Example: a left
     * dip with edited x of 1030 is stored as an offset of -30.
     */
    public void addTracePoints(Vector points) {
        if (traceIndex > -1) {
            Handler vert = vertexTraces.findVertexById(traceIndex + 1);
            vert.clearPoints();
            for (int i = 0; i < points.size(); i++) {
                Point2D.Double p = (Point2D.Double) points.get(i);
                // Subtracts the 1000 that stepForward and stepBackward add to x and undoes their
                // side factor, so the stored offset is again relative to the trace vertex.
                vert.addPoint(new Point2D.Double((p.x - 1000.0) * (isLeftDip() ? -1.0 : 1.0), p.y));
            }
        }
    }

    /**
     * Frees the GPU buffers. The next draw3D call builds a new renderer from the current mesh.
     */
    @Override
    public void reset() {
        if (renderer != null) {
            renderer.releaseBuffers();
        }
        renderer = null;
    }

    /**
     * Drops the renderer only when the mesh has at least three vertices, so the next draw rebuilds
     * it. A smaller or missing mesh leaves the renderer as it is.
     */
    @Override
    public void updateOffset() {
        if (faultMesh != null && faultMesh.getTriangleVertices() != null && faultMesh.getTriangleVertices().length > 2) {
            if (renderer != null) {
                renderer.releaseBuffers();
            }
            renderer = null;
            return;
        }
    }

    /**
     * Writes a FAULTOBJECT element. Dip, side and elevation attributes come from the dialog, or
     * fixed defaults are used without one. PLANAR is true when there are no vertex traces, and
     * unit ids are written only when a base unit id is set. Nested inside are each trace as a LINE
     * block with its point count and tab-separated x y rows, then the vertex traces, the section
     * mesh and the fault mesh.
     */
    @Override
    public final void writeXml(PrintWriter out) {
        System.out.println("saving fault " + this.getName());
        boolean isPlanar = true;
        if (vertexTraces != null)
            isPlanar = false;
        String units = "";
        if (baseUnitId != null)
            units = " BASEUNITID=\"" + baseUnitId + "\" TOPUNITID=\"" + topUnitId + "\"";
        if (faultDialog != null) {
            out.println("<FAULTOBJECT NAME=\"" + geometry.FileUtils.escapeXml(getName()) + "\" ANGLE=\"" + faultDialog.getDipAngle() + "\" DIRECTION=\"" + faultDialog.isLeftSelected() + "\" PLANAR=\"" + isPlanar + "\" TOPELEVATIONREFERENCE=\"" + faultDialog.getSelectedSurface() + "\" TOPELEVATION=\"" + faultDialog.getUpperDatum() + "\" BASEELEVATION=\"" + faultDialog.getLowerDatum() + "\"" + units + ">");
        } else
            out.println("<FAULTOBJECT NAME=\"" + geometry.FileUtils.escapeXml(getName()) + "\" ANGLE=\"" + "90" + "\" DIRECTION=\"" + "false" + "\" TOPELEVATION=\"" + "NN" + "\" BASEELEVATION=\"" + "-1" + "\"" + units + " >");
        if (lines  != null) {
            if (lines .size() > 0) {
                for (int i = 0; i < lines .size(); i++) {
                    Vector polys = (Vector) lines .get(i);
                    if (polys.size() > 0) {
                        out.println("<LINE   NAME=\"" + i + "\">");
                        out.println(polys.size());
                        for (int j = 0; j < polys.size(); j++) {
                            // Every trace point must be a Point2D.Double. setTraceLines converts
                            // float points to doubles for this.
                            Point2D.Double p = (Point2D.Double) polys.get(j);
                            out.println(p.x + " \t" + p.y);
                        }
                        out.println("</LINE>");
                        out.flush();
                    }
                }
            }

            if (vertexTraces != null) {
                vertexTraces.write(out);
            }

        }
        if (sectionMesh != null) {
            out.println("<TINFORSECTIONS>");
            sectionMesh.writeTin(out);
            out.println("</TINFORSECTIONS>");
        }
        if (faultMesh != null) {
            faultMesh.writeTin(out);
        }
        out.println("</FAULTOBJECT>");
        out.flush();
    }

    /**
     * Stores the planar fault inputs and appends the trace to lines, which must already exist. It
     * does not rebuild the mesh, so setExtent, computeDip or refreshGeometry has to follow.
     */
    public void setFaultData(Vector upperPoints1, Vector lowerPoints1, Vector traceLine, double base, double top) {
        upperPoints = upperPoints1;
        lowerPoints = lowerPoints1;
        baseElevation = base;
        topElevation = (float) top;
        lines .add(traceLine);
    }

    /**
     * Stores the unit range and resolves it into unit objects right away.
     */
    public void setUnitIds(String topName, String baseName) {
        topUnitId = topName;
        baseUnitId = baseName;
        reloadTraces();
    }

    @Override
    public void setBounds(Transform3D window) {
        viewBounds = window;
        if (window == null) {
            // A null window restores the unclipped mesh, if one was kept and the mesh was not
            // replaced since the last clip.
            if (originalMesh != null && faultMesh == clippedMesh)
                setMeshPoints(originalMesh.getTriangleVertices());
            return;
        }

        if (faultMesh != null) {
            if (renderer != null) {
                renderer.releaseBuffers();
            }

            // The full mesh is captured before the first clip and again whenever the mesh was
            // replaced other than by a clip. Every later window clips from it and not from an
            // earlier clip.
            if (originalMesh == null || faultMesh != clippedMesh) {
                originalMesh = new Mesh(faultMesh.getTriangleVertices(), "origTin", false);

            }

            // The box is minX=m00, minY=m10, maxX=m01, maxY=m11. When no triangle falls inside,
            // the mesh is cleared, and a later null window restores it from originalMesh.
            Point3d[] clipped = originalMesh.extractTrianglesInBox(viewBounds.m00, viewBounds.m10, viewBounds.m01, viewBounds.m11);
            if (clipped != null) {
                setMeshPoints(clipped);
            } else {
                setMeshPoints((Point3d[]) null);
            }
            // Records the mesh that setMeshPoints just built. Any later setMeshPoints call from
            // elsewhere creates a new Mesh, so the identity test in this method can tell the two
            // apart.
            clippedMesh = faultMesh;
        } else
            updateBounds();
    }

    /**
     * Beyond storing the flag, it works only when AppSettings.firstUse is set. On activation it
     * offers to create vertex traces and seeds each vertex with the same two-point planar ray that
     * refreshGeometry would build. It then opens or reuses a profile view showing vertex 0. On
     * deactivation it removes the profile view from the host's lists.
     */
    @Override
    public void setActive(boolean state) {
        active = state;
        if (!AppSettings.firstUse)
            return;
        boolean useTraces = false;
        if (vertexTraces != null)
            useTraces = true;
        if (active) {
            if (!useTraces) {
                String msg = AppSettings.translate("Vertex-trace Editor aktivieren");

                int res = JOptionPane.showConfirmDialog(AppSettings.hardwareKey, msg, getName(), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
                if (res == JOptionPane.YES_OPTION)
                    useTraces = true;
            }
            if (vertexTraces == null && useTraces && lines.size() > 0) {
                double elevation = faultDialog != null ? faultDialog.getLowerDatum() : baseElevation;
                dipAngle = faultDialog != null ? faultDialog.getDipAngle() : dipDegrees;
                dipAngle = Math.abs(dipAngle);

                double rayRadian = Math.toRadians(90 - dipAngle);
                vertexTraces = new HandlerList();
                traceLines = toLines((Vector) lines.get(0));
                Line2D.Double rayLine = new Line2D.Double();
                for (int i = 0; i < traceLines.size(); i++) {
                    Line2D.Double line = (Line2D.Double) traceLines.get(i);
                    double rayOffset = Math.tan(rayRadian) * (heightAt(line.x1, line.y1) - elevation);
                    if (isLeftDip()) {
                        rayOffset = rayOffset * -1.0;
                    }
                    rayLine.x1 = line.x2;
                    rayLine.y1 = line.y2;
                    rayLine.x2 = line.x1;
                    rayLine.y2 = line.y1;
                    Handler vh = new Handler(i + 1, -1, -1);
                    // Point 0 is at offset 0 with the surface height, and point 1 is at the signed
                    // planar reach with the lower datum.
                    vh.addPoint(new Point2D.Double(0.0d, heightAt(line.x1, line.y1)));
                    vh.addPoint(new Point2D.Double(rayOffset, elevation));
                    vertexTraces.addVertex(vh);
                }
            }
            if (useTraces) {
                if (profileView == null) {
                    profileView = new ProfileObject("Stoerung " + getName());
                    AppSettings.hardwareKey.addProfileView(profileView);
                }
                if (lines.size() > 0) {
                    if (vertexTraces != null) {
                        // Starting at -1 lets stepForward advance to vertex 0 and fill the profile
                        // view before the editor is attached.
                        traceIndex = -1;
                        stepForward();
                    }
                    profileView.setEditor(this);
                    traceIndex = 0;
                }
            }

        } else {
            if (profileView != null) {
                AppSettings.hardwareKey.removeFromLogView(profileView);
                AppSettings.hardwareKey.removeFromCurves(profileView);
                AppSettings.hardwareKey.removeObject(profileView);
                AppSettings.hardwareKey.refreshAll();
                profileView = null;
            }

        }
    }

    /**
     * Replaces the trace lines, converting float points to doubles in place. It grows bounds2D to
     * include every point, so bounds2D must be non-null. The bounds only grow, never shrink.
     */
    public final void setTraceLines(Vector lineset) {
        lines  = lineset;
        Point2D.Double p = new Point2D.Double();
        if (lines  != null) {
            if (lines .size() > 0) {
                for (int i = 0; i < lines .size(); i++) {
                    Vector polys = (Vector) lines .get(i);
                    for (int j = 0; j < polys.size(); j++) {
                        if (polys.get(j) instanceof Point2D.Float)
                            polys.setElementAt(new Point2D.Double((double) ((Point2D.Float) polys.get(j)).x,
                                    (double) ((Point2D.Float) polys.get(j)).y), j);
                        if (polys.get(j) instanceof Point2D.Double) {
                            p.x = ((Point2D.Double) polys.get(j)).x;
                            p.y = ((Point2D.Double) polys.get(j)).y;
                        }
                        // Each point must be a 2D double by this step. A point of any other type
                        // leaves p holding the previous point's values.
                        if (p.x > bounds2D.maxX) {
                            bounds2D.maxX = p.x;
                        }
                        if (p.x < bounds2D.minX) {
                            bounds2D.minX = p.x;
                        }
                        if (p.y > bounds2D.maxY) {
                            bounds2D.maxY = p.y;
                        }
                        if (p.y < bounds2D.minY) {
                            bounds2D.minY = p.y;
                        }
                    }
                }
                worldInfo = new WorldInfo(bounds2D.minX, bounds2D.maxY, 1, 1, (float) (bounds2D.maxX - bounds2D.minX), (float) (bounds2D.maxY - bounds2D.minY));
            }
        }
    }

    /**
     * Like setTraceLines, but every point must already be a Point2D.Double and no conversion is
     * done.
     */
    @Override
    public final void setLines(Vector polylines1) {
        lines = polylines1;
        if (lines != null) {
            if (lines.size() > 0) {
                for (int i = 0; i < lines.size(); i++) {
                    Vector pts = (Vector) lines.get(i);
                    for (int j = 0; j < pts.size(); j++) {
                        Point2D.Double p = (Point2D.Double) pts.get(j);
                        if (p.x > bounds2D.maxX) {
                            bounds2D.maxX = p.x;
                        }
                        if (p.x < bounds2D.minX) {
                            bounds2D.minX = p.x;
                        }
                        if (p.y > bounds2D.maxY) {
                            bounds2D.maxY = p.y;
                        }
                        if (p.y < bounds2D.minY) {
                            bounds2D.minY = p.y;
                        }
                    }
                }

                worldInfo = new WorldInfo(bounds2D.minX, bounds2D.maxY, 1, 1, (float) (bounds2D.maxX - bounds2D.minX), (float) (bounds2D.maxY - bounds2D.minY));
            }
        }
    }

    public void setPickIndex(int newIndex) {
        pickIndex = newIndex;
    }

    /**
     * Always drops the renderer first, so draw3D rebuilds GPU geometry from the new mesh. Fewer
     * than three points keeps the previous faultMesh. Contours are rebuilt right away when they
     * are switched on, and the bounds are always recomputed.
     */
    public final void setMeshPoints(Point3d[] points) {
        if (renderer != null) {
            renderer.releaseBuffers();
            renderer = null;
        }
        if (points != null) {
            if (points.length > 2) {
                faultMesh = new Mesh(points, getName(), closedFlag);
                meshPoints = faultMesh.getTriangleVertices();
                updateOffset();
                if (showDebug)
                    System.out.println("Resource Object erstellt");
            }
            if (contourSettings.isContoursSelected()) {
                contourList = buildContourItems(faultMesh);
            }
        } else {
            faultMesh = null;
            meshPoints = null;
            if (renderer != null) {
                renderer.releaseBuffers();
                renderer = null;
                meshLines = null;
            }
        }
        updateBounds();
    }



    /**
     * Arrays of fewer than three points leave the section mesh unchanged.
     */
    public final void setSectionPoints(Point3d[] sectPoints) {
        if (sectPoints.length > 2)
            sectionMesh = new Mesh(sectPoints, getName(), false);
    }

    /**
     * Binds the first restricted object whose name matches case-insensitively, as either the grid
     * or the TIN height source. If either source is set, the fixed top is cleared so heightAt
     * samples it. With no match, a source chosen by an earlier call stays in use.
     */
    public void setSurfaceName(String newName) {
        surfaceName = newName;
        if (surfaceName == null)
            return;
        for (int i = 0; i < AppSettings.restrictedObjects.size(); i++) {
            if (((ViewObject) AppSettings.restrictedObjects.get(i)).getName().compareToIgnoreCase(surfaceName) == 0) {
                if (AppSettings.restrictedObjects.get(i) instanceof ContourGridView) {
                    gridView = (ContourGridView) AppSettings.restrictedObjects.get(i);
                    tinView = null;
                }

                if (AppSettings.restrictedObjects.get(i) instanceof TinViewObject) {
                    tinView = (TinViewObject) AppSettings.restrictedObjects.get(i);
                    gridView = null;
                }
                break;
            }

        }
        if (gridView != null || tinView != null) {
            topElevation = 1.0e33f;
            if (faultDialog != null)
                faultDialog.setSelectedSurface(surfaceName);

        }
    }

    /**
     * Appends the upper trace to lines, which must already exist, and keeps the lower points for
     * computeDip.
     */
    public void addTraceLine(Vector lower, Vector top) {
        lowerPoints = lower;
        lines .add(top);
    }

    public void setVertexTraces(HandlerList traces) {
        if (traces != null)
            System.out.println("Vertex trace collection set " + traces.getVertexCount());
        vertexTraces = traces;
    }

    /**
     * Moves to the next vertex of the first trace, stopping at the last one, and sends its profile
     * to the profile view. Offsets are flipped for a left dip and shifted by 1000, and elevations
     * are shifted by surface minus stored height. Example: offset 40 becomes 1040 on the right and
     * 960 on the left. It uses traceLines from the last geometry build and needs profileView to be
     * set.
     */
    public void stepForward() { //trace index stepped from the profile view
        if (lines.size() > 0) {
            if (vertexTraces != null) {
                Vector topLine = (Vector) lines.get(0);
                if (traceIndex < topLine.size() - 1) {
                    traceIndex++;
                    Handler vert = vertexTraces.findVertexById(traceIndex + 1);
                    Point2D.Double p = (Point2D.Double) topLine.get(traceIndex);

                    Point2D.Double topOffset = (Point2D.Double) vert.getPoint(0);
                    double lastElevation = topOffset.y;
                    double diff = 0;
                    double z;

                    z = heightAt(p.x, p.y);
                    if (z > 1.0e32) {
                        z = topOffset.y; //no surface, use first value
                    } else
                        diff = z - topOffset.y;

                    float side = 1.0f;
                    if (isLeftDip())
                        side = -1.0f;
                    Vector points = new Vector();
                    for (int i = 0; i < vert.getPointCount(); i++) {
                        topOffset = (Point2D.Double) vert.getPoint(i);
                        points.add(new Point2D.Double(topOffset.x * side + 1000.0, topOffset.y + diff));

                    }
                    Line2D.Double topLine1 = (Line2D.Double) traceLines.get(traceIndex);
                    Line2D.Double rayLine = new Line2D.Double(topLine1.x2, topLine1.y2, topLine1.x1, topLine1.y1);
                    // The view spans 1000 units to either side of the vertex along its ray line,
                    // matching the 1000 added to the profile x values.
                    Point2D.Double topPoint = GeometryUtil.projectPoint(rayLine, 1000.0, false);
                    Point2D.Double lowPoint = GeometryUtil.projectPoint(rayLine, -1000.0, false);
                    profileView.setPoints(topPoint, lowPoint, new Point3d(((Point2D.Double) topLine.get(traceIndex)).x, ((Point2D.Double) topLine.get(traceIndex)).y, 0.0), points);
                    AppSettings.hardwareKey.refreshAll();

                }
            }
        }
    }

    /**
     * Mirror of stepForward that moves to the previous vertex and stops at vertex 0.
     */
    public void stepBackward() { //trace index stepped from the profile view
        if (lines.size() > 0) {
            if (vertexTraces != null) {
                Vector topLine = (Vector) lines.get(0);
                if (traceIndex > 0) {
                    traceIndex--;
                    Handler vert = vertexTraces.findVertexById(traceIndex + 1);
                    Point2D.Double p = (Point2D.Double) topLine.get(traceIndex);
                    Point2D.Double topOffset = (Point2D.Double) vert.getPoint(0);
                    double lastElevation = topOffset.y;
                    double diff = 0;
                    double z;

                    z = heightAt(p.x, p.y);
                    if (z > 1.0e32) {
                        z = topOffset.y; //no surface, use first value
                    } else
                        diff = z - topOffset.y;

                    float side = 1.0f;
                    if (isLeftDip())
                        side = -1.0f;
                    Vector points = new Vector();
                    for (int i = 0; i < vert.getPointCount(); i++) {
                        topOffset = (Point2D.Double) vert.getPoint(i);
                        points.add(new Point2D.Double(topOffset.x * side + 1000.0, topOffset.y + diff));


                    }
                    Line2D.Double topLine1 = (Line2D.Double) traceLines.get(traceIndex);
                    Line2D.Double rayLine = new Line2D.Double(topLine1.x2, topLine1.y2, topLine1.x1, topLine1.y1);
                    Point2D.Double topPoint = GeometryUtil.projectPoint(rayLine, 1000.0, false);
                    Point2D.Double lowPoint = GeometryUtil.projectPoint(rayLine, -1000.0, false);
                    profileView.setPoints(topPoint, lowPoint, new Point3d(((Point2D.Double) topLine.get(traceIndex)).x, ((Point2D.Double) topLine.get(traceIndex)).y, 0.0), points);
                    AppSettings.hardwareKey.refreshAll();

                }
            }
        }
    }

    @Override
    public void settingsChanged() {
        refreshContours(false);
    }


    /**
     * Recomputes bounds and rebuilds the colour map and, when needed, the contour lines. An
     * interval of 0 switches contours off. A count outside 1..199, which includes any negative
     * interval, shows a warning and drops the contours.
     */
    void refreshContours(boolean force) {
        if (faultMesh != null)
            meshPoints = faultMesh.getTriangleVertices();
        updateBounds();
        if (contourSettings.getContourInterval() != 0.0f && bounds != null) {
            float interval = contourSettings.getContourInterval();
            // Whole intervals in the z range; contourLevels may give one level more. Here 200 is
            // already refused, where contourLevels still accepts it. Example: z range 0..1000 with
            // interval 5 gives 200 and shows the warning.
            int contourCount = (int) ((bounds.m21 - bounds.m20) / interval);

            if (contourCount < 200 && contourCount > 0) {
                // Contour lines are recomputed only when the interval changed or force is set.
                // Colour-only changes rebuild just the colour map.
                boolean rebuild = false;
                if (contourSettings.getContourInterval() != lastInterval)
                    rebuild = true;
                if (force)
                    rebuild = true;
                lastInterval = contourSettings.getContourInterval();
                // The colour map spans zVal to zVal + count*interval. It starts at or below the
                // first level of contourLevels.
                float zVal = (float) (int) (bounds.m20 / interval) * interval;
                colorMap = new ColorMap(
                        contourSettings.getMinColor(), contourSettings.getMidColor(), contourSettings.getMaxColor(),
                        interval, zVal, zVal + (float) contourCount * interval);
                if (faultMesh != null && rebuild) {
                    contourList = buildContourItems(faultMesh);
                    updateOffset();
                }                    
            } else {
                JOptionPane.showMessageDialog(AppSettings.hardwareKey, AppSettings.translate("Zu viele Isolinien fuer das Intervall oder Intervall negativ") + " :" + contourCount + " " + AppSettings.translate("Isolinien"), AppSettings.translate("Isolinien nicht berechnet"), JOptionPane.WARNING_MESSAGE);
                contourList = null;
                lastInterval = -1.0e33f;
            }
        }
        if (contourSettings.getContourInterval() == 0.0f) {
            contourList = null;
                    
        }
        // The 2D line colour follows the dialog's surface colour on every settings change.
        faultColor = contourSettings.getSurfaceColor();
        AppSettings.hardwareKey.refreshAll();
       }

}
