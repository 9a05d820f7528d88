/*
 * Shows a list of view objects as a zoomable, pannable map in a Swing panel, and lets the user
 * query them and edit the vertex lists of one graph object. The view is held as originX/originY,
 * the world point at the top-left pixel, plus scale in world units per pixel. toScreenX/Y and
 * screenToWorld convert between the two systems, and pan and zoom steps apply a ViewState through
 * pushView, which records it and repaints. Mouse, wheel and key handlers branch on editMode.
 * Transient feedback is drawn in XOR mode, so drawing a figure a second time removes it, and the
 * time paintComponent takes throttles key and wheel input.
 */
package app.drawing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.vecmath.Point3d;

import app.core.AppSettings;
import app.dialogs.InputDialog;
import app.alvelia.BoreholeProfile;
import app.profile.DrillLogMap;
import app.profile.Defaults;
import app.profile.ProfileView;
import app.profile.UnitViewObject;
import app.profile.ViewObject;
import geometry.CursorFactory;
import geometry.Transform3D;
import geometry.GeometryUtil;
import geometry.PointMarkers;
import java.awt.geom.GeneralPath;
import geometry.Vertex2;
import geometry.WorldInfo;
import sorting.Sorter;
import voxel.VoxelViewObject;

import sun.java2d.InvalidPipeException;

/**
 * Kartenansicht mit Zoom, Verschieben, Abfrage und Bearbeitung von Linienzuegen und Polygonen.
 */
public final class MapCanvas extends JPanel implements KeyListener, MouseListener, MouseMotionListener, MouseWheelListener
{
    /**
     * Rendered map of all layers, rebuilt by renderLayers on every paint and then copied to the
     * screen in one drawImage call.
     */
    private BufferedImage offscreenImage;
    /**
     * Screen position of the last left-button press. The key handlers shift it by the same pixels
     * the view moves, so rubber lines that start here stay on the same world point.
     */
    private int pressX;
    private int pressY;
    /**
     * Screen position where the XOR rubber line or selection rectangle was last drawn. The
     * handlers draw again at this spot to remove the figure before moving it, and mousePressed
     * resets it to the press position.
     */
    private int dragX;
    private int dragY;
    /**
     * Screen position of the first click of the line being drawn in modes 4, 6 and 9; mouseMoved
     * draws the closing rubber line from here in mode 4.
     */
    private int anchorX;
    private int anchorY;
    /**
     * Index into selectedPolygon of the vertex grabbed for dragging in mode 5, or -1 when the
     * click hit no vertex.
     */
    private int selectedVertex = -1;

    /**
     * Layers in paint order; each element is cast to ViewObject, and later layers are drawn over
     * earlier ones.
     */
    private Vector objects;
    /**
     * Vertex lists of the graph object set by setGraph, each a Vector of Point2D.Double.
     * thinPolylines and deleteIslands replace this field with a new Vector, which is why the
     * editing methods hand it back through graph.setLines.
     */
    private Vector polylines = null;
    /**
     * Polygon vertex lists from the same graph object; finishPolyline adds to it in closed mode
     * and splitByLine cuts its entries.
     */
    private Vector polygons = null;
    /**
     * World points clicked for the cut or outline line in modes 6 and 9; created on the first
     * click and set back to null after the double click that ends the line.
     */
    private Vector clipPolygon;
    /**
     * Vertex list picked for editing in mode 5. mouseDragged moves its points in place and
     * drawPolyline toggles its vertex markers.
     */
    private Vector selectedPolygon;
    /**
     * World points clicked so far in mode 4. finishPolyline stores it and replaces it with an
     * empty list; while it is not empty, wheel zoom and the keyReleased pan are ignored.
     */
    private Vector currentPolyline = new Vector();
    /**
     * Dialog prefilled with the clicked world point in mode 7.
     */
    private InputDialog coordinateDialog = new InputDialog( AppSettings.hardwareKey, AppSettings.translate("Koordinate"));
    private Color backgroundColor = Color.white;
    /**
     * Set when a vertex drag has drawn XOR traces; the next left-button release repaints once and
     * clears it.
     */
    private boolean selectionDirty = false;
    /**
     * While true, paintComponent returns at once, so a series of changes can be made without a
     * paint after each one.
     */
    private boolean paintSuspended = false;
    /**
     * True from a press in mode 2 until the rectangle is erased on release.
     */
    private boolean areaSelecting;
    /**
     * World units per screen pixel, starting at 25; pushView and popView round it to float
     * precision.
     */
    public double scale;
    /**
     * Selects what mouse input does: 1 pans by dragging, 2 zooms to a dragged rectangle, 3 queries
     * the layers, 4 draws a line, 5 edits vertices, 6 cuts with a drawn line, 7 enters a
     * coordinate, 9 passes a drawn line to addScsProfile. The constructor starts in mode 3.
     */
    private int editMode;
    /**
     * Added to the result by screenToWorld only; toScreenX/Y and the view rectangles leave them
     * out.
     */
    public double offsetX = 0;
    public double offsetY = 0;
    /**
     * Reused scratch point for screen-to-world conversions in the handlers.
     */
    private final Point2D.Double worldPoint = new Point2D.Double();
    /**
     * Copy of mousePoint taken at a mode 3 press before mousePoint moves, so forwardShapeEvent
     * gets the previously marked point.
     */
    private final Point2D.Double pendingPoint = new Point2D.Double();
    /**
     * World position of the red point marker. The 1E33 start value lies far outside any view, so
     * paintComponent draws no marker, and the mode 3 press, which tests x < 1e32, forwards no
     * point until one has been set.
     */
    private final Point2D.Double mousePoint = new Point2D.Double(1E33, 1E33);
    /**
     * World position where the XOR crosshair was last drawn; drawRubberLine draws over it there to
     * remove it before drawing the new one.
     */
    private Point2D.Double crosshairPoint = new Point2D.Double(0, 0);
    /**
     * Target position of the crosshair in drawRubberLine.
     */
    private Point2D.Double rubberPoint = new Point2D.Double(0, 0);
    /**
     * Borehole found by the last mode 3 press, or null; it is sent with the next shape event to
     * the controller.
     */
    private BoreholeProfile pendingSelection = null;
    /**
     * Whether the XOR crosshair is shown; it also selects which of the two cursor sets setEditMode
     * and toggleDrawing use.
     */
    private boolean crosshair = true;
    /**
     * Set by any mouse button press and cleared on release or mode change. While it is set, wheel
     * zoom and the keyReleased pan are ignored, and mode 3 ignores mouse moves.
     */
    private boolean mousePressed;
    /**
     * True between the first click of a mode 4 line and the double click that ends it; it turns on
     * the rubber lines in mouseMoved.
     */
    private boolean polylineStarted;
    /**
     * True while a mode 6 or 9 line is being clicked; it blocks key panning and wheel zoom until
     * the double click.
     */
    private boolean polygonInProgress;
    /**
     * Receives the drill log of a borehole picked in mode 3; when null, that step is skipped.
     */
    private MainSplitPane pointListener = null;
    /**
     * Receives status text, cursor positions, selected objects and shape events, and enables or
     * disables the restore action.
     */
    private final MapRootPane controller;
    /**
     * Must be set through setPopupMenu before a popup trigger or a right-button release reaches
     * this panel.
     */
    private JPopupMenu popupMenu = null;
    /**
     * Object whose vertex lists are edited; set by setGraph and used by refresh, thinAll,
     * mergeOverlappingPolylines, unionPolygons, deletePolygons and deleteIslands.
     */
    private ViewObject graph = null;
    /**
     * Last layer visited by updateBounds; addPoint passes the y of each new point to it.
     */
    private ViewObject currentItem;
    /**
     * Every applied ViewState in order; the last entry is the current view, and popView steps back
     * to the one before it.
     */
    private final Vector viewHistory;
    /**
     * World coordinates of the top-left screen pixel.
     */
    private double originX;
    private double originY;
    /**
     * Cursor used in most modes while the crosshair is on.
     */
    private Cursor defaultCursor;
    private Cursor currentCursor;
    /**
     * Cursor saved by setBusyCursor(true) and restored by setBusyCursor(false).
     */
    private Cursor previousCursor;
    /**
     * Chooses the target list and the vertex handling. When false, a finished line is closed by
     * repeating its first point and goes to polylines, and its first and last entries are moved
     * and removed together. When true, a line goes to polygons unchanged.
     */
    private boolean closedMode = false;
    /**
     * World extent of all layers from updateBounds: minX and maxY come from the WorldInfo origins,
     * maxX and minY from their corners; the extent is the unit square 0..1 when there are no
     * layers.
     */
    private double minX;
    private double maxX;
    private double maxY;
    private double minY;
    /**
     * World rectangle covered by the image renderLayers is drawing, reused on each call.
     */
    private final Rectangle2D.Double visibleBounds;
    /**
     * World rectangle of the image layer being tested against visibleBounds.
     */
    private final Rectangle2D.Double itemBounds;
    /**
     * Overlap of visibleBounds and itemBounds; only this part of an image layer is cropped and
     * scaled.
     */
    private Rectangle2D.Double clipRect;
    /**
     * Snap tolerance in pixels for mode 4 clicks, kept in 0..15 by Ctrl or Alt with the up/down
     * arrows or plus/minus; 0 turns snapping off.
     */
    private int snapRadius = 0;
    /**
     * Time of the last accepted arrow-key step, used for throttling in keyPressed.
     */
    private long lastKeyTime = System.currentTimeMillis();
    /**
     * Time of the last accepted wheel step.
     */
    private long lastWheelTime = System.currentTimeMillis();
    // Dauer des letzten Zeichenvorgangs in ms
    private long lastPaintDuration = 0;
    /**
     * True only while renderImage or renderViewport run with exportAllLayers; then image layers
     * whose own excludedFromExport flag is set do not take the image path in renderLayers.
     */
    private boolean excludedFromExport = false;

    /**
     * Starts in mode 3 at scale 25 with extent 0..1. getHeight() is still 0 here, so originY
     * starts at 0 until a view is pushed. The panel registers itself for key, mouse, wheel and
     * motion events, so it handles all of its own input.
     */
    public MapCanvas(MapRootPane controller)
    {
        editMode = 3;
        areaSelecting = false;
        polylineStarted = false;
        polygonInProgress = false;
        this.controller = controller;

        objects = new Vector();
        viewHistory = new Vector();
        originX = 0.d;
        originY = getHeight();
        scale = 25.0;
        minX = 0.d;
        maxX = 1.d;
        maxY = 1.d;
        minY = 0.d;
        setBackground(Color.white);
        // unsichtbarer Cursor
        defaultCursor = Toolkit.getDefaultToolkit().createCustomCursor(
                Toolkit.getDefaultToolkit().getImage(""), new Point(0, 0), "invisible");
        currentCursor = defaultCursor;
        setCursor( currentCursor);
        addKeyListener( this);
        addMouseListener( this);
        addMouseWheelListener( this);
        addMouseMotionListener( this);
        visibleBounds = new Rectangle2D.Double();
        itemBounds = new Rectangle2D.Double();
    }

    /**
     * Stores a copy, so the caller may reuse its point object afterwards.
     */
    void addPoint( Point2D.Double pt)
    {
        currentPolyline.add( new Point2D.Double( pt.x, pt.y));

        if ( currentItem != null)
            currentItem.setHeight( pt.y);
    }

    /**
     * Scans the layers twice. The first pass sets the extent to an empty ±1E33 range when any
     * layer is non-null, and the second widens it with each layer's WorldInfo. Layers without
     * WorldInfo leave it unchanged, so if none has one the range stays empty. Example: origins (0,
     * 100) and (20, 80) with corners (50, 0) and (120, -10) give minX 0, maxY 100, maxX 120 and
     * minY -10. The second pass also leaves currentItem on the last layer.
     */
    private void updateBounds()
    {
        if ( objects.size() > 0)
        {
            for( int i = 0; i < objects.size(); i ++)
            {
                ViewObject drawing = (ViewObject)objects.get( i);

                if ( drawing != null)
                {
                    minX = 1.0E33f;
                    maxY = -1.0E33f;
                    maxX = -1.0E33f;
                    minY = 1.0E33f;
                }
            }
            for( int i = 0; i < objects.size(); i ++)
            {
                ViewObject drawing = (ViewObject)objects.get( i);
                currentItem = drawing;
                WorldInfo wi = drawing.getWorldInfo();

                if ( wi != null)
                {
                    if ( wi.getOrigin().x < minX)
                    {
                        minX = wi.getOrigin().x;
                    }
                    if ( wi.getOrigin().y > maxY)
                    {
                        maxY = wi.getOrigin().y;
                    }
                    if ( wi.getCorner().x > maxX)
                    {
                        maxX = wi.getCorner().x;
                    }
                    if ( wi.getCorner().y < minY)
                    {
                        minY = wi.getCorner().y;
                    }
                }
            }
        }
        else
        {
            minX = 0.d;
            maxY = 1.d;
            maxX = 1.d;
            minY = 0.d;
        }
    }


    /**
     * Empties the edited lines, hands the empty list to the graph and paints at once. setGraph
     * must have run first, since graph is used even when polylines is null.
     */
    public void refresh()
    {
        if(polylines != null)
        {
            polylines.removeAllElements();
        }
        graph.setLines(polylines);
        // paintComponent is called directly with a fresh Graphics rather than through repaint, so
        // the change is visible before the method returns. paintComponent disposes that Graphics
        // at its end.
        paintComponent(getGraphics());
    }


    /**
     * Keeps the first vertex and then each vertex whose squared distance to the last kept one
     * exceeds maxDistance; callers square the setting before passing it. Example with maxDistance
     * 1: (0,0), (0.5,0), (2,0), (2.2,0), (4,0) keeps (0,0), (2,0) and (4,0), because 0.25 and 0.04
     * are not above 1 while 4 and 4 are. The last vertex is kept only if it passes the same test.
     */
    private void thinPolylines( double maxDistance)
    {
        Vector polys = new Vector();

        Point2D.Double currentPoint;

        if ( polylines != null )
        {
            for ( int i = 0; i < polylines.size(); i ++ )
            {
                Vector newPolyline = null;
                Vector vertices = (Vector)polylines.get( i );
                // zu kurze Linien weglassen
                if ( vertices.size() > 2 )
                {
                    newPolyline = new Vector();
                    // erster Punkt wird immer aufgenommen
                    currentPoint = (Point2D.Double)vertices.get( 0 );
                    double lastX = currentPoint.x;
                    double lastY = currentPoint.y;
                    newPolyline.add( currentPoint );

                    for ( int j = 1; j < vertices.size(); j ++ )
                    {
                        currentPoint = (Point2D.Double)vertices.get( j );

                        if ( ( lastX - currentPoint.x ) * ( lastX - currentPoint.x ) + ( lastY - currentPoint.y ) * ( lastY - currentPoint.y ) > maxDistance )
                        {
                            // wenn Entfernung groesser ist als der Mindestabstand,
                            // Punkt aufnehmen und neuen Vergleichspunkt setzen
                            newPolyline.add( currentPoint );
                            lastX = currentPoint.x;
                            lastY = currentPoint.y;
                        }
                    }
                }
                // A thinned line must still have three vertices; shorter results are discarded.
                if ( newPolyline != null && newPolyline.size() > 2 )
                {
                    polys.add( newPolyline );
                }
            }
        }
        // The field is replaced by a new Vector, so holders of the previous list do not see the
        // result until it is passed on, as thinAll does with graph.setLines. A null field becomes
        // an empty list.
        polylines = polys;
    }


    /** Linienzug ausduennen.
     */
    public final void thinAll()
    {
        // Squares the minimum point distance, because thinPolylines compares squared distances: a
        // setting of 0.5 becomes 0.25.
        double maxDistance = AppSettings.getMinimumPointDistance();

        maxDistance *= maxDistance;
        thinPolylines( maxDistance);
        graph.setLines( polylines);
        paintComponent( getGraphics());
    }

    /** Eine Linie abschliessen, da der Linien-Editiermodus verlassen wurde.
     */
    void finishPolyline()
    {
        if ( ! closedMode)
        {
            if ( currentPolyline != null && currentPolyline.size() > 0)
            {
                // Repeats the first vertex at the end, so the stored line is a closed loop whose
                // first and last entries are the same point object.
                currentPolyline.add( currentPolyline.get( 0));
                polylines.add( currentPolyline);
            }
        }
        else
        {
            if ( currentPolyline != null && currentPolyline.size() > 0)
            {
                // In closed mode the points are stored without repeating the first one.
                polygons.add( currentPolyline);
            }
        }
        paintComponent( getGraphics());
        currentPolyline = new Vector();
    }

    /** Polygone an einer Linie zerlegen.
     */
    void splitByLine(Vector polygon)
    {
        if (polygon == null) return;
        if (polygons == null || polygons.size() <= 0) return;
        Point2D.Double intersectionPoint = new Point2D.Double();
        Point2D.Double secondIntersection = new Point2D.Double();
        Vector newPolygons = new Vector();

        Vector polyline;
        Vector newPolyline;

        // alle Polygone durchlaufen und mit der Schnittlinie verschneiden
        for ( int i = 0; i < polygons.size(); i ++ )
        {
            polyline = (Vector)polygons.get( i );
            // A list with a single vertex has no segment and is left as it is.
            if ( polyline.size() > 1 )
            {
                // aktuelle Lauflaenge
                double actualLength = 0.d;
                // Liste der Schnittpunkte
                Vector crossPoints = new Vector();

                for ( int k = 0; k < polyline.size()-1; k ++ )
                {
                    Point2D.Double p1 = (Point2D.Double)polyline.get( k );
                    Point2D.Double p2 = (Point2D.Double)polyline.get( k + 1 );

                    for ( int j = 0; j < polygon.size()-1; ++ j )
                    {
                        Point2D.Double ep1 = (Point2D.Double)clipPolygon.get( j );
                        Point2D.Double ep2 = (Point2D.Double)clipPolygon.get( j + 1 );
                        // Each hit is recorded with its distance along the line from the first
                        // vertex and the index k of the segment it lies on.
                        int signum = GeometryUtil.segmentIntersection( p1.x, p1.y, p2.x, p2.y, ep1.x, ep1.y, ep2.x, ep2.y, intersectionPoint, secondIntersection);

                        // Segmente schneiden sich
                        if ( signum == 1 )
                        {
                            // Laenge (Entfernung) des Eckpunktes bis zum Schnittpunkt
                            double d = Math.sqrt((p1.x-intersectionPoint.x)*(p1.x-intersectionPoint.x)+(p1.y-intersectionPoint.y)*(p1.y-intersectionPoint.y));
                            // Gesamtentfernung vom Anfang des Polygonzuges bis zum Schnittpunkt
                            double ld = actualLength + d;
                            // Schnittpunkt mit Laenge aufnehmen
                            crossPoints.add( new Vertex2( intersectionPoint.x, intersectionPoint.y, ld, k ) );
                        }
                    }
                    // Entfernung vom einen Eckpunkt bis zum naechsten
                    double ll =
                        Math.sqrt((p1.x-p2.x)*(p1.x-p2.x)+(p1.y-p2.y)*(p1.y-p2.y));
                    // Gesamtlauflaenge erhoehen um die Entfernung
                    actualLength += ll;
                }
                // nur wenn Schnittpunkte vorhanden sind, ergeben sich Veraenderungen
                if ( crossPoints.size() > 0 )
                {
                    Sorter vtxSorter = new Sorter();
                    Vertex2[] vertices = new Vertex2[ crossPoints.size()];

                    for ( int j = 0; j < crossPoints.size(); j ++ )
                    {
                        vertices[ j ] = (Vertex2)crossPoints.get( j );
                    }
                    // Schnittpunkte nach Lauflaenge sortieren
                    vtxSorter.sort( vertices, new DepthComparator( this), false );

                    // ueber den Segmentindex die Schnittpunkte in den Linienzug einfuegen
                    for ( int j = 0; j < vertices.length; j ++ )
                    {
                        // Inserts each crossing after vertex index+1; j counts the crossings
                        // already inserted ahead of it, since each one shifts later positions by
                        // one. Example: crossings on segments 1 and 3 go to positions 2 and 5.
                        // This relies on the sort, because a larger distance along the line never
                        // lies on an earlier segment.
                        polyline.insertElementAt( vertices[ j], vertices[ j ].index + j + 1 );
                    }

                    // Walks the extended list. Each crossing ends the current piece and starts the
                    // next one at the same point, copied as a Point2D.Double so the pieces hold no
                    // Vertex2.
                    newPolyline = new Vector();

                    // an jedem Schnittpunkt einen neuen Linienzug beginnen
                    for ( int j = 0; j < polyline.size(); j ++ )
                    {
                        if ( polyline.get( j ) instanceof Vertex2 )
                        {
                            Vertex2 v = (Vertex2)polyline.get( j );
                            newPolyline.add( new Point2D.Double( v.x, v.y ) );
                            newPolygons.add( newPolyline );

                            newPolyline = new Vector();
                            newPolyline.add( new Point2D.Double( v.x, v.y ) );
                        }
                        else
                        {
                            newPolyline.add( polyline.get( j ) );
                        }
                    }
                    // The tail after the last crossing is kept only if it has at least one
                    // segment.
                    if ( newPolyline.size() > 1 )
                    {
                        newPolygons.add( newPolyline );
                    }
                    // zerlegtes Polygon entfernen
                    polygons.removeElementAt( i );
                    // Stepping i back makes the loop read the entry that moved into the freed
                    // position.
                    i --;
                }
            }
        }
        // Pieces are appended only after the loop, so they are not cut a second time in this pass.
        for ( int i = 0; i < newPolygons.size(); i ++ )
        {
            polygons.add( newPolygons.get( i ) );
        }
        paintComponent( getGraphics());
    }


    /** Linienzuege an einer Linie zerlegen.
     */
    void cutByLine( Vector line)
    {
        Vector pl;
        Vector pl1;
        Vector pl2;
        Vector linePoints = new Vector();
        Vector newPolylines = new Vector();

        if ( line == null || polylines == null || polylines.size() <= 0) return;

        for ( int i = 0; i < polylines.size(); i ++ )
        {
            pl = (Vector)polylines.get( i );
            linePoints.removeAllElements();
            if ( pl.size() > 1)
            {
                for ( int j = 0; j < pl.size() - 1; j ++ )
                {
                    // Schnitt der Linie mit dem Testpolygonzug
                    Line2D.Double someLine = new Line2D.Double( (Point2D.Double)pl.get( j), (Point2D.Double)pl.get( j + 1) );

                    for ( int k = 0; k < line.size()-1; k ++ )
                    {
                        Line2D.Double someOtherLine = new Line2D.Double((Point2D.Double)clipPolygon.get(k),(Point2D.Double)clipPolygon.get(k + 1));
                        if (someLine.intersectsLine(someOtherLine)) {
                            Point2D.Double intersectionPoint = GeometryUtil.intersection(someLine, someOtherLine);
                            if (intersectionPoint != null){
                                intersectionPoint = new Point2D.Double(intersectionPoint.x,intersectionPoint.y);
                                linePoints.add(new DepthPoint(j,intersectionPoint));
                            }
                        }
                    }
                }
            }
            // aufgespalten? wenn ja, dann:
            if ( linePoints.size() == 2)
            {
                DepthPoint t1 = (DepthPoint)linePoints.get( 0);
                DepthPoint t2 = (DepthPoint)linePoints.get( 1);
                if (t1.index == t2.index)
                {
                    newPolylines.add( pl);
                    continue;
                }
                // Orders the two crossings so that t1 lies on the earlier segment.
                if (t1.index < t2.index)
                {
                    t1 = (DepthPoint)linePoints.get( 0);
                    t2 = (DepthPoint)linePoints.get( 1);
                }
                else
                {
                    t1 = (DepthPoint)linePoints.get( 1);
                    t2 = (DepthPoint)linePoints.get( 0);
                }

                // First piece: the vertices up to t1's segment, a straight step from t1 to t2
                // along the cut, then the vertices after t2's segment. The square (0,0), (4,0),
                // (4,4), (0,4), (0,0) cut by x = 2 gives (0,0), (2,0), (2,4), (0,4), (0,0).
                pl1 = new Vector();
                for ( int j = 0; j <= t1.index; j ++ ) pl1.add( pl.get( j));
                pl1.add( t1.location);
                pl1.add( t2.location);
                for ( int j = t2.index + 1; j < pl.size(); j ++ ) pl1.add( pl.get( j));
                newPolylines.add( pl1);

                // Second piece: from t1 through the vertices between the crossings to t2 and back
                // to t1, which gives (2,0), (4,0), (4,4), (2,4), (2,0) for the square. It uses
                // copies of the crossing points, so the two pieces share no point objects.
                pl2 = new Vector();
                pl2.add( new Point2D.Double( t1.location.x, t1.location.y));
                for ( int j = t1.index + 1; j <= t2.index; j ++ ) pl2.add( pl.get( j));
                pl2.add( new Point2D.Double( t2.location.x, t2.location.y));
                pl2.add( new Point2D.Double( t1.location.x, t1.location.y));
                newPolylines.add( pl2);
            }

            else // ist nicht aufgespalten
            {
                newPolylines.add( pl);
            }
        }
        // The list object is kept and only its content is replaced, so references to it stay
        // valid.
        if ( newPolylines.size() > 0 )
        {
            polylines.removeAllElements();
            for ( int i = 0; i < newPolylines.size(); i ++ )
            {
                polylines.add( newPolylines.get( i));
            }
            paintComponent( getGraphics());
        }
    }

    /** Knickpunkte eines Linienzuges oder Polygons loeschen.
     * @param vertices die Eckpunkte des Polygons bzw Linienzuges.
     * @param selected Index des Eckpunktes, der geloescht werden soll.
     *        int < 0, wenn kein Punkt geloescht werden soll.
     */
    void removeVertex( Vector vertices, int selected)
    {
        Graphics g = getGraphics();
        g.setXORMode( Color.white );

        // An open-mode line repeats its first vertex at the end, so it needs more than four
        // entries (a triangle plus the repeat) before one may go; a closed-mode list needs more
        // than two.
        int minSize = 4;
        if ( closedMode)
            minSize = 2;

        // Removing an end vertex of an open-mode loop drops both the first entry and its repeat at
        // the end, then repeats the new first vertex. Example: A, B, C, D, A becomes B, C, D, B.
        if ( ( selected == 0 || selected == ( vertices.size() - 1 ) ) && vertices.size() > minSize)
        {
            if ( closedMode)
                vertices.remove( selected);
            else
            {
                vertices.remove( 0);
                vertices.remove( vertices.size() - 1);
                vertices.add( vertices.get( 0));
            }
            paintComponent( g);
        }
        else
        {
            // Reaching here with more than minSize entries means selected lies strictly between
            // the ends, so both neighbours exist.
            if ( selected != -1 && vertices.size() > minSize)
            {
                Point2D.Double p1 = (Point2D.Double) vertices.get( selected - 1);
                int x = toScreenX( p1);
                int y = toScreenY( p1);
                p1 = (Point2D.Double)vertices.get( selected + 1);

                // The XOR line joins the two neighbours on screen before the full repaint.
                g.drawLine(x, y, toScreenX(p1), toScreenY(p1));
                vertices.remove(selected);
                paintComponent(g);
            }
        }
        g.dispose();
    }

    /** Das Fadenkreuz im XOR-Modus an eine neue Position setzen.
     * @param someX x-Position (Weltkoordinate)
     * @param someY y-Position (Weltkoordinate)
     */
    public void drawRubberLine(double someX, double someY )
    {
        // The lines at crosshairPoint remove the old crosshair and the lines at rubberPoint draw
        // the new one; crosshairPoint then takes the new position. Nothing happens while the
        // crosshair is off or the panel has no Graphics.
        if ( crosshair)
        {
            Graphics g = getGraphics();
            if (g == null) {
                return;
            }
            rubberPoint.setLocation(someX, someY);
            g.setXORMode( Color.white );
            g.setXORMode( AppSettings.whiteColor);
            // altes Fadenkreuz loeschen, neues zeichnen
            g.drawLine( toScreenX(crosshairPoint), getHeight(), toScreenX(crosshairPoint), 0);
            g.drawLine( getWidth(), toScreenY(crosshairPoint), 0, toScreenY(crosshairPoint));
            g.drawLine( toScreenX(rubberPoint), getHeight(), toScreenX(rubberPoint), 0);
            g.drawLine( getWidth(), toScreenY(rubberPoint), 0, toScreenY(rubberPoint));
            g.dispose();

            crosshairPoint.x = rubberPoint.x;
            crosshairPoint.y = rubberPoint.y;
        }
    }


    /**
     * Each polygon is tested with its own 3-pixel reach (squared 9). When several are in reach,
     * the last one in the list is returned, not the nearest; null is returned when none is in
     * reach.
     */
    Vector findPolygonAt( int x, int y)
    {
        Vector actFound = null;
        int i;
        if (polygons != null && polygons.size() > 0)
        {
            for( i = 0; i < polygons.size(); i ++)
            {
                Vector act = (Vector)polygons.get( i);
                if (nearestSegmentIndex2(act, x, y, 9.d) != -1)
                {
                    actFound = act;
                }
            }
        }
        return actFound;
    }


    /*
     * Linienzug finden, von dem ein Segment nahe an der uebergebenen Bildschirmposition liegt
     * (quadrierter Abstand unter 9 Pixel). Wenn keiner in Reichweite liegt,
     * wird null zurueck gegeben.
     */
    Vector findPolylineAt( int x, int y)
    {
        Vector nearestPolyLine = null;
        if (polylines != null && polylines.size() > 0)
        {
            // Later matches overwrite earlier ones, so the last line in list order within reach is
            // returned.
            for(int i = 0; i < polylines.size(); i ++)
            {
                Vector currentPolyLine = (Vector)polylines.get( i);
                if (nearestSegmentIndex2(currentPolyLine, x, y, 9.d) != -1)
                    nearestPolyLine = currentPolyLine;
            }
        }
        else return null;
        return nearestPolyLine;
    }


    /**
     * Same test as findPolygonAt, but returns the index of the first polygon in reach, or -1.
     */
    int indexOfPolygonAt( int x, int y)
    {
        if (polygons != null && polygons.size() > 0)
        {
            for( int i = 0; i < polygons.size(); i ++)
            {
                if ( nearestSegmentIndex2( (Vector)polygons.get( i), x, y, 9.d) != -1)
                    return i;
            }
        }
        else
            return -1;
        return -1;
    }

    /* Index eines Knotenpunktes finden, der weniger als 4 Pixel von der uebergebenen
    Bildschirmposition entfernt liegt. Rueckgabewert -1, wenn kein Knotenpunkt im Umkreis vorhanden ist.
    Vector linezug ist ein Vektor mit Punkten in Weltkoordinaten.
    */
    int nearestVertex(double x, double y, Vector linezug)
    {
        Point2D.Double PositionsPunkt = new Point2D.Double();
        Point2D.Double pt;
        Point2D.Double x2 = new Point2D.Double();

        int currentIndex = -1;
        PositionsPunkt.x = x;
        PositionsPunkt.y = y;
        // Distances are plain screen pixels, not squared; when several vertices lie within 4
        // pixels, the last one wins.
        for(int i = 0; i < linezug.size(); i ++)
        {
            pt = (Point2D.Double)linezug.get(i);
            x2.x = toScreenX(pt);
            x2.y = toScreenY(pt);
            if (x2.distance(PositionsPunkt) < 4.d)
            {
                currentIndex = i;
            }
        }
        return currentIndex;
    }


    /**
     * Index of the first polyline within 3 pixels (squared 9) of the screen point, or -1.
     */
    int indexOfPolylineAt( int x, int y)
    {
        if (polylines != null && polylines.size() > 0)
        {
            for(int i = 0; i < polylines.size(); i ++)
            {
                if ( nearestSegmentIndex2( (Vector)polylines.get( i), x, y, 9.d) != -1)
                    return i;
            }
        }
        else
            return -1;
        return -1;
    }


    public final Color getBackgroundColor()
    {
        return backgroundColor;
    }


    /**
     * Renders the full layer extent at the given pixel width. scale is world units per output
     * pixel, and the height follows the extent's aspect ratio: an extent 1000 wide and 500 high at
     * 2000 pixels gives scale 0.5 and 1000 rows. The extent comes from updateBounds. The result is
     * null when there is nothing to draw.
     */
    public final BufferedImage renderImage( int pixelWidth, boolean clear, boolean exportAllLayers)
    {
        BufferedImage image = null;

        double scale = (maxX-minX) / pixelWidth;
        int ph = (int)((float)pixelWidth / ((maxX-minX) / (maxY-minY)));
        Point2D.Double currentPoint = new Point2D.Double( minX, maxY);

        if( exportAllLayers)
            excludedFromExport = true;

        image = renderLayers( image, minX, maxY, pixelWidth, ph, (float)scale, currentPoint, clear );

        excludedFromExport = false; // immer zuruecksetzen
        return image;
    }


    /**
     * Returns the index of the segment nearest to the screen point (x, y), where i names the
     * segment from vertex i to i + 1, or -1. maxProximity is a squared pixel distance that shrinks
     * to each hit, so the closest segment within it wins; 9 means 3 pixels. The type of the first
     * vertex selects the Point2D.Double or the Point2D.Float branch, and the list must not be
     * empty, because element 0 is always read.
     */
    int nearestSegmentIndex2( Vector vertices, int x, int y, double maxProximity)
    {
        int currentIndex = -1;
        if ( vertices.get( 0) instanceof Point2D.Double)
        {
            Point2D.Double pt1 = new Point2D.Double();
            Point2D.Double pt2 = new Point2D.Double();
            Point2D.Double posPt = new Point2D.Double();
            Line2D.Double ln = new Line2D.Double();

            posPt.x = x;
            posPt.y = y;
            if ( vertices.size() > 1)
            {
                for( int i = 0; i < vertices.size() - 1; i ++ )
                {
                    Point2D.Double pointBeg = (Point2D.Double)vertices.get( i);
                    Point2D.Double pointEnd = (Point2D.Double)vertices.get( i + 1);
                    pt1.x = toScreenX( pointBeg);
                    pt1.y = toScreenY( pointBeg);
                    pt2.x = toScreenX( pointEnd);
                    pt2.y = toScreenY( pointEnd);

                    ln.setLine( pt1, pt2);
                    double prox = ( ln.ptSegDistSq( posPt));
                    if ( prox < maxProximity)
                    {
                        currentIndex = i;
                        maxProximity = prox;
                    }
                }
            }
        }
        if ( vertices.get( 0) instanceof Point2D.Float)
        {
            Point2D.Float pt1 = new Point2D.Float();
            Point2D.Float pt2 = new Point2D.Float();
            Point2D.Double pt1n = new Point2D.Double();
            Point2D.Double pt2n = new Point2D.Double();
            Point2D.Float posPt = new Point2D.Float();
            Line2D.Double ln = new Line2D.Double();

            posPt.x = x;
            posPt.y = y;

            if ( vertices.size() > 1)
            {
                for( int i = 0; i < vertices.size() - 1; i ++ )
                {
                    pt1n.x = ( (Point2D.Float)vertices.get( i)).x;
                    pt1n.y = ( (Point2D.Float)vertices.get( i)).y;
                    pt2n.x = ( (Point2D.Float)vertices.get( i + 1)).x;
                    pt2n.y = ( (Point2D.Float)vertices.get( i + 1)).y;
                    // toScreenX/Y take a Point2D.Double, so each Float vertex is first copied into
                    // one.
                    pt1.x = toScreenX( pt1n);
                    pt1.y = toScreenY( pt1n);
                    pt2.x = toScreenX( pt2n);
                    pt2.y = toScreenY( pt2n);

                    ln.setLine( pt1, pt2);
                    double prox = ( ln.ptSegDistSq( posPt));
                    if ( prox < maxProximity)
                    {
                        currentIndex = i;
                        maxProximity = prox;
                    }
                }
            }
        }
        return currentIndex;
    }


    /**
     * Inverse of toScreenX/Y, plus the offsets; screen y grows downward and world y upward.
     * Example: origin (1000, 5000), scale 25 and pixel (40, 20) give (2000, 4500) when the offsets
     * are zero.
     */
    void screenToWorld(int someX, int someY, Point2D.Double result)
    {
        result.x = originX + someX * scale + offsetX;
        result.y = originY - someY * scale + offsetY;
    }


    /** Suche nach einem Start- bzw. Endpunkt der Zusatzlinien des aktuellen Objekts,
    *  der innerhalb der Toleranz (in Pixeln) um die Bildschirmposition liegt.
    */
    private Point2D.Double findSnapPoint(int screenX, int screenY, int tolerance)
    {
        if (!(graph instanceof UnitViewObject))
        {
            return null;
        }

        Vector anchorLines = ((UnitViewObject)graph).getExtraLines();
        if (anchorLines == null)
        {
            return null;
        }

        for (int vv = 0; vv < anchorLines.size(); vv++)
        {
            // Startpunkt und Endpunkt
            Vector line = (Vector)anchorLines.get(vv);
            Point3d point = (Point3d)line.get(0);
            double px = (double)toScreenX(point);
            double py = (double)toScreenY(point);

            if ((Math.abs(px - screenX) <= tolerance)
             && (Math.abs(py - screenY) <= tolerance))
            {
                return new Point2D.Double(point.x, point.y);
            }

            point = (Point3d)line.get(line.size() - 1);
            double qx = (double)toScreenX(point);
            double qy = (double)toScreenY(point);

            if ((Math.abs(qx - screenX) <= tolerance)
             && (Math.abs(qy - screenY) <= tolerance))
            {
                return new Point2D.Double(point.x, point.y);
            }
        }

        return null;
    }


    /**
     * Renders what the panel shows now at a new pixel width; the world points at pixels (0, 0) and
     * (width, height) give the top-left and bottom-right corners. Example: an 800 by 600 panel at
     * scale 2 covers 1600 by 1200 world units, and pixelWidth 400 gives scale 4 and 300 rows. The
     * remaining steps match renderImage.
     */
    public final BufferedImage renderViewport(int pixelWidth, boolean clear, boolean exportAllLayers)
    {
        BufferedImage image = null;
        Point2D.Double min1 = new Point2D.Double();
        screenToWorld(0, 0, min1);
        Point2D.Double max = new Point2D.Double();
        screenToWorld(getWidth(), getHeight(), max);
        float scale = (float)(max.x - min1.x) / pixelWidth;
        int pixelHeight = (int)((float)pixelWidth / ((max.x - min1.x) / (min1.y - max.y)));
        System.out.println("Bildgroesse=" + pixelWidth + " " + pixelHeight);

        Point2D.Double currentPoint = new Point2D.Double(min1.x,min1.y);

        if( exportAllLayers)
            excludedFromExport = true;
        image = renderLayers( image, min1.x, min1.y, pixelWidth, pixelHeight, scale, currentPoint, clear );

        excludedFromExport = false; // immer zuruecksetzen
        return image;
    }


    /**
     * Rectangle of the current view in world units, with y at its bottom edge. Example: origin
     * (1000, 5000), scale 2 and an 800 by 600 panel give x 1000, y 3800, width 1600 and height
     * 1200.
     */
    public final Rectangle2D.Double getVisibleBounds()
    {
        return new Rectangle2D.Double( originX, originY - ( getHeight() * scale), getWidth() * scale, getHeight() * scale);
    }


    /**
     * Describes a grid over the visible area whose cells are scalex world units wide. width and
     * height are cell counts across and down, and scaleFactor and scaley are cell sizes; both
     * sizes equal scalex because height follows the view's aspect ratio. e and t are the counts
     * truncated, so a partial cell at the right or bottom is dropped: a 1000 by 600 view with
     * scalex 30 gives 33.33 cells across, e 33 and t 20. The grid starts at the view's top-left
     * world point.
     */
    public final WorldInfo gridByScale( float scalex)
    {

        Point2D.Double min1 = new Point2D.Double();
        screenToWorld( 0, 0, min1);
        Point2D.Double max = new Point2D.Double();
        screenToWorld( getWidth(), getHeight(), max);
        double width = (max.x - min1.x) / scalex;
        double height = width / ((max.x - min1.x) / (min1.y - max.y));
        double cellw = width;
        double cellh = height;
        int t = (int)height;

        int e = (int)cellw;
        double scaleFactor = (max.x - min1.x) / cellw;
        double scaley = (min1.y - max.y) / cellh;

        return new WorldInfo( min1.x, min1.y, e, t, (float)scaleFactor, (float)scaley);
    }


    /**
     * Like gridByScale, but with count cells across, so the cell size is the view width divided by
     * count: a 1000 by 600 view and count 100 give cells of 10 and t 60.
     */
    public final WorldInfo gridByCount(int count)
    {

        Point2D.Double min1 = new Point2D.Double();
        screenToWorld( 0, 0, min1);
        Point2D.Double max = new Point2D.Double();
        screenToWorld( getWidth(), getHeight(), max);
        double width = (double)count;
        double height = width / ((max.x - min1.x) / (min1.y - max.y));
        double cellw = width;
        double cellh = height;
        int t = (int)height;

        int e = count;
        double scaleFactor = (max.x - min1.x) / cellw;
        double scaley = (min1.y - max.y) / cellh;

        return new WorldInfo( min1.x, min1.y, e, t, (float)scaleFactor, (float)scaley);
    }


    /**
     * World x to pixel column. The int cast truncates toward zero, so a point up to one pixel left
     * of the origin still maps to column 0.
     */
    int toScreenX( Point2D.Double point)
    {
        return ( int)( ( point.x - originX) / scale);
    }


    /**
     * Same as the Point2D.Double version; z is ignored.
     */
    int toScreenX( Point3d point)
    {
        return ( int)( ( point.x - originX) / scale);
    }


    /**
     * World y to pixel row; rows grow downward while world y grows upward. Example: originY 5000,
     * scale 25 and y 4500 give row 20.
     */
    int toScreenY( Point2D.Double point)
    {
        return ( int)( ( originY - point.y) / scale);
    }


    /**
     * Same as the Point2D.Double version; z is ignored.
     */
    int toScreenY( Point3d point)
    {
        return ( int)( ( originY - point.y) / scale);
    }


    /**
     * Like gridByScale, but over the full layer extent from updateBounds instead of the visible
     * area.
     */
    public final WorldInfo gridByStep( float worldScale)
    {
        double width = (maxX - minX) / worldScale;
        double height = width / ((maxX - minX) / (maxY - minY));
        double cellw = width;
        double cellh = height;
        int t = (int)height;

        int e = (int)cellw;
        double scaleFactor = (maxX - minX) / cellw;
        double scaley = (maxY - minY) / cellh;

        return new WorldInfo(minX, maxY, e, t, (float)scaleFactor, (float)scaley);
    }


    /** Raster ueber die gesamte Ausdehnung aller Objekte mit vorgegebener Zellenzahl in x-Richtung.
     * @param countx Anzahl der Zellen in x-Richtung
     */
    public final WorldInfo gridByCellCount( int countx)
    {

        // The cell size is the extent width divided by countx in both directions, since height
        // follows the extent's aspect ratio: a 1000 by 600 extent and countx 100 give cells of 10
        // and 60 rows.
        double width = (double)countx;
        double height = width / ((maxX - minX) / (maxY - minY));
        double cellw = width;
        double cellh = height;
        int e = countx;
        int t = (int)height;
        double scaleFactor = (maxX - minX) / cellw;
        double scaley = (maxY - minY) / cellh;

        return new WorldInfo(minX, maxY, e, t, (float)scaleFactor, (float)scaley);
    }


    /**
     * Adds the last press position, converted to world units, between vertex selected and the next
     * one; mousePressed sets pressX/pressY just before the call. An index of -1 or of the last
     * vertex inserts nothing.
     */
    void insertVertexAfter( Vector vertices, int selected)
    {
        if ( selected > -1 && selected < ( vertices.size() - 1 ) )
        {
            Graphics g = getGraphics();

            screenToWorld( pressX, pressY, worldPoint);
            vertices.add( selected + 1, new Point2D.Double( worldPoint.x, worldPoint.y ) );
            paintComponent( g);
        }
    }

    /**
     * Unites pairs of polylines whose segments cross or touch away from shared vertices, replaces
     * each pair by the outlines of the union, and thins all lines after every merge. Both lines
     * become GeneralPaths with even-odd filling (rule 0), and Area then forms the union of the
     * regions they enclose.
     */
    public final void mergeOverlappingPolylines()
    {
        Vector newPolylines;
        Vector poly1;
        Vector poly2;
        Point2D.Double p1;
        Point2D.Double p2;
        Point2D.Double p3;
        Point2D.Double p4;

        int currentPoly;
        int textCurrentPolygon;
        int testCurrentVertex;
        int toTestVertex;

        boolean join;

        double maxDist = AppSettings.getMinimumPointDistance();

        maxDist *= maxDist;
        if ( polylines != null && polylines.size() > 1)
        {
            for ( currentPoly = 0; currentPoly < polylines.size() - 1; currentPoly ++ )
            {
                poly1 = (Vector)polylines.get( currentPoly);
                join = false;
                for ( textCurrentPolygon = currentPoly + 1; textCurrentPolygon < polylines.size(); textCurrentPolygon ++ )
                {
                    poly2 = (Vector)polylines.get( textCurrentPolygon);

                    // Kantensegment des aktuellen Polygons
                    for ( testCurrentVertex = 0; testCurrentVertex < poly1.size() - 1; testCurrentVertex ++ )
                    {
                        p1 = (Point2D.Double)poly1.get( testCurrentVertex);
                        p2 = (Point2D.Double)poly1.get( testCurrentVertex + 1);
                        Line2D.Double ln1 = new Line2D.Double( p1, p2);
                        for ( toTestVertex = 0; toTestVertex < poly2.size() - 1; toTestVertex ++ )
                        {
                            p3 = (Point2D.Double)poly2.get( toTestVertex);
                            p4 = (Point2D.Double)poly2.get( toTestVertex + 1);
                            Line2D.Double ln2 = new Line2D.Double( p3, p4);

                            // Schnitt des aktuellen Segments mit einem Segment des jeweiligen Testpolygons,
                            // gemeinsame Eckpunkte zaehlen nicht
                            if ( ln1.intersectsLine( ln2)
                                && ( p3.x != p1.x || p3.y != p1.y)
                                && ( p3.x != p2.x || p3.y != p2.y)
                                && ( p4.x != p2.x || p4.y != p2.y)
                                && ( p4.x != p1.x || p4.y != p1.y))
                            {
                                // Pfad Objekte fuer beide Polygone erzeugen und vereinigen
                                GeneralPath pp = new GeneralPath();
                                Point2D.Double pr = (Point2D.Double) poly1.get(0);
                                pp.moveTo(pr.x,pr.y);
                                for (int i=1;i<poly1.size();i++){
                                    pr = (Point2D.Double) poly1.get(i);
                                    pp.lineTo(pr.x,pr.y);
                                }
                                GeneralPath pp2 = new GeneralPath();
                                pr = (Point2D.Double) poly2.get(0);
                                pp2.moveTo(pr.x,pr.y);
                                for (int i=1;i<poly2.size();i++){
                                    pr = (Point2D.Double) poly2.get(i);
                                    pp2.lineTo(pr.x,pr.y);
                                }
                                pp.setWindingRule(0);
                                pp2.setWindingRule(0);
                                Area s1 = new Area(pp);
                                Area s2 = new Area(pp2);
                                s1.add(s2);

                                newPolylines = GeometryUtil.areaToPolygons( s1);
                                if ( newPolylines.size() > 0 )
                                {
                                    // Removing currentPoly first shifts the later entry down by
                                    // one, hence textCurrentPolygon - 1.
                                    polylines.removeElementAt( currentPoly);
                                    polylines.removeElementAt( textCurrentPolygon - 1);

                                    for ( int i = 0; i < newPolylines.size(); i ++ )
                                        polylines.add( newPolylines.get( i));

                                    // Stepping back makes the outer loop test the same index
                                    // again, which now holds the next line.
                                    currentPoly -- ;
                                    join = true;

                                    // thinPolylines replaces the field with a new list. The loops
                                    // read polylines anew on each step and so continue on that
                                    // list, from which thinning may also have removed short lines.
                                    thinPolylines( maxDist);
                                }
                            }
                            // After a merge all inner loops end, because the indices they hold no
                            // longer match the list.
                            if ( join)
                            {
                                break;
                            }
                        }
                        if ( join)
                        {
                            break;
                        }
                    }
                    if ( join)
                    {
                        break;
                    }
                }
            }
        }
        graph.setLines( polylines);
        paintComponent( getGraphics());
    }


    @Override
    public void keyPressed(KeyEvent key)
    {
        if ( key.isControlDown() || key.isAltDown())
        {
            if ( editMode == 4)
            {
                if ( key.getKeyCode() == KeyEvent.VK_UP || key.getKeyCode() == KeyEvent.VK_KP_UP || key.getKeyCode() == KeyEvent.VK_PLUS || key.getKeyCode() == KeyEvent.VK_ADD)
                {
                    snapRadius ++;
                    if ( snapRadius > 15) snapRadius = 15;
                }
                if ( key.getKeyCode() == KeyEvent.VK_DOWN || key.getKeyCode() == KeyEvent.VK_KP_DOWN || key.getKeyCode() == KeyEvent.VK_MINUS || key.getKeyCode() == KeyEvent.VK_SUBTRACT)
                {
                    snapRadius -- ;
                    if ( snapRadius < 0) snapRadius = 0;
                }

                currentCursor = CursorFactory.getCursor( snapRadius);
                setCursor( currentCursor);
            }
            return;
        }
        if ( polygonInProgress) return;
        // Example: a paint of 80 ms drops key repeats that arrive within 100 ms of the last
        // accepted one.
        if ( System.currentTimeMillis() - lastKeyTime < lastPaintDuration + 20) return;
        lastKeyTime = System.currentTimeMillis();

        int x = 0;
        int h = getHeight();
        ViewState viewState;

        if ( getHeight() > getWidth()) h = getWidth();
        // Example: a 900 by 600 panel gives 20 pixels, which at scale 2 moves the origin by 40
        // world units; moveDirection sets the sign.
        x = h / 30;

        if ( ( key.getKeyCode() == KeyEvent.VK_LEFT) || ( key.getKeyCode() == KeyEvent.VK_A))
        {
            originX += x * scale * AppSettings.moveDirection;
            viewState = new ViewState( originX, originY, scale);
            // pressX moves by the same pixels in the opposite sense, so the start of a rubber line
            // stays on its world point.
            pressX -= x * AppSettings.moveDirection;
            pushView( viewState);
        }
        if ( ( key.getKeyCode() == KeyEvent.VK_RIGHT) || ( key.getKeyCode() == KeyEvent.VK_D ))
        {
            originX -= x * scale * AppSettings.moveDirection;
            viewState = new ViewState( originX, originY, scale);
            pressX += x * AppSettings.moveDirection;
            pushView( viewState);
        }
        if ( ( key.getKeyCode() == KeyEvent.VK_UP) || ( key.getKeyCode() == KeyEvent.VK_W))
        {
            originY -= x * scale * AppSettings.moveDirection;
            viewState = new ViewState( originX, originY, scale);
            pressY += x * AppSettings.moveDirection;
            pushView( viewState);
        }
        if ( ( key.getKeyCode() == KeyEvent.VK_DOWN) || ( key.getKeyCode() == KeyEvent.VK_S ))
        {
            originY += x * scale * AppSettings.moveDirection;
            viewState = new ViewState( originX, originY, scale);
            pressY -= x * AppSettings.moveDirection;
            pushView( viewState);
        }
    }


    @Override
    public void keyReleased( KeyEvent key)
    {
        if ( key.isControlDown() || key.isAltDown()){
            if ( editMode == 4){
                if ( key.getKeyCode() == KeyEvent.VK_UP || key.getKeyCode() == KeyEvent.VK_KP_UP || key.getKeyCode() == KeyEvent.VK_PLUS || key.getKeyCode() == KeyEvent.VK_ADD)
                {
                    snapRadius ++;
                    if ( snapRadius > 15) snapRadius = 15;
                }
                if ( key.getKeyCode() == KeyEvent.VK_DOWN || key.getKeyCode() == KeyEvent.VK_KP_DOWN || key.getKeyCode() == KeyEvent.VK_MINUS || key.getKeyCode() == KeyEvent.VK_SUBTRACT)
                {
                    snapRadius -- ;
                    if ( snapRadius < 0) snapRadius = 0;
                }

                currentCursor = CursorFactory.getCursor( snapRadius);
                setCursor( currentCursor);
            }
            return;
        }
        if ( mousePressed) return;
        if ( currentPolyline.size() > 0) return;
        if ( polygonInProgress) return;

        ViewState viewState;

        if ( ( key.getKeyCode() == KeyEvent.VK_LEFT) || ( key.getKeyCode() == KeyEvent.VK_A ))
        {
            // getWidth() / 10 is integer division: an 805-pixel panel gives 80 pixels.
            originX += getWidth() / 10 * scale * AppSettings.moveDirection;
            viewState = new ViewState( originX, originY, scale);
            pressX -= getWidth() / 10 * AppSettings.moveDirection;
            pushView( viewState);
        }
        if ( ( key.getKeyCode() == KeyEvent.VK_RIGHT) || ( key.getKeyCode() == KeyEvent.VK_D ))
        {
            originX -= getWidth() / 10 * scale * AppSettings.moveDirection;
            viewState = new ViewState( originX, originY, scale);
            pressX += getWidth() / 10 * AppSettings.moveDirection;
            pushView( viewState);
        }
        if ( ( key.getKeyCode() == KeyEvent.VK_UP) || ( key.getKeyCode() == KeyEvent.VK_W ))
        {
            originY -= getHeight() / 10 * scale * AppSettings.moveDirection;
            viewState = new ViewState( originX, originY, scale);
            pressY += getHeight() / 10 * AppSettings.moveDirection;
            pushView( viewState);
        }
        if ( ( key.getKeyCode() == KeyEvent.VK_DOWN) || ( key.getKeyCode() == KeyEvent.VK_S ))
        {
            originY += getHeight() / 10 * scale * AppSettings.moveDirection;
            viewState = new ViewState( originX, originY, scale);
            pressY -= getHeight() / 10 * AppSettings.moveDirection;
            pushView( viewState);
        }
    }


    @Override
    public void keyTyped(KeyEvent key)
    {
    }


    /**
     * Draws every enabled layer into a new image whose top-left pixel is the world point (minX,
     * minY) at scale world units per pixel; here minX and minY are the left and top edges, not the
     * fields with those names. The passed image comes back unchanged when the size is not positive
     * or there are no layers. Image layers are cropped to their visible part and drawn at their
     * offset, and all other layers draw themselves through paint2D.
     */
    private BufferedImage renderLayers( BufferedImage image, double minX, double minY, int pixelWidth, int pixelHeight,  float scale, Point2D.Double currentPoint, boolean clear)
    {
        if ( pixelWidth <= 0 || pixelHeight <= 0 || objects.size() == 0)
        {
            return image;
        }

        if ( clear)
            image = new BufferedImage( pixelWidth, pixelHeight, BufferedImage.TYPE_INT_ARGB );
        else
            image = new BufferedImage( pixelWidth, pixelHeight, BufferedImage.TYPE_INT_RGB  );

        Graphics2D g2d = (Graphics2D)image.getGraphics();
        g2d.setColor( backgroundColor);

        // With clear set, the fill colour ends up with alpha 0, so the background is fully
        // transparent whatever backgroundColor is.
        if ( clear )
        {
            if ( backgroundColor.getRed() == 0 && backgroundColor.getGreen() == 0 && backgroundColor.getBlue() == 0 )
            {
                g2d.setColor( new Color( 0, 0, 0, 0));
            }
            g2d.setColor( new Color( 255, 0, 0, 0));
        }
        g2d.fillRect( 0, 0,pixelWidth, pixelHeight );

        BufferedImage sectionImage;
        // Bildschirmausschnitt in Weltkoordinaten
        visibleBounds.setRect( minX, minY - (float)pixelHeight * scale, (float)pixelWidth * scale ,(float)pixelHeight * scale);

        for( int i = 0; i < objects.size(); i ++ )
        {
            ViewObject drawing = (ViewObject)objects.get( i);
            if ( drawing.isEnabled())
            {
                if ( ( drawing.getType() == Defaults.TYPE_IMAGE
                    && drawing.getImage() != null)
                    && ! ( excludedFromExport && drawing.excludedFromExport ))
                {
                    BufferedImage currentImage = drawing.getImage();

                    WorldInfo wi = drawing.getWorldInfo();
                    // The WorldInfo origin is the top-left and the corner the bottom-right point,
                    // so the rectangle starts at the corner's y and its height is origin y minus
                    // corner y.
                    itemBounds.setRect( wi.getOrigin().x, wi.getCorner().y, wi.getCorner().x - wi.getOrigin().x, wi.getOrigin().y - wi.getCorner().y);
                    if ( visibleBounds.intersects( itemBounds))
                    {
                        clipRect = (Rectangle2D.Double)visibleBounds.createIntersection( itemBounds);
                        // Voxel layers go through mode 1 of cropScaled and all other image layers
                        // through mode 0.
                        if ( drawing instanceof VoxelViewObject)
                        {
                            sectionImage = cropScaled( currentImage, wi, scale, clipRect,1);
                            // The cropped part is placed at the clip's offset from the image's
                            // left and top edges in output pixels: a clip at x 1100 with left edge
                            // 1000 at scale 2 starts at column 50.
                            g2d.drawImage( sectionImage, (int)((clipRect.x - minX) / scale), (int)((minY - (clipRect.y + clipRect.height)) / scale), this);
                        }
                        else
                        {
                            sectionImage = cropScaled( currentImage, wi, scale, clipRect,0);
                            g2d.drawImage( sectionImage, (int)((clipRect.x - minX) / scale), (int)((minY - (clipRect.y + clipRect.height)) / scale), this);
                        }
                    }
                }
                else
                {
                    // Each layer gets its own copy of the top-left point, so one layer cannot move
                    // it for the next.
                    drawing.setScale( (double)scale);
                    drawing.paint2D( g2d, new Point2D.Double( currentPoint.x, currentPoint.y ) );
                }
            }
        }
        return image;
    }


    /**
     * Cuts the part of src under clip and scales it from the image's resolution to mapScale. The
     * output holds clip divided by mapScale pixels, rounded up, and the transform scales by the
     * image's world units per pixel over the map's: 0.5 over 2 gives 0.25.
     */
    private static BufferedImage cropScaled( BufferedImage src, WorldInfo wi, double mapScale, Rectangle2D.Double clip, int mode)
    {
        int sx;
        int sy;
        int imageWidth = (int)Math.ceil(clip.width / mapScale);
        int imageHeight = (int)Math.ceil(clip.height / mapScale);
        BufferedImage sectionImage = new BufferedImage( imageWidth, imageHeight, BufferedImage.TYPE_INT_ARGB );
        AffineTransform at = new AffineTransform();

        double ys = wi.getScaleX() / mapScale;
        at.setToScale( ys , wi.getScaleY() / mapScale);
        AffineTransformOp errorOp;
        // Bilder bilinear, Voxel ohne Interpolation skalieren
        if ( mode == 0 )
        {
            if ( ys < 1.)
                errorOp = new AffineTransformOp( at, AffineTransformOp.TYPE_BILINEAR);
            else
                errorOp = new AffineTransformOp( at, AffineTransformOp.TYPE_BILINEAR);
        }
        else
        {
            if ( ys < 1.)
                errorOp = new AffineTransformOp( at, AffineTransformOp.TYPE_NEAREST_NEIGHBOR);
            else
                errorOp = new AffineTransformOp( at, AffineTransformOp.TYPE_NEAREST_NEIGHBOR);
        }

        // Source offset in image pixels from the image's left and top edges, truncated: clip x
        // 1010 with origin x 1000 and 0.5 units per pixel gives column 20.
        sx = (int)( ( clip.x - wi.getOrigin().x) / wi.getScaleX());
        sy = (int)( ( wi.getOrigin().y - ( clip.y + clip.height)) / wi.getScaleY());

        // The source size is rounded up and then reduced until it fits inside src, since
        // getSubimage rejects areas that reach past the image.
        imageWidth = (int)Math.ceil(clip.width / wi.getScaleX());
        while( ( sx + imageWidth ) > src.getWidth()) imageWidth -- ;
        imageHeight = (int)Math.ceil(clip.height / wi.getScaleY());
        while( ( sy + imageHeight ) > src.getHeight()) imageHeight -- ;
        errorOp.filter(src.getSubimage( sx, sy, imageWidth, imageHeight), sectionImage);
        return sectionImage;
    }

    /**
     * Draws only square XOR markers on the vertices, no segments, so a second call on the same
     * list removes them again; mode 5 uses this to show and hide a selection. Outside closed mode
     * the last vertex is skipped because it repeats the first.
     */
    void drawPolyline( Graphics g, Vector polyLine)
    {
        if ( polyLine.size() > 0)
        {
            for ( int i = 0; i < polyLine.size() - 1 ; i ++ )
            {
                Point2D.Double pt = (Point2D.Double)polyLine.get( i);

                drawSquareMarker( g, toScreenX( pt), toScreenY( pt));
            }
            if ( closedMode)
            {
                Point2D.Double pt = (Point2D.Double)polyLine.get( polyLine.size() - 1);

                drawSquareMarker( g, toScreenX( pt), toScreenY( pt));
            }
        }
    }


    @Override
    public void mouseClicked( MouseEvent me) {
        this.requestFocus();

        if ( me.isPopupTrigger())
        {
            showPopup( (Component)me.getSource(), me.getX(), me.getY());
            // Event "verbrauchen"
            me.consume();
        }
    }


    @Override
    public void mouseEntered(MouseEvent e)
    {
        if ( editMode == 5 || editMode== 4)
        {
            // Um Keyboard-Events zu empfangen
            this.requestFocus();
        }
        setCursor( currentCursor);
    }


    @Override
    public void mouseExited(MouseEvent e) {
    }


    @Override
    public void mousePressed( MouseEvent me)
    {
        this.requestFocus();
        mousePressed = true;
        if ((me.getButton() != MouseEvent.BUTTON1))
        {
            return;
        }

        pressX = me.getX();
        pressY = me.getY();
        // Starting the drag point at the press point makes the first XOR rectangle or rubber line
        // zero-sized.
        dragX = pressX;
        dragY = pressY;

        Graphics2D g = (Graphics2D)getGraphics();

        if ( editMode == 5)
        {
            if ( ! me.isPopupTrigger())
            {
                // Double click: removes a vertex within 4 pixels; the first click of the pair has
                // already selected the list.
                if (me.getClickCount() == 2 && selectedPolygon != null)
                {
                    selectedVertex = -1;
                    selectedVertex = nearestVertex(me.getX(),me.getY(),selectedPolygon);
                    if (selectedVertex != -1){
                        removeVertex(selectedPolygon, selectedVertex);
                    }
                }
                else if (me.getClickCount() == 1 && selectedPolygon != null)
                {
                    // Single click on the selection: a vertex within 4 pixels becomes
                    // selectedVertex for dragging; otherwise a segment within 3 pixels gets a new
                    // vertex at the click; otherwise the markers are removed and the selection
                    // dropped, so the code below can pick another line with the same click.
                    selectedVertex = -1;
                    int loc = -1;
                    selectedVertex = nearestVertex(me.getX(),me.getY(),selectedPolygon);
                    if (selectedVertex == -1){
                        loc = nearestSegmentIndex2(selectedPolygon,me.getX(),me.getY(),9.d);
                        if (loc != -1) {
                            insertVertexAfter(selectedPolygon, loc);
                        }
                        else {
                            drawPolyline(g,selectedPolygon);
                            selectedPolygon = null;
                        }
                    }
                }
                // Polylines are searched before polygons, and closedMode follows the kind found,
                // which decides how later edits treat the end vertices.
                if (selectedPolygon == null)
                {
                    selectedPolygon = findPolylineAt(pressX, pressY);
                    if (selectedPolygon != null) {closedMode = false;}
                    if (selectedPolygon == null)
                    {
                        closedMode = true;
                        selectedPolygon = findPolygonAt(pressX, pressY);
                    }
                    if (selectedPolygon != null)
                    {
                        drawPolyline( g, selectedPolygon);
                        selectedVertex = -1;
                    }
                }
            }
        }
        if ( editMode == 2)
        {
            // The rectangle drawn here has zero size; mouseDragged draws over it before drawing
            // the next one.
            areaSelecting = true;

            g.setXORMode( Color.white );
            g.drawLine( pressX, pressY, dragX, pressY);
            g.drawLine( dragX, pressY, dragX, dragY);
            g.drawLine( dragX, dragY, pressX, dragY);
            g.drawLine( pressX, dragY, pressX, pressY);
            g.dispose();
            return;
        }
        else if ( editMode == 3)
        {
            // Collects the text of every layer with information at the press point, such as
            // "[Layer: value] [ hole ] [ graph ]".
            String label = "";

            if ( objects.size() > 0)
            {
                ProfileView profile = null;

                // bei geschlossenen Profilen pruefen, ob ein Anfasser getroffen wurde
                for ( int i = 0; i < objects.size(); i ++ )
                {
                    ViewObject vo = (ViewObject)objects.get( i);
                    if ( vo.isEnabled())
                    {
                        // pendingPoint takes mousePoint before mousePoint moves to the press point
                        // below, so the shape event carries the previously marked point.
                        pendingPoint.x = mousePoint.x;
                        pendingPoint.y = mousePoint.y;
                        if ( pendingPoint.x < 1e32
                            && vo instanceof ProfileView)
                        {
                            profile = (ProfileView)vo;
                            // The search stops at the first enabled closed profile whether or not
                            // a handle was hit; an event goes out only when handleAt returns an
                            // index.
                            if ( profile.isClosed2())
                            {
                                screenToWorld( pressX, pressY, worldPoint);
                                int nearest = profile.handleAt( (float)worldPoint.x, (float)worldPoint.y);
                                if ( nearest > -1)
                                {
                                    controller.forwardShapeEvent( profile, nearest, pendingPoint, pendingSelection);
                                }
                                break;
                            }
                        }
                    }
                }

                // An event without a profile is sent only if no enabled ProfileView was reached at
                // all.
                if ( pendingPoint.x < 1e32
                    && profile == null)
                {
                    controller.forwardShapeEvent( null, -1, pendingPoint, pendingSelection);
                }
            }

            // The marker at the old mousePoint is drawn again in XOR to remove it, then drawn at
            // the new point.
            g.setXORMode( Color.white );
            PointMarkers.drawMarker( g, toScreenX(mousePoint), toScreenY(mousePoint), 3, Color.red);
            screenToWorld( pressX, pressY, mousePoint);

            AppSettings.minCorner.x = mousePoint.x;
            AppSettings.minCorner.y = mousePoint.y;
            AppSettings.minCorner.z = 1e33;

            PointMarkers.drawMarker( g, toScreenX(mousePoint), toScreenY(mousePoint), 3, Color.red);
            g.dispose();

            if ( objects.size() > 0)
            {
                // Cleared first; each layer with information then selects itself, so the last such
                // layer stays selected.
                controller.setSelectedObject( null);

                for ( int i = 0; i < objects.size(); i ++ )
                {
                    ViewObject vo = (ViewObject)objects.get( i );
                    String addedText;

                    if ( vo.isEnabled())
                    {
                        screenToWorld( pressX, pressY, worldPoint);

                        addedText = vo.getInfoAt( worldPoint.x, worldPoint.y);

                        if ( addedText != null)
                        {
                            controller.setSelectedObject( vo);
                            label += "[" + vo.getName().trim() + ": " + addedText.trim() + "] ";
                        }

                        if ( vo.getType() == Defaults.TYPE_DRILL_LOG)
                        {
                            DrillLogMap profile = (DrillLogMap)vo;

                            screenToWorld( pressX, pressY, worldPoint);

                            // Searches within five pixels expressed in world units. Each drill log
                            // layer overwrites pendingSelection, so the last layer's result
                            // remains, which is null if that layer found nothing.
                            pendingSelection = profile.findHoleNear( new Point2D.Double( worldPoint.x, worldPoint.y), (float)scale * 5.f);

                            if ( pendingSelection != null)
                            {
                                label += "[ " + pendingSelection.getName() + " ] ";

                                if ( pointListener != null)
                                {
                                    AppSettings.hardwareKey.showTreeWindow();
                                    pointListener.addLogWithScale( pendingSelection, profile.getLogData());
                                }
                            }
                        }
                    }
                }

                int idx = -1;
                String lbl;
                int mode = -1;

                // Graph lines count only when the graph allows info, and a polyline hit takes
                // precedence over a polygon hit for the choices passed to the controller.
                if ( graph != null && graph.infoEnabled)
                {
                    idx = indexOfPolylineAt( pressX, pressY);
                    mode = indexOfPolygonAt( pressX, pressY);
                }

                if ( idx > -1 || mode > -1)
                {
                    lbl = "[ " + graph.getName() + " ]";
                    label = label + lbl;
                }

                if ( idx > -1)
                {
                    controller.showStatusTextWithChoices( 0, 0, 0,  label, polylines, idx);
                }
                else if ( mode > -1)
                {
                    controller.showStatusTextWithChoices( 0, 0, 0,  label, polygons, mode);
                }
                else
                {
                    controller.showStatusText( 0, 0, 0, label);
                }
            }
        }

        else if ( editMode == 7 )
        {
            // Moves the red marker as in mode 3, then opens the coordinate dialog with that point.
            g.setXORMode( Color.white );
            PointMarkers.drawMarker( g, toScreenX(mousePoint), toScreenY(mousePoint), 3, Color.red);
            screenToWorld( pressX, pressY, mousePoint);

            AppSettings.minCorner.x = mousePoint.x;
            AppSettings.minCorner.y = mousePoint.y;
            AppSettings.minCorner.z = 1e33;

            PointMarkers.drawMarker( g, toScreenX(mousePoint), toScreenY(mousePoint), 3, Color.red);
            g.dispose();
            if(mousePoint!=null)
            {
                coordinateDialog.setX( (float)mousePoint.x);
                coordinateDialog.setY( (float)mousePoint.y);
                coordinateDialog.showDialog();
                if (coordinateDialog.getResult().compareToIgnoreCase("OK") == 0)
                {
                    try
                    {
                        Transform3D extent = AppSettings.hardwareKey.getBounds2();
                        // Treats m00/m01 as the x range and m10/m11 as the y range, and accepts
                        // points up to one range width or height beyond it on each side: an x
                        // range of 1000..2000 accepts 0..3000.
                        double dx = (extent.m01 - extent.m00);
                        double dy = (extent.m11 - extent.m10);

                        // nur Koordinaten nahe dem Projektgebiet zulassen
                        if (extent.m00 - dx <= coordinateDialog.getXValue() && extent.m01 + dx >= coordinateDialog.getXValue()
                                && extent.m10 - dy <= coordinateDialog.getYValue() && extent.m11 + dy >= coordinateDialog.getYValue())
                            AppSettings.hardwareKey.createSdl(coordinateDialog.getXValue(), coordinateDialog.getYValue());
                        else
                            JOptionPane.showMessageDialog( AppSettings.hardwareKey,
                            AppSettings.translate("Koordinate liegt zu weit ausserhalb des Projektgebiets"),
                            AppSettings.translate("Funktion nicht moeglich"),
                            JOptionPane.WARNING_MESSAGE);
                    }
                    catch ( Exception e0)
                    {
                        System.out.println( AppSettings.translate( "Koordinate kann nicht hinzugefuegt werden"));
                        System.out.println( e0);
                        e0.printStackTrace();
                    }
                }
            }
        }
        else if ( editMode == 4)
        {
            // The first click of a double click has already added its point, so the double click
            // only ends the line.
            if ( me.getClickCount() == 2)
            {
                finishPolyline();
                polylineStarted = false;
                return;
            }

            Point2D.Double pt = new Point2D.Double();
            Point2D.Double pt2 = null;

            // With a snap radius set, a click near an end of an extra line takes that end's exact
            // position.
            if (snapRadius > 0)
            {
                pt2 = findSnapPoint( pressX, pressY, snapRadius);
            }

            if (pt2 != null)
            {
                pt.x = pt2.x;
                pt.y = pt2.y;
            }
            else
            {
                screenToWorld( pressX, pressY, pt);
            }

            addPoint( pt);

            g.setXORMode( Color.white );
            // The first click fixes the anchor for the closing rubber line in mouseMoved.
            if ( ! polylineStarted)
            {
                anchorX = pressX;
                anchorY = pressY;
            }
            polylineStarted = true;
            g.dispose();
        }

        else if ( editMode == 6 || editMode == 9)
        {
            // Double click: adds the point and ends the line. Mode 6 then cuts the polylines and
            // after them the polygons with it, and mode 9 hands it to addScsProfile. A double
            // click with no line started does nothing.
            if ( me.getClickCount() == 2)
            {
                if ( clipPolygon != null )
                {
                    Point2D.Double pt = new Point2D.Double();

                    screenToWorld( pressX, pressY, pt);

                    clipPolygon.add( pt);
                    polygonInProgress = false;
                    if( editMode == 6)
                        cutByLine( clipPolygon);

                    if ( editMode == 6)
                        splitByLine( clipPolygon);

                    if ( editMode == 9)
                        emitPolygon();

                    // Set back to null so that the next click starts a new line.
                    clipPolygon = null;
                }
            }
            else
            {
                if (clipPolygon == null)
                    clipPolygon = new Vector();

                Point2D.Double pt = new Point2D.Double();

                screenToWorld( pressX, pressY, pt);

                clipPolygon.add( pt);

                g.setXORMode( Color.white );

                if ( ! polygonInProgress)
                {
                    anchorX = pressX;
                    anchorY = pressY;
                }
                polygonInProgress = true;

                g.dispose();
            }
        }
    }

    /**
     * The list itself is handed over, and mousePressed then drops its own reference.
     */
    private void emitPolygon()
    {
        if ( clipPolygon != null )
            AppSettings.hardwareKey.addScsProfile( clipPolygon);
    }


    /**
     * popupMenu must have been set with setPopupMenu.
     */
    private void showPopup( Component source, int x, int y)
    {
        popupMenu.show( source, x, y);
    }

    /**
     * Erases the XOR selection rectangle and ends the area selection.
     */
    private void endAreaSelection()
    {
        // Draws the same four lines as the last drag, so pressX/pressY and dragX/dragY must not
        // have changed since then.
        Graphics g = getGraphics();

        // Auswahlrechteck loeschen
        g.setXORMode( Color.white);
        g.drawLine(pressX, pressY, dragX, pressY);
        g.drawLine(dragX, pressY, dragX, dragY);
        g.drawLine(dragX, dragY, pressX, dragY);
        g.drawLine(pressX, dragY, pressX, pressY);
        g.dispose();

        areaSelecting = false;
    }

    @Override
    public void mouseReleased( MouseEvent me)
    {
        mousePressed = false;

        if ( (me.isPopupTrigger() || (me.getButton() == MouseEvent.BUTTON3))
            && popupMenu.getComponentCount() > 0)
        {
            showPopup( (Component)me.getSource(), me.getX(), me.getY());
            return;
        }

        else if (me.getButton() != MouseEvent.BUTTON1)
        {
            return;                // Keine rechte oder mittlere Taste
        }

        if (selectionDirty)
        {
            Graphics g = getGraphics();

            selectionDirty = false;
            paintComponent( g);
        }

        // Mode 1 without a rectangle goes to the pan branch below; every other mode only handles a
        // pending rectangle here.
        if ( areaSelecting || editMode != 1)
        {
            // A rectangle of at most 3 pixels in both directions is only erased.
            if ( areaSelecting
                && ((Math.abs(pressX - me.getX()) > 3)
                || (Math.abs(pressY - me.getY()) > 3)))
            {
                endAreaSelection();
                double x0;
                double x1;
                double y0;
                double y1;
                Point2D.Double pt = new Point2D.Double();

                // A rectangle without width or height would give a zero scale.
                if (pressX == dragX || pressY == dragY)
                {
                    return;
                }
                screenToWorld( pressX, pressY, pt);

                // viewBounds receives the rectangle's world corners, taken from the view before
                // the zoom.
                AppSettings.viewBounds.x = pt.x;
                AppSettings.viewBounds.y = pt.y;

                screenToWorld( dragX, dragY, pt);

                AppSettings.viewBounds.z = pt.x;
                AppSettings.viewBounds.w = pt.y;

                // Raender in richtiger Folge
                if (AppSettings.viewBounds.x > AppSettings.viewBounds.z)
                {
                    double dummy = AppSettings.viewBounds.x;
                    AppSettings.viewBounds.x = AppSettings.viewBounds.z;
                    AppSettings.viewBounds.z = dummy;
                }

                if (AppSettings.viewBounds.y > AppSettings.viewBounds.w)
                {
                    double dummy = AppSettings.viewBounds.y;
                    AppSettings.viewBounds.y = AppSettings.viewBounds.w;
                    AppSettings.viewBounds.w = dummy;
                }

                // 1. neue X Koordinaten
                if (pressX < dragX)
                {
                    // The origin moves to the rectangle's left edge. x0 and x1 are read after that
                    // move, but only their difference, the rectangle width in world units, is
                    // used.
                    originX += pressX * scale;
                    screenToWorld( pressX, pressY, pt);
                    x0 = pt.x;
                    screenToWorld( dragX, pressY, pt);
                    x1 = pt.x;
                }
                else
                {
                    originX += dragX * scale;
                    screenToWorld( dragX, pressY, pt);
                    x0 = pt.x;
                    screenToWorld( pressX, pressY, pt);
                    x1 = pt.x;
                }
                // 2. neue Y Koordinaten
                if (pressY < dragY)
                {
                    // Likewise the origin moves to the top edge, and y0 - y1 is the world height.
                    originY -= pressY * scale;
                    screenToWorld( dragX, pressY, pt);
                    y0 = pt.y;
                    screenToWorld( pressX, dragY, pt);
                    y1 = pt.y;
                }
                else
                {
                    originY -= dragY * scale;
                    screenToWorld( dragX, dragY, pt);
                    y0 = pt.y;
                    screenToWorld( pressX, pressY, pt);
                    y1 = pt.y;
                }

                // Hoehe und Breite entscheiden
                float scaleX = (float)(x1 - x0) / (float)getWidth();
                float scaleY = (float)(y0 - y1) / (float)getHeight();
                // The larger ratio wins so that the whole rectangle fits: 400 by 200 world units
                // in an 800 by 600 panel give 0.5 and 0.33, so the new scale is 0.5.
                double newScale = scaleX;

                if ( scaleY > newScale)
                {
                    newScale = scaleY;
                }
                ViewState viewState = new ViewState( originX, originY, (float)newScale);
                pushView( viewState);
            }
            else if ( areaSelecting)
            {
                endAreaSelection();
            }
        }
        else
        {
            // Pans by the drag distance so the content follows the pointer: press (100, 100),
            // release (60, 120) and scale 2 move the origin by +80 in x and +40 in y.
            originX += (pressX - me.getX()) * scale;
            originY -= (pressY - me.getY()) * scale;

            ViewState viewState = new ViewState( originX, originY, scale);
            pushView( viewState);
        }
    }


    @Override
    public void mouseWheelMoved( MouseWheelEvent mwe)
    {
        if ( AppSettings.licensed == false)
        {
            return;
        }

        if ( mousePressed) return;
        if ( editMode == 4 && currentPolyline.size() > 0) return;
        if ( polygonInProgress) return;

        // Example: with a paint of 100 ms, wheel events within 120 ms of the last accepted one are
        // dropped.
        if (System.currentTimeMillis() - lastWheelTime < lastPaintDuration*1.2) return;
        lastWheelTime = System.currentTimeMillis();

        if ((mwe.getWheelRotation()*AppSettings.moveDirection) > 0)
            zoomInStep();
        else
            zoomOutStep();

        // After a wheel zoom viewBounds is set to an inverted range, with x above z and y above w.
        AppSettings.viewBounds.x = 1e33;
        AppSettings.viewBounds.y = 1e33;
        AppSettings.viewBounds.z = -1e33;
        AppSettings.viewBounds.w = -1e33;
    }


    @Override
    public void mouseDragged(MouseEvent me)
    {
        if ( editMode == 3)
        {
            return;
        }

        if (me.getX() < 0)
        {
            return;
        }
        if (me.getX() > getSize().width)
        {
            return;
        }
        if (me.getY() < 0)
        {
            return;
        }
        if (me.getY() > getSize().height)
        {
            return;
        }

        Graphics g = getGraphics();
        int x0 = 0;
        int x1 = 0;
        int x2 = 0;
        int y0 = 0;
        int y1 = 0;
        int y2 = 0;

        if ( editMode == 5 && selectedPolygon != null && selectedVertex != -1)
        {
            if ( ! me.isPopupTrigger())
            {
                g.setXORMode( Color.white );
                selectionDirty = true;

                // In an open-mode loop the first and last entries are the same point, so moving
                // either end moves both; the neighbours are vertex 1 and the vertex before the
                // last.
                if ( ! closedMode && ( selectedVertex == 0 || selectedVertex == selectedPolygon.size() - 1))
                {
                    Point2D.Double start = (Point2D.Double)selectedPolygon.get( 0);
                    Point2D.Double start2 = (Point2D.Double)selectedPolygon.get( selectedPolygon.size() - 1);

                    x0 = toScreenX( start);
                    y0 = toScreenY( start);

                    screenToWorld( me.getX(), me.getY(), worldPoint);

                    // Bei Anchorpoint bleiben
                    Point2D.Double anchor = findSnapPoint( me.getX(), me.getY(), 4);
                    // A snap within 4 pixels to an extra line end takes precedence over the
                    // pointer position.
                    if (anchor != null)
                    {
                        start.x = anchor.x;
                        start.y = anchor.y;
                        start2.x = anchor.x;
                        start2.y = anchor.y;
                    }
                    else
                    {
                        start.x = worldPoint.x;
                        start.y = worldPoint.y;
                        start2.x = worldPoint.x;
                        start2.y = worldPoint.y;
                    }

                    Point2D.Double segmentPt1 = (Point2D.Double)selectedPolygon.get( 1);
                    x1 = toScreenX( segmentPt1);
                    y1 = toScreenY( segmentPt1);
                    Point2D.Double segmentPt2 = (Point2D.Double)selectedPolygon.get( selectedPolygon.size() - 2);
                    x2 = toScreenX( segmentPt2);
                    y2 = toScreenY( segmentPt2);
                    g.setXORMode( Color.white );

                    // alte Lage loeschen
                    drawSquareMarker( g, x0, y0);

                    g.drawLine( x0, y0, x1, y1);
                    g.drawLine( x0, y0, x2, y2);

                    // neue Lage zeichnen
                    Point2D.Double movedPoint = (Point2D.Double)selectedPolygon.get( 0);
                    int newX = toScreenX( movedPoint);
                    int newY = toScreenY( movedPoint);
                    g.drawLine( newX, newY, x1, y1);
                    g.drawLine( newX, newY, x2, y2);
                    drawSquareMarker( g, newX, newY);
                    g.dispose();
                }
                else if ( selectedVertex <= selectedPolygon.size() - 1 && selectedVertex >= 0)
                {
                    int current = selectedVertex;
                    int from = current - 1;
                    int to = current + 1;

                    if ( current < selectedPolygon.size())
                    {
                        // The old screen position is read before the point moves, since the XOR
                        // lines at the old place need it.
                        Point2D.Double actual = (Point2D.Double)selectedPolygon.get( current);
                        x0 = toScreenX( actual);
                        y0 = toScreenY( actual);

                        screenToWorld( me.getX(), me.getY(), worldPoint);

                        // Bei Anchorpoint bleiben
                        Point2D.Double anchor = findSnapPoint( me.getX(), me.getY(), 4);
                        if (anchor != null)
                        {
                            actual.x = anchor.x;
                            actual.y = anchor.y;
                        }
                        else
                        {
                            actual.x = worldPoint.x;
                            actual.y = worldPoint.y;
                        }

                        g.setXORMode( Color.white );

                        // At an end of a closed-mode list, from or to falls outside the list and
                        // only one neighbour is drawn.
                        if ( from >= 0)
                        {
                            Point2D.Double fromPoint = (Point2D.Double)selectedPolygon.get( from);
                            x1 = toScreenX( fromPoint);
                            y1 = toScreenY( fromPoint);
                            g.drawLine( x0, y0, x1, y1);
                        }
                        if ( to < selectedPolygon.size())
                        {
                            Point2D.Double toPoint = (Point2D.Double)selectedPolygon.get( to);
                            x2 = toScreenX( toPoint);
                            y2 = toScreenY( toPoint);
                            g.drawLine( x0, y0, x2, y2);
                        }
                        drawSquareMarker( g, x0, y0);

                        actual = (Point2D.Double)selectedPolygon.get( current);
                        x0 = toScreenX( actual);
                        y0 = toScreenY( actual);

                        if ( from >= 0)
                        {
                            g.drawLine( x0, y0, x1, y1);
                        }
                        if ( to < selectedPolygon.size())
                        {
                            g.drawLine(x0, y0, x2, y2);
                        }
                        drawSquareMarker( g, x0, y0);
                    }
                    g.dispose();
                }
            }
        }
        if (areaSelecting)
        {
            // Draws the rectangle at the old drag point to remove it, then at the new one.
            g.setXORMode( Color.white );
            g.drawLine(pressX, pressY, dragX, pressY);
            g.drawLine (dragX, pressY, dragX, dragY);
            g.drawLine (dragX, dragY, pressX, dragY);
            g.drawLine (pressX, dragY, pressX, pressY);
            dragX = me.getX();
            dragY = me.getY();
            g.drawLine(pressX, pressY, dragX, pressY);
            g.drawLine (dragX, pressY, dragX, dragY);
            g.drawLine (dragX, dragY, pressX, dragY);
            g.drawLine (pressX, dragY, pressX, pressY);
            g.dispose();
        }
        screenToWorld( me.getX(), me.getY(), worldPoint);
        controller.updateCursorPosition( worldPoint.x, worldPoint.y, 0);
    }


    @Override
    public void mouseMoved(MouseEvent me)
    {
        if ( editMode == 3 && mousePressed)
        {
            return;
        }

        screenToWorld( me.getX(), me.getY(), worldPoint);
        controller.updateCursorPosition( worldPoint.x, worldPoint.y, 0);

        Graphics g = getGraphics();

        if ( polylineStarted && editMode == 4)
        {
            g.setXORMode( Color.white );
            g.drawLine( pressX, pressY, dragX, dragY);
            // nur bei offenen Polylinien Strecke zum Start anzeigen
            if ( ! closedMode)
            {
                g.drawLine( anchorX, anchorY, dragX, dragY);
            }
            dragX = me.getX();
            dragY = me.getY();
            g.drawLine( pressX, pressY, dragX, dragY);
            if ( ! closedMode)
            {
                g.drawLine( anchorX, anchorY, dragX, dragY);
            }
            g.dispose();
        }

        if  ( polygonInProgress && ( editMode == 6 || editMode == 9))
        {
            g.setXORMode( Color.white );
            g.drawLine( pressX, pressY, dragX, dragY);
            dragX = me.getX();
            dragY = me.getY();
            g.drawLine( pressX, pressY, dragX, dragY);
            g.dispose();
        }
    }


    @Override
    public final void paint(Graphics g)
    {
        paintComponent( g);
    }


    @Override
    public final void paintComponent(Graphics g)
    {
        if ( paintSuspended)
        {
            return;
        }

        // Record the time the paint operation started
        long start = System.currentTimeMillis();

        Graphics2D g2d = (Graphics2D)g;

        if (g2d == null)
        {
            return;
        }
        g2d.setPaintMode();
        setBackground( backgroundColor);
        super.paintComponent( g2d);

        g2d.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        if ( objects.size() == 0)
        {
            if ( getWidth() > 0 && getHeight() > 0)
            {
                g2d.setColor( backgroundColor);
                g2d.fillRect( 0, 0, getWidth(), getHeight());
            }
        }
        else
        {
            if ( getWidth() > 0 && getHeight() > 0)
            {
                Point2D.Double bL = new Point2D.Double( originX, originY);

                // Layers are rendered at the current view with the origin at the top-left pixel.
                // Selection markers are drawn again because the new image covers the XOR ones.
                offscreenImage = renderLayers( offscreenImage, originX, originY, getWidth(), getHeight(), (float)scale, bL ,false);
                if ( offscreenImage != null)
                    g2d.drawImage( offscreenImage, 0, 0, this);
                if ( selectedPolygon != null)
                    drawPolyline( g2d, selectedPolygon);
            }
        }

        try
        {
            // The 1E33 start value maps to a column far past the panel edge, so no marker is drawn
            // until a point is set; the marker also needs 4 pixels of room from each edge.
            int currPos_x = toScreenX( mousePoint);
            int currPos_y = toScreenY( mousePoint);
            int w=getWidth();
            int h=getHeight();

            // Nur zeichnen, wenn der Punkt innerhalb des sichtbaren Bereichs liegt
            if (currPos_x > 4 && currPos_x < w-4 && currPos_y > 4 && currPos_y < h-4)
            {
                PointMarkers.drawMarker( g2d, toScreenX(mousePoint), toScreenY(mousePoint), 3, Color.red);
            }
        }
        catch ( Exception e)
        {
            System.out.println( "PointShape error");
        }

        g2d.setPaintMode();
        if ( crosshair)
        {
            g2d.setColor(Color.black);
            g2d.setXORMode( AppSettings.whiteColor);
            // The crosshair is drawn in XOR at crosshairPoint, which matches what drawRubberLine
            // removes next.
            int mx = toScreenX( crosshairPoint);
            int my = toScreenY( crosshairPoint);
            if ( mx >= 0 && mx <= getWidth() && my >= 0 && my <= getHeight())
            {
                try
                {
                    g2d.drawLine(toScreenX(crosshairPoint), getHeight(), toScreenX(crosshairPoint), 0);
                    g2d.drawLine(getWidth(), toScreenY(crosshairPoint), 0, toScreenY(crosshairPoint));
                }
                catch (InvalidPipeException ip)
                {
                    System.out.println( "Graphics not ready jet");
                }
            }
        }
        g2d.dispose();

        // Compute the amount of time it took to paint
        lastPaintDuration = System.currentTimeMillis() - start;
    }


    public void setMousePosition( float x, float y)
    {
        mousePoint.x = x;
        mousePoint.y = y;
        paintComponent( getGraphics());
    }


    /**
     * true saves the current cursor and shows the wait cursor, and false restores the saved one.
     * Calls must alternate; a second true before a false saves the wait cursor as the one to
     * restore.
     */
    public void setBusyCursor(boolean state){
        if(state){
            previousCursor = currentCursor;
            currentCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
            this.setCursor(currentCursor);
        } else {
            currentCursor = previousCursor;
            this.setCursor(currentCursor);
        }
    }


    /**
     * Also colours the controller and paints at once; renderLayers fills with this colour unless
     * clear is set.
     */
    public final void setBackgroundColor( Color bg)
    {
        backgroundColor = bg;
        setBackground( bg);
        controller.setBackground( bg);
        paintComponent( getGraphics());
    }


    /**
     * Takes the polyline and polygon lists of vi as the lists to edit; edits that later replace
     * polylines hand it back with setLines.
     */
    public void setGraph(ViewObject vi){
        polylines = vi.getLines();
        polygons = vi.getPolygons();
        graph = vi;
    }

    /**
     * Replaces the layer list and recomputes the extent. An unchanged extent only repaints, while
     * a changed one fits the view to it and records that view in the history.
     */
    public final void setObjects(Vector objects){
        double minXOld = minX;
        double maxYOld = maxY;
        double maxXOld = maxX;
        double minYOld = minY;

        this.objects = objects;
        updateBounds();
        if ((minXOld == minX) && (maxYOld == maxY) && (maxXOld == maxX) && (minYOld == minY))
        {
            paintComponent(getGraphics());
        }
        else
        {
            zoomToFit();
        }
    }

    public final void setPointListener(MainSplitPane listener){
        pointListener = listener;
    }


    public final void setClosed(boolean closed){
        closedMode = closed;
    }

    /**
     * A 9 by 9 pixel XOR outline centred on (x, y); g is left in XOR mode.
     */
    static void drawSquareMarker(Graphics g, int x, int y)
    {
        g.setXORMode( Color.white );
        g.drawLine(x - 4, y - 4, x + 4, y - 4);
        g.drawLine(x + 4, y - 4, x + 4, y + 4);
        g.drawLine(x + 4, y + 4, x - 4, y + 4);
        g.drawLine(x - 4, y + 4, x - 4, y - 4);
    }

    /**
     * Finishes any line being drawn, so a half-drawn mode 4 line is stored on every mode change,
     * and clears the pressed state. Leaving mode 5 removes the markers and drops the selection;
     * entering it with a selection still set shows its markers again. The cursor then follows the
     * mode, from the plain set when the crosshair is off and from the crosshair set when it is on;
     * modes without an entry get the default cursor of that set.
     */
    public final void setEditMode(int mode)
    {
        finishPolyline();
        mousePressed = false;
        if (selectedPolygon != null && editMode == 5 && mode != 5)
        {
            drawPolyline( getGraphics(), selectedPolygon);
            selectedPolygon = null; // Abwaehlen
        }

        if ( selectedPolygon != null && editMode != 5 && mode == 5)
        {
            drawPolyline( getGraphics(), selectedPolygon);
        }

        editMode = mode;

        if ( ! crosshair)
        {
            currentCursor = Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR);

            if ( editMode == 4)
            {
                currentCursor = CursorFactory.getCursor( snapRadius);
            }
            else if ( editMode == 5)
            {
                currentCursor = Cursor.getPredefinedCursor( Cursor.HAND_CURSOR);
            }
            else if ( editMode == 1)
            {
                currentCursor = CursorFactory.getMoveCrosshairCursor();
            }
            else if ( editMode == 6)
            {
                currentCursor = CursorFactory.getCutCrosshairCursor();
            }
            else if ( editMode == 3)
            {
                currentCursor = CursorFactory.getInfoCrosshairCursor();
            }
            else if ( editMode == 2)
            {
                currentCursor = CursorFactory.getZoomCrosshairCursor();
            }
            else if ( editMode == 7)
            {
                currentCursor = CursorFactory.getSynlogCrosshairCursor();
            }
            else if ( editMode == 9 )
            {
                currentCursor = CursorFactory.getCsCrosshairCursor();
            }
        }

        else
        {
            currentCursor = defaultCursor;

            if ( editMode == 4)
            {
                // With the crosshair on and no snap radius, mode 4 keeps the cursor built in the
                // constructor.
                if ( snapRadius != 0)
                    currentCursor = CursorFactory.getCursor(snapRadius);
                else
                    currentCursor = defaultCursor;
            }
            else if ( editMode == 5)
            {
                currentCursor = Cursor.getPredefinedCursor( Cursor.HAND_CURSOR);
            }
            else if ( editMode == 1)
            {
                currentCursor = CursorFactory.getMoveCursor();
            }
            else if ( editMode == 6)
            {
                currentCursor = CursorFactory.getCutCursor();
            }
            else if ( editMode == 3)
            {
                currentCursor = CursorFactory.getInfoCursor();
            }
            else if ( editMode == 2)
            {
                currentCursor = CursorFactory.getZoomCursor();
            }
            else if ( editMode == 7)
            {
                currentCursor = CursorFactory.getSynlogCursor();
            }
            else if (editMode == 9)
            {
                currentCursor = CursorFactory.getCsCursor();
            }
        }

        this.setCursor( currentCursor);
    }


    /**
     * Appends each element, a vertex list, to polylines and paints; nothing happens while
     * polylines or the argument is null. The graph is not told here through setLines.
     */
    public final void addObjects(Vector objects)
    {
        if(polylines != null && objects != null)
        {
            for( int i = 0; i < objects.size(); i ++ )
            {
                polylines.add( objects.get( i));
            }
            paintComponent( getGraphics());
        }
    }


    public void setPopupMenu(JPopupMenu pm)
    {
        popupMenu = pm;
    }


    /**
     * Resuming paints once, showing all changes made while painting was suspended.
     */
    public void setPaintSuspended(boolean susp)
    {
        paintSuspended = susp;

        if ( ! susp)
        {
            paintComponent( getGraphics());
        }
    }


    public final void setClosedMode(boolean closedMode)
    {
        this.closedMode = closedMode;
    }

    /** Fadenkreuz ein- bzw. ausschalten und den passenden Cursor setzen.
     */
    public final void toggleDrawing()
    {
        crosshair = ! crosshair;
        if ( ! crosshair){
            currentCursor = Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR);
            if( editMode == 4){
                currentCursor = CursorFactory.getCursor( snapRadius);
            } else if (editMode == 5){
                currentCursor = Cursor.getPredefinedCursor( Cursor.HAND_CURSOR);
            } else if( editMode == 1){
                currentCursor = CursorFactory.getMoveCrosshairCursor();
            } else if (editMode == 6){
                currentCursor = CursorFactory.getCutCrosshairCursor();
            } else if ( editMode == 3){
                currentCursor = CursorFactory.getInfoCrosshairCursor();
            } else if ( editMode == 2){
                currentCursor = CursorFactory.getZoomCrosshairCursor();
            } else if ( editMode == 7) {
                currentCursor = CursorFactory.getSynlogCrosshairCursor();
            } else if( editMode == 9){
                currentCursor = CursorFactory.getCsCrosshairCursor();
            }
        } else {
            currentCursor = defaultCursor;
            if( editMode == 4){
                if ( snapRadius != 0)
                    currentCursor = CursorFactory.getCursor(snapRadius);
                else
                    currentCursor = defaultCursor;

            } else if ( editMode == 5){
                currentCursor = Cursor.getPredefinedCursor( Cursor.HAND_CURSOR);

            } else if ( editMode == 1){
                currentCursor = CursorFactory.getMoveCursor();

            } else if ( editMode == 6){
                currentCursor = CursorFactory.getCutCursor();

            } else if ( editMode == 3){
                currentCursor = CursorFactory.getInfoCursor();

            } else if ( editMode == 2){
                currentCursor = CursorFactory.getZoomCursor();

            } else if ( editMode == 7) {
                currentCursor = CursorFactory.getSynlogCursor();

            } else if( editMode == 9){
                currentCursor = CursorFactory.getCsCursor();
            }
        }

        this.setCursor( currentCursor);
        repaint();
    }


    public final void unionPolygons()
    {
        Area a = null;
        Area a1;
        Vector polygon;
        Vector newPolygon;
        float distance = (float)AppSettings.getMinimumPointDistance();
        distance *= distance;
        thinPolylines(distance);

        polygon = new Vector();

        if ( polylines != null && polylines.size() > 1)
        {
            // die einzelnen Polylines nacheinander in eine Area umwandeln und alle vereinen
            for ( int i = 0; i < polylines.size(); i ++ )
            {
                polygon.removeAllElements();
                // polygon is reused as a one-element list, because GeometryUtil.toShape takes a
                // list of lines.
                polygon.add( polylines.get( i));
                a1 = new Area(GeometryUtil.toShape(polygon));

                if ( a == null)
                {
                    a = (Area)a1.clone();
                }
                else
                {
                    a.add( (Area)a1.clone());
                }
            }

            // Emptied in place, so addObjects fills the same list.
            polylines.removeAllElements();
            newPolygon = GeometryUtil.areaToPolygons( a);
            addObjects( newPolygon);
        }
        graph.setLines( polylines);
        paintComponent( getGraphics());
    }

    /** Alle Polygone der bearbeiteten Ebene loeschen.
     */
    public final void deletePolygons()
    {
        if ( polylines != null)
        {
            polylines.removeAllElements();
            graph.setLines( polylines);
        }
        paintComponent( getGraphics());
    }

    /** Inseln loeschen: Polygone, die ganz in einem anderen Polygon liegen, werden entfernt.
     */
    public final void deleteIslands()
    {
        if ( polylines != null && polylines.size() > 1)
        {
            Vector areas = new Vector();
            for ( int i = 0; i < polylines.size(); i ++ )
            {
                Vector polygon = new Vector();
                polygon.add( polylines.get( i));
                areas.add( new Area( GeometryUtil.toShape( polygon)));
            }
            // of two equal polygons only the first counts as island
            boolean[] island = new boolean[ areas.size()];
            Vector kept = new Vector();
            for ( int i = 0; i < areas.size(); i ++ )
            {
                // i is dropped when some other j that is not itself marked covers it, that is when
                // area i minus area j is empty; marks for j above i are still false at this point.
                // For nested A, B and C, both B and C are removed because each lies inside A.
                for ( int j = 0; j < areas.size() && ! island[ i]; j ++ )
                {
                    Area rest = (Area)((Area)areas.get( i)).clone();
                    rest.subtract( (Area)areas.get( j));
                    island[ i] = i != j && ! island[ j] && rest.isEmpty();
                }
                if ( ! island[ i])
                    kept.add( polylines.get( i));
            }
            // The field is replaced by the list of kept lines.
            polylines = kept;
            graph.setLines( polylines);
        }
        paintComponent( getGraphics());
    }

    /**
     * Applies a view and appends a copy of it to the history, so the caller's object can change
     * later without affecting the history; restore is enabled once two or more views are stored.
     */
    void pushView( ViewState vs)
    {
        originX = vs.originX;
        originY = vs.originY;
        scale = (float)vs.scale;
        ViewState newVs = new ViewState( vs.originX, vs.originY, vs.scale);

        viewHistory.add( newVs);
        if ( viewHistory.size() > 1)
        {
            controller.setRestoreEnabled( true);
        }
        paintComponent( getGraphics() );
    }

    /**
     * Returns to the view before the last one and drops the last. With a single entry nothing
     * changes, so the first view always stays in the history.
     */
    public final void popView()
    {
        if ( viewHistory.size() > 1)
        {
            ViewState vs = (ViewState)viewHistory.get( viewHistory.size() - 2);
            originX = vs.originX;
            originY = vs.originY;
            scale = (float)vs.scale;
            viewHistory.removeElementAt( viewHistory.size() - 1);
            if ( viewHistory.size() <= 1)
            {
                controller.setRestoreEnabled( false);
            }
            paintComponent( getGraphics());
        }
    }


    /**
     * Fits the full extent into the panel with its top-left corner at the origin, taking the
     * larger of the two ratios: an extent of 1000 by 500 in an 800 by 600 panel gives 1.25 and
     * 0.83, so scale 1.25, and the map fills 800 by 400 pixels.
     */
    public final void zoomToFit()
    {
        updateBounds();

        double scaleX = ( maxX - minX) / (double)(getWidth() );
        double scaleY = ( maxY - minY) / (double)(getHeight() );
        double scale = scaleX ;
        if(scaleY>scaleX)scale=scaleY;
        ViewState viewState = new ViewState( minX, maxY,scale );

        pushView( viewState);
    }


    /**
     * Scales by 1.5 and moves the origin a quarter view width left and a quarter height up, which
     * keeps the centre: a view of width W from x0 has its centre at x0 + W/2 before and at x0 -
     * W/4 + 3W/4 after. Here bL holds the top-left point and tR the bottom-right one.
     */
    public final void zoomOut()
    {
        Point2D.Double bL = new Point2D.Double();

        screenToWorld( 0, 0, bL);

        Point2D.Double tR = new Point2D.Double();

        screenToWorld( getWidth(), getHeight(), tR);
        ViewState viewState = new ViewState( originX - 0.25 * (double)( tR.x - bL.x), originY - 0.25 * (double)( tR.y - bL.y),  scale * 1.5);
        pushView( viewState);
    }


    /**
     * Scales by 0.9 and moves the origin 5 % of the view inward on each axis, which keeps the
     * centre: a view 1000 wide from x 0 becomes 900 wide from x 50. Here tR holds the top-left
     * point and bL the bottom-right one.
     */
    public final void zoomInStep()
    {
        Point2D.Double tR = new Point2D.Double();

        screenToWorld( 0, 0, tR);

        Point2D.Double bL = new Point2D.Double();

        screenToWorld( getWidth(), getHeight(), bL);
        ViewState viewState = new ViewState( originX + ( bL.x - tR.x) * 0.05f, originY + ( bL.y - tR.y) * 0.05f, scale * 0.9f);
        pushView( viewState);
    }


    /**
     * Scales by 1.1 and moves the origin 5 % of the view outward on each axis, which keeps the
     * centre: a view 1000 wide from x 0 becomes 1100 wide from x -50.
     */
    public final void zoomOutStep()
    {
        Point2D.Double bL = new Point2D.Double();

        screenToWorld( 0, 0, bL);

        Point2D.Double tR = new Point2D.Double();

        screenToWorld( getWidth(), getHeight(), tR);
        ViewState viewState = new ViewState( originX - 0.05f * ( tR.x - bL.x), originY - 0.05f * ( tR.y - bL.y), scale * 1.1f);
        pushView( viewState);
    }
}
