package app.drawing;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Area;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.lang.reflect.Array;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.vecmath.Point3d;
import javax.vecmath.Point4f;

import app.core.AppSettings;
import app.core.CrossSectionLayout;
import app.core.LogLayout;
import app.alvelia.BoreholeProfile;
import app.profile.ProfileView;
import app.profile.ViewObject;
import app.resources.ImageScaler;
import geometry.Bounds2D;
import geometry.CursorFactory;
import geometry.GeometryUtil;
import java.awt.geom.GeneralPath;
import geometry.SceneItem;

/**
 * A panel that displays a profile model ({@link ViewObject}) and lets the user
 * pan, zoom and edit polyline paths drawn on top of it.
 *
 * <p>Supported interaction modes:
 * <ul>
 *   <li>Panning (drag the canvas)</li>
 *   <li>Rectangular zoom (draw a selection rectangle)</li>
 *   <li>Path drawing (click to add points, double-click to finish)</li>
 *   <li>Vertex editing (drag vertices, insert or delete points on existing paths)</li>
 *   <li>Information cursor (click for data display)</li>
 *   <li>Polyline cut tool (draw a cutting line across paths)</li>
 * </ul>
 *
 * <p>Paths are kept as a {@link Vector} of Vectors of {@link Point2D.Float} points,
 * with a parallel vector of path names.
 *
 * <p>{@link #renderImage} renders the view into a {@link BufferedImage} at a given scale.
 *
 * @see ViewObject
 * @see geometry.GeometryUtil
 */
public class PathEditor extends JPanel implements KeyListener, MouseListener, MouseMotionListener, MouseWheelListener
{
    /**
     * Receives world coordinates, point descriptions and the zoom-button state; it is final and
     * set only in the constructor.
     */
    final app.drawing.ProfileView infoPanel;
    ViewObject model;
    /**
     * World units per screen pixel: a larger value shows more of the model, so zooming in makes it
     * smaller.
     */
    float scale;
    /**
     * Top of the data bounds (the model's maximum y), refreshed on every paint and render.
     */
    double topY = 0.0;    
    MainSplitPane listener;
    /**
     * Every view applied through applyView is appended here. The last entry is always the view on
     * screen, so undoView restores the second-to-last entry.
     */
    final private Vector viewHistory;
    boolean selecting;
    boolean drawingLine;
    boolean polylineActive = false;
    Vector polyline;

    /**
     * Pan offsets in world units. Screen x is (offsetX + worldX) / scale, and screen y starts at
     * offsetY / scale for the model's maximum depth.
     */
    float offsetX,  offsetY;
    /**
     * Start at the ±1.0e33 sentinels from the constructor, so until a model is set every real
     * value lies inside them.
     */
    private float maxY,  minY,  minX,  maxX;    // refreshed from model
    /**
     * Duration of the last paint in milliseconds. Wheel and key events that arrive faster than
     * this are dropped, so redraws do not pile up.
     */
    private long paintDuration = 0l;
    /**
     * Status text older than 3 seconds is cleared on the next mouse move.
     */
    long lastStatusTime = System.currentTimeMillis();
    String statusText = "";
    private Cursor savedCursor;
    /**
     * Each element is a Vector of Point2D.Float. The element at index i is named by pathNames at
     * index i, so both vectors must always be changed together.
     */
    private Vector paths = new Vector();
    Vector pathNames = new Vector();
    private boolean mouseDown = false;
    private boolean gridVisible = true;
    private boolean keyScrolling = false;

    // state for last selected path:
    Vector selectedPath;
    /**
     * An x of 1.0e33 means no cursor rectangle is on screen, so there is nothing to erase before
     * drawing a new one.
     */
    Point2D.Double cursorStart = new Point2D.Double(1.0e33, 1.0e33);
    Point2D.Double cursorEnd = new Point2D.Double();
    /**
     * Index of the vertex being dragged in selectedPath, or -1. It is reset on every mouse
     * release.
     */
    int selectedIndex = -1;

    boolean recordMode = false;
    int startX,  startY;
    /**
     * Snap radius in screen pixels for drawing mode, kept in 0..15 by the key handlers. At 0 no
     * snapping happens.
     */
    private int tolerance = 0;
    /**
     * Depth limit; 1.0e33 means no limit. Only values below 1.0e32 and above the minimum depth are
     * applied.
     */
    double limitValue = 1.0e33;
    /**
     * Set by findPathAt. findNearbyPoint snaps only to control points carrying this name.
     */
    String hoveredPathName = "NN"; // last hovered path name
    private PathEditor overlay = null;
    private long lastWheelTime = System.currentTimeMillis();
    private Color background = Color.white;     
    /**
     * Guards drawDragGuide against re-entry while it is XOR-drawing.
     */
    private boolean painting = false;
    private boolean dashedGrid = false;    

    /**
     * -1 means no mode is active. It matches none of the MODE_ constants, so setMode falls through
     * to the default cursor.
     */
    int mode = -1;    
    static final int MODE_MOVE = 1;
    static final int MODE_ZOOM2D = 2;
    static final int MODE_DRAW = 3;
    static final int MODE_EDIT = 4;
    static final int MODE_INFO = 5;
    static final int MODE_CUT = 6;    

    private long lastKeyTime = System.currentTimeMillis();
    boolean dirty = false;
    private String currentPathName = "NN";
    private String defaultName = "NN";
    private Point2D.Float markPoint = null;    
    private Cursor currentCursor;
    float zoom = 1.0f; 
    /**
     * The path currently being drawn. It is kept out of paths until finishPath adds it.
     */
    private Vector currentPath = new Vector();
    private Font font = new Font("Dialog", Font.PLAIN, 11);

    /**
     * Reused output buffer for screenToWorld. It is overwritten by each mouse handler, so its
     * value is only meaningful right after a call.
     */
    final Point2D.Double worldPoint = new Point2D.Double();  
    int dragX;
    int dragY;
    int pressX;
    int pressY;    
    Rectangle2D.Float selectionRect = new Rectangle2D.Float();
    /**
     * Must be set before the first right-button release, because mouseReleased reads its component
     * count without a null check.
     */
    JPopupMenu popupMenu = null;

    /**
     * Constructs a new PathEditor reporting to the given info panel.
     * <p>
     * No mode is active initially, zoom and scale are 1.0, the background is white
     * with the default cursor. Mouse, mouse wheel, mouse motion and key listeners are attached.
     * </p>
     *
     * @param infoPanel the panel receiving coordinates and point information
     */
    public PathEditor(app.drawing.ProfileView infoPanel)
    {
        super();
        this.infoPanel = infoPanel;
        
        viewHistory = new Vector();
        offsetX = 0.0f;
        // The panel has no size yet, so this is normally 0. A real offset arrives with the first
        // fitView or applyView.
        offsetY = getHeight();
        scale = 1.0f;

        // Inverted sentinels: the minimums start high and the maximums start low.
        minX = 1.0e33f;
        maxX = -1.0e33f;
        maxY = -1.0e33f;
        minY = 1.0e33f;
        setBackground(Color.white);
        currentCursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR); 
        setCursor(currentCursor);
        addMouseListener(this);
        addMouseWheelListener(this);        
        addMouseMotionListener(this); 
        addKeyListener(this);        
    }

    /**
     * Adds a point to the currently active path and passes its y coordinate
     * to the model as the current height.
     *
     * @param p the point to add, must not be null
     */
    void addPoint(Point2D.Float p)
    {
        currentPath.add(p);
        model.setHeight(p.y);
    }

    /**
     * Finishes the current path: adds it to the paths vector with the current
     * path name, resets drawing state, and creates a new empty path vector.
     */
    void finishPath()
    {
        paths.add(currentPath);
        pathNames.add(currentPathName);
        currentPathName = defaultName;
        drawingLine = false;
        
        currentPath = new Vector();
    }

    /**
     * Splits existing paths that intersect the cutting polyline into separate paths.
     * <p>
     * For each segment of each path, checks intersection against each segment
     * of the cutting polyline. Where an intersection is found, the path is
     * split at that point, producing two new paths (same name) and removing
     * the original.
     * </p>
     *
     * @param polyline the vector of points defining the cutting polyline
     */
    void splitPaths(Vector polyline)
    {
        // Only cleared here and never filled; each split builds its own part vectors.
        Vector cutPath = new Vector();
        Line2D.Float segment,  edge;
        Point2D.Float hitPoint;
        boolean hit = false;

        // Lets the profile view keep a state snapshot before paths are split.
        if(model instanceof ProfileView)
            ((ProfileView) model).saveState();

        if(polyline != null && paths != null && paths.size() > 0)
        {
            // check all paths
            for(int i = 0;i < paths.size();i++)
            {
                // Each path is split at most once per pass. After a split the original is removed
                // and both halves are appended to the end of paths, so the loop reaches the halves
                // later and can cut them again.
                hit = false;
                int index;

                Vector path = (Vector) paths.get(i);
                cutPath.removeAllElements();

                if(path.size() > 1)
                {
                    // iterate over path segments:

                    for(index = 0;index < path.size() - 1;index++)
                    {
                        segment = new Line2D.Float((Point2D.Float) path.get(index),
                                                   (Point2D.Float) path.get(index + 1));
                        // check all polyline segments (points are taken from the polyline field):
                        for(int j = 0;j < polyline.size() - 1;j++)
                        {
                            edge = new Line2D.Float((Point2D.Float) this.polyline.get(j),
                                                    (Point2D.Float) this.polyline.get(j + 1));
                            // intersectsLine can still report contact when intersectionPoint
                            // returns null, which is why the null result is skipped.
                            if(segment.intersectsLine(edge))
                            {
                                hitPoint = GeometryUtil.intersection(segment, edge);
                                if(hitPoint == null)
                                    continue;
                                // avoid intersection too close to segment end points:
                                if((Math.abs(hitPoint.x - segment.x1) > .0001) || (Math.abs(hitPoint.y - segment.y1) > .000001))
                                if((Math.abs(hitPoint.x - segment.x2) > .000001) || (Math.abs(hitPoint.y - segment.y2) > .0001))
                                {
                                    // intersection point found, split path:
                                    Vector part1 = new Vector();
                                    // The first half is vertices 0..index plus the hit point. The
                                    // second half is the hit point plus vertices index+1..end.
                                    // Both halves share the hit point, so their end points meet at
                                    // the cut.
                                    for(int m = 0;m <= index;m++)
                                        part1.add(path.get(m));
                                    // add intersection point:
                                    part1.add(new Point2D.Float(hitPoint.x, hitPoint.y));
                                    paths.add(part1);
                                    // Each half gets its own copy of the original path's name, so
                                    // the two lists stay the same length.
                                    pathNames.add(new String((String) pathNames.get(i)));

                                    Vector part2 = new Vector();
                                    part2.add(new Point2D.Float(hitPoint.x, hitPoint.y));
                                    for(int m = index + 1;m < path.size();m++)
                                        part2.add(path.get(m));
                                    paths.add(part2);
                                    pathNames.add(new String((String) pathNames.get(i)));
                                    // remove old path:

                                    paths.removeElementAt(i);
                                    pathNames.removeElementAt(i);
                                    hit = true;
                                    i--;
                                    // Leaves the cutting-line loop. The hit check below then
                                    // leaves the segment loop, because the path just split is no
                                    // longer in the list.
                                    break;
                                }
                            }
                        }
                        if(hit)
                            break;
                    }
                }
            }
        }
      AppSettings.hardwareKey.refreshAll();
    }

    /**
     * Delegates to the model when it is a {@link ProfileView}.
     */
    public void updateModel()
    {
        if(model instanceof ProfileView)
            ((ProfileView) model).removeLastPoint();
    }

    /**
     * Removes a vertex from a path and adjusts the displayed XOR segments.
     * <p>
     * Handles three cases:
     * <ul>
     *   <li>Index 0 (first vertex)</li>
     *   <li>Last index</li>
     *   <li>Interior index: also connects the neighbours</li>
     * </ul>
     * Requires path size > 2 to execute.
     * </p>
     *
     * @param vec   the path vector to modify
     * @param index the index of the vertex to remove
     */
    void removeVertex(Vector vec,int index)
    {
        // All drawing here is XOR with white. Drawing a line that is already on screen erases it,
        // so each old segment is drawn once more before the vertex is removed.
        Graphics gc = getGraphics();
        gc.setXORMode(Color.white);
        // Requiring more than two vertices ensures a path never drops below two points, that is,
        // one segment.
        if(index == 0 && vec.size() > 2)
        {
            Point2D.Float p = (Point2D.Float) vec.get(index);
            int x0 = toScreenXFloat(p);
            int y0 = toScreenYFloat(p);
            
            // remove vertex handle first:
            drawHandle(gc, x0, y0);
            
            p = (Point2D.Float)vec.get(index+1);
            int x1 = toScreenXFloat(p);
            int y1 = toScreenYFloat(p);
            // Set again because drawHandle also switches to XOR mode, and the mode must be certain
            // before the erase.
            gc.setXORMode(Color.white);            
            gc.drawLine(x0,y0,x1,y1);
            vec.remove(index);
            
        }
        else if(index == vec.size()-1 && vec.size() > 2)
        {
            Point2D.Float p = (Point2D.Float) vec.get(index);
            int x0 = toScreenXFloat(p);
            int y0 = toScreenYFloat(p);            
            drawHandle(gc, x0, y0);
            gc.setXORMode(Color.white);
            p = (Point2D.Float)vec.get(index-1);
            gc.drawLine(x0,y0,toScreenXFloat(p),toScreenYFloat(p));
            vec.remove(index);
        }
        else if(index != -1 && vec.size() > 2)
        {
           // remove vertex, index points to deleted vertex:
           // redraw lines first:
            Point2D.Float p = (Point2D.Float) vec.get(index);
            int x0 = toScreenXFloat(p);
            int y0 = toScreenYFloat(p);
          
            drawHandle(gc, x0, y0);
                    
            gc.setXORMode(Color.white);
            // segment left:
            p = (Point2D.Float) vec.get(index-1);           
            gc.drawLine(x0,y0,toScreenXFloat(p),toScreenYFloat(p));
                 
            // Reads the same vertex as before, so x_0 and y_0 equal x0 and y0.
            p = (Point2D.Float) vec.get(index);           
            int x_0 = toScreenXFloat(p);
            int y_0 = toScreenYFloat(p);
            // segment right:
            p = (Point2D.Float) vec.get(index+1);     
            gc.drawLine(x_0,y_0,toScreenXFloat(p),toScreenYFloat(p));
            
            // connect left and right:
            p = (Point2D.Float) vec.get(index-1);   
            int x1 = toScreenXFloat(p);
            int y1 = toScreenYFloat(p);
            
            p = (Point2D.Float) vec.get(index+1);
            gc.drawLine(x1,y1,toScreenXFloat(p),toScreenYFloat(p));
            // now finally remove vertex from path:
            vec.remove(index);
        }
    }

    /**
     * Draws all stored paths in screen coordinates of the current view.
     * <p>
     * Vertex handles are drawn for the selected path in edit mode.
     * </p>
     *
     * @param gc the graphics context
     */
    private void drawPaths(Graphics2D gc)
    {
        Point2D.Float p;
        // Without a depth range the y conversion has no origin, so nothing is drawn.
        if(model.getBounds() == null)
            return;

        if(paths.size() > 0)
        {
            gc.setPaintMode();
            if(AppSettings.quality2D == 1)
                gc.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            else
            gc.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
            for(int i = 0;i < paths.size();i++)
            {
                Vector path = (Vector) paths.get(i);
              
                // Handles are XOR-drawn, so this repaint draws them fresh on the selected path in
                // edit mode.
                if(selectedPath != null && path == selectedPath && mode == MODE_EDIT)
                    drawVertexHandles(gc, path);  
               
                if(path.size() > 0)
                {
                    int x1,y1,x2,y2;
                    p = (Point2D.Float) path.get(0);
                    x1 = toScreenXFloat(p);
                    y1 = toScreenYFloat(p);
                    // draw all segments:
                    for(int j = 0;j < path.size();j++)
                    {
                        p = (Point2D.Float) path.get(j);
                        x2 = toScreenXFloat(p);
                        y2 = toScreenYFloat(p);
                        gc.drawLine(x1, y1, x2, y2);
                        x1 = x2;
                        y1 = y2;
                    }
                }
            }
        }
    }

    /**
     * Draws all stored paths with an additional scale transformation.
     * <p>
     * Used by {@link #renderImage} to render the paths at the image resolution.
     * </p>
     *
     * @param gc     the graphics context
     * @param scale  the scale factor
     * @param scroll the scroll offset
     */
    private void drawPathsTransformed(Graphics gc, float scale, Point2D.Float scroll)
    {
        // Uses the scale and scroll passed in instead of the panel's offsets. This lets
        // renderImage draw at its own image resolution.
        Point2D.Float p;
        int x1,  y1,  x2,  y2;
        if(paths.size() > 0)
        {
            for(int i = 0;i < paths.size();i++)
            {
                Vector path = (Vector) paths.get(i);
                if(path.size() > 0)
                {
                    p = (Point2D.Float) path.get(0);
                    x1 = scaleX(p, scale, scroll);
                    y1 = scaleY(p, scale, scroll);
                    // draw all segments:
                    for(int j = 0;j < path.size();j++)
                    {
                        p = (Point2D.Float) path.get(j);
                        x2 = scaleX(p, scale, scroll);
                        y2 = scaleY(p, scale, scroll);
                        gc.drawLine(x1, y1, x2, y2);
                        x1 = x2;
                        y1 = y2;
                    }
                }
            }
        }
    }

    /**
     * Draws the cursor rectangle overlay in cyan XOR mode.
     * <p>
     * Only active when an {@link #overlay} is set. Erases the rectangle from
     * {@link #cursorStart} to {@link #cursorEnd}, takes the overlay's visible
     * bounds as the new rectangle and draws it.
     * </p>
     */
    public void drawCursorRect()
    {
        Graphics graphics;

        if(overlay == null)
            return;
        graphics = getGraphics();
        
        if(graphics == null || model == null)
            return;
        graphics.setXORMode(Color.CYAN);
        // A cursorStart.x of 1.0e33 means no rectangle is on screen yet, so there is nothing to
        // erase.
        if(cursorStart.x < 1.0e33)
        {
            if(model != null)
            {
                graphics.drawLine(toScreenX(cursorStart), toScreenY(cursorStart), toScreenX(cursorEnd), toScreenY(cursorStart));
                graphics.drawLine(toScreenX(cursorEnd), toScreenY(cursorStart), toScreenX(cursorEnd), toScreenY(cursorEnd));
                graphics.drawLine(toScreenX(cursorEnd), toScreenY(cursorEnd), toScreenX(cursorStart), toScreenY(cursorEnd));
                graphics.drawLine(toScreenX(cursorStart), toScreenY(cursorEnd), toScreenX(cursorStart), toScreenY(cursorStart));
            }
        }
        // The overlay writes its visible world bounds into cursorStart and cursorEnd. The
        // rectangle is drawn only if it could compute them, which needs a size and a model.
        if(overlay.getVisibleBounds(cursorStart, cursorEnd))
        {
            graphics.drawLine(toScreenX(cursorStart), toScreenY(cursorStart), toScreenX(cursorEnd), toScreenY(cursorStart));
            graphics.drawLine(toScreenX(cursorEnd), toScreenY(cursorStart), toScreenX(cursorEnd), toScreenY(cursorEnd));
            graphics.drawLine(toScreenX(cursorEnd), toScreenY(cursorEnd), toScreenX(cursorStart), toScreenY(cursorEnd));
            graphics.drawLine(toScreenX(cursorStart), toScreenY(cursorEnd), toScreenX(cursorStart), toScreenY(cursorStart));
        }
      
    }


    /**
     * Draws the depth ruler along both edges of the data area.
     * <p>
     * Computes tick intervals from the depth range, draws tick marks and
     * labels on the left and right side, the frame lines, labels for the
     * first and last profile position and, if enabled in the settings, the
     * block boundaries.
     * </p>
     *
     * @param gc     the graphics context
     * @param scroll the current scroll position
     * @param scale  the scale factor
     * @param f      the font to use
     */
    public void drawRuler(Graphics gc, Point2D.Float scroll, float scale, Font f)
    {
        double max;
        String s;
        int width,  dy,  ystart;
        int screenMinY,  screenMaxY;
        double min;
        Point2D.Double p = new Point2D.Double();

        int leftX,  rightX;
        int minY;
        Graphics2D gc2d = (Graphics2D) gc;
        if(model != null)
        {
            if(model.getBounds() == null)
                return;
            max = model.getBounds().m21;
            min = model.getBounds().m20;
            // A maximum depth still at the 1.0e33 sentinel means the depth range is not filled in,
            // so no ruler is drawn.
            if(max > 1.0e32)
                return;
            // When there is a background image, the ruler covers the image's vertical extent as
            // well.
            if(model.getImage() != null)
            {
                if(model.getOwner().maxY > max)
                    max = model.getOwner().maxY;
                if(model.getOwner().minY < min)
                    min = model.getOwner().minY;
            }
            if(limitValue < 1.0e32)
                if(limitValue > min)
                    min = limitValue;
            ystart = scaleYDouble(new Point2D.Double(0, max), scale, scroll);
            p.x = 0;
            p.y = min;
            minY = scaleYDouble(p, scale, scroll);

            FontMetrics metrics = this.getGraphics().getFontMetrics(f);
            float spacing = metrics.getHeight() + 2;
            dy = (int) (spacing / 4.0f);

            // find approx 5 step intervals:

            int screenVertDist = minY - ystart;
            // The number of labels that fit with at least two line heights between them. For
            // example, a 600 px ruler and a 15 px line height give 600 / 30 = 20 labels.
            int labels = screenVertDist / (int) ((2 * spacing)); // 2 times spacing
            float interv[] = new float[] { 0.0001f,0.001f, 0.01f, 0.1f, 0.25f, 0.50f, 1.0f, 2.5f, 5.0f, 10.0f, 25.0f, 50.0f, 100.0f, 250.0f, 500.0f, 1000.0f, 5000.0f, 10000.0f, 100000.0f };
            float pixels;
            float rulerInterval = 1000000.0f;
            // Picks the smallest interval whose tick count fits. With zoom 1 and scale 0.5, an
            // interval of 10 is 20 px apart, so a 600 px ruler has 30 ticks: too many for 20
            // labels. An interval of 25 is 50 px apart and gives 12 ticks, so 25 is chosen. If
            // nothing fits, the interval stays at 1.0e6.
            for(int i = 0;i < interv.length;i++)
            {
                pixels = interv[i] * zoom / scale; // pixel distance for interval
                if(screenVertDist / pixels <= labels)
                {
                    rulerInterval = interv[i];
                    break;
                }
            }

            int intervals = (int) (screenVertDist / (rulerInterval * zoom / scale));

            // adjust min and max to even intervals:
            if(intervals > 0)
            {
                // Rounds outward to a whole number of intervals, with one extra interval added.
                // For example, max 123 with interval 25 gives (int)(5.92) = 5, so max becomes 125.
                // Min 7 gives (int)(-0.72) = 0, so min becomes 0.
                max = ((double) (int) (max / rulerInterval + 1.0)) * rulerInterval;
                min = ((double) (int) (min / rulerInterval - 1.0)) * rulerInterval;
            }
            else
                rulerInterval = ((float) (max - min));

            gc.setFont(f);
            topY = model.getDataBounds().maxY;
            p.x = 0;
            // Both ruler lines sit 20 px outside the data area, which runs from x = 0 to the data
            // bounds' maximum x.
            leftX = scaleXDouble(p, scale, scroll) - 20;
            p.x = model.getDataBounds().maxX;
            rightX = scaleXDouble(p, scale, scroll) + 20;
            double current = max;
            int marks = 0;

            gc.setColor(Color.BLACK);
            if(rulerInterval > 0)
            {
                // Counts down from max in interval steps. The last mark may fall at or just below
                // min.
                while(current > min)
                {
                    // Computed from the mark count instead of subtracting repeatedly, so float
                    // error does not build up over many ticks.
                    current = ((float) max) - marks * rulerInterval;
                    s = Double.toString(current);
                    width = metrics.stringWidth(s);
                    // left mark:
                    p.y = current;
                    gc.drawLine(leftX, scaleYDouble(p, scale, scroll), leftX - 10, scaleYDouble(p, scale, scroll));
                    gc.drawString(s, leftX - 10 - width, scaleYDouble(p, scale, scroll) + dy);
                    // right mark:
                    gc.drawLine(rightX, scaleYDouble(p, scale, scroll), rightX + 10, scaleYDouble(p, scale, scroll));
                    gc.drawString(s, rightX + 10, scaleYDouble(p, scale, scroll) + dy);
                    marks++;
                }
            }
            p.y = max;
            screenMinY = scaleYDouble(p, scale, scroll);
            p.y = min;
            screenMaxY = scaleYDouble(p, scale, scroll);

            gc.drawLine(leftX, screenMaxY, leftX, screenMinY);
            gc.drawLine(rightX, screenMaxY, rightX, screenMinY);
            // bottom line:
            gc.drawLine(leftX, screenMaxY, rightX, screenMaxY);
            // x=0 position:
            double x = 0;
            p.x = x;
            p.x = x;
            // The model is cast to ProfileView without a type check, so this method needs a
            // ProfileView model whenever one is set.
            Point2D.Double p0 = ((ProfileView) model).firstPoint();
            if(p0 != null)
            {
                String sx = AppSettings.numberFormat.format(p0.x);
                String sy = AppSettings.numberFormat.format(p0.y);
                String sd = AppSettings.numberFormat.format(x);
                // The label is the profile distance followed by the first point's own x,y
                // coordinates.
                s = sd + "  " + "(" + sx + "," + sy + ")";
            }
            else
                s = Double.toString(0.0);
            width = metrics.stringWidth(s);
            gc.drawLine(scaleXDouble(p, scale, scroll), screenMaxY, scaleXDouble(p, scale, scroll), screenMaxY + 10);
            gc.drawString(s, scaleXDouble(p, scale, scroll) - (width / 2), (screenMaxY + 10) + (int) spacing);
            // last point:
            x = model.getDataBounds().maxX;
            p.x = x;
            p0 = ((ProfileView) model).getLastPoint();
            if(p0 != null)
            {
                String sx = AppSettings.numberFormat.format(p0.x);
                String sy = AppSettings.numberFormat.format(p0.y);
                String sd = AppSettings.numberFormat.format(x);
                s = sd + "  " + "(" + sx + "," + sy + ")";
            }
            else
                s = Double.toString(x);
            width = metrics.stringWidth(s);
            gc.drawLine(scaleXDouble(p, scale, scroll), screenMaxY, scaleXDouble(p, scale, scroll), screenMaxY + 10);
            gc.drawString(s, scaleXDouble(p, scale, scroll) - (width / 2), (screenMaxY + 10) + (int) spacing);


            // draw block boundaries:
            CrossSectionLayout settings = (CrossSectionLayout)model.getData();
            if(settings != null)
            {
                if(settings.showKinkLines)
                {
                    // Cumulative lengths along the profile. A vertical line is drawn at each one
                    // to mark where a straight block ends.
                    float scin[] = model.getCumulativeLengths();

                    if(scin != null)
                    {
                        int count = Array.getLength(scin);
                        if(count > 0)
                        {
                            for(int i = 0;i < count;i++)
                            {
                                p.x = scin[i];
                                p.y = model.getBounds().m21;
                                int bx = scaleXDouble(p, scale, scroll);
                                gc.setColor(Color.black);
                                gc.drawLine(bx, screenMinY, bx, screenMaxY);
                            }
                        }
                    }
                }
            }
            if(dashedGrid)
            {
                // draw horizontal lines:
                if(rulerInterval > 0)
                {
                    marks = 0;
                    current = (float)max;
                    BasicStroke bs = new BasicStroke(1.0F, BasicStroke.CAP_SQUARE,BasicStroke.JOIN_MITER,10.0F,new float[]{16.0F,20.0F},0.0F);
                                 
                    gc2d.setStroke(bs);
                    while(current > min)
                    {
                        current = ((float) max) - marks * rulerInterval;
                        gc2d.drawLine(leftX, scaleYDouble(p, scale, scroll), rightX, scaleYDouble(p, scale, scroll));
                    }
                    marks++;
                }
            }

        }
    }

    /**
     * Returns the last path (in list order) that has a segment within
     * the tolerance of 9 around the given screen point.
     * <p>
     * The name of the matching path is stored in {@link #hoveredPathName}.
     * </p>
     *
     * @param x the screen x coordinate
     * @param y the screen y coordinate
     * @return the matching path, or null if none found
     */
    Vector findPathAt(int x, int y)
    {
        Vector result = null;
        if(paths.size() > 0)
            for(int i = 0;i < paths.size();i++)
            {
                Vector vec = (Vector) paths.get(i);
                // Tolerance 9 is a squared distance, so a path counts as hit within 3 pixels.
                // Later paths overwrite earlier ones, so the last path in list order wins.
                int index = nearestSegmentIndex(vec, x, y, 9.0f);
                if(index != -1)
                {
                    hoveredPathName = (String) pathNames.get(i);
                    result = vec;

                }
            }

        return(result);
    }

    /**
     * Returns the index of the last path that has a segment within the
     * tolerance of 9 around the given screen point.
     *
     * @param x the screen x coordinate
     * @param y the screen y coordinate
     * @return the path index, or -1 if none found
     */
    int findPathIndexAt(int x, int y)
    {
        int result = -1;
        if(paths.size() > 0)
            for(int i = 0;i < paths.size();i++)
            {
                Vector vec = (Vector) paths.get(i);
                int index = nearestSegmentIndex(vec, x, y, 9.0f);
                if(index != -1)
                {
                    result = i;
                }
            }

        return(result);
    }

    /**
     * Returns the index of the last vertex of a path that lies closer than
     * 4 pixels to the given screen point.
     *
     * @param x          the screen x coordinate
     * @param y          the screen y coordinate
     * @param polyPoints the path vertex vector to search
     * @return the vertex index, or -1 if none within tolerance
     */
    int nearestVertexIndex(float x, float y, Vector polyPoints)
    {
        Point2D.Float p = new Point2D.Float();
        Point2D.Float q = new Point2D.Float();
        int result = -1;
        p.x = x;
        p.y = y;
        for(int i = 0;i < polyPoints.size();i++)
        {
            Point2D.Float model = (Point2D.Float) polyPoints.get(i);
            q.x = toScreenXFloat(model);
            q.y = toScreenYFloat(model);
            // The comparison is strict and later vertices overwrite earlier ones, so with
            // overlapping vertices the last one is picked.
            if(q.distance(p) < 4.0)
                result = i;

        }
        return(result);
    }


    /**
     * Renders the model and all path overlays into a BufferedImage at the
     * given scale factor.
     * <p>
     * The image includes the background image, the paths (if enabled in the
     * settings), block boundary lines and the depth ruler.
     * </p>
     *
     * @param scale the scale factor (world units per image pixel)
     * @return the rendered image, or null if the model is not set
     */
    public final BufferedImage renderImage(float scale)
    {
        Point2D.Float scroll = null;
        int imgW;
        Font f;
        float pixels;
        float rulerInterval = 1000000.0f;
        Graphics2D gc;
        BufferedImage image = null;

        if(model == null)
            return(image);
        // The image width is the data width at the requested scale plus a margin for the rulers.
        // The margin is 400 panel pixels converted to image pixels by deltaZoom.
        imgW = (int) ((maxX - minX) / scale);
        float zoom = (float) (maxX - minX) / getWidth();
        // deltaZoom is the ratio of the panel's fit scale to the image scale. For example, 1000
        // world units on an 800 px panel give 1.25; at scale 0.5 that makes deltaZoom 2.5, so
        // fonts and margins are 2.5 times larger.
        float deltaZoom = zoom / scale; // zoom difference between img and panel
        imgW = (int) (imgW + deltaZoom * 400); // add extra margin for ruler

        f = font.deriveFont(font.getStyle(), (font.getSize() * deltaZoom));

        // The data starts 200 image px (scaled by deltaZoom) from the left and 200 px from the
        // top, leaving room for ruler labels.
        scroll = new Point2D.Float(deltaZoom * 200, 200);

        double endPoint = model.getBounds().m21;
        double startPoint = model.getBounds().m20; // zero pos

        // The start of the image is raised to the limit depth when a limit applies.
        if(limitValue < 1.0e32)
            if(limitValue > model.getBounds().m20)
                startPoint = limitValue;

        if(model.getImage() != null)
        {
            if(model.getOwner().maxY > endPoint)
                endPoint = model.getOwner().maxY;
            if(model.getOwner().minY < startPoint)
                startPoint = model.getOwner().minY;
        }

        int ystart = scaleYDouble(new Point2D.Double(0, endPoint), scale, scroll);
        Point2D.Double p = new Point2D.Double();
        p.x = 0;
        p.y = startPoint;
        int minY = scaleYDouble(p, scale, scroll);
        float s = this.getGraphics().getFontMetrics(f).getHeight() + 2;

        // find approx 5 step intervals:        
        int screenVertDist = minY - ystart;
        int labels = screenVertDist / (int) ((2 * s)); // 2 times spacing
        float interv[] = new float[] { 0.0001f,0.001f, 0.01f, 0.1f, 0.25f, 0.50f, 1.0f, 2.5f, 5.0f, 10.0f, 25.0f, 50.0f, 100.0f, 250.0f, 500.0f, 1000.0f, 5000.0f, 10000.0f, 100000.0f };

        for(int i = 0;i < interv.length;i++)
        {
            // this.zoom is the vertical exaggeration. It is separate from the local zoom variable,
            // which is the panel fit ratio.
            pixels = interv[i] * this.zoom / scale; // pixel distance for interval
            if(screenVertDist / pixels <= labels)
            {
                rulerInterval = interv[i];
                break;
            }
        }
        int intervals = (int) (screenVertDist / (rulerInterval * this.zoom / scale));

        // adjust min and max to even intervals:
        if(intervals > 0)
        {
            endPoint = ((double) (int) (endPoint / rulerInterval + 1.0)) * rulerInterval;
            startPoint = ((double) (int) (startPoint / rulerInterval - 1.0)) * rulerInterval;
        }
        else
            rulerInterval = ((float) (endPoint - startPoint));
        // render at new scale:

        int imgH2 = (int) ((endPoint - startPoint) * this.zoom / scale + 400);
        image = new BufferedImage(imgW, imgH2, BufferedImage.TYPE_INT_RGB);
        gc = (Graphics2D) image.getGraphics();
        if(AppSettings.quality2D == 1)
            gc.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        else
        gc.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        gc.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);


        gc.setFont(f);
        gc.setColor(this.background);
        gc.fillRect(0, 0, imgW, imgH2);

        // render background image from model:
        if(model.getImage() != null)
        {
            Point2D.Float topLeft = new Point2D.Float();
            // The view bounds are widened by the same 200 px margins, converted to world units, so
            // the background image also fills the margin area.
            Bounds2D bounds1 = new Bounds2D(minX - deltaZoom * 200 * scale, startPoint - 200 * scale / this.zoom, maxX + deltaZoom * 200 * scale, endPoint + 200 * scale / this.zoom);
            BufferedImage backImage = renderRegion(model.getImage(), topLeft, model.getOwner(), bounds1, imgW, imgH2);
            if(backImage != null)
            {
                p.x = 0;
                p.y = model.getOwner().maxY;
                gc.drawImage(backImage, scaleX(topLeft, scale, scroll), scaleY(topLeft, scale, scroll), this);
            }
        }

        topY = model.getDataBounds().maxY;

        // The model draws with the zoom and scale it holds, so both are set before drawScene.
        model.setZoom(this.zoom);
        model.setScale(scale);
        
        model.paintSection(gc, scroll);

        // The paths and names are taken from the model after drawing, so the editor always works
        // on the model's own vectors.
        this.paths = model.getPaths();
        pathNames = model.getPathNames();

        CrossSectionLayout settings = (CrossSectionLayout)model.getData();

        if(settings.showCorrelatedLines)
        {
            if(paths.size() > 0)
                drawPathsTransformed(gc, scale, scroll);
        }
       
        
        if(settings.showKinkLines)
        {
           // draw block boundaries:
            float scin[] = model.getCumulativeLengths();

            if(scin != null)
            {

                int count = Array.getLength(scin);
                if(count > 0)
                {
                    for(int i = 0;i < count;i++)
                    {
                        p.x = scin[i];
                        p.y = model.getBounds().m21;
                        // Reuses screenVertDist as the x pixel position of a block boundary line.
                        // Its earlier value is no longer needed at this point.
                        screenVertDist = scaleXDouble(p, scale, scroll);
                        gc.setColor(Color.black);
                        gc.drawLine(screenVertDist, ystart, screenVertDist, minY);
                    }
                }
            }
        } // border lines



        // paint area below the limit with the background color:
        gc.setColor(this.background);
        if(limitValue < 1.0e32)
            if(limitValue > model.getBounds().m20)
            {
                // Everything below the limit depth is painted over with the background colour,
                // hiding data past the limit.
                int y = scaleYDouble(new Point2D.Double(0, (float) limitValue), scale, scroll);
                gc.fillRect(0, y, imgW, imgH2 - y);
            }

        // paint ruler right and left side:
        drawRuler(gc, scroll, scale, f);
        return(image);
    }

    /**
     * Finds a control point of the model whose name matches the current
     * path name and which lies within {@link #tolerance} of the given screen point.
     *
     * @param x the screen x coordinate
     * @param y the screen y coordinate
     * @return the found point, or null if none within tolerance
     */
    private Point2D.Float findEndpoint(int x, int y)
    {
        Vector vec = model.getLines();
        Point2D.Float p;
        Point4f pos;
        SceneItem item;
        if(vec.size() > 0)
        {
            p = new Point2D.Float();

            for(int i = 0;i < vec.size();i++)
            {
                item = (SceneItem) vec.get(i);
                pos = item.getPosition();
                if(item.getName().compareToIgnoreCase(currentPathName) == 0)
                {
                    p.x = pos.w;
                    p.y = pos.z;
                    double x1 = toScreenXFloat(p);
                    double y1 = toScreenYFloat(p);
                    // Squared distances are compared, so no square root is needed. A tolerance of
                    // 0 never matches; mousePressed calls this only when tolerance > 0.
                    if((x1 - x) * (x1 - x) + (y1 - y) * (y1 - y) < tolerance * tolerance)
                        return(new Point2D.Float(p.x, p.y));
                }
            }
        }
        return(null);
    }

    /**
     * Finds a control point of the model whose name matches the hovered path
     * name and which lies within 4 pixels of the given screen point,
     * for snapping during vertex drag.
     *
     * @param x the screen x coordinate
     * @param y the screen y coordinate
     * @return the snap point, or null
     */
    private Point2D.Float findNearbyPoint(int x, int y)
    {
        Vector vec = model.getLines();
        Point2D.Float p;
        Point4f pos;
        SceneItem item;
        if(vec.size() > 0)
        {
            p = new Point2D.Float();

            for(int i = 0;i < vec.size();i++)
            {
                item = (SceneItem) vec.get(i);
                pos = item.getPosition();
                if(item.getName().compareToIgnoreCase(hoveredPathName) == 0)
                {
                    p.x = pos.w;
                    p.y = pos.z;
                    double x1 = toScreenXFloat(p);
                    double y1 = toScreenYFloat(p);
                    // A square window of ±4 px is used instead of a circle. The first match in
                    // list order wins.
                    if(Math.abs(x1 - x) <= 4.0 && Math.abs(y1 - y) <= 4.0)
                        return(new Point2D.Float(p.x, p.y));
                }
            }
        }
        return(null);
    }

    /**
     * Returns the index of the path segment nearest to the screen point with given tolerance.
     * @param polyVector the vector of points defining the path
     * @param x the x screen position
     * @param y the y screen position
     * @param tolerance max squared distance in pixels
     * @return the index of the nearest path segment or -1
     **/
    int nearestSegmentIndex(Vector polyVector, int x, int y, float tolerance)
    {
        Point2D.Float p = new Point2D.Float();
        Point2D.Float q = new Point2D.Float();
        Line2D.Float line = new Line2D.Float();
        int result = -1;
        p.x = x;
        p.y = y;
        if(polyVector.size() > 1)
        {
            for(int i = 0;i < polyVector.size() - 1;i++)
            {
                Point2D.Float model1 = (Point2D.Float) polyVector.get(i);
                Point2D.Float model2 = (Point2D.Float) polyVector.get(i + 1);
                // p is reused here as the segment start, which overwrites the mouse position set
                // above. The distance test therefore uses x and y directly.
                p.x = toScreenXFloat(model1);
                p.y = toScreenYFloat(model1);
                q.x = toScreenXFloat(model2);
                q.y = toScreenYFloat(model2);
                line.setLine(p, q);
                float dist = (float) line.ptSegDistSq(new Point2D.Double(x, y));
                if(dist < tolerance)
                {
                    result = i;
                    // The limit shrinks to the best distance so far, so the nearest segment wins.
                    // On a tie the earlier segment is kept.
                    tolerance = dist;
                }
            }
        }
        return(result);
    }

    /**
     * Converts screen coordinates to world coordinates.
     * <p>
     * Inverse of {@link #toScreenX(Point2D.Double)} and {@link #toScreenY(Point2D.Double)}.
     * The y value is only set when the model has a depth range.
     * </p>
     *
     * @param x     the screen x coordinate
     * @param y     the screen y coordinate
     * @param model the output point, receives the world coordinates
     */
    void screenToWorld(int x, int y, Point2D.Double model)
    {
        // Inverse of toScreenX. For example, offsetX 100, scale 2 and screen x 75 give 75*2 - 100
        // = 50.
        model.x = x * scale - offsetX;
        if(this.model != null && this.model.getBounds() != null)
        {
            // Inverse of toScreenY, with maximum depth at screen y = offsetY / scale. For example,
            // maxDepth 500, offsetY 40, scale 2, zoom 1 and screen y 70 give 500 - (70 - 20)*2 =
            // 400. Without a depth range, y is left unchanged.
            model.y = this.model.getBounds().m21 - (y - (offsetY / scale)) * scale / this.zoom;
        }
    }

    /**
     * Returns the minimum world point (left edge, top depth) as a new Point2D.Double.
     *
     * @return the minimum world point, or null if model is not set
     */
    public Point2D.Double getMinPoint()
    {
        if(model != null)
            return(new Point2D.Double(minX, model.getBounds().m21));
        else
            return(null);
    }

    /**
     * Returns the maximum world point (right edge, bottom depth) as a new Point2D.Double.
     *
     * @return the maximum world point, or null if model is not set
     */
    public Point2D.Double getMaxPoint()
    {
        if(model != null)
            return(new Point2D.Double(maxX, model.getBounds().m20));
        else
            return(null);
    }

    /**
     * Computes the image size that {@link #renderImage} would need for the given scale
     * and prints it to the console.
     *
     * @param scale the scale factor (world units per image pixel)
     * @return the image size, or null if the model is not set
     */
    public Dimension getImageSize(float scale)
    {
        if(model == null)
            return(null);
        // A twofold font is used here, while renderImage scales the font by deltaZoom, so the two
        // heights can differ.
        Font f = font.deriveFont(getGraphics().getFont().getStyle(), getGraphics().getFont().getSize() * 2.0f);
        int imgW = (int) ((maxX - minX) / scale);
        float pixelSize = (maxX - minX) / imgW;
        imgW += 400;
        Point2D.Float scroll = new Point2D.Float(200.0f, 100.0f);
        float endPoint = (float) model.getBounds().m21;
        float startPoint = (float) model.getBounds().m20;
        int ystart = scaleY(new Point2D.Float(0.0f, endPoint), pixelSize, scroll);
        int minY = scaleY(new Point2D.Float(0.0f, startPoint), pixelSize, scroll);
        float s = getGraphics().getFontMetrics(f).getHeight() + 2;
        int screenVertDist = minY - ystart;
        int labels = screenVertDist / (int) ((2 * s)); // 2 times spacing
        float interv[] = new float[] { 0.0001f,0.001f, 0.01f, 0.1f, 0.25f, 0.50f, 1.0f, 2.5f, 5.0f, 10.0f, 25.0f, 50.0f, 100.0f, 250.0f, 500.0f, 1000.0f, 5000.0f, 10000.0f, 100000.0f };
        float rulerInterval = 1000000.0f;
        for(int i = 0;i < interv.length;i++)
        {
            if(screenVertDist / (interv[i] * this.zoom / pixelSize) <= labels)
            {
                rulerInterval = interv[i];
                break;
            }
        }
        // adjust min and max to even intervals:
        if((int) (screenVertDist / (rulerInterval * this.zoom / pixelSize)) > 0)
        {
            // The interval rounding here differs from renderImage's: it truncates before adding or
            // subtracting 1.
            endPoint = ((int) (endPoint / rulerInterval) + 1) * rulerInterval;
            startPoint = ((int) (startPoint / rulerInterval) - 1) * rulerInterval;
        }
        else
            rulerInterval = endPoint - startPoint;
        int imgH = (int) ((endPoint - startPoint) * this.zoom / pixelSize + 200.0f);
        System.out.println("Bildgroesse=" + imgW + "*" + imgH);
        return(new Dimension(imgW, imgH));
    }

    /**
     * Converts a world x coordinate to screen x coordinate.
     *
     * @param p the world point (only x is used)
     * @return the screen x coordinate
     */
    int toScreenX(Point2D.Double p)
    {
        // Screen x = (offsetX + x) / scale. For example, offsetX 100, scale 2 and x 50 give 75.
        return((int) ((offsetX / scale + p.x / scale)));
    }

    /**
     * Converts a world x coordinate (Float) to screen x coordinate.
     *
     * @param p the world point (only x is used)
     * @return the screen x coordinate
     */
    int toScreenXFloat(Point2D.Float p)
    {
        return((int) ((offsetX / scale + p.x / scale)));
    }

    /**
     * Scales a world point's x coordinate using the given scale and scroll offset.
     *
     * @param p      the world point (only x is used)
     * @param scale  the scale factor
     * @param scroll the scroll offset
     * @return the x coordinate at the given scale
     */
    private static int scaleX(Point2D.Float p, float scale, Point2D.Float scroll)
    {
        return(((int) ((p.x / scale + scroll.x))));
    }

    /**
     * Scales a world point's x coordinate (Double) using the given scale and scroll offset.
     *
     * @param p      the world point (only x is used)
     * @param scale  the scale factor
     * @param scroll the scroll offset
     * @return the x coordinate at the given scale
     */
    private static int scaleXDouble(Point2D.Double p, float scale, Point2D.Float scroll)
    {
        return(((int) ((p.x / scale + scroll.x))));
    }

    /**
     * Converts a world y coordinate to screen y coordinate.
     * <p>
     * The model's maximum depth is the origin; larger values are drawn higher up.
     * </p>
     *
     * @param p the world point (only y is used)
     * @return the screen y coordinate
     */
    int toScreenY(Point2D.Double p)
    {
        // Larger depth values are drawn higher up. For example, maxDepth 500, offsetY 40, scale 2,
        // zoom 1 and y 400 give 20 + 100*1/2 = 70.
        return((int) ((offsetY / scale + (model.getBounds().m21 - p.y) * zoom / scale)));
    }

    /**
     * Converts a world y coordinate (Float) to screen y coordinate.
     *
     * @param p the world point (only y is used)
     * @return the screen y coordinate
     */
    int toScreenYFloat(Point2D.Float p)
    {
        return((int) ((offsetY / scale + (model.getBounds().m21 - p.y) * zoom / scale)));
    }

    /**
     * Scales a world point's y coordinate using the zoom, the given scale and scroll.
     *
     * @param p      the world point (only y is used)
     * @param scale  the scale factor
     * @param scroll the scroll offset
     * @return the y coordinate at the given scale
     */
    private int scaleY(Point2D.Float p, float scale, Point2D.Float scroll)
    {
        // Uses the panel's zoom but the scale passed in, so callers can render at a scale other
        // than the panel's.
        return((int) (((model.getBounds().m21 - p.y) * zoom / scale + scroll.y)));
    }

    /**
     * Scales a world point's y coordinate (Double) using the zoom, the given scale and scroll.
     *
     * @param p      the world point (only y is used)
     * @param scale  the scale factor
     * @param scroll the scroll offset
     * @return the y coordinate at the given scale
     */
    private int scaleYDouble(Point2D.Double p, float scale, Point2D.Float scroll)
    {
        return((int) (((model.getBounds().m21 - p.y) * zoom / scale + scroll.y)));
    }

    /**
     * Draws vertex handle squares (XOR) for a path being edited.
     *
     * @param gc    the graphics context
     * @param path  the path vector with vertices
     */
    void drawVertexHandles(Graphics gc, Vector path)
    {
        Point2D.Float p;
        int x,  y;
        if(path.size() > 0)
        {
            for(int i = 0;i < path.size();i++)
            {
                p = (Point2D.Float) path.get(i);
                x = toScreenXFloat(p);
                y = toScreenYFloat(p);
                drawHandle(gc, x, y);
            }
        }
    }

    /**
     * Draws a small rectangle handle in XOR mode around a screen point.
     *
     * @param gc the graphics context
     * @param x  the screen x coordinate (center)
     * @param y  the screen y coordinate (center)
     */
    private static void drawHandle(Graphics gc, int x, int y)
    {
        // XOR drawing means the same call both draws and erases a 9x9 px square (±4 px around the
        // point).
        gc.setXORMode(Color.white);
        int delta = 4;
        gc.drawLine(x - delta, y - delta, x + delta, y - delta);
        gc.drawLine(x + delta, y - delta, x + delta, y + delta);
        gc.drawLine(x + delta, y + delta, x - delta, y + delta);
        gc.drawLine(x - delta, y + delta, x - delta, y - delta);
    }

    /**
     * Handles a click event.
     * <p>
     * Requests focus; for a ProfileView in info mode, stores the 3D point at
     * the clicked position in {@link AppSettings#minCorner}.
     * </p>
     *
     * @param event the MouseEvent
     */
    @Override
    public void mouseClicked(MouseEvent event)
    {
        Point3d p3d = null;
        this.requestFocus();


        if(model != null)
        {
            screenToWorld(event.getX(), event.getY(), worldPoint);

            if(model instanceof ProfileView)
            {
                p3d = ((ProfileView) model).pointAtDistance((float) worldPoint.x, (float) worldPoint.y);
                if(p3d != null)
                {
                    if(mode == MODE_INFO)
                    {
                        // AppSettings.minCorner receives the clicked 3D position, but only in info
                        // mode and only when the profile returns a point.
                        AppSettings.minCorner.x = p3d.x;
                        AppSettings.minCorner.y = p3d.y;
                        AppSettings.minCorner.z = p3d.z;
                    }
                }
            }
        }
    }

    /**
     * Handles a drag event (mouse moved while a button is pressed).
     * <p>
     * In MODE_INFO, does nothing. Otherwise:
     * <ul>
     *   <li>If vertex editing with a selected path and index, moves the vertex.</li>
     *   <li>If selecting a zoom rectangle, draws the rubber-band rectangle.</li>
     * </ul>
     * </p>
     *
     * @param event the MouseEvent
     */
    @Override
    public void mouseDragged(MouseEvent event)
    {
        Graphics gc;
        if(mode == MODE_INFO)
            return;
        // Drags outside the panel are ignored, so a vertex cannot be moved to a position off
        // screen.
        if(event.getX() < 0)
            return;
        if(event.getX() > this.getSize().width)
            return;
        if(event.getY() < 0)
            return;
        if(event.getY() > this.getSize().height)
            return;
        gc = getGraphics();

        // Only when a vertex is picked and the event is no popup trigger does the drag move it.
        if(mode == MODE_EDIT)
            if(selectedPath != null)
                if(selectedIndex != -1)
                    if(!event.isPopupTrigger())
                        drawDragGuide(gc, event.getX(), event.getY());

        if(selecting)
        {
            // The old rubber band is erased by XOR-drawing it again before the new one is drawn at
            // the new corner.
            gc.setXORMode(Color.white);
            gc.drawLine(pressX, pressY, dragX, pressY);
            gc.drawLine(dragX, pressY, dragX, dragY);
            gc.drawLine(dragX, dragY, pressX, dragY);
            gc.drawLine(pressX, dragY, pressX, pressY);
            dragX = event.getX();
            dragY = event.getY();
            gc.drawLine(pressX, pressY, dragX, pressY);
            gc.drawLine(dragX, pressY, dragX, dragY);
            gc.drawLine(dragX, dragY, pressX, dragY);
            gc.drawLine(pressX, dragY, pressX, pressY);
        }
        statusText = "";
        if(model != null)
        {
          // Computes the y coordinate from topY instead of the depth range as screenToWorld does,
          // so the two displays can differ.
          infoPanel.showCoordinates(event.getX()*scale-offsetX, topY-(event.getY()*scale-offsetY)/zoom,model.getCoordinateText());
        }
    }

    /**
     * Handles a mouse-enter event.
     * <p>
     * Requests focus in EDIT or DRAW mode, and sets the current cursor.
     * </p>
     *
     * @param event the MouseEvent
     */
    @Override
    public void mouseEntered(MouseEvent event)
    {
        if(mode == MODE_EDIT || mode == MODE_DRAW)
            this.requestFocus();
        setCursor(currentCursor);
    }

    @Override
    public void mouseExited(MouseEvent event)
    {
    }

    /**
     * Handles a mouse-move event.
     * <p>
     * Shows the world coordinates in the info panel (not in info mode while
     * the mouse is down) and draws rubber-band segments (XOR) for drawing
     * and cutting modes.
     * </p>
     *
     * @param event the MouseEvent
     */
    @Override
    public void mouseMoved(MouseEvent event)
    {
        Graphics gc;

        // In info mode the coordinate display is not updated while the button is held, so the
        // point info shown on press stays visible.
        if(mode == MODE_INFO)
            if(mouseDown)
                return;

        if(model != null)
        {
            if(System.currentTimeMillis() - lastStatusTime > 3000)
                statusText = "";        

            screenToWorld(event.getX(), event.getY(), worldPoint);

            if(model != null)
                infoPanel.showCoordinates(worldPoint.x, worldPoint.y,model.getCoordinateText());
        }

        gc = getGraphics();
        if(drawingLine && mode == MODE_DRAW)
        {
            gc.setXORMode(Color.white);
            // Erases the previous rubber-band segment from the last vertex, then draws the new one
            // to the cursor.
            gc.drawLine(pressX, pressY, dragX, dragY);
            dragX = event.getX();
            dragY = event.getY();
            gc.drawLine(pressX, pressY, dragX, dragY);
        }
        if(polylineActive && mode == MODE_CUT)
        {
            gc.setXORMode(Color.white);
            gc.drawLine(pressX, pressY, dragX, dragY);
            dragX = event.getX();
            dragY = event.getY();
            gc.drawLine(pressX, pressY, dragX, dragY);
        }
    }

    /**
     * Handles a mouse-press event.
     * <p>
     * Records the press position. In MODE_EDIT (left button):
     * <ul>
     *   <li>Double-click: removes the vertex under the cursor</li>
     *   <li>Single-click: selects a vertex, inserts a vertex or deselects the path</li>
     * </ul>
     * In MODE_INFO:
     * <ul>
     *   <li>Converts screen to world coordinates</li>
     *   <li>In ProfileView: finds the profile and descriptions at the point</li>
     *   <li>Builds a status string from profile, control point and path names</li>
     *   <li>Optionally records the profile via the listener in record mode</li>
     * </ul>
     * In MODE_CUT:
     * <ul>
     *   <li>Double-click: splits paths at intersections with the polyline</li>
     *   <li>Single-click: adds a vertex to the cutting polyline</li>
     * </ul>
     * In MODE_ZOOM2D starts a selection rectangle.
     * In MODE_DRAW continues or starts a path, a double-click finishes it.
     * </p>
     *
     * @param event the MouseEvent
     */
    @Override
    public void mousePressed(MouseEvent event)
    {
        Graphics gc;
        // mouseMoved reads this to leave the info panel alone during an info-mode press.
        this.mouseDown = true;

        this.requestFocus();

        pressX = event.getX();
        pressY = event.getY();
        dragX = pressX;
        dragY = pressY;
        gc = getGraphics();

        if(mode == MODE_EDIT && event.getButton() == 1)
        {
            if(event.getClickCount() == 2) // double-click: remove vertex
            {
                if(selectedPath != null)
                {
                    // The double-click removes the nearest vertex of the selected path. A path
                    // with two vertices is left unchanged by removeVertex.
                    selectedIndex = -1;
                    selectedIndex = nearestVertexIndex(event.getX(), event.getY(), selectedPath);
                    if(selectedIndex != -1)
                        removeVertex(selectedPath, selectedIndex);
                }

            } // double-click
            else
            if(event.getClickCount() == 1 && selectedPath != null) // single click; select path
            {
            if(event.getButton() == 1)
            {
                int selected = -1;
                selectedIndex = -1;
                selectedIndex = nearestVertexIndex(event.getX(), event.getY(), selectedPath);

                // if index of selected vertex is -1, check for click on segment:
                if(selectedIndex == -1) // check for insertion
                {
                    // A click near a segment, but not on a vertex, inserts a new vertex into that
                    // segment. A click on neither erases the handles and clears the selection.
                    selected = nearestSegmentIndex(selectedPath, event.getX(), event.getY(), 9.0f);
                    if(selected != -1)
                        insertVertex(selectedPath, selected);
                    else  // remove mark from last selected path
                    {
                        drawVertexHandles(gc, selectedPath);
                        selectedPath = null;
                    }
                }
            } // left button
            } // single click

            // Runs after the clicks above as well, so a click that cleared the selection can at
            // once pick another path under the cursor.
            if(selectedPath == null) // empty space click
            {
                selectedPath = findPathAt(pressX, pressY); // search for other path
                if(selectedPath != null)
                {
                    drawVertexHandles(gc, selectedPath);
                    selectedIndex = -1;
                }
            }
        }
        if(mode == MODE_INFO)
        {
            screenToWorld(event.getX(), event.getY(), worldPoint);
            float modx = (float) worldPoint.x;
            float mody = (float) worldPoint.y;
            int index = -1;

            if(model instanceof ProfileView)
            {
                ProfileView pm = (ProfileView) model;
                String descr = pm.describeAt(modx, mody, false);
                String kink = pm.describeAt(modx, mody, true);
                String bname = pm.describeShapeAt(modx, mody);
                BoreholeProfile p;
                SceneItem item = null;
                statusText = "";
                LogLayout settings = (LogLayout)model.getData();
                // The profile is found within half the configured log width around the click.
                p = pm.findAnchor(new Point2D.Float((event.getX()*scale)-offsetX, (event.getY()*scale-offsetY)/this.zoom),settings.width/2.0f);
                int profileIndex = ((ProfileView)model).indexAtX(new Point2D.Float((event.getX()*scale)-offsetX, (event.getY()*scale-offsetY)/this.zoom));
                mody = (float)worldPoint.y;
                if(p != null)
                {
                    // In record mode a log is created with a copy of the current column layout and
                    // passed to the listener.
                    if(recordMode) // record log via listener
                    {
                        AppSettings.hardwareKey.showTreeWindow();
                        LogLayout layout = new LogLayout();
                        layout.column1 = settings.column1;
                        layout.column2 = settings.column2;
                        layout.column3 = settings.column3;
                        layout.column4 = settings.column4;
                        layout.setLogSettings(settings.getLogSettings());
                        listener.addLogWithScale(p,layout);
                    }
                    lastStatusTime = System.currentTimeMillis();
                    statusText += "[ " + AppSettings.translate("Bohrung") + " " + p.getName()+" > "+p.getDescriptionAtDepth(mody) + " ] ";
                }
                // search control points, check distance:
                if(AppSettings.quality == 1)
                {
                Vector vec = model.getLines();
                Point2D.Float p1;
                Point4f pos;
                if(vec.size() > 0)
                {
                    p1 = new Point2D.Float();

                    for(int i = 0;i < vec.size();i++)
                    {
                        SceneItem candidate = (SceneItem) vec.get(i);
                        pos = candidate.getPosition();
                        p1.x = pos.w;
                        p1.y = pos.z;
                        double x1 = toScreenXFloat(p1);
                        double y1 = toScreenYFloat(p1);
                        // The comparison 64 is a squared distance, so control points within 8
                        // pixels count. Only the first such point is reported.
                        if((x1 - event.getX()) * (x1 - event.getX()) + (y1 - event.getY()) * (y1 - event.getY()) < 64)
                        {
                            statusText += "[ " + candidate.getDescription() + " ] ";
                            item = candidate;
                            lastStatusTime = System.currentTimeMillis();
                            break;
                        }
                    }
                }
                }
                // Path names are listed only outside shared mode.
                if(!AppSettings.sharedMode)
                {
                    index = findPathIndexAt(pressX, pressY);
                    if(index > -1)
                    {
                        String pathName = (String) pathNames.get(index);
                        statusText += "[ " + pathName + " ] ";
                        // avoid flickering when moving the mouse:
                        lastStatusTime = System.currentTimeMillis();
                    }
                }
                screenToWorld(event.getX(), event.getY(), worldPoint);
                modx = (float) worldPoint.x;
                if(descr != null)
                statusText += " " + descr;
                if(kink != null)
                    statusText += " " + kink;
                if(bname != null)
                    statusText += " " + bname;

                infoPanel.showPointInfo(modx, mody, statusText,index,item,profileIndex);
            } // ProfileView test

        } // graphics info test
        else
        if(mode == MODE_CUT)
        {
            if(event.getButton() == 1)
                if(event.getClickCount() == 2) // double-click
                {
                    // The double-click position becomes the last vertex of the cutting line. The
                    // line is then applied and cleared, so the next click starts a new one.
                    if(polyline != null)
                    {
                        Point2D.Double world = new Point2D.Double();
                        screenToWorld(pressX, pressY, world);
                        polyline.add(new Point2D.Float((float) world.x, (float) world.y));
                        polylineActive = false;
                        splitPaths(polyline);
                        polyline = null;
                    } // polyline != null
                }
                else // single click
                {

                    if(polyline == null)
                        polyline = new Vector();
                    Point2D.Double world = new Point2D.Double();
                    screenToWorld(pressX, pressY, world);
                    polyline.add(new Point2D.Float((float) world.x, (float) world.y));
                    gc.setXORMode(Color.white);
                    if(!polylineActive)
                    {
                        // The start position is kept only for the first vertex of a new cutting
                        // line.
                        startX = pressX;
                        startY = pressY;
                    }
                    polylineActive = true;
                }
        } // MODE_CUT
        if(mode == MODE_ZOOM2D)
            if(event.getButton() == 1)
            {
                // start selection rectangle:
                selecting = true;
                gc.setXORMode(Color.white);
                gc.drawLine(pressX, pressY, dragX, pressY);
                gc.drawLine(dragX, pressY, dragX, dragY);
                gc.drawLine(dragX, dragY, pressX, dragY);
                gc.drawLine(pressX, dragY, pressX, pressY);
            }
        if(mode == MODE_DRAW)
        {
            if(event.getButton() == 1)
                if(event.getClickCount() == 2) // double-click: ends drawing
                {
                    // finishPath already clears drawingLine. Setting it here again only repeats
                    // that.
                    finishPath();
                    drawingLine = false;

                }
                else
                {
                    boolean found = false;
                    // but first check for start point dragging from end of existing path:
                    if(!drawingLine)
                    {
                        // Pressing near the start or end of an existing path with the current name
                        // reopens that path. It is removed from the lists and becomes currentPath,
                        // so finishPath appends it again at the end under the current name.
                        for(int i = 0;i < paths.size();i++)
                        {
                            if(((String) pathNames.get(i)).compareToIgnoreCase(currentPathName) == 0)
                            {
                                Vector path = (Vector) paths.get(i);
                                // Assumes each stored path has at least one point; an empty path
                                // here would throw.
                                Point2D.Float start = (Point2D.Float) path.get(0);
                                Point2D.Float end = (Point2D.Float) path.get(path.size() - 1);
                                // check closeness to start point:
                                int x1 = toScreenXFloat(start);
                                int y1 = toScreenYFloat(start);
                                int x2 = event.getX();
                                int y2 = event.getY();
                                if((double) ((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2)) < tolerance * tolerance)
                                {
                                    currentPath = path;
                                    paths.removeElementAt(i);
                                    pathNames.removeElementAt(i);
                                    found = true;
                                    drawingLine = true;
                                    // The path is simplified only when it is reopened at its start
                                    // point, not at its end.
                                    GeometryUtil.simplifyPath(currentPath);
                                    System.out.println("continue line " + currentPathName);
                                    break;
                                }
                                x1 = toScreenXFloat(end);
                                y1 = toScreenYFloat(end);
                                if((double) ((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2)) < tolerance * tolerance)
                                {
                                    currentPath = path;
                                    paths.removeElementAt(i);
                                    pathNames.removeElementAt(i);
                                    found = true;
                                    drawingLine = true;
                                    System.out.println("continue line " + currentPathName);
                                    break;
                                }

                            }
                        }
                    } // not drawing a line

                    if(!found)
                    {
                        drawingLine = true;
                        Point2D.Double world = new Point2D.Double();
                        Point2D.Float p = null;
                        // With a positive tolerance the new point snaps to a matching control
                        // point. Otherwise the raw click position is used.
                        if(tolerance > 0)
                            p = findEndpoint(pressX, pressY);
                        if(p != null)
                        {
                            world.x = p.x;
                            world.y = p.y;
                        }
                        else
                            screenToWorld(pressX, pressY, world);
                        // add new point:
                        addPoint(new Point2D.Float((float) world.x, (float) world.y));
                        gc.setXORMode(Color.white);
                        // A zero-length XOR line marks the start point of the rubber band.
                        gc.drawLine(pressX, pressY, pressX, pressY);
                    }
                }
        }
    }

    /**
     * Handles a mouse-release event.
     * <p>
     * Shows the popup menu on a popup trigger or right button. In selection
     * mode, zooms to the selected rectangle. In move mode, applies the pan offset.
     * </p>
     *
     * @param event the MouseEvent
     */
    @Override
    public void mouseReleased(MouseEvent event)
    {
        Graphics gc;
        this.mouseDown = false;
        // The selected vertex is released on any mouse release, so dragging stops at the end of
        // the press.
        selectedIndex = -1;
        // check for popup:
        if(event.isPopupTrigger() || event.getButton() == 3)
        if(popupMenu.getComponentCount() > 0)
        {
            showPopup((Component) event.getSource(), event.getX(), event.getY());
            return;
        }
        gc = getGraphics();

        if(!selecting && mode == MODE_MOVE) // end of pan operation
        {
            // Panning moves the view by the full press-to-release distance in world units. For
            // example, dragging 50 px right at scale 2 lowers offsetX by -100, that is, raises it
            // by 100.
            offsetX -= (pressX - event.getX()) * scale;
            offsetY -= (pressY - event.getY()) * scale;
            applyView(new Point3F(offsetX, offsetY, scale));
        }
        else if(selecting)
        {
            gc.setXORMode(Color.white);
            // erase old selection rectangle:
            gc.drawLine(pressX, pressY, dragX, pressY);
            gc.drawLine(dragX, pressY, dragX, dragY);
            gc.drawLine(dragX, dragY, pressX, dragY);
            gc.drawLine(pressX, dragY, pressX, pressY);
            selecting = false;

            // A zero-width or zero-height rectangle is ignored, so a plain click in zoom mode does
            // not zoom.
            if(pressX != dragX && pressY != dragY)
            {
                // ordered values:
                if(pressX > dragX)
                {
                    int ddx = pressX;
                    pressX = dragX;
                    dragX = ddx;
                }
                if(pressY < dragY)
                {
                    int ddy = pressY;
                    pressY = dragY;
                    dragY = ddy;
                }

                screenToWorld(pressX, pressY, worldPoint);
                selectionRect.x = (float) worldPoint.x;
                selectionRect.y = (float) worldPoint.y;
                // calc model extension:
                screenToWorld(dragX, dragY, worldPoint);
                selectionRect.width = ((float) worldPoint.x - (float) selectionRect.x);
                selectionRect.height = Math.abs(((float) worldPoint.y - selectionRect.y));
                // The new scale fits the selected world width into the panel width. For example,
                // 400 world units on an 800 px panel give scale 0.5.
                float zoom = (selectionRect.width) / (float) getWidth();

                applyView(new Point3F(-1 * selectionRect.x, offsetY - (dragY * scale), zoom));

            }
        } // model selecting
    }

    /**
     * Handles a mouse-wheel event for zooming the view.
     * <p>
     * Ignores events while {@link AppSettings#licensed} is false and events arriving
     * faster than 1.2× the last paint duration. Depending on the rotation
     * direction, zooms in or out.
     * </p>
     *
     * @param event the MouseWheelEvent
     */
    @Override
    public void mouseWheelMoved(MouseWheelEvent event)
    {
        // No wheel zoom happens unless AppSettings.licensed is set.
        if(!AppSettings.licensed)
            return;
        // Drops wheel events that arrive within 1.2 times the last paint duration. For example,
        // after a 50 ms paint, events for the next 60 ms are ignored.
        if(System.currentTimeMillis() - lastWheelTime < paintDuration * 1.2)
            return; // too many events

        lastWheelTime = System.currentTimeMillis();
        // AppSettings.moveDirection flips which wheel direction zooms in.
        if(event.getWheelRotation() * AppSettings.moveDirection > 0)
           this.zoomInFast();
        else
            this.zoomOutSlow();
    }

    /**
     * Paints the entire component.
     * <p>
     * Clears the background, renders any background image from the model,
     * the scene, the paths, block boundaries, the mark point, the path being
     * drawn, the cursor rectangle, the depth ruler and the center crosshair.
     * Records the paint duration.
     * </p>
     *
     * @param g the graphics context
     */
    @Override
    public final void paintComponent(Graphics g)
    {
        Graphics2D gc;
        Point2D.Float scroll = new Point2D.Float();
        long start = 0l;
        int y1,  x1;
        gc = (Graphics2D) g;
        if(gc == null)
            return;
        start = System.currentTimeMillis();
        gc.setPaintMode();

        setBackground(background);
        // The panel is filled with the background colour before anything else is drawn.
        super.paintComponent(gc);

        gc.setColor(background);
        gc.fillRect(0, 0, this.getWidth(), this.getHeight());

        if(model == null)
            return; // nothing to paint

        if(getWidth() > 0 && getHeight() > 0)
        {
        gc.setPaintMode();
        if(AppSettings.quality2D == 1)
            gc.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        else
            gc.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        gc.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

        scroll.x = offsetX / scale;
        scroll.y = offsetY / scale;

        if(model != null)
        {
            // render background image in model:
            if(model.getImage() != null)
            {
                BufferedImage image;
                Point2D.Float topLeft = new Point2D.Float();
                Point2D.Double p2 = new Point2D.Double();
                // The view rectangle in world coordinates runs from the bottom-left screen corner
                // to the top-right one, so it starts at the smaller depth.
                screenToWorld(0, getHeight(), p2);
                Bounds2D bounds1 = new Bounds2D((float) p2.x, (float) p2.y, 0, 0);
                screenToWorld(getWidth(), 0, p2);
                bounds1.maxX = (float) p2.x;
                bounds1.maxY = (float) p2.y;
                image = renderRegion(model.getImage(), topLeft, model.getOwner(), bounds1, this.getWidth(), getHeight());
                if(image != null)
                {
                    if(AppSettings.quality2D == 1)
                       gc.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                    else
                      gc.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);  
                    gc.drawImage(image, toScreenXFloat(topLeft), toScreenYFloat(topLeft), this);
                }
            }

            // topY and the model's zoom and scale are refreshed before drawScene, so the scene
            // uses the current view.
            topY = model.getDataBounds().maxY;

            model.setZoom(this.zoom);
            model.setScale(scale);
            gc.setPaintMode();            
            model.paintSection(gc, scroll);
            // The paths are reloaded from the model on every paint, so edits made in the model
            // show up at once.
            this.paths = model.getPaths();
            pathNames = model.getPathNames();
            CrossSectionLayout settings = (CrossSectionLayout)model.getData();
            gc.setColor(Color.black);
            if(paths.size() > 0)
            {
                if(settings.showCorrelatedLines)
                    drawPaths(gc);
            }
            gc.setPaintMode();
            
           if(AppSettings.quality2D == 1)
               gc.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
           else
               gc.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
           gc.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            
            if(model.getBounds() != null)
            {
                if(settings != null)
                {
                    if(settings.showKinkLines)
                    {
                        // draw block boundaries:
                        Point2D.Double p1 = new Point2D.Double();
                        float scin[] = model.getCumulativeLengths();

                        if(scin != null)
                        {
                            int count = scin.length;
                            int bx = 0;
                            int bottom = 0;
                            if(count > 0)
                            {
                                for(int i = 0;i < count;i++)
                                {
                                    p1.x = scin[i];
                                    p1.y = model.getBounds().m21;
                                    bx = toScreenX(p1);
                                    int top = toScreenY(p1);
                                    p1.y = model.getBounds().m20;
                                    bottom = toScreenY(p1);
                                    gc.setColor(Color.black);
                                    gc.drawLine(bx, top, bx, bottom);
                                }
                                // A bottom line is drawn from x = 0 to the last block boundary at
                                // the minimum depth.
                                p1.x = 0;
                                gc.drawLine(toScreenX(p1), bottom, bx, bottom);
                            }
                        }
                    }
                } // border lines
            }
            if(markPoint != null)
            {
                x1 = toScreenXFloat(markPoint);
                y1 = toScreenYFloat(markPoint);
                gc.setColor(Color.red);
                gc.drawLine(x1 - 5, y1 - 5, x1 + 5, y1 + 5);
                gc.drawLine(x1 + 5, y1 - 5, x1 - 5, y1 + 5);
                gc.setColor(Color.black);
            } // markPoint
        } // model
            gc.setPaintMode();
           if(AppSettings.quality2D == 1)
              gc.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
           else
              gc.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);        
        // trace current path only when drawing:

        if(currentPath != null && mode == MODE_DRAW)
            if(drawingLine)
            if(currentPath.size() > 0)
            {
                Point2D.Float p, q;
                p = (Point2D.Float) currentPath.get(0);
                x1 = toScreenXFloat(p);
                y1 = toScreenYFloat(p);
                // draw all previously selected segments:
                for(int i = 1;i < currentPath.size();i++)
                {
                    q = (Point2D.Float) currentPath.get(i);
                    int x2 = toScreenXFloat(q);
                    int y2 = toScreenYFloat(q);
                    gc.setXORMode(Color.white);
                    if(AppSettings.quality2D == 1)
                      gc.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                    else
                      gc.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
                    gc.drawLine(x1, y1, x2, y2);
                    x1 = x2;
                    y1 = y2;
                }
                gc.drawLine(pressX, pressY, dragX, dragY);
            } // mode = MODE_DRAW

        // The cursor rectangle is drawn after the scene, in XOR, so the next drawCursorRect call
        // can erase it.
        gc.setXORMode(Color.CYAN);
        if(cursorStart.x < 1.0e32)
        {
            gc.drawLine(toScreenX(cursorStart), toScreenY(cursorStart), toScreenX(cursorEnd), toScreenY(cursorStart));
            gc.drawLine(toScreenX(cursorEnd), toScreenY(cursorStart), toScreenX(cursorEnd), toScreenY(cursorEnd));
            gc.drawLine(toScreenX(cursorEnd), toScreenY(cursorEnd), toScreenX(cursorStart), toScreenY(cursorEnd));
            gc.drawLine(toScreenX(cursorStart), toScreenY(cursorEnd), toScreenX(cursorStart), toScreenY(cursorStart));
        }
        if(overlay != null)
            overlay.drawCursorRect();
        }
        // store paint time for throttling of key and wheel events:
        paintDuration = System.currentTimeMillis() - start;

        gc.setPaintMode();                
        gc.setColor(this.background);
        // This block reads model.getBounds(), so it assumes a model is set whenever a limit
        // below 1.0e32 applies.
        if(limitValue < 1.0e32)
            if(limitValue > model.getBounds().m20)
            {
                y1 = toScreenYFloat(new Point2D.Float(0, (float) limitValue));
                gc.fillRect(0, y1, getWidth(), getHeight() - y1);
            }
        
        drawRuler(g, scroll, scale, font);

        if(gridVisible)
        {            
            gc.setPaintMode();
            // The centre crosshair is 16 px wide, drawn in XOR with dark grey so it stays visible
            // on any background.
            gc.setXORMode(Color.darkGray);
            gc.drawLine(getWidth() / 2 - 8, getHeight() / 2, getWidth() / 2 + 8, getHeight() / 2);
            gc.drawLine(getWidth() / 2, getHeight() / 2 - 8, getWidth() / 2, getHeight() / 2 + 8);
            gc.dispose();
        } // gridDisplayed
        
    }

    /**
     * Forces an immediate repaint of the component.
     * <p>
     * Calls {@link #paintComponent(Graphics)} with the current graphics context.
     * </p>
     */
    public final void repaintNow()
    {
        // Paints synchronously with getGraphics(), without waiting for a Swing repaint.
        this.paintComponent(getGraphics());
    }

    /**
     * Computes the part of the background image that is visible in the given view
     * bounds and returns it scaled to the view resolution.
     *
     * @param img         the source background image
     * @param pos         receives the world position of the returned image's top-left corner
     * @param imageBounds the world bounds covered by the source image
     * @param viewBounds  the world bounds of the view
     * @param w           the view width in pixels
     * @param h           the view height in pixels
     * @return the scaled image part, or null if nothing is visible
     */
    private BufferedImage renderRegion(BufferedImage img, Point2D.Float pos, Bounds2D imageBounds, Bounds2D viewBounds, int w, int h)
    {
        BufferedImage result = null;
        GeneralPath viewPolygon = new GeneralPath();
        GeneralPath imagePolygon = new GeneralPath();
        if(w > 0 && h > 0 && model != null)
        {
            imagePolygon.moveTo(imageBounds.minX, imageBounds.minY);
            imagePolygon.lineTo(imageBounds.maxX, imageBounds.minY);
            imagePolygon.lineTo(imageBounds.maxX, imageBounds.maxY);
            imagePolygon.lineTo(imageBounds.minX, imageBounds.maxY);
            // World units per source-image pixel in each direction.
            float zx = (float) (imageBounds.maxX - imageBounds.minX) / img.getWidth();
            float zy = (float) (imageBounds.maxY - imageBounds.minY) / img.getHeight();
            Point2D.Double start = new Point2D.Double(viewBounds.minX, viewBounds.minY);
            Point2D.Double end = new Point2D.Double(viewBounds.maxX, viewBounds.maxY);
            viewPolygon.moveTo(viewBounds.minX, viewBounds.minY);
            viewPolygon.lineTo(viewBounds.maxX, viewBounds.minY);
            viewPolygon.lineTo(viewBounds.maxX, viewBounds.maxY);
            viewPolygon.lineTo(viewBounds.minX, viewBounds.maxY);
            // World units per view pixel. For example, 1000 world units across 800 px give 1.25.
            float sx = (float) (end.x - start.x) / w;
            float sy = (float) (end.y - start.y) / h;
            Area area = new Area(viewPolygon);
            // The visible part of the background image is the intersection of the image bounds and
            // the view bounds. Only the first polygon of that intersection is used.
            area.intersect(new Area(imagePolygon));
            Vector polygons = GeometryUtil.toPolygons(area);
            if(polygons.size() > 0)
            {
                Vector outline = (Vector) polygons.get(0);
                Point2D.Float min = new Point2D.Float(1.0e33f, 1.0e33f);
                Point2D.Float max = new Point2D.Float(-1.0e33f, -1.0e33f);
                for(int i = 0;i < outline.size();i++)
                {
                    Point2D.Float p = (Point2D.Float) outline.get(i);
                    if(p.x < min.x)
                        min.x = p.x;
                    if(p.y < min.y)
                        min.y = p.y;
                    if(p.x > max.x)
                        max.x = p.x;
                    if(p.y > max.y)
                        max.y = p.y;
                }
                // The corner written to pos is clamped to the view's left edge and top depth, so
                // the image is placed at the visible corner.
                if(min.x <= start.x)
                    pos.x = (float) start.x;
                else
                    pos.x = min.x;
                if(max.y >= end.y)
                    pos.y = (float) end.y;
                else
                    pos.y = max.y;
                return(cropAndScale(img, min, max, sx, sy, zx, zy));
            }
        }
        return(result);
    }

    /**
     * Crops the background image to the given world region and scales the
     * result to the view resolution.
     *
     * @param img    the source background image
     * @param start  the minimum corner of the region (world coordinates)
     * @param end    the maximum corner of the region (world coordinates)
     * @param sx     world units per view pixel in x
     * @param sy     world units per view pixel in y
     * @param zx     world units per image pixel in x
     * @param zy     world units per image pixel in y
     * @return the cropped and scaled image, or null on error
     */
    private BufferedImage cropAndScale(BufferedImage img, Point2D.Float start, Point2D.Float end, float sx, float sy, float zx, float zy)
    {
        BufferedImage back,  backImage;
        int w,  h;
        int img_x;
        int img_y;
        // The crop size is at least 1x1 and is shrunk until it fits inside the source image.
        w = (int) ((end.x - start.x) / zx);
        h = (int) ((end.y - start.y) / zy);
        if(w < 1)
            w = 1;
        if(h < 1)
            h = 1;
        backImage = null;
        // The source x offset counts from the owner's minimum x, and the source y offset from its
        // maximum y, because image rows run downward.
        img_x = (int) ((start.x - model.getOwner().minX) / zx);

        img_y = (int) (((model.getOwner().maxY) - end.y) / zy);
        if(img_y < 0)
            img_y = 0;
        // check image bounds:
        while(img_x + w > img.getWidth())
            w--;
        while(img_y + h > img.getHeight())
            h--;
        try
        {
            // When the crop covers the whole image, the source image is used directly.
            if(img_x == 0 && img_y == 0 && w == img.getWidth() && h == img.getHeight())
                back = img;
            else
                back = img.getSubimage(img_x, img_y, w, h);

            int tw = (int) ((end.x - start.x) / sx);
            int th = (int) ((end.y - start.y) / sy);
            if(tw < 1)
                tw = 1;
            if(th < 1)
                th = 1;
            // Quality mode 2 is passed only for images deeper than 8 bits per pixel and smaller
            // than 4096 px in both directions. Otherwise mode 1 is used.
            if(img.getColorModel().getPixelSize() > 8 && img.getWidth() < 4096 && img.getHeight() < 4096)            
            {
                backImage = ImageScaler.scaleImageToSize(back, tw, th, 2);
            }
            else
                backImage = ImageScaler.scaleImageToSize(back, tw, th, 1);
        }
        catch(Exception e)
        {
            System.out.println(e); 
            System.out.println("Rasterproblem " + img_x+" "+img_y+" "+w+" "+h);
            return(null);

        }
        return(backImage);
    }


    /**
     * Sets the background color for this component.
     * <p>
     * Updates the internal {@link #background} color and repaints the
     * component immediately.
     * </p>
     *
     * @param c the new background color
     */
    public final void setBackgroundColor(Color c)
    {
        background = c;
        paintComponent(getGraphics());
    }

    /**
     * Sets whether to show a wait (hourglass) cursor.
     *
     * @param flag if true, shows a WAIT_CURSOR; if false, restores the saved cursor
     */
    public void setWaitCursor(boolean flag)
    {
        if(flag)
        {
            // The previous cursor is saved and restored when the flag is false. Two true calls in
            // a row save the wait cursor itself.
            savedCursor = currentCursor;
            Cursor wait = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
            setCursor(wait);
            currentCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
        }
        else
        {
            currentCursor = savedCursor;
            setCursor(currentCursor);
        }
    }

    /**
     * Sets the depth limit; the area below it is painted with the background color.
     *
     * @param limitValue the limit depth
     */
    public void setLimitValue(double limitValue)
    {
        this.limitValue = limitValue;
    }

    /**
     * Sets the font name used for drawing text.
     * <p>
     * Creates a new Font with the given name and size 11.
     * </p>
     *
     * @param fontName the font family name
     */
    public void setFontName(String fontName)
    {
        font = new Font(fontName, Font.PLAIN, 11);
    }

    /**
     * Controls the visibility of the center crosshair.
     *
     * @param flag true to show the crosshair
     */
    public void setGridVisible(boolean flag)
    {
        gridVisible = flag;
        paintComponent(getGraphics());
    }

    /**
     * Sets the vertical zoom factor for display.
     * <p>
     * Updates the zoom, the scaled vertical data bounds and repaints.
     * </p>
     *
     * @param zoom the new zoom factor
     */
    public final void setZoom(float zoom)
    {
        this.zoom = zoom;
        if(model != null)
        {
            // The vertical bounds are stored already multiplied by zoom, while the x bounds are
            // not.
            maxY = ((float) model.getDataBounds().maxY) * this.zoom;
            minY = ((float) model.getDataBounds().minY) * this.zoom;
            repaintNow();
        }
    }

    /**
     * Sets the listener for this path editor.
     * <p>
     * The listener supplies the selected log and receives profiles recorded
     * via mouse clicks.
     * </p>
     *
     * @param listener the MainSplitPane to set
     */
    public final void setListener(MainSplitPane listener)
    {
        this.listener = listener;
    }

    /**
     * Sets whether profile recording mode is active.
     * <p>
     * When enabled, clicks on profiles in info mode pass them to the listener.
     * </p>
     *
     * @param flag true to enable recording mode
     */
    public final void setRecordMode(boolean flag)
    {
        recordMode = flag;
    }

    /**
     * Sets the PathEditor whose visible bounds are shown as cursor rectangle.
     * <p>
     * If null, the cursor rectangle is disabled.
     * </p>
     *
     * @param editor the overlay PathEditor, or null to disable
     */
    public void setOverlay(PathEditor editor)
    {
        // Resetting cursorStart.x to the 1.0e33 sentinel means no rectangle is left on screen to
        // be erased.
        if(editor == null)
            cursorStart.x = 1.0e33f;
        this.overlay = editor;
    }

    /**
     * Sets the editing mode for this path editor.
     * <p>
     * Finishes any active drawing, removes the vertex handles when leaving
     * edit mode and sets the cursor for the new mode.
     * </p>
     *
     * @param mode the new mode constant
     */
    public final void setMode(int mode)
    {
        // Setting the mode it already has does nothing, so handles and drawings stay as they are.
        if(this.mode == mode)
        {
            return;
        }
        // Leaving edit mode erases the XOR vertex handles by drawing them once more.
        if(selectedPath != null && (this.mode == MODE_EDIT && mode != MODE_EDIT))
            drawVertexHandles(getGraphics(), selectedPath);

        // finish drawing if active:
        if(drawingLine)
        {            
             this.finishPath();
        }

        // finishPath clears drawingLine, so this second check only applies if the first did not
        // run.
        if(this.mode == MODE_DRAW && drawingLine)
            finishPath();

        this.mode = mode;
        if(this.mode == MODE_DRAW)
        {
            // In drawing mode the cursor shows the current snap tolerance.
            currentCursor = CursorFactory.getCursor(tolerance);
            setCursor(currentCursor);
        }
        else
        if(this.mode == PathEditor.MODE_EDIT)
        {
            currentCursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
            setCursor(currentCursor);
            // draw handles if path selected:
            if(selectedPath != null)
                drawVertexHandles(getGraphics(), selectedPath);

        }
        else
        if(this.mode == PathEditor.MODE_MOVE)
        {
            currentCursor = CursorFactory.getMoveCrosshairCursor();
            setCursor(currentCursor);
        }
        else
        if(this.mode == PathEditor.MODE_CUT)
        {
            currentCursor = CursorFactory.getCutCrosshairCursor();
            setCursor(currentCursor);

        }
        else
        if(this.mode == PathEditor.MODE_INFO)
        {
            currentCursor = CursorFactory.getInfoCrosshairCursor();
            setCursor(currentCursor);
        }
        else
        if(this.mode == PathEditor.MODE_ZOOM2D)
        {
            currentCursor = CursorFactory.getZoomCrosshairCursor();
            setCursor(currentCursor);
        }
        else
        {
            currentCursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
            setCursor(currentCursor);
        }

    }

    /**
     * Sets the popup menu for this path editor.
     *
     * @param menu the JPopupMenu
     */
    public void setPopupMenu(JPopupMenu menu)
    {
        this.popupMenu = menu;
    }

    /**
     * Sets the current and default path name.
     *
     * @param name the name to set
     */
    public void setPathName(String name)
    {
        currentPathName = name;
        defaultName = name;
    }

    /**
     * Sets the model to be displayed.
     *
     * @param model the model to display, or null
     * @param isNew if false, the view is fitted to the model and the view history is reset;
     *              otherwise the component is just repainted
     **/
    public final void setModel(ViewObject model,boolean isNew)
    {
        this.model = model;
        if(this.model != null)
        {
            // The paths are shared with the model, not copied.
            paths = this.model.getPaths();
            selectedPath = null;
            markPoint = null;
            this.minX = 0.0f;
            maxY = ((float) this.model.getDataBounds().maxY) * this.zoom;
            maxX = ((float) this.model.getDataBounds().maxX);
            minY = ((float) this.model.getDataBounds().minY) * this.zoom;

            this.topY = this.model.getDataBounds().maxY;
            // When isNew is false, the view is fitted to the model and the history restarts. When
            // true, the current view is kept.
            if(!isNew)
            {
                viewHistory.clear();
                fitView();
                infoPanel.setZoomButtonsEnabled(false);
            } 
            else
            {
              paintComponent(getGraphics());
            }  
        }
        else
        {
            paths = null;
            selectedPath = null;
            markPoint = null;
            paintComponent(getGraphics());
        }
    }

    /**
     * Returns the visible world-coordinate bounds of the canvas.
     *
     * @param start the output point for the top-left world coordinate
     * @param end   the output point for the bottom-right world coordinate
     * @return true if bounds were successfully calculated
     */
    public boolean getVisibleBounds(Point2D.Double start, Point2D.Double end)
    {
        if(getWidth() > 0 && getHeight() > 0 && model != null)
        {
            screenToWorld(0, 0, start);
            screenToWorld(getWidth(), getHeight(), end);
            return(true);
        }
        else
            return(false);
    }

    /**
     * Sets a position marker and centers the view horizontally on it.
     *
     * @param x the world x coordinate
     * @param y the world y coordinate
     */
    public final void centerOn(float x, float y)
    {
        markPoint = new Point2D.Float(x, y);
        // The mark is centred horizontally; offsetY is left unchanged, so the depth position stays
        // the same.
        applyView(new Point3F(-x + getWidth() * scale / 2.0f, offsetY, scale));
    }

    /**
     * Shows the popup menu at the given position.
     */
    private void showPopup(Component mySource, int x, int y)
    {
        popupMenu.show(mySource, x, y);
    }   

    @Override
    public void keyTyped(KeyEvent event)
    {        
    }

    /**
     * Applies a new view (panning and zooming) described by a Point3F.
     * <p>
     * Sets the offset and scale, pushes the new view onto the view history,
     * and repaints the component.
     * </p>
     *
     * @param view the Point3F containing offsetX, offsetY, and scale
     */
    void applyView(Point3F view)
    {
        this.offsetX = view.xValue;
        this.offsetY = view.yValue;
        this.scale = view.zValue;
        if(model != null)
            model.setScale(scale);
        Point3F point = new Point3F(offsetX, this.offsetY, scale);
        // Every applied view is pushed. After the first one, undo becomes possible and the zoom
        // buttons are enabled.
        viewHistory.add(point);
        if(viewHistory.size() > 1)
            infoPanel.setZoomButtonsEnabled(true);
        paintComponent(getGraphics());
    }

    /**
     * Undoes the last zoom/pan operation by restoring the previous view state
     * from the view history.
     * <p>
     * The zoom buttons are disabled when only one view is left in the history.
     * </p>
     */
    public final void undoView()
    {
        if(viewHistory.size() > 1)
        {
            // The last entry is the current view, so the one before it is restored and the last
            // one is dropped.
            Point3F point = (Point3F) viewHistory.get(viewHistory.size() - 2);
            this.offsetX = point.xValue;
            this.offsetY = point.yValue;
            this.scale = point.zValue;
            viewHistory.removeElementAt(viewHistory.size() - 1);
            if(viewHistory.size() <= 1)
                infoPanel.setZoomButtonsEnabled(false);
            if(model != null)
                model.setScale(scale);

            paintComponent(getGraphics());
        }
    }

    /**
     * Fits the entire model into the visible canvas area.
     * <p>
     * Uses the model's data bounds (limited by the limit value) and computes
     * a scale that fits them into the panel with 200 px horizontal and 100 px
     * vertical margin. Applies this as the new view.
     * </p>
     */
    public final void fitView()
    {
        if(model != null)
        {
            minX = 0;
            maxY = ((float) model.getDataBounds().maxY) * this.zoom;
            maxX = ((float) model.getDataBounds().maxX);
            minY = ((float) model.getDataBounds().minY) * this.zoom;
        }

        if(limitValue < 1.0e32)
            if(limitValue > model.getDataBounds().minY)
                minY = ((float) limitValue) * this.zoom;

        // One scale is used for both axes: the larger of the two ratios, with 200 px kept free
        // horizontally and 100 px vertically. For example, 1000 units across 1200 px give
        // 1000/1000 = 1.0.
        float xzoom = (float) (maxX - minX) / (getWidth() - 200);
        float yzoom = (float) (maxY - minY) / (getHeight() - 100);
        if(yzoom > xzoom)
            xzoom = yzoom;
        // The offsets leave 100 px of margin on the left and 50 px at the top.
        applyView(new Point3F(100 * xzoom, 50 * xzoom, xzoom));
    }

    /**
     * Zooms out by a scale factor of 1.6.
     */
    public final void zoomOutFast()
    {
        if(drawingLine)
            return;
        Point2D.Double start = new Point2D.Double();
        screenToWorld(0, 0, start);
        Point2D.Double end = new Point2D.Double();
        screenToWorld(getWidth(), getHeight(), end);
        // The scale grows by 1.6. The offsets shift by 30% of the visible extent, moving the view
        // in towards the zoom centre.
        Point3F view = new Point3F(offsetX + (float) (end.x - start.x) * .3f, offsetY - (float) (end.y - start.y) * .3f * zoom, scale * 1.6f);
        applyView(view);
    }

    /**
     * Zooms in by a scale factor of 0.8.
     * <p>
     * Called by the mouse wheel handler.
     * </p>
     */
    public final void zoomInFast()
    {
        if(model == null)
            return;
        if(drawingLine)
            return;
        Point2D.Double start = new Point2D.Double();
        screenToWorld(0, 0, start);
        Point2D.Double end = new Point2D.Double();
        screenToWorld(getWidth(), getHeight(), end);

        // The scale shrinks to 0.8, and the offsets shift by 10% of the visible extent. pressX and
        // pressY shift as well, so an active rubber band stays aligned with the view.
        Point3F view = new Point3F(offsetX - (float) (end.x - start.x) * .1f, offsetY + (float) (end.y - start.y) * .1f * zoom, scale * .8f);
        pressX = (int) (pressX - .1f * (end.x - start.x));
        pressY = (int) (pressY + .1f * (end.y - start.y) / zoom);

        applyView(view);

    }

    /**
     * Zooms horizontally to fit the specified rectangle in the canvas.
     *
     * @param r the rectangle to zoom to (world coordinates)
     */
    public final void zoomToRect(Rectangle2D.Double r)
    {
        ProfileView pm;
        if(model instanceof ProfileView)
        {
            pm = (ProfileView) model;
            offsetX = pm.distanceToBoundary(r) * -1;
            // The new scale is the world width between the rectangle's left and right profile
            // edges divided by the panel width.
            float zoom = ((float) maxX - offsetX*-1 - (float) pm.distanceToRectangle(r)) / getWidth();
            applyView(new Point3F(offsetX, offsetY, zoom));
        }
    }

    /**
    * Zooms out by a scale factor of 1.2.
    * <p>
    * Called by the mouse wheel handler.
    * </p>
    */
    public final void zoomOutSlow()
    {
        if(model == null)
            return;
        if(drawingLine)
            return;
        Point2D.Double start = new Point2D.Double();
        screenToWorld(0, 0, start);
        Point2D.Double end = new Point2D.Double();
        screenToWorld(getWidth(), getHeight(), end); 
        // The scale grows by 1.2, with a 10% offset shift and the same press-point correction as
        // in zoomInFast.
        Point3F view = new Point3F(offsetX + .1f * (float) (end.x - start.x), offsetY - .1f * (float) (end.y - start.y) * zoom, scale * 1.2f);
        pressX = (int) (pressX + .1f * (end.x - start.x));
        pressY = (int) (pressY - .1f * (end.y - start.y) / zoom);

        applyView(view);
    }

    /**
     * Moves the selected vertex of the selected path to the drag position
     * and updates the XOR drawing of the adjacent segments and the handle.
     * <p>
     * Snaps to a nearby control point if one is found. The {@link #painting}
     * flag prevents re-entrant drawing.
     * </p>
     *
     * @param gc the graphics context
     * @param x  the current drag x position
     * @param y  the current drag y position
     */
    private void drawDragGuide(Graphics gc, int x, int y)
    {
        if(painting)
            return;
        painting = true;
        int x00,y00;
        gc.setXORMode(Color.white);
        // For an end vertex only one neighbouring segment is redrawn; for an interior vertex both
        // are. Each step erases the old segment and handle, moves the vertex, and draws the new
        // ones in XOR.
        if(selectedIndex == 0)
        {
            // drag start point:
            Point2D.Float p = (Point2D.Float) selectedPath.get(0);
            x00 = toScreenXFloat(p);            
            y00 = toScreenYFloat(p);
            screenToWorld(x,y,worldPoint);
            Point2D.Float p2 = findNearbyPoint(x,y);  // search nearby points
            // A control point within 4 px that carries the hovered path's name takes the place of
            // the raw drag position.
            if(p2 != null)
            {
                p.x = p2.x;
                p.y = p2.y;
            }
            else
            {
                p.x = (float)worldPoint.x;
                p.y = (float)worldPoint.y;
            }
            // The height passed to the model is the raw drag depth, even when the vertex snapped
            // to a control point.
            model.setHeight(worldPoint.y);
            p = (Point2D.Float) selectedPath.get(1); // neighbour vertex
            int x1 = toScreenXFloat(p);
            int y1 = toScreenYFloat(p);
            gc.setXORMode(Color.white);
            drawHandle(gc,x00,y00);
            gc.drawLine(x00,y00,x1,y1);  // remove old segment
            
            // The point is read again so the new segment is drawn from the vertex's updated
            // coordinates.
            p = (Point2D.Float) selectedPath.get(0); // moved vertex
            int x2 = toScreenXFloat(p);
            int y2 = toScreenYFloat(p);
            gc.drawLine(x2,y2,x1,y1);
            drawHandle(gc,x2,y2);
        } else
        if(selectedIndex == selectedPath.size()-1)
        {
            int index = selectedPath.size() - 1;
            int index2 = index-1;
            
            Point2D.Float p = (Point2D.Float) selectedPath.get(index);
            x00 = toScreenXFloat(p);            
            y00 = toScreenYFloat(p);
            screenToWorld(x,y,worldPoint);
            Point2D.Float p2 = findNearbyPoint(x,y);  // search nearby points
            if(p2 != null)
            {
                p.x = p2.x;
                p.y = p2.y;
            }
            else
            {
                p.x = (float)worldPoint.x;
                p.y = (float)worldPoint.y;
            }
            model.setHeight(worldPoint.y);
            p = (Point2D.Float) selectedPath.get(index2); // neighbour vertex
            int x1 = toScreenXFloat(p);
            int y1 = toScreenYFloat(p);
            gc.setXORMode(Color.white);
            gc.drawLine(x00,y00,x1,y1);  // remove old segment
            drawHandle(gc,x00,y00);
            
            p = (Point2D.Float) selectedPath.get(index); // moved vertex
            int x2 = toScreenXFloat(p);
            int y2 = toScreenYFloat(p);
            gc.drawLine(x2,y2,x1,y1);
            drawHandle(gc,x2,y2);
        } else
        if(selectedIndex < selectedPath.size()-1 && selectedIndex > 0)
        {
            int index = selectedIndex;
            int index2 = index-1;
            int index3 = index+1;
            
            Point2D.Float p = (Point2D.Float) selectedPath.get(index);
            x00 = toScreenXFloat(p);            
            y00 = toScreenYFloat(p);
            screenToWorld(x,y,worldPoint);
            Point2D.Float p2 = findNearbyPoint(x,y);  // search nearby points
            if(p2 != null)
            {
                p.x = p2.x;
                p.y = p2.y;
            }
            else
            {
                p.x = (float)worldPoint.x;
                p.y = (float)worldPoint.y;
            }
            model.setHeight(worldPoint.y);
            p = (Point2D.Float) selectedPath.get(index2); // left neighbour
            int x1 = toScreenXFloat(p);
            int y1 = toScreenYFloat(p);
            p = (Point2D.Float) selectedPath.get(index3); // right neighbour
            int x2 = toScreenXFloat(p);
            int y2 = toScreenYFloat(p);

            gc.setXORMode(Color.white);
            gc.drawLine(x00,y00,x1,y1);  // remove 2 old segments
            gc.drawLine(x00,y00,x2,y2);
            drawHandle(gc,x00,y00);
            p = (Point2D.Float) selectedPath.get(index); // moved vertex
            x00 = toScreenXFloat(p);
            y00 = toScreenYFloat(p);
            gc.drawLine(x00,y00,x1,y1);
            gc.drawLine(x00,y00,x2,y2);
            drawHandle(gc,x00,y00);            
        }
        painting = false;
        // Marks that the paths have changed since this flag was last cleared.
        dirty = true;
    }

    /**
     * Adds the log selected in the listener to a profile view model and repaints.
     */
    public final void commitLine()
    {
        if(model instanceof ProfileView)
	{
            if(listener != null)
            {
                BoreholeProfile pv = listener.getSelectedLog();
                ProfileView pm = (ProfileView) model;
                if(pv != null)
                {
                    pm.addBorehole(pv);
                    // isNew = true repaints the view without fitting it again.
                    setModel(pm,true);
                }
            }
	}		
    }    

    /**
     * Passes the point to the profile view, recalculates it and repaints without changing the
     * view.
     */
    public final void moveModelPoint(Point2D.Double point)
    {
      if(model instanceof ProfileView)    
      {
        ProfileView pm = (ProfileView) model;
        pm.appendPoint(point);
        pm.recalculate();	 
	setModel(pm,true);            
      }  
    }  

    /**
     * Inserts a vertex at the press position after the given segment index
     * and updates the XOR drawing.
     *
     * @param vec   the path vector
     * @param index the segment index
     */
    void insertVertex(Vector vec,int index)
    {    
        // The index must name a segment, that is, a vertex that has a successor.
        if(index > -1 && index < vec.size()-1)
        {
           // insert vertex
            Graphics gc = getGraphics();
            gc.setXORMode(Color.white);
          
            int x0,y0,x2,y2;
          
            Point2D.Float p = (Point2D.Float)vec.get(index);
            x0 = toScreenXFloat(p);
            y0 = toScreenYFloat(p);
            p = (Point2D.Float)vec.get(index+1);
            // The old segment is erased before it is split into two.
            gc.drawLine(x0,y0,toScreenXFloat(p),toScreenYFloat(p));
                     
            screenToWorld(pressX,pressY,worldPoint);
            // The new vertex is placed at the press position, not snapped onto the segment.
            vec.add(index+1,new Point2D.Float((float)worldPoint.x,(float)worldPoint.y));
          
            p = (Point2D.Float)vec.get(index+1);
            x2 = toScreenXFloat(p);
            y2 = toScreenYFloat(p);

            p = (Point2D.Float)vec.get(index);
            gc.drawLine(toScreenXFloat(p),toScreenYFloat(p),x2,y2);
          
            p = (Point2D.Float)vec.get(index+2);
            gc.drawLine(toScreenXFloat(p),toScreenYFloat(p),x2,y2);
      		// draw handle for new vertex:            
            drawHandle(gc, x2, y2);
        }    
    }

    /**
     * Handles a key-pressed event.
     * <p>
     * In drawing mode with Ctrl or Alt, changes the snap tolerance. Otherwise
     * pans the view in small steps with the arrow and WASD keys.
     * </p>
     *
     * @param event the KeyEvent
     */
    @Override
    public void keyPressed(KeyEvent event)
    {

        if((event.isControlDown() || event.isAltDown()) && mode == MODE_DRAW)
        {
          // Ctrl or Alt with up/down or plus/minus adjusts the snap tolerance within 0..15, and
          // the cursor shows the new value.
          if(event.getKeyCode() == KeyEvent.VK_UP || event.getKeyCode() == KeyEvent.VK_KP_UP || event.getKeyCode() == KeyEvent.VK_PLUS || event.getKeyCode() == KeyEvent.VK_ADD)
              tolerance++;
          if(tolerance > 15)
              tolerance = 15;
          if(event.getKeyCode() == KeyEvent.VK_DOWN || event.getKeyCode() == KeyEvent.VK_KP_DOWN || event.getKeyCode() == KeyEvent.VK_MINUS || event.getKeyCode() == KeyEvent.VK_SUBTRACT)        
             tolerance--;
          if(tolerance < 0)
             tolerance = 0;
          currentCursor = CursorFactory.getCursor(tolerance);
          setCursor(currentCursor);        
        }
        else
        {
            // Key repeats faster than the last paint plus 20 ms are dropped.
            if(System.currentTimeMillis() - lastKeyTime < paintDuration + 20)
                return;

            lastKeyTime = System.currentTimeMillis();
            // The pan step is 1/30 of the shorter panel side. For example, an 800x600 panel gives
            // 20 px.
            int stepSize = getHeight()>getWidth()?getWidth()/30:getHeight()/30;
            // Tells keyReleased that this key already panned, so the release does not pan a second
            // time.
            keyScrolling = true;
            if(event.getKeyCode() == KeyEvent.VK_LEFT || event.getKeyCode() == KeyEvent.VK_A)
            {
                offsetX -= stepSize * scale * AppSettings.moveDirection;
                Point3F view = new Point3F(offsetX, offsetY, scale);
                // The press point moves with the view, so an active rubber band stays attached to
                // its start vertex.
                pressX -= stepSize * AppSettings.moveDirection; // also change reference point!
                applyView(view);
            }
            if(event.getKeyCode() == KeyEvent.VK_RIGHT || event.getKeyCode() == KeyEvent.VK_D)
            {
                offsetX += stepSize * scale * AppSettings.moveDirection;
                Point3F view = new Point3F(offsetX, offsetY, scale);
                pressX += stepSize * AppSettings.moveDirection; // also change reference point!
                applyView(view);
            }
            if(event.getKeyCode() == KeyEvent.VK_UP || event.getKeyCode() == KeyEvent.VK_W)
            {
                offsetY -= stepSize * scale * AppSettings.moveDirection;
                Point3F view = new Point3F(offsetX, offsetY, scale);
                pressY -= stepSize * AppSettings.moveDirection; // also change reference point!
                applyView(view);
            }
            if(event.getKeyCode() == KeyEvent.VK_DOWN || event.getKeyCode() == KeyEvent.VK_S)
            {
                offsetY += stepSize * scale * AppSettings.moveDirection;
                Point3F view = new Point3F(offsetX, offsetY, scale);
                pressY += stepSize * AppSettings.moveDirection; // also change reference point!
                applyView(view);
            }
        }
    }

    /**
     * Handles a key-released event.
     * <p>
     * In drawing mode with Ctrl or Alt, changes the snap tolerance. Otherwise
     * F5 recalculates the model and repaints; the arrow and WASD keys pan the
     * view by a tenth of the panel size unless a key was already handled on
     * press or a vertex is being edited.
     * </p>
     *
     * @param event the KeyEvent
     */
    @Override
    public void keyReleased(KeyEvent event)
    {
        // This repeats keyPressed, so one press and release changes the tolerance twice.
        if((event.isControlDown() || event.isAltDown()) && mode == MODE_DRAW)
        {
            if(event.getKeyCode() == KeyEvent.VK_UP || event.getKeyCode() == KeyEvent.VK_KP_UP || event.getKeyCode() == KeyEvent.VK_PLUS || event.getKeyCode() == KeyEvent.VK_ADD)
                tolerance++;
            if(tolerance > 15)
                tolerance = 15;
            if(event.getKeyCode() == KeyEvent.VK_DOWN || event.getKeyCode() == KeyEvent.VK_KP_DOWN || event.getKeyCode() == KeyEvent.VK_MINUS || event.getKeyCode() == KeyEvent.VK_SUBTRACT)
                tolerance--;
            if(tolerance < 0)
                tolerance = 0;
            currentCursor = CursorFactory.getCursor(tolerance);
            setCursor(currentCursor);                
        }
        else
        {
            // F5 recalculates the model and repaints at once.
            if(event.getKeyCode() == KeyEvent.VK_F5)
            {
                if(model != null)
                    model.recalculate();
                repaintNow();
            }
            // no panning while a vertex is being edited:
            if(mode == MODE_EDIT && (selectedPath != null && selectedIndex != -1))
                return;
            // A key that already panned on press only clears the flag here. Only a key with no
            // press-time pan moves the view by a tenth of the panel.
            if(keyScrolling)
                keyScrolling = false;
            else
            {
                if(event.getKeyCode() == KeyEvent.VK_LEFT || event.getKeyCode() == KeyEvent.VK_A)
                {
                    offsetX -= (getWidth() / 10) * scale * AppSettings.moveDirection;
                    Point3F view = new Point3F(offsetX, offsetY, scale);
                    pressX -= (getWidth() / 10) * AppSettings.moveDirection; // also change reference point!
                    applyView(view);
                }
                if(event.getKeyCode() == KeyEvent.VK_RIGHT || event.getKeyCode() == KeyEvent.VK_D)
                {
                    offsetX += (getWidth() / 10) * scale * AppSettings.moveDirection;
                    Point3F view = new Point3F(offsetX, offsetY, scale);
                    pressX += (getWidth() / 10) * AppSettings.moveDirection; // also change reference point!
                    applyView(view);
                }
                if(event.getKeyCode() == KeyEvent.VK_UP || event.getKeyCode() == KeyEvent.VK_W)
                {
                    offsetY -= (getHeight() / 10) * scale * AppSettings.moveDirection;
                    Point3F view = new Point3F(offsetX, offsetY, scale);
                    pressY -= (getHeight() / 10) * AppSettings.moveDirection; // also change reference point!
                    applyView(view);
                }
                if(event.getKeyCode() == KeyEvent.VK_DOWN || event.getKeyCode() == KeyEvent.VK_S)
                {
                    offsetY += (getHeight() / 10) * scale * AppSettings.moveDirection;
                    Point3F view = new Point3F(offsetX, offsetY, scale);
                    pressY += (getHeight() / 10) * AppSettings.moveDirection; // also change reference point!
                    applyView(view);
                }
            }
        }
    }

}
