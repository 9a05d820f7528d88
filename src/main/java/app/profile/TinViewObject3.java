package app.profile;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Area;
import java.awt.geom.Point2D;
import java.io.PrintWriter;
import java.lang.reflect.Array;
import java.util.Vector;

import javax.media.opengl.GL;
import javax.media.opengl.glu.GLU;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.vecmath.Point3d;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

import app.dialogs.DisplaySettingsDialog;
import app.gl.ShaderLoader;
import geometry.GeometryUtil;
import geometry.IntersectionSearch;
import java.awt.geom.GeneralPath;
import geometry.TriangleNormals;
import geometry.ValuePoint;
import geometry.WorldInfo;
import voronoi.Triangulator;

/**
 * This class implements the basic features of a TIN = GIS 3D model.
 * It includes the construction of voronoi areas based on a TIN consisting of
 * points with a height value.
 * The resulting areas can be 3D drawn and filled with colors.
 */
public final class TinViewObject3 extends ViewObject {

    private Triangulator triangulator = null;
    Vector triangles = null;
    private DisplaySettingsDialog settings = null;
    private Color fillColor = Color.gray;
    private float[] materialColor = {0.5f, 0.5f, 0.5f, 1f}; // GL color 
    private Vector points = null;                 // ValuePoint`s
    private IntersectionSearch colorMap = null;   // map to get color for value
    private Vector areas = new Vector();          // = triangles
    private Vector areaPoints = new Vector();     // corresponding points to areas
    private Vector areaVolumes = new Vector();    // corresponding volumes (areas) to areas
    private float depth = 0;                      // depth of voronoi diagram
    private String parameterName = null;          // name of parameter for title
    private float transparency = 0;
    private float cubeWidth = 1f;
    private boolean fillPolygons = false;
    private Vector cachedPolygons = new Vector();  // color,point,polygon,color,point,polygon,...
    private boolean showPointsOnMap = true;
    private JPopupMenu popupMenu = null;
    private boolean showVolumes = true;
    private boolean showCube = false;
    private JMenuItem refreshItem = null;

    //-----------------------------------
    /** Constructor, sets just the points describing the source 3D voronoi diagram. */
    //-----------------------------------
    public TinViewObject3(String name, DisplaySettingsDialog settings, Vector points) {
        
        this.settings = settings;
        this.type = Defaults.TIN;
        this.name = name;
        this.points = points;
    }
    
    //-----------------------------------
    /** Constructor, full featured. */
    //-----------------------------------
    public TinViewObject3(String name, String parameterName, DisplaySettingsDialog settings, Vector points) {
        this.parameterName = parameterName;
        this.settings = settings;
        this.type = Defaults.TIN;
        this.name = name;
        this.points = points;
    }
    
    //---------
    /** Recalculates the map with new settings for depth and colors. */
    //---------
    public final void recalculate() {
        // The color map must be set before this call, since it is used without a null check.
        Vector points2 = colorMap.findOverlaps(parameterName, depth, settings.getIntervalWidth(), settings.isRelativeHeight(), settings.isAveraging());
        updatePoints(points2);
    }
    
    //------------------------------------------------------------
    /** Inner method, build polygon areas from intersecting polygons. */
    //------------------------------------------------------------
    private void buildPolygonAreas(Vector polygons) {
        
        // With fewer than two triangles nothing is built, since there would be no border plus
        // area.
        if (polygons != null && polygons.size() > 1) {
            Area firstArea = null;

            // loop over all triangles
            for (int i = 0; i < polygons.size(); i++) {

                Point3d[] vertices = (Point3d[]) polygons.get(i); // vertices of current triangle

                // only if we have more than 2 vertices we continue
                int len = vertices.length;
                
                if (len > 2) {
                    GeneralPath polygon = new GeneralPath(0);
                    Point3d ed1 = vertices[0];
                    Point3d ed2 = vertices[1];
                    // The path starts at vertex 1 and closes back to it; vertex 0 is never part of
                    // the outline and is only kept as the area's data point.
                    polygon.moveTo(ed2.x, ed2.y);

                    // add polygon corners
                    for (int j = 1; j < len; j++) {
                        Point3d ed = vertices[j];
                        polygon.lineTo(ed.x, ed.y);
                    }

                    // close polygon path
                    polygon.lineTo(ed2.x, ed2.y);

                    // make an area out of the path, if the path was correct
                    Area a2 = new Area(polygon);

                    // all other triangles are combined with first triangle
                    if (i == 0) {
                        firstArea = new Area(polygon);
                    } else {

                        // combine area with first area, since it is in the grid also
                        a2.intersect(firstArea);
                        areas.add(a2);
                        areaPoints.add(ed1);
                        
                        Vector v = GeometryUtil.toPolygons(a2);
                        // Only the first polygon of a possibly split area is measured, and the
                        // absolute value makes the result independent of winding direction.
                        Double d = new Double(Math.abs(GeometryUtil.signedArea((Vector) v.get(0))));
                        areaVolumes.add(d);
                    }

                } else {
                    System.out.println("Fehlerhaftes Polygon: nur 2 Punkte");
                }
            }
        }
    }

    /** Build the Popup menu for this panel. */
    private JPopupMenu createPopupMenu() {
        if (popupMenu != null) return popupMenu;
        
        popupMenu = new JPopupMenu("- TinViewObject -");
        popupMenu.setBorderPainted(true);

        refreshItem = new JMenuItem(app.core.AppSettings.translate("Aktualisieren"));
        refreshItem.addActionListener(new RedrawAction(this));
        popupMenu.add(refreshItem);
        JMenuItem save = new JMenuItem(app.core.AppSettings.translate("Diagramm als SHP speichern"));
        save.addActionListener(new ActivateAction(this));
        popupMenu.add(save);

        popupMenu.setLightWeightPopupEnabled(false);

        return popupMenu;
    }
    
    /** If Dialog Box was clicked with Ok. */
    @Override
    public final void showSettings() {
        
        settings.display();
        // The result is compared by reference, so it only matches when the dialog returns this
        // same literal.
        if (settings.getResult() == "OK") {
            
            settingsChanged();
        }
    }

    //------------------------------------------------------------
    /** Return the popup menu of this object. */
    //------------------------------------------------------------
    @Override
    public final JPopupMenu getPopupMenu(Component caller) {
        return (createPopupMenu());
    }

	//------------------------------------------------------------
	/** Paint this object onto screen at given coordinates. */
	//------------------------------------------------------------
    @Override
    public final void paint2D(Graphics g, Point2D.Double origin) {
        
        // if data points are given then print them
        double lx = origin.x;
        double ly = origin.y;
        Graphics2D g2 = (Graphics2D) g;

        // draw polygons
        if (triangles != null && fillPolygons) {
            if (triangles.size() > 1) {

                g2.setColor(fillColor);
                Area firstArea = null;

                // loop over all triangles
                for (int i = 0; i < triangles.size(); i++) {

                    Point3d[] vertices = (Point3d[]) triangles.get(i); // vertices of current triangle

                    // only if we have more than 2 vertices we continue
                    int len = vertices.length;
                    if (len > 2) {
                        GeneralPath polygon = new GeneralPath(0);
                        Point3d ed1 = vertices[0];
                        Point3d ed2 = vertices[1];
                        // Coordinates are shifted to the origin and divided by scale; y is flipped
                        // because screen y grows downwards.
                        polygon.moveTo((ed2.x - lx) / scale, (ly - ed2.y) / scale);
                        
                        // add polygon corners
                        for (int j = 1; j < len; j++) {
                            Point3d ed = vertices[j];
                            polygon.lineTo((ed.x - lx) / scale, (ly - ed.y) / scale);
                        }

                        // close polygon path
                        polygon.lineTo((ed2.x - lx) / scale, (ly - ed2.y) / scale);

                        // make an area out of the path, if the path was correct
                        Area a2 = new Area(polygon);
                        
                        // all other triangles are combined with first triangle
                        if (i == 0) {
                            g2.setColor(Color.red);
                            firstArea = new Area(polygon);
                        } else {

                            // combine area with first area, since it is in the grid also
                            a2.intersect(firstArea);

                            Color color = Color.GRAY;
                            if (colorMap != null) {
                                color = colorMap.getColor(parameterName, (float) ed1.z);
                            }
                            // set color for this polygon
                            if (transparency == 0) {
                                g2.setColor(color);
                            } else {
                                // A transparency of 0.25 gives alpha 255 - 63.75, truncated to
                                // 191.
                                g2.setColor(new Color(color.getRed(), color.getGreen(), color.getBlue(), (int) (255 - transparency * 255)));
                            }
                            g2.fill(a2);
                            g2.setColor(Color.black);
                            g2.draw(a2);

                        }
                    } else {
                        System.out.println("Fehlerhaftes Polygon: nur 2 Punkte");
                    }
                }
            }
        }

        // draw points if they exist
        if (points != null && showPointsOnMap) {
            for (int i = 0; i < points.size(); i++) {
                Point3d p = (Point3d) points.get(i);
                float x = (float) p.x;
                float y = (float) p.y;
                float hval = (float) p.z; // should be height value
                
                Color color = Color.GRAY; //no color by default
                if (colorMap != null) {
                    color = colorMap.getColor(parameterName, hval);
                }
                if (transparency == 0) {
                    g2.setColor(color);
                } else {
                    g2.setColor(new Color(color.getRed(), color.getGreen(), color.getBlue(), (int) (255 - transparency * 255)));
                }
                // Points are drawn as 20-pixel circles centered on the point, hence the offset of
                // 10.
                g2.fillOval((int) ((x - lx) / scale - 10), (int) ((ly - y) / scale - 10), 20, 20);
                g2.setColor(Color.black);
                g2.drawOval((int) ((x - lx) / scale - 10), (int) ((ly - y) / scale - 10), 20, 20);
            }
        }

        g2.setColor(Color.black);

        setDirty(false);
    }

    //---------------
    /** Draw volumes and columns on 3D map. */
    //---------------
    @Override
    public void draw3D(GL gl, GLU glu, int pickMode, double scale, boolean editMode) {
        
        if (! visible && ! editMode) {
            return;
        }
        
        if (pickMode != -1) {
            gl.glLoadName(pickMode);
        }

        gl.glShadeModel(GL.GL_SMOOTH);
        gl.glPolygonMode(GL.GL_FRONT_AND_BACK, GL.GL_FILL);
        
        // use phong shading if enabled
        if (app.core.AppSettings.confirmExit) {
            // use our special shader dynamically
            int shaderprogram = ShaderLoader.getShaderProgram(gl, glu, "phongShader");
            gl.glUseProgram(shaderprogram);
        }

        // overall thickness of columns and cubes
        float IntervalWidth = settings.getIntervalWidth() / 2f;
        
        // TIN_3D could have also values for transparency
        if (settings.getTransparency3D() > 0) {
            
            // enable transparency rendering
            gl.glEnable(GL.GL_BLEND);
            // With transparency, depth writes are turned off so faces behind semi-transparent
            // volumes still show through.
            gl.glBlendFunc(GL.GL_SRC_ALPHA, GL.GL_ONE_MINUS_SRC_ALPHA);
            gl.glBlendEquationSeparate(GL.GL_FUNC_ADD, GL.GL_MAX);
            gl.glDepthMask(false); //turn off z buffer
        } else {
            
            // disable transparency rendering
            gl.glDisable(GL.GL_BLEND);
            gl.glDepthMask(true); //turn on z buffer
        }
        
        // draw cubes first
        if (showCube) { 
            
            // parameters for drawing a disc or a cube
            float w = cubeWidth / 2f;
            int len = points.size();

            for (int i = 0; i < len; i++) {
                // point with height value
                Point3d p0 = (Point3d) points.get(i);
                // The same element is read as Point3d and ValuePoint, so the points list must hold
                // ValuePoint objects.
                ValuePoint p2 = (ValuePoint) points.get(i);
                float hval = (float) p2.value; // should be height value

                // update extent of this layer 
                if (p0.x > bounds.m01) bounds.m01 = (float) p0.x;
                if (p0.x < bounds.m00) bounds.m00 = (float) p0.x;
                if (p0.y > bounds.m11) bounds.m11 = (float) p0.y;
                if (p0.y < bounds.m10) bounds.m10 = (float) p0.y;
                // The z extent is padded by 0.1 so a flat data set still has a non-zero height
                // range.
                if (hval > bounds.m21) bounds.m21 = hval + 0.1f;
                if (hval < bounds.m20) bounds.m20 = hval - 0.1f;
                
                // color for drawn item  
                Color color = Color.GRAY; //no color by default
                if (colorMap != null) {
                    color = colorMap.getColor(parameterName, (float) p0.z);
                }
                
                // The material is set before the alpha is updated, so the alpha used for this cube
                // is the one left from the previous item.
                color.getRGBColorComponents(materialColor);
                gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL.GL_AMBIENT_AND_DIFFUSE, materialColor, 0);
                if (settings.getTransparency3D() > 0) {
                    materialColor[3] = 1f - settings.getTransparency3D();
                } else {
                    materialColor[3] = 1f;
                }
                
                // cube just for display
                gl.glNormal3f(0, 0, 1);
                gl.glBegin(GL.GL_TRIANGLES);
                gl.glVertex3f((float) p0.x - w, (float) p0.y - w, hval + IntervalWidth);
                gl.glVertex3f((float) p0.x - w, (float) p0.y + w, hval + IntervalWidth);
                gl.glVertex3f((float) p0.x + w, (float) p0.y + w, hval + IntervalWidth);
                gl.glVertex3f((float) p0.x + w, (float) p0.y + w, hval + IntervalWidth);
                gl.glVertex3f((float) p0.x + w, (float) p0.y - w, hval + IntervalWidth);
                gl.glVertex3f((float) p0.x - w, (float) p0.y - w, hval + IntervalWidth);
                gl.glVertex3f((float) p0.x - w, (float) p0.y - w, hval - IntervalWidth);
                gl.glVertex3f((float) p0.x - w, (float) p0.y + w, hval - IntervalWidth);
                gl.glVertex3f((float) p0.x + w, (float) p0.y + w, hval - IntervalWidth);
                gl.glVertex3f((float) p0.x + w, (float) p0.y + w, hval - IntervalWidth);
                gl.glVertex3f((float) p0.x + w, (float) p0.y - w, hval - IntervalWidth);
                gl.glVertex3f((float) p0.x - w, (float) p0.y - w, hval - IntervalWidth);
                gl.glEnd();
                gl.glNormal3f(1, 0, 0);
                gl.glBegin(GL.GL_QUADS);
                gl.glVertex3f((float) p0.x - w, (float) p0.y - w, hval + IntervalWidth);
                gl.glVertex3f((float) p0.x - w, (float) p0.y + w, hval + IntervalWidth);
                gl.glVertex3f((float) p0.x - w, (float) p0.y + w, hval - IntervalWidth);
                gl.glVertex3f((float) p0.x - w, (float) p0.y - w, hval - IntervalWidth);
                gl.glVertex3f((float) p0.x + w, (float) p0.y - w, hval + IntervalWidth);
                gl.glVertex3f((float) p0.x + w, (float) p0.y + w, hval + IntervalWidth);
                gl.glVertex3f((float) p0.x + w, (float) p0.y + w, hval - IntervalWidth);
                gl.glVertex3f((float) p0.x + w, (float) p0.y - w, hval - IntervalWidth);
                gl.glEnd();
                gl.glNormal3f(0, 1, 0);
                gl.glBegin(GL.GL_QUADS);
                gl.glVertex3f((float) p0.x - w, (float) p0.y - w, hval + IntervalWidth);
                gl.glVertex3f((float) p0.x + w, (float) p0.y - w, hval + IntervalWidth);
                gl.glVertex3f((float) p0.x + w, (float) p0.y - w, hval - IntervalWidth);
                gl.glVertex3f((float) p0.x - w, (float) p0.y - w, hval - IntervalWidth);
                gl.glVertex3f((float) p0.x - w, (float) p0.y + w, hval + IntervalWidth);
                gl.glVertex3f((float) p0.x + w, (float) p0.y + w, hval + IntervalWidth);
                gl.glVertex3f((float) p0.x + w, (float) p0.y + w, hval - IntervalWidth);
                gl.glVertex3f((float) p0.x - w, (float) p0.y + w, hval - IntervalWidth);
                gl.glEnd();
            }
        }

        // retrieve parts for display
        Vector parts = getPolygonCache();
        int len2 = parts.size();
        
        // only polygons visible 
        if (! showVolumes) {
            // Capping the length at 2 makes the loop below start at 5 and never run, so no volumes
            // are drawn while the cube pass above still runs.
            len2 = 2;
        }

        // The polygon cache is a flat list of triples (color, value point, area); index i is
        // always the Area slot, i-1 the value point and i-2 the color. Starting at 5 skips the
        // first triple (indices 0..2, the bounding first triangle) and its slot 2, so the first
        // drawn area is index 5.
        for (int i = 5; i < len2; i += 3) {
            
            // multipolygon as set of polygons
            Vector polys = GeometryUtil.toPolygons((Area) parts.get(i));

            if (polys.size() > 0) {
                // get first polygon of multipolygon
                Vector poly = (Vector) polys.get(0);
                if (poly.size() > 2) {
                    
                    // get color for this polygon
                    Color color = (Color) parts.get(i - 2);
                    
                    // set color for this polygon
                    color.getRGBColorComponents(materialColor);
                    if (settings.getTransparency3D() > 0) {
                        materialColor[3] = 1f - settings.getTransparency3D();
                    } else {
                        materialColor[3] = 1f;
                    }
                    gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL.GL_AMBIENT_AND_DIFFUSE, materialColor, 0);
                    
                    // get data for highest value
                    ValuePoint p1 = null;
                    float lval = (float) depth; // should be height value of layer
                    float IW = settings.getIntervalWidth() / 2f;
                    
                    // draw polygon
                    p1 = (ValuePoint) parts.get(i - 1);
                    
                    // A null value point means no data point fell inside this area; the area is
                    // then not drawn at all.
                    if (p1 != null) {
                        lval = (float) p1.value;
                        // Polygon offset pushes the filled faces back in depth so the boundary
                        // lines drawn afterwards at the same positions are not hidden by
                        // z-fighting.
                        gl.glEnable(GL.GL_POLYGON_OFFSET_FILL);
                        gl.glPolygonOffset(1.0f,1.0f);

                        // top and bottom faces
                        gl.glBegin(GL.GL_TRIANGLES);
                        for (int k = 0; k < poly.size() - 1; k++) {
                            // get next 2 points of polygon
                            Point2D.Float pa = (Point2D.Float) poly.get(k);
                            Point2D.Float pb = (Point2D.Float) poly.get(k + 1);
                            
                            // update extents
                            if (pa.x > bounds.m01) bounds.m01 = pa.x;
                            if (pa.x < bounds.m00) bounds.m00 = pa.x;
                            if (pa.y > bounds.m11) bounds.m11 = pa.y;
                            if (pa.y < bounds.m10) bounds.m10 = pa.y;

                            // tile whole 3d cube with 2 triangles
                            gl.glNormal3f(0, 0, 1);
                            gl.glVertex3f((float) p1.x, (float) p1.y, lval + IW);
                            gl.glVertex3f((float) pa.x, (float) pa.y, lval + IW);
                            gl.glVertex3f((float) pb.x, (float) pb.y, lval + IW);
                            gl.glVertex3f((float) p1.x, (float) p1.y, lval - IW);
                            gl.glVertex3f((float) pa.x, (float) pa.y, lval - IW);
                            gl.glVertex3f((float) pb.x, (float) pb.y, lval - IW);
                        }
                        
                        // now draw the sides
                        
                        Point3f a = new Point3f();
                        Point3f b = new Point3f();
                        Point3f c = new Point3f();
                        
                        // Each polygon edge becomes a side quad split into two triangles, reusing
                        // the same GL_TRIANGLES block opened for the faces.
                        for (int k = 0; k < poly.size() - 1; k++) {
                            // get next 2 points of polygon
                            Point2D.Float pa = (Point2D.Float) poly.get(k);
                            Point2D.Float pb = (Point2D.Float) poly.get(k + 1);
                            
                            a.x = pa.x;
                            a.y = pa.y;
                            a.z = lval + IW;
                            
                            b.x = pa.x;
                            b.y = pa.y;
                            b.z = lval - IW;
                            
                            c.x = pb.x;
                            c.y = pb.y;
                            c.z = lval - IW;
                            
                            // The normal comes from the top-left, bottom-left and bottom-right
                            // corners of the side, so it depends on the winding direction of the
                            // polygon path.
                            Vector3f vec = TriangleNormals.faceNormalFloat(a, b, c);
                            gl.glNormal3f((float)vec.x, (float)vec.y, (float)vec.z);
                            gl.glVertex3f((float) pa.x, (float) pa.y, lval + IW);
                            gl.glVertex3f((float) pa.x, (float) pa.y, lval - IW);
                            gl.glVertex3f((float) pb.x, (float) pb.y, lval - IW);
                            gl.glVertex3f((float) pb.x, (float) pb.y, lval - IW);
                            gl.glVertex3f((float) pb.x, (float) pb.y, lval + IW);
                            gl.glVertex3f((float) pa.x, (float) pa.y, lval + IW);
                        }
                        gl.glEnd();
                        gl.glDisable(GL.GL_POLYGON_OFFSET_FILL);

                        // draw outer boundary
                        Color.DARK_GRAY.getRGBColorComponents(materialColor);
                        gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL.GL_AMBIENT_AND_DIFFUSE, materialColor, 0);

                        // draw lines
                        gl.glLineWidth(1);
                        gl.glBegin(GL.GL_LINES);
                        for (int k = 0; k < poly.size() - 1; k++) {
                            // get next 2 points of polygon
                            Point2D.Float pa = (Point2D.Float) poly.get(k);
                            Point2D.Float pb = (Point2D.Float) poly.get(k + 1);

                            gl.glVertex3f((float) pa.x, (float) pa.y, lval + IW);
                            gl.glVertex3f((float) pb.x, (float) pb.y, lval + IW);

                            gl.glVertex3f((float) pa.x, (float) pa.y, lval - IW);
                            gl.glVertex3f((float) pb.x, (float) pb.y, lval - IW);

                            gl.glVertex3f((float) pa.x, (float) pa.y, lval + IW);
                            gl.glVertex3f((float) pa.x, (float) pa.y, lval - IW);
                        }
                        gl.glEnd();
                        
                    }
                }
            }
        }

        // disable transparency rendering again - should be default
        gl.glDisable(GL.GL_BLEND);
        gl.glDepthMask(true);
    }

	//------------------------------------------------------------
    /** Overlay painting is not used for this object. */
	//------------------------------------------------------------
    @Override
    public void paintSection(Graphics g, Point2D.Float origin) {
    }
    
    //-----------------------------------
    /** Return polygon and color caches. */
    //-----------------------------------
    private Vector getPolygonCache() {
        
        // speed up processing with cached list
        if (cachedPolygons.size() > 0) {
            return cachedPolygons;
        }
        
        // build the cache from the triangles if given
        if (triangles != null) {
            if (triangles.size() > 1) {

                Area firstArea = null;

                // loop over all triangles
                for (int i = 0; i < triangles.size(); i++) {

                    Point3d[] vertices = (Point3d[]) triangles.get(i); // vertices of current triangle

                    int len = Array.getLength(vertices);

                    // build current polygon
                    GeneralPath polygon = new GeneralPath();
                    Point3d ed1 = vertices[0];

                    // get corresponding value point
                    ValuePoint valPoint = null;

                    Point3d ed2 = vertices[1];
                    polygon.moveTo(ed2.x, ed2.y);
                    
                    // add polygon corners
                    for (int j = 1; j < len; j++) {
                        Point3d ed = vertices[j];
                        polygon.lineTo(ed.x, ed.y);
                    }
                    // close polygon
                    polygon.lineTo(ed2.x, ed2.y);

                    // make an area out of the path, if the path was correct
                    Area a2 = new Area(polygon);

                    // first triangle is used as intersection border for all the other polygons
                    if (i == 0) {
                        // The first triangle is the clipping border for every later area; its
                        // triple stores black, a zero value point and the border itself so the
                        // triple layout stays aligned for the draw loop.
                        firstArea = new Area(polygon);
                        cachedPolygons.add(Color.black);
                        cachedPolygons.add(new ValuePoint(0.0f, 0.0, 0.0));
                        cachedPolygons.add(firstArea);
                    } else {

                        // 1. find out value point that is inside this voronoi area
                        for (int j = 0; j < points.size(); j++) {
                            
                            // check every point whether it is inside this area
                            ValuePoint p = (ValuePoint) points.get(j);
                            if (a2.contains(new Point2D.Float((float) p.x, (float) p.y))) {
                                valPoint = p;
                                break;
                            }
                        }

                        // combine area with first area, since it is in the grid also
                        a2.intersect(firstArea);

                        Color color = Color.GRAY;
                        if (colorMap != null) {
                            color = colorMap.getColor(parameterName, (float) ed1.z);
                        }

                        // Store polygon and color in cache for better performance
                        cachedPolygons.add(color);
                        cachedPolygons.add(valPoint);
                        cachedPolygons.add(a2);
                    }
                }
            }
        }
        return cachedPolygons;
    }
    
    //---------------------
    /** Return the value of a point found at the given location. */
    //---------------------
    @Override
    public String getInfoAt(double x, double y) {
        
        Point2D.Float point2D = new Point2D.Float((float)x,(float)y);
        
        // Only areas built in buildPolygonAreas are searched; the first area that contains the
        // point wins.
        for (int i = 0; i < areas.size(); i++) {
            Area a = (Area)areas.get(i);
            if (a.contains(point2D)) {
                Point3d p = (Point3d)areaPoints.get(i);
                Double d = (Double)areaVolumes.get(i);
                // Volume is the stored 2D area times the interval width, e.g. area 4.0 with width
                // 2.5 gives 10.0.
                double volume = d * settings.getIntervalWidth();
                return ("Value = " + Double.toString(p.z) + 
                        " Area = " + Double.toString(d) + 
                        " Volume = " + Double.toString(volume));
            }
        }
        return null;
    }

    //-----------------------------------
	/** Returns the data that defines this map. */
    //-----------------------------------
    @Override
    public final Object getData() {
        return null;
    }

    //-----------------------------------
	/** Set the point structure new, rebuild map. */
    //-----------------------------------
    public final void setPoints(Vector points) {
        this.points = points;

        // init triangulator
        triangulator = new Triangulator();
        triangulator.build(points);

        // get triangles
        triangles = triangulator.getPolygons();

        // build polygons for filling
        areas.clear();
        areaPoints.clear();
        areaVolumes.clear();
        cachedPolygons.clear();
        buildPolygonAreas(triangles);
          
        // update global bounds
        for (int i = 0; i < points.size(); i++) {
            ValuePoint p = (ValuePoint) points.get(i);
            if (p.x > bounds2D.maxX) {
                bounds2D.maxX = (float) p.x;
            }
            if (p.x < bounds2D.minX) {
                bounds2D.minX = (float) p.x;
            }
            if (p.y > bounds2D.maxY) {
                bounds2D.maxY = (float) p.y;
            }
            if (p.y < bounds2D.minY) {
                bounds2D.minY = (float) p.y;
            }
            // adjust point size depending on overall size of area
            double diag = Math.sqrt((bounds2D.maxX - bounds2D.minX) * (bounds2D.maxX - bounds2D.minX) + (bounds2D.maxY - bounds2D.minY) * (bounds2D.maxY - bounds2D.minY));
            settings.setDiscSize((float)(diag/50f));
            
            // update extent of this layer 
            if (p.x > bounds.m01) bounds.m01 = (float) p.x;
            if (p.x < bounds.m00) bounds.m00 = (float) p.x;
            if (p.y > bounds.m11) bounds.m11 = (float) p.y;
            if (p.y < bounds.m10) bounds.m10 = (float) p.y;
            if (p.value > bounds.m21) bounds.m21 = (float) p.value;
            if (p.value < bounds.m20) bounds.m20 = (float) p.value;
        }

        // set image ranges for display
        this.worldInfo = new WorldInfo(bounds2D.minX, bounds2D.maxY, 1, 1,
                (float) (bounds2D.maxX - bounds2D.minX), (float) (bounds2D.maxY - bounds2D.minY));
    }
    
    //-----------------------------------
    /** Reset view and data, does nothing in this subclass. */
    //-----------------------------------
    @Override
    public final void reset() {
    }

    //-----------------------------------
    /** Update point data and re-triangulate. */
    //-----------------------------------
    private void updatePoints(Vector points) {
        setPoints(points);
    }

	//---------
    /** Writes this object and its points as XML. */
	//---------
	@Override
	public final void writeXml(PrintWriter writer) {
		
        writer.print("<NUMERICALVALUES NAME=\"" + geometry.FileUtils.escapeXml(getName()) + "\"");
        writer.println(" PARAMETERNAME=\"" + this.parameterName + "\"" +
                        " DEPTH=\"" + this.depth + "\"" +
                        " INTERVALL=\"" + this.settings.getIntervalWidth() + "\"" +
                        " RELATIV=\"" + this.settings.isRelativeHeight() + "\"" +
                        " MEAN=\"" + this.settings.isAveraging() + "\"" +
                        " TRANSPARENCY2D=\"" + this.settings.getTransparency2D() + "\"" +
                        " TRANSPARENCY3D=\"" + this.settings.getTransparency3D() + "\"" +
                        " VORONOI2D=\"" + this.settings.isVoronoi2DShown() + "\"" +
                        " VORONOI3D=\"" + this.settings.isVoronoi3DShown() + "\"" +
                        " CUBE=\"" + this.settings.isDiscsShown() + "\"" +
                        " CUBE_WIDTH=\"" + this.settings.getDiscSize() + "\"" +
                        " POINTSONMAP=\"" + this.settings.isPointsShown() + "\"" +
                     " >");

        // store points if existing
        if (this.points != null) {
            writer.println("<POINTS4D>");
            for (int i = 0; i < this.points.size(); i++) {
                ValuePoint p = (ValuePoint)this.points.get(i);
                writer.println(p.x + " \t" + p.y + " \t" + p.z + " \t" + p.value);
            }
            writer.println("</POINTS4D>");
        }
		writer.println("</NUMERICALVALUES>");
		writer.flush();
	}

    //---------------------------------------------------------
    /** do not need it. */
    //---------------------------------------------------------
    @Override
    public final void setData(Object context) {
    }

    
    //---------------------
    /** Set the colormap and information for drawing. */
    //---------------------
    public void setColorMap(IntersectionSearch colorMap, String title, float depth) {
        this.colorMap = colorMap;
        // The title is copied into a new string and must not be null.
        this.parameterName = new String(title);
        this.depth = depth;
    }

    //---------------------
    /** Set the colormap for drawing. */
    //---------------------
    public void setColorMapOnly(IntersectionSearch colorMap) {
        this.colorMap = colorMap;
    }

    public void setRefreshVisible(boolean visible) {
        if (refreshItem != null) {
            refreshItem.setVisible(visible);
        }
    }
    
    //---------------------
    /** Incorporate applied settings. */
    //---------------------
    public final void settingsChanged() {

        // use data from dialog box
        this.transparency = this.settings.getTransparency2D();
        this.fillPolygons = this.settings.isVoronoi2DShown();
        this.showVolumes = this.settings.isVoronoi3DShown();
        this.showCube = this.settings.isDiscsShown();
        this.showPointsOnMap = this.settings.isPointsShown();
        this.cubeWidth = this.settings.getDiscSize();
        
        // recalculate display based on new values
        updatePoints(points);
        
        // notify the application
        app.core.AppSettings.hardwareKey.refreshAll();
    }
}
