/*
 * Shows a Voronoi diagram of 3D points in a 2D Java2D view and a 3D OpenGL view, with each cell
 * colored and raised by the z of its site. setPoints stores the input and computes its bounds.
 * rebuild passes the cleaned points to a Triangulator, takes region 0 of the result as the
 * clipping mask unless setOutline supplied one, and turns the other regions into clipped Areas.
 * These Areas go into cells, with their sites in the parallel cellSites list. paint2D, draw3D,
 * getInfoAt and both export listeners read these lists, while a ColorMap built from the
 * VoronoiDialog settings picks the colors. Cell Areas store y negated, and the drawing and lookup
 * code flips it back.
 */
package app.profile;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.io.PrintWriter;
import java.util.Vector;

import javax.media.opengl.GL;
import javax.media.opengl.glu.GLU;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.vecmath.Point3d;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

import app.dialogs.VoronoiDialog;
import app.gl.ShaderLoader;
import geometry.ColorMap;
import geometry.GeometryUtil;
import java.awt.geom.GeneralPath;
import geometry.TextBlock;
import geometry.Transform3D;
import geometry.TriangleNormals;
import geometry.WorldInfo;
import voronoi.Triangulator;

public final class VoronoiViewObject extends ViewObject {

        /**
         * Input points as Point3d, where z is the value of each site. When features are
         * restricted, setPoints caps them to the first 12. writeXml writes these raw points.
         */
        Vector points = null;
	/**
	 * Reusable RGBA buffer, filled from the color map or a fixed color before each glMaterialfv
	 * call; index 3 holds alpha.
	 */
	private float[] colorRgba = {0.5f,0.5f,0.5f,1f};
	private JPopupMenu popupMenu = null;
	/**
	 * Points that are triangulated and drawn as crosses. setPoints sets this to points, and
	 * rebuild replaces it with the cleaned copy.
	 */
	Vector displayPoints = null;
	VoronoiDialog settings = null;
        /**
         * Clip mask for all cells. When this is null, buildCellAreas uses the first region from
         * the triangulator instead.
         */
        Area outline = null;
        /**
         * The outline exactly as given to setOutline, kept in vector form for the SHP export.
         */
        Vector boundary = null;
        boolean highlighted = false;
        /**
         * Clipped cell Areas with y negated. Index i matches entry i of cellSites and of
         * cellOutlines.
         */
        Vector cells = new Vector();
        /**
         * Site point of each cell; its z sets the cell's color and the height of its top in 3D.
         */
        Vector cellSites = new Vector();
        /**
         * Lazily built outline of each cell, one per entry of cells, same order; discarded and
         * built again whenever the cells are rebuilt.
         */
        private Vector cellOutlines = null;
        private ColorMap colorMap;
        /**
         * Raw regions from the triangulator. Each element is a Point3d array whose entry 0 is the
         * site, followed by the border vertices.
         */
        Vector diagramData = null; //for shp export
//==============================================================================

        public VoronoiViewObject(String name_,VoronoiDialog settings_)
        {
            settings = settings_;
            settings.setTarget(this);
            type = Defaults.VORONOI;
            worldInfo = null;
            name = name_;
	}
//==============================================================================

        @Override
        public final void showSettings()
        {
            // Reopens the dialog for an existing diagram. Only an OK result rebuilds the color
            // map; the cells themselves are left as they are.
            settings.showForExistingDiagram();
            if (settings.getResult() == "OK")
            {
                settingsChanged();
            }
        }
//==============================================================================
	/**
	 * Called when Dialog is closed with OK and the diagram already exists.
	 */
        @Override
        public void settingsChanged()
        {
            // The map has 256 entries. draw3D and paint2D index it with (z - minZ) / (maxZ - minZ)
            // * 255, truncated to an int.
            colorMap = new ColorMap(settings.getSurfaceColor(),
                settings.getBorderColor(),
                settings.getGradientColor(), 256, settings.getAlpha2D());

            app.core.AppSettings.hardwareKey.refreshAll();// in case the color changed.
        }
//==============================================================================
	/**
	 * Computes the minimum and maximum of the set of points.
	 */
	void computeBounds()
        {
            if (points != null) {
                // Minima start at 1e33 and maxima at -1e33, so the first point replaces both.
                // bounds2D is only widened here and keeps any extent it already had.
                bounds =new Transform3D(1e33f,1e33f,1e33f,-1e33f,-1e33f,-1e33f);
                // --- Get Min/Max
                if (points != null)
                {
                    for (int i =0; i < points.size(); i++)
                    {
                    Point3d coords = (Point3d)points.get(i);

                    if (coords.x > bounds2D.maxX) { bounds2D.maxX = (float) coords.x; };
                    if (coords.x < bounds2D.minX) { bounds2D.minX = (float)  coords.x; };
                    if (coords.y > bounds2D.maxY) { bounds2D.maxY = (float) coords.y; };
                    if (coords.y < bounds2D.minY) { bounds2D.minY = (float)  coords.y; };

                    // In bounds the m*0 fields hold minima and the m*1 fields maxima for x, y
                    // and z in rows 0, 1 and 2.
                    if (coords.x > bounds.m01) { bounds.m01 = (float) coords.x; };
                    if (coords.x < bounds.m00) { bounds.m00 = (float)  coords.x; };
                    if (coords.y > bounds.m11) { bounds.m11 = (float) coords.y; };
                    if (coords.y < bounds.m10) { bounds.m10 = (float)  coords.y; };

                    if (coords.z > bounds.m21) { bounds.m21 = (float) coords.z; };
                    if (coords.z < bounds.m20) { bounds.m20 = (float)  coords.z; };
                    }// for
                }

                // worldInfo takes the top-left corner (minX, maxY) plus the 2D width and height.
                // For example, x in 10..60 and y in 0..20 give corner (10, 20), width 50 and
                // height 20.
                worldInfo = new WorldInfo((float) bounds2D.minX,
                                          (float) bounds2D.maxY,// top left
                                          1,
                                          1,
                                          (float)(bounds2D.maxX - bounds2D.minX),
                                          (float)(bounds2D.maxY - bounds2D.minY));
            }//if points != null
            else
            { // no data.
                worldInfo = null;
                // With no points, bounds is null, so code that reads bounds.m20 or m21 must not
                // run until setPoints has been given data.
                bounds = null;
            }
        }

        @Override
        public final JPopupMenu getPopupMenu(Component comp)
        {
            return createPopupMenu();
	}
//==============================================================================
	/**
	 * Creates the popup menu.
	 */
	private JPopupMenu createPopupMenu()
        {
            // A new menu is built on every request, so the export entries always follow the
            // current isStandard setting.
            popupMenu = new JPopupMenu("- VoronoiViewObject -");
            popupMenu.setBorderPainted(true);
            popupMenu.add(createMenuItem());

            JMenuItem menuItemShpExport = new JMenuItem(app.core.AppSettings.translate("Diagramm als SHP speichern"));
            menuItemShpExport.addActionListener(new ShpExportListener(this));

            // The SHP and grid export entries are offered only outside standard mode. The item
            // from createMenuItem is always present.
            if (!app.core.AppSettings.isStandard)
                popupMenu.add(menuItemShpExport);

            JMenuItem menuItemGridExport = new JMenuItem(app.core.AppSettings.translate("Diagramm als Grid speichern"));
            menuItemGridExport.addActionListener(new GridExportListener(this));

            if (!app.core.AppSettings.isStandard)
                popupMenu.add(menuItemGridExport);

            // The popup uses a heavyweight window rather than a lightweight one.
            popupMenu.setLightWeightPopupEnabled(false);
            return popupMenu;

	}
//==============================================================================
        private Vector getCellOutlines()
        {
            // The cached list is returned as is; it is discarded when the cells are rebuilt.
            if (cellOutlines != null) return cellOutlines;

            // Each cell contributes only the first polygon that GeometryUtil.toPolygons returns
            // for it. This keeps the list index-aligned with cells and cellSites.
            cellOutlines = new Vector();

            for (int i=0;i<cells.size();i++)
            {
                Area cell = (Area)cells.get(i);
                cellOutlines.add(GeometryUtil.toPolygons(cell).get(0));
            }
            return cellOutlines;
        }
//==============================================================================
	/**
	 * Draws the object.
	 * @param gl GL-context.
	 * @param glu GL-context
	 * @param pickName -1 if no pick names are needed.
         * @param computingPickMatrix Draws the object even when it is not visible.
	 */
        @Override
	public void draw3D(GL gl, GLU glu,int pickName,double worldDepth,boolean computingPickMatrix)
        {

        if (!(visible || computingPickMatrix)) return;

        gl.glShadeModel(GL.GL_SMOOTH);// Lighting
        gl.glPolygonMode(GL.GL_FRONT_AND_BACK, GL.GL_FILL);

        // Nothing is drawn in 3D unless outlines or surfaces are selected; the points option plays
        // no part here.
        if ((settings.isOutlineSelected() || settings.isSurfacesSelected()))
        {

            if (settings.isSurfacesSelected()) {

                // AppSettings.confirmExit decides whether the phong shader program is bound for
                // the surfaces. The program is unbound again after the cell loop.
                if (app.core.AppSettings.confirmExit) // use shader ?
                {
                    gl.glUseProgram(ShaderLoader.getShaderProgram(gl, glu, "phongShader"));
                }

                // Polygon offset pushes the filled faces slightly back in depth, so the outline
                // lines drawn later at the same depths stay visible.
                gl.glEnable(GL.GL_POLYGON_OFFSET_FILL);
                gl.glPolygonOffset(1.0f, 1.0f);

                for (int i = 0; i < cells.size(); i++)
                {
                    // Each cell is drawn as a prism: a flat top at the site's z, a bottom at the
                    // overall minimum z (bounds.m20), and vertical sides between them.
                    Vector points = (Vector)getCellOutlines().get(i);

                    if (points.size() > 2) {

                        Point3d site = (Point3d)cellSites.get(i);

                        //    Schritt 1.: Den Colormapindex bereichsspezifisch berechnen voxel.B. 0.5 -> 128
                        float daValueForColor = ((float)(site.z) - (float)bounds.m20) /
                            (float)(bounds.m21 - bounds.m20);
                        // Worked example: z = 7.5 with z ranging over 0..10 gives 0.75, and 0.75 *
                        // 255 = 191.25 truncates to index 191.
                        colorMap.colorAt((int)(daValueForColor * 255)).getRGBColorComponents(colorRgba);

                        // In pick mode every cell gets its own name, 1000 plus the current number
                        // of text blocks. A matching TextBlock showing the site is appended to
                        // textBlocks, so the next cell gets the next number.
                        if (pickName != -1) {

                            final int pickValue = 1000 + textBlocks.size();
                            gl.glLoadName(pickValue);
                            TextBlock tb = new TextBlock(pickValue,"Voronoi diagram: " + getName(),this);
                            tb.addLine("Value :" + site);
                            textBlocks.add(tb);
                        }

                        // alpha3D is a transparency, so the material alpha is its complement: 0.3
                        // gives 0.7, and zero or less gives an opaque 1.
                        if (settings.getAlpha3D() > 0) {
                            colorRgba[3] = 1 - settings.getAlpha3D();
                        } else {
                            colorRgba[3] = 1;
                        }

                        //    Schritt 2. : Diesen ColormapIndex als RGB übergeben
                        gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL.GL_AMBIENT_AND_DIFFUSE, colorRgba, 0);

                        // Translucent cells blend over what is behind them and leave the depth
                        // buffer unchanged, so cells drawn later behind them are not discarded.
                        // Opaque cells write depth as usual.
                        if (settings.getAlpha3D() > 0) {
                            gl.glEnable(GL.GL_BLEND);
                            gl.glBlendFunc(GL.GL_SRC_ALPHA, GL.GL_ONE_MINUS_SRC_ALPHA);
                            // Colors are added after blending, while the stored alpha keeps the
                            // larger of the source and destination values.
                            gl.glBlendEquationSeparate(GL.GL_FUNC_ADD,GL.GL_MAX);
                            gl.glDepthMask(false);
                        } else {
                            gl.glDisable(GL.GL_BLEND);
                            gl.glDepthMask(true);
                        }

                        Point3d centerPoint = (Point3d)cellSites.get(i);

                        if (settings.isSurfacesSelected()) {// Surfaces
                            // The caps are triangles from the site to each outline edge, and both
                            // caps use the up normal (0, 0, 1). The outline's y is negated back to
                            // world y, while the site already holds world y.
                            gl.glBegin(GL.GL_TRIANGLES);// Tops

                            // Edges run between consecutive outline points, points.size() - 1 of
                            // them in all; no edge is added from the last point back to the first.
                            for (int j = 0; j < points.size()-1; j++) {
                                Point2D.Float p1 = (Point2D.Float)points.get(j);
                                Point2D.Float p2 = (Point2D.Float)points.get(j + 1);

                                gl.glNormal3f(0, 0, 1);
                                gl.glVertex3f((float)centerPoint.x, (float)centerPoint.y, (float)(centerPoint.z));
                                gl.glVertex3f(p1.x, -p1.y, (float)(centerPoint.z));
                                gl.glVertex3f(p2.x, -p2.y, (float)(centerPoint.z));

                                // The bottom cap repeats the same triangle at the minimum z, so
                                // every cell reaches down to the same floor.
                                gl.glVertex3f((float)centerPoint.x, (float)centerPoint.y, (float)(bounds.m20));
                                gl.glVertex3f(p1.x, -p1.y, (float)(bounds.m20));
                                gl.glVertex3f(p2.x, -p2.y, (float)(bounds.m20));
                            }

                            Point3f a = new Point3f();
                            Point3f b = new Point3f();
                            Point3f c = new Point3f();

                            // Triangles sides inner
                            for (int j = 0; j < points.size()-1; j++) {
                                Point2D.Float p1 = (Point2D.Float)points.get(j);
                                Point2D.Float p2 = (Point2D.Float)points.get(j + 1);

                                // 2 Triangles per sides
                                a.x = p1.x;
                                a.y = -p1.y;
                                a.z = (float)(centerPoint.z);

                                b.x = p1.x;
                                b.y = -p1.y;
                                b.z = (float)(bounds.m20);

                                c.x = p2.x;
                                c.y = -p2.y;
                                c.z = (float)(bounds.m20);

                                // One face normal, taken from the lower triangle (p1 top, p1
                                // bottom, p2 bottom), serves both triangles of the side, since
                                // both lie in the same vertical plane.
                                Vector3f normal = TriangleNormals.faceNormalFloat(a,b,c);
                                gl.glNormal3f(normal.x,normal.y,normal.z);

                                // Two triangles cover the side rectangle: first the half below the
                                // diagonal from p1 top to p2 bottom, then the half above it.
                                gl.glVertex3f(p1.x, -p1.y, (float)centerPoint.z);
                                gl.glVertex3f(p1.x, -p1.y, (float)bounds.m20);
                                gl.glVertex3f(p2.x, -p2.y, (float)bounds.m20);

                                gl.glVertex3f(p2.x, -p2.y, (float)bounds.m20);
                                gl.glVertex3f(p2.x, -p2.y, (float)centerPoint.z);
                                gl.glVertex3f(p1.x, -p1.y, (float)centerPoint.z);
                            }

                            gl.glEnd();
                        }
                    }

                }// for each cell

                // Depth writes are turned back on after the loop, because translucent cells leave
                // them off.
                gl.glDepthMask(true);

                if (app.core.AppSettings.confirmExit) {
                    gl.glUseProgram(0);
                }
            }

            // Polygon offset is switched off before the lines are drawn, so the lines use true
            // depth.
            gl.glDisable(GL.GL_POLYGON_OFFSET_FILL);

            if (settings.isOutlineSelected()) {// User wished border displayed ?

                // Outlines use a fixed dark gray material, overwriting the buffer that the
                // surfaces used.
                Color.DARK_GRAY.getRGBColorComponents(colorRgba);
                gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL.GL_AMBIENT_AND_DIFFUSE, colorRgba, 0);
                gl.glLineWidth(1.0f);

                for (int i = 0; i < cells.size(); i++) {
                    Vector points = (Vector)getCellOutlines().get(i);// get one border
                    Point3d centerPoint = (Point3d)cellSites.get(i);// get site point

                    if (points.size() > 2) {
                        // Each outline edge yields three line segments: the top edge, the bottom
                        // edge, and the vertical edge at the edge's first point.
                        gl.glBegin(GL.GL_LINES);

                        for (int j = 0; j < points.size()-1; j++) {
                            Point2D.Float p1 = (Point2D.Float)points.get(j);
                            Point2D.Float p2 = (Point2D.Float)points.get(j + 1);

                            gl.glVertex3f(p1.x, -p1.y, (float)centerPoint.z);
                            gl.glVertex3f(p2.x, -p2.y, (float)centerPoint.z);

                            gl.glVertex3f(p1.x, -p1.y, (float)bounds.m20);
                            gl.glVertex3f(p2.x, -p2.y, (float)bounds.m20);

                            gl.glVertex3f(p1.x, -p1.y, (float)centerPoint.z);
                            gl.glVertex3f(p1.x, -p1.y, (float)bounds.m20);
                        }

                        gl.glEnd();
                    }

                }// for each cell

            }

        }//is Selected condition

	}// draw3D
//==============================================================================
	/**
	 * Draws the object.
	 * @param g Graphics to paint on.
	 * @param offset origin of the drawing area.
	 */
        @Override
	public final void paint2D(Graphics g, Point2D.Double offset)
        {
            double xOffset = offset.x;
            double yOffset = offset.y;

            Graphics2D g2d = (Graphics2D)g;

            if (settings.isOutlineSelected() ||  settings.isSurfacesSelected()) {// Outline or surface selected
                // The transform maps a stored (x, -y) to ((x - xOffset) / scale, (yOffset - y) /
                // scale). For example, with scale 2 and offset (100, 50), world point (110, 40)
                // lands at pixel (5, 5). The crosses below use the same formula directly.
                AffineTransform trafo = new AffineTransform();
                trafo.translate(-xOffset / scale, yOffset / scale);
                trafo.scale( 1.0 / scale,  1.0 / scale);

                for (int i = 0; i < cells.size(); i++)
                {
                    Area cell = (Area)cells.get(i);// get area of cell.
                    Area transformedArea = cell.createTransformedArea(trafo);

                    if (settings.isSurfacesSelected()) {// Interiour needed ?
                        //    Color des Datenbereichs -> bereichsspezifischer index -> einen cm-index
                        //find site point index
                        Point3d site = (Point3d)cellSites.get(i);

                        //    Schritt 1.: Den Colormapindex bereichsspezifisch berechnen voxel.B. 0.5 -> 128
                        float daValueForColor = ((float)(site.z) - (float)bounds.m20) /
                            (float)(bounds.m21 - bounds.m20);

                        Color cellColor = colorMap.colorAt((int)(daValueForColor * 255));

                        // A 2D alpha of 0 keeps the map's own color. Otherwise alpha becomes 255 -
                        // 255 * alpha2D; for example, 0.25 gives 191.25, cast to 191.
                        if (settings.getAlpha2D() == 0) {
                            g2d.setColor(cellColor); //Gradient anwenden
                        } else {
                            g2d.setColor(new Color(cellColor.getRed(),cellColor.getGreen(),cellColor.getBlue(),
                                      (int)(255 - (255 * settings.getAlpha2D()))));
                        }

                        g2d.fill(transformedArea);
                    }

                    // Black is set for every cell, whether or not an outline follows.
                    g2d.setColor(Color.BLACK);

                    if (settings.isOutlineSelected()) {// Lines ?
                        g2d.draw(transformedArea);
                    }

                }

            }// Outline or surface selected

            // Sites are marked only when setPoints or rebuild has filled displayPoints and the
            // points option is on.
            if ((displayPoints != null)  && settings.isPointsSelected()) {
            g2d.setColor(Color.BLACK);

            // Each site becomes a cross with 5-pixel arms on each side, so it is 10 pixels wide
            // and high.
            float pointSize = 5;

            for (int i = 0; i < displayPoints.size(); i++)
            {
                Point3d point = (Point3d)displayPoints.get(i);
                double x = point.x;
                double y = point.y;
                g2d.drawLine((int)((x - xOffset) / scale - pointSize),
                                (int)((yOffset - y) / scale),
                                (int)((x - xOffset) / scale + pointSize),
                                (int)((yOffset - y) / scale));

                g2d.drawLine((int)((x - xOffset) / scale),
                                (int)((yOffset - y) / scale - pointSize),
                                (int)((x - xOffset) / scale),
                                (int)((yOffset - y) / scale + pointSize));
            }

        }// if


	}// paint
//==============================================================================

	/**
	 * Handles an event; this object ignores all events.
	 * @param event The event to handle.
	 */
        @Override
	public final void setData(Object event)
        {

	}
//==============================================================================
        private void buildCellAreas(Vector regions)
        {
            // Clears both parallel lists and drops the outline cache, so getCellOutlines rebuilds
            // the cache from the new cells.
            cells.clear();
            cellSites.clear();
            cellOutlines = null;
            if (regions == null) return;
            // A single region only supplies the mask, so one region or fewer leaves the diagram
            // with no cells.
            if (regions.size() <= 1) return;

            Area cellAreaOuter = null;// Outer area for clipping

            for (int i = 0; i < regions.size(); i++)
            {
                // Each region is a Point3d array with the site at index 0, followed by the border
                // vertices.
                Point3d[] p = (Point3d[])regions.get(i);// Get region with sitepoint and border

                int pointCount = p.length;// Anzahl Points incl. sitepoint

                if (pointCount > 2) {
                    GeneralPath path = new GeneralPath(PathIterator.WIND_EVEN_ODD);

                    Point3d site = p[0];
                    Point3d firstPoint = p[1];

                    // y is negated when stored; paint2D, draw3D and getInfoAt all flip it back.
                    path.moveTo(firstPoint.x, -firstPoint.y);
                    for (int u = 1; u < pointCount; u++) {// build region
                        Point3d point = p[u];
                        path.lineTo(point.x, -point.y);
                    }
                    path.lineTo(firstPoint.x, -firstPoint.y);// close it !

                    Area cellArea = new Area(path);

                    // Region 0 is the outer region. It only sets the mask and is never added to
                    // cells or cellSites.
                    if (i == 0)
                    {// first Polygon must be outer polygon

                        if (outline == null)
                        {//use first cell as mask
                            cellAreaOuter = new Area(path);//mask, outer region
                        } else {
                            cellAreaOuter = outline;//use outline as mask
                        }

                    } else {// use outer polygon as clip path for Areas.
                        // Every other cell is clipped to the mask, so any cell reaching past the
                        // outline is cut at it.
                        cellArea.intersect(cellAreaOuter);
                        // Cells are appended here after being cleared at the start of each
                        // rebuild.
                        cells.add(cellArea);// Fill cell array, last elements array
                        cellSites.add(site);
                    }


                } else {
                    // Regions with two points or fewer, counting the site, are reported and
                    // skipped; no cell or site is added for them.
                    System.out.println("Fehlerhaftes Polygon: nur 2 Punkte");
                }

            }

        }// buildCellAreas
//==============================================================================
        /**
         * get the value of data
         * @param x
         * @param y
         * @return the value
         */
        @Override
        public String getInfoAt(double x, double y)
        {
            String retVal = null;

        if (cells.size() > 0) {
            for (int i = 0; i < cells.size(); i++)
            {// for each cell do
                Area cellArea = (Area)cells.get(i);
                // Cells store negated y, so the query's y is negated before testing against them.
                if (cellArea.contains(x, -y)) { // Point in cell ?
                    Point3d site = (Point3d)cellSites.get(i);
                    // If several cells contain the point, the last one in the list wins. Its
                    // site's z is returned as text.
                    retVal = Float.toString((float)(site.z));
                }
            }//for
        }//if

        // Returns null when no cell contains the point or when there are no cells.
        return retVal;


        }// getInfoAt
//==============================================================================


        @Override
        public float getTransparency() {
            // Only the 2D alpha is reported as the transparency; the 3D alpha is not used here.
            return settings.getAlpha2D();
        }


    /**
     * Sets the outline of all voronoi cells to be equal to the specified vector
     * of 2D coordinates.
     *
     * Calling this method will also cause recreation of the diagram. Any custom
     * settings will be preserved.
     *
     * @param boundary the new outline.
     */
    public final void setOutline(Vector boundary)
    {
        // The Area becomes the clip mask in buildCellAreas, and the vector is kept for the SHP
        // export.
        outline = GeometryUtil.toArea(boundary);
        this.boundary = boundary;
        rebuild(); //due to change of outline.

    }// setOutline
//==============================================================================
    /**
     * Rebuilds the Voronoi diagram.
     */
    public final void rebuild()
    {
            // Needs setPoints to have run first. The colors later divide by the z range that
            // computeBounds stored in bounds.
            displayPoints = points;
            // The points are cleaned with a tolerance of 0.001, and the result is what gets
            // triangulated and drawn as crosses.
            displayPoints = GeometryUtil.cleanPoints(displayPoints, 0.001);

            Triangulator triangulator = new Triangulator();
            triangulator.setTolerance(0);
            triangulator.build(displayPoints);

            // The regions are kept for the SHP export. They then widen bounds2D with region 0's
            // vertices and become the clipped cells.
            diagramData = triangulator.getPolygons();
            updateBounds(diagramData);
            buildCellAreas(diagramData);

            // The color map is recreated so a rebuild also picks up the current dialog colors;
            // afterwards all views are refreshed.
            colorMap = new ColorMap(settings.getSurfaceColor(), settings.getBorderColor(),
                                 settings.getGradientColor(), 256, settings.getAlpha2D());
            app.core.AppSettings.hardwareKey.refreshAll();

            triangulator = null;
    }// rebuild
//==============================================================================
            @Override
            public final void writeXml(PrintWriter out)
            {
            // An unread or too small point set writes no element at all, not even an empty one.
            if (points == null) return;//not read yet.
            if (points.size() <= 2) return;//not enough points to build diagram

            // The element holds a POINTS block with one line per raw point: x, y and z, each
            // followed by a space and a tab. These are the points as set, not the cleaned ones.
            out.println("<VORONOIDIAGRAM NAME=" + '"' + getName()+ '"'+ '>');
                out.println("<POINTS>");
                for (int i =0; i < points.size(); i++)
                {
                     Point3d coords = (Point3d)points.get(i);
                     out.println(coords.x + " \t" + coords.y + " \t" + coords.z);
                }
                out.println("</POINTS>");

            out.println("</VORONOIDIAGRAM>");

            } // writeXml
//==============================================================================
    public final void setPoints(Vector pointSet_)
    {
            // With restricted features, only the first 12 points are kept, copied into a new
            // Vector; for example, 20 input points keep indices 0 to 11. Otherwise the caller's
            // Vector itself is stored.
            if (app.core.AppSettings.restrictFeatures) {

            if (pointSet_.size() > 12) {
                    points = new Vector();

                    for (int i = 0; i < 12; i++)
                            points.add(pointSet_.get(i));
            } else
                points = pointSet_;

            } else
                points = pointSet_;

        // Only the bounds and the shown points change here; the cells stay as they were until
        // rebuild is called.
        computeBounds();//update min/max
        displayPoints = points; // local cache in view
    }// setPoints
//==============================================================================
    /**
     * Updates the bounds with the coordinates of the specified result.
     */
    public final void updateBounds(Vector regions)
    {
        // No regions, or an empty list, leave the bounds and worldInfo unchanged.
        if (regions == null) return;
        if (regions.size() <= 0) return;

        // Only region 0, the outer region, is read. Its index 0 is the site, so the loop starts at
        // 1.
        Point3d[] p = (Point3d[])regions.get(0);// Get Center Point Z not used.
        int pointCount = p.length;

        for (int j = 1; j < pointCount; j++)
        { // through all points
            Point3d currentPolygonPoint = p[j];

            if (currentPolygonPoint.x > bounds2D.maxX) { bounds2D.maxX = (float) currentPolygonPoint.x; };
            if (currentPolygonPoint.x < bounds2D.minX) { bounds2D.minX = (float) currentPolygonPoint.x; };
            if (currentPolygonPoint.y > bounds2D.maxY) { bounds2D.maxY = (float) currentPolygonPoint.y; };
            if (currentPolygonPoint.y < bounds2D.minY) { bounds2D.minY = (float) currentPolygonPoint.y; };

        }// vertices
         // worldInfo is rebuilt from the widened 2D bounds, in the same form that computeBounds
         // uses.
         worldInfo = new WorldInfo((float) bounds2D.minX,
                                  (float) bounds2D.maxY,// top left
                                  1,
                                  1,
                                  (float)(bounds2D.maxX - bounds2D.minX),
                                  (float)(bounds2D.maxY - bounds2D.minY));

    } // updateBounds
//==============================================================================
}
