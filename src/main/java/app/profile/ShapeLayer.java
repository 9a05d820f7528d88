/*
 * Presents the records of one ShapeFileReader as a layer. paint2D draws them on the map, draw3D
 * renders them in the OpenGL scene, and getInfoAt and collectIntersections answer point and
 * profile queries. createFaults, addProfileData and the getSelected methods turn chosen records
 * into other objects. Almost every path branches on shapeData.getShapeType() and casts each record
 * to the matching shape class. The attribute table built by initTable stores each record's index
 * in its last column, so selected rows, even after sorting, map back to records that way. The
 * settings dialog must be attached with setSettings before painting, and setActive(true) drapes
 * area records onto the elevation source to fill shapeMeshes for 3D drawing.
 */
package app.profile;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionListener;
import java.awt.geom.Area;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.PrintWriter;
import java.lang.reflect.Array;
import java.util.Hashtable;
import java.util.Vector;

import javax.media.opengl.GL;
import javax.media.opengl.glu.GLU;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.vecmath.Point3d;
import javax.vecmath.Point4f;

import app.core.AppSettings;
import app.dialogs.ContourSettingsDialog;
import app.dialogs.ShapeImportDialog;
import geometry.ArrayTableModel;
import geometry.Bounds2D;
import geometry.LegendPanel;
import geometry.FileUtils;
import geometry.GeometryUtil;
import java.awt.geom.GeneralPath;
import geometry.PolygonRegion;
import geometry.RefreshingTable;
import geometry.TextBlock;
import geometry.Transform3D;
import geometry.WorldInfo;
import app.contour.Mesh;
import app.contour.ShapeFileReader;
import app.contour.TimeSeries;
import app.tables.ModelBuilder;
import app.gl.ContourRenderer;
import app.gl.ListRenderer;
import app.gl.SceneViewer;
import app.gl.ShaderLoader;
import io.PolylineShape;
import io.PolylineMShape;
import io.PolylineZShape;
import io.PolygonZShape;
import io.PointShape;
import io.PointZShape;

public class ShapeLayer extends ViewObject
{
  /**
   * RGBA material colour reused by every 3D draw call; getRGBColorComponents fills only the first
   * three slots, so slot 3 keeps whatever alpha the last transparent draw left until draw3D
   * resets it.
   */
  private float[] colorComponents = new float[]
    { 0.9f, 0.9f, 0.9f, 1.0f };
  /**
   * Popup entry whose enabled state updateMenus ties to the table selection: it is enabled only
   * while at least one row is selected.
   */
  private JMenuItem copyItem = null;
  /**
   * Profile entry that updateMenus first hides and then shows again only for type 3 and type 13
   * records, the two types addProfileData accepts.
   */
  private JMenuItem profileItem = null;
  /**
   * Surface the area records are draped onto, taken from the dialog's selected item or found by
   * name in selectElevationReference. setActive builds meshes from it only when it is a
   * TinViewObject or a ContourGridView, and isElevationSource compares it by identity.
   */
  private Object elevationSource = null;
  /**
   * Name of the elevation source, kept so writeXml can emit an ELEVATION_REFERENCE element;
   * settingsChanged sets it to null when the dialog has no source.
   */
  private String elevationName = null;
  /**
   * Triangle buffers for draped records. After buildMeshes, slot i belongs to record i and stays
   * null when clipping gave fewer than three vertices; after reset, slot i belongs to the i-th
   * stored part. draw3D copes with both layouts because it reads the record index from each
   * buffer's getIndex.
   */
  private TinBuffers[] shapeMeshes = null;
  private JMenuItem legendItem = null;
  /**
   * Legend shown inside legendFrame; setColorMap and settingsChanged push the current legend into
   * it.
   */
  private voxel.LegendPanel legendPanel = null;
  ShapeFileReader shapeData = null;
  /**
   * Import dialog that acts as the settings store. It is null until setSettings, and paint2D,
   * draw3D, getInfoAt and the profile methods all dereference it.
   */
  ShapeImportDialog settings = null;
  JFrame tableFrame = null;
  JFrame pendingFrame = null;
  JFrame legendFrame = null;
  /**
   * Attribute table of all records with one extra last column holding the record index as an
   * Integer. Row sorting is enabled, so a view row need not equal the record index, and every
   * lookup reads that last column instead.
   */
  RefreshingTable table = null;
  /**
   * Optional time-series table. When it has a selected row, the id of each record whose value
   * matches a column header is replaced by that row's cell, so colours and info text follow the
   * chosen step.
   */
  RefreshingTable timeSeriesTable = null;
  TimeSeries headerModel = null;
  private JMenuItem timeSeriesItem;
  /**
   * Enables texture fill only for type 5 records in the unselected pass of paint2D, and only
   * together with AppSettings.strictLicense.
   */
  private boolean usePatternFill = false;
  private JMenuItem animateItem;
  /**
   * Clipped triangle vertex arrays from buildMeshes, kept parallel to shapeIndices, which holds
   * the record index of each entry; reset rebuilds shapeMeshes from the pair.
   */
  private Vector shapeParts = new Vector();
  /**
   * Per-record GL objects for type 15 layers, filled lazily by draw3D. Each entry is a
   * ContourRenderer or the placeholder string "NN", so a position always equals its record index.
   * reset releases the renderers and empties the list, which forces triangulation again.
   */
  private Vector glObjects = new Vector();
  private Vector shapeIndices = new Vector();

  /**
   * Tests whether a point lies inside the union of all parts of a record. Each part is closed into
   * the same path and the test uses the non-zero winding rule, so a part traced in the same
   * direction as its enclosing ring adds area instead of cutting a hole. Every part needs at least
   * one vertex, since its first point is read without a check.
   */
  private static boolean pointInLineShape(Point2D.Double point, PolylineShape shape)
  {
    boolean isInside = false;
    int lineCount = shape.getPartCount();
    GeneralPath region = new GeneralPath(Path2D.WIND_NON_ZERO, lineCount);

    for (int i = 0; i < lineCount; i++)
    {
      PointShape[] line = shape.getPart(i);
      int vertexCount = Array.getLength(line);
      Point2D.Float vertex = line[0].toPoint2D();
      region.moveTo(vertex.x, vertex.y);

      for (int j = 1; j < vertexCount; j++)
      {
        Point2D.Float ll = line[j].toPoint2D();
        region.lineTo(ll.x, ll.y);
      }

      region.closePath();
    }

    if (region.contains(point.x, point.y))
    {
      isInside = true;
    }

    return isInside;
  }

  /**
   * Same containment test as pointInLineShape, for PolylineZShape records; only the x and y of
   * each vertex take part.
   */
  private static boolean pointInPolyShape(Point2D.Double point, PolylineZShape shape)
  {
    boolean isInside = false;
    int lineCount = shape.getPartCount();
    GeneralPath region = new GeneralPath(Path2D.WIND_NON_ZERO, lineCount);

    for (int i = 0; i < lineCount; i++)
    {
      PointShape[] line = shape.getPart(i);
      int vertexCount = Array.getLength(line);
      Point2D.Float vertex = line[0].toPoint2D();
      region.moveTo(vertex.x, vertex.y);

      for (int j = 1; j < vertexCount; j++)
      {
        Point2D.Float ll = line[j].toPoint2D();
        region.lineTo(ll.x, ll.y);
      }

      region.closePath();
    }

    if (region.contains(point.x, point.y))
    {
      isInside = true;
    }

    return isInside;
  }

  /**
   * Starts from the reader's 2D extent with an inverted z range and widens z from the records. It
   * then builds the attribute table and a hidden legend window. setSettings has to follow before
   * the layer is painted, because the drawing code reads the dialog.
   */
  public ShapeLayer(String lineShape, ShapeFileReader reader)
  {
    type = Defaults.SHAPE;
    shapeData = reader;
    bounds2D = shapeData.getBounds();
    // The z minimum starts at 1.e33 and the maximum at -1.e33 so the first vertex seen replaces
    // both; for record types without z the range stays inverted.
    bounds = new Transform3D(
      bounds2D.minX, bounds2D.minY, 1.e33f,
      bounds2D.maxX, bounds2D.maxY, -1.e33f);

    for (int shapeIndex = 0; shapeIndex < shapeData.getRecordCount(); shapeIndex++)
    {
      // The type is read per record but belongs to the whole reader, so in any one constructor
      // call only one of the three blocks below runs.
      if (shapeData.getShapeType() == 13)
      {
        // establish search volume:
        //
        PolylineZShape s = (PolylineZShape) shapeData.getShape(shapeIndex);
        int lineCount = s.getPartCount();

        for (int i = 0; i < lineCount; i++)
        {
          PointShape[] ll = s.getPart(i);
          int vertexCount = Array.getLength(ll);

          for (int j = 0; j < vertexCount; j++)
          {
            // m20 holds the minimum z and m21 the maximum. For vertex heights 120, 95 and 140 the
            // range ends as 95 to 140.
            if (ll[j].z < bounds.m20)
            {
              bounds.m20 = ll[j].z;
            }

            if (ll[j].z > bounds.m21)
            {
              bounds.m21 = ll[j].z;
            }
          }
        }
      }

      if (shapeData.getShapeType() == 15)
      {
        // establish search volume:
        //
        PolygonZShape s = (PolygonZShape) shapeData.getShape(shapeIndex);
        int lineCount = s.getPartCount();

        for (int i = 0; i < lineCount; i++)
        {
          PointShape[] ll = s.getPart(i);
          int pointCount = Array.getLength(ll);

          for (int j = 0; j < pointCount; j++)
          {
            if (ll[j].z < bounds.m20)
            {
              bounds.m20 = ll[j].z;
            }

            if (ll[j].z > bounds.m21)
            {
              bounds.m21 = ll[j].z;
            }
          }
        }
      }

      if (shapeData.getShapeType() == 11)
      {
        // establish search volume:
        //
        PointZShape s = (PointZShape) shapeData.getShape(shapeIndex);

        if (s.z < bounds.m20)
        {
          bounds.m20 = s.z;
        }

        if (s.z > bounds.m21)
        {
          bounds.m21 = s.z;
        }
      }
    }

    name = lineShape;
    // World placement puts the origin at the top-left corner (minX, maxY) with unit scale. The
    // block counts are the extents cast to int, so an x extent of 1234.7 gives 1234.
    worldInfo = new WorldInfo(0, 0, 0, 0, 1, 1);
    worldInfo.originX = bounds2D.minX;
    worldInfo.originY = bounds2D.maxY;
    worldInfo.scaleX = 1.0f;
    worldInfo.scaleY = 1.0f;
    worldInfo.blocksWide = (int) (bounds2D.maxX - bounds2D.minX);
    worldInfo.blocksHigh = (int) (bounds2D.maxY - bounds2D.minY);

    // The table must exist before setSettings runs, because settingsChanged selects a column in
    // it.
    initTable();
    // The legend window is built once here and kept hidden at 300 by 500 pixels; setColorMap later
    // fills its panel.
    legendFrame = new JFrame(AppSettings.getProductName());
    legendPanel = new voxel.LegendPanel();
    legendPanel.setTitle(AppSettings.translate("Legende") + " : " + getName());
    JScrollPane sp = new JScrollPane(legendPanel);
    legendFrame.getContentPane().add(sp, BorderLayout.CENTER);
    legendFrame.setSize(300, 500);
    legendFrame.setVisible(false);
    legendFrame.setIconImage(AppSettings.logoImage);
    legendFrame.getContentPane().validate();
  }

  /**
   * Builds a fresh popup on every call and stores several of its items in fields, so updateMenus
   * always acts on the items of the latest menu. The fault-creation entry is added only when
   * AppSettings.isStandard is false and AppSettings.useTrialKey is true.
   */
  public JPopupMenu createPopupMenu()
  {
    JPopupMenu popup = new JPopupMenu("- SHP-Map -");
    popup.add(createMenuItem());

    JMenuItem selectColumnItem = new JMenuItem(AppSettings.translate("Tabelle anzeigen"));
    selectColumnItem.addActionListener(new SelectColumnAction(this));
    popup.add(selectColumnItem);

    timeSeriesItem = new JMenuItem(AppSettings.translate("Zeitreihen-Tabelle anzeigen"));
    timeSeriesItem.addActionListener(new ResetTableSelectionAction(this));
    popup.add(timeSeriesItem);

    animateItem = new JMenuItem(AppSettings.translate("Zeitreihe animieren"));
    animateItem.addActionListener(new AnimateTimeSeriesAction(this));

    JMenuItem timeItem = new JMenuItem(AppSettings.translate("Zeitreihen-Daten laden"));
    timeItem.addActionListener(new LoadTimeSeriesAction(this));
    popup.add(timeItem);

    menuItem = new JMenuItem(AppSettings.translate("Shape-Datei speichern"));
    menuItem.addActionListener(createSaveAction());

    profileItem = new JMenuItem(AppSettings.translate("Profilschnitt entlang der Linien erstellen"));
    profileItem.addActionListener(new ExportAction(this));
    popup.add(profileItem);

    JMenuItem createFaultsItem = new JMenuItem(AppSettings.translate("Stoerungen aus SHP-Datei erstellen"));
    createFaultsItem.addActionListener(new RefreshTableAction(this));

    if (!AppSettings.isStandard && AppSettings.useTrialKey)
    {
      popup.add(createFaultsItem);
    }

    copyItem = new JMenuItem(AppSettings.translate("Kopieren"));
    copyItem.addActionListener(new ClipboardPasteAction(this));
    popup.add(copyItem);

    legendItem = createLegendItem();
    popup.add(legendItem);

    // A heavyweight popup can appear above heavyweight components such as an OpenGL canvas, which
    // would otherwise cover a lightweight one.
    popup.setLightWeightPopupEnabled(false);

    return popup;
  }

  /**
   * Clips the reference surface to each type 5 or type 15 record and keeps the resulting
   * triangles. The parts of each record become one non-zero winding path, and
   * GeometryUtil.areaToPolygons turns that path into polygons. clipToRegion returns a vector whose
   * first element is taken as the triangle vertex array. Records of other types, and records whose
   * clip yields fewer than three vertices, leave a null slot in shapeMeshes.
   */
  private void buildMeshes(Mesh referenceMesh)
  {
    shapeParts.removeAllElements();
    shapeIndices.removeAllElements();
    // Sized by record count so the slot index equals the record index; buffers from an earlier
    // call are dropped.
    shapeMeshes = new TinBuffers[shapeData.getRecordCount()];

    for (int shapeIndex = 0; shapeIndex < shapeData.getRecordCount(); shapeIndex++)
    {
      if (shapeData.getShapeType() == 5)
      {
        // build polygon:
        //
        PolylineShape s = (PolylineShape) shapeData.getShape(shapeIndex);
        int lineCount = s.getPartCount();
        GeneralPath region = new GeneralPath(Path2D.WIND_NON_ZERO, lineCount);

        for (int i = 0; i < lineCount; i++)
        {
          PointShape[] line = s.getPart(i);
          int vertexCount = Array.getLength(line);
          Point2D.Float vertex = line[0].toPoint2D();
          region.moveTo(vertex.x, vertex.y);

          for (int j = 1; j < vertexCount; j++)
          {
            Point2D.Float ll = line[j].toPoint2D();
            region.lineTo(ll.x, ll.y);
          }

          region.closePath();
        }

        // build mesh :
        //
        PolygonRegion pl = new PolygonRegion(GeometryUtil.areaToPolygons(region));
        Vector elementVertices = referenceMesh.clipToRegion(pl, false);
        Point3d[] vertices = (Point3d[]) elementVertices.get(0);

        // Three vertices are the fewest that form one triangle. Smaller or null results are
        // skipped so draw3D never receives an empty buffer.
        if ((vertices != null) && (vertices.length > 2))
        {
          shapeParts.add(vertices);
          shapeIndices.add(new Integer(shapeIndex));
          shapeMeshes[shapeIndex] = new TinBuffers(this, vertices, shapeIndex);
        }
      }

      if (shapeData.getShapeType() == 15)
      {
        // build polygon:
        //
        PolygonZShape s = (PolygonZShape) shapeData.getShape(shapeIndex);
        int lineCount = s.getPartCount();
        GeneralPath region = new GeneralPath(Path2D.WIND_NON_ZERO, lineCount);

        for (int i = 0; i < lineCount; i++)
        {
          PointShape[] ll = s.getPart(i);
          int vertexCount = Array.getLength(ll);
          Point2D.Float vertex = ll[0].toPoint2D();
          region.moveTo(vertex.x, vertex.y);

          for (int j = 1; j < vertexCount; j++)
          {
            Point2D.Float gmap = ll[j].toPoint2D();
            region.lineTo(gmap.x, gmap.y);
          }

          region.closePath();
        }

        // build mesh :
        //
        PolygonRegion pl = new PolygonRegion(GeometryUtil.areaToPolygons(region));
        Vector elementVertices = referenceMesh.clipToRegion(pl, false);
        Point3d[] vertices = (Point3d[]) elementVertices.get(0);

        if ((vertices != null) && (vertices.length > 2))
        {
          shapeParts.add(vertices);
          shapeIndices.add(new Integer(shapeIndex));
          shapeMeshes[shapeIndex] = new TinBuffers(this, vertices, shapeIndex);
        }
      }
    }
  }

  /**
   * Opens the dialog for this layer and applies the settings only when the result equals "OK"; a
   * null result or any other string leaves everything unchanged.
   */
  @Override
  public void showSettings()
  {
    settings.showExistingShape(getName());

    if (settings.getResult() != null)
    {
      if (settings.getResult().compareTo("OK") == 0)
      {
        settingsChanged();
      }
    }
  }

  /**
   * Hides the table window and drops the table and the elevation source. With table null, paint2D
   * returns before drawing anything.
   */
  public void close()
  {
    if (tableFrame != null)
    {
      tableFrame.setVisible(false);
    }

    table = null;
    tableFrame = null;
    elevationSource = null;
  }

  /**
   * Compares by identity, not equals: only the very object stored as elevation source counts, and
   * a null source always gives false.
   */
  public boolean isElevationSource(ViewObject source)
  {
    boolean result = false;

    if (elevationSource != null)
    {
      if (source == elevationSource)
      {
        result = true;
      }
    }

    return result;
  }

  /**
   * Returns a new menu on each call; see createPopupMenu.
   */
  @Override
  public JPopupMenu getPopupMenu(Component component)
  {
    return createPopupMenu();
  }

  /**
   * Draws records in screen space. World x maps to (x - pos.x) / scale and y to (pos.y - y) /
   * scale, flipping y so that larger y is drawn higher: with pos (1000, 5000), scale 2 and vertex
   * (1010, 4980), the screen point is (5, 10). With no table selection every record is drawn,
   * otherwise only the selected ones. Each colour comes from the legend entry for the record's id
   * after the optional project and time-series substitutions.
   */
  @Override
  public void paint2D(Graphics graphics, Point2D.Double pos)
  {
    double minimumX = pos.x;
    double maximumY = pos.y;
    Graphics2D g = (Graphics2D) graphics;
    boolean excelLink = false;

    // Antialiasing is on only when AppSettings.quality2D is 1; any other value switches it off.
    if (AppSettings.quality2D == 1)
    {
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    } else
    {
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
    }

    // When the project table has rows and the label field is called Name (in any case), each id is
    // replaced by the project's value of AppSettings.selectedAttribute for that name.
    if (ModelBuilder.getProject() != null)
    {
      if (ModelBuilder.getProject().getRowCount() > 0)
      {
        if (((String) shapeData.getFieldNames().get(settings.getSelectedFieldIndex())).compareToIgnoreCase("Name") == 0)
        {
          excelLink = true; // resolve names through the project table
        }
      }
    }

    Area clipArea = null;
    Rectangle2D.Float clip = null;

    // Two clip forms are prepared from viewBounds, where m00/m01 give the x range and m10/m11 the
    // y range. clipArea is in screen coordinates and cuts area shapes; clip is in world
    // coordinates and tests line segments before projection.
    if (viewBounds != null)
    {
      GeneralPath path = new GeneralPath(Path2D.WIND_NON_ZERO, 1);
      path.moveTo((viewBounds.m00 - minimumX) / scale, (maximumY - viewBounds.m10) / scale);
      path.lineTo((viewBounds.m00 - minimumX) / scale, (maximumY - viewBounds.m11) / scale);
      path.lineTo((viewBounds.m01 - minimumX) / scale, (maximumY - viewBounds.m11) / scale);
      path.lineTo((viewBounds.m01 - minimumX) / scale, (maximumY - viewBounds.m10) / scale);
      path.lineTo((viewBounds.m00 - minimumX) / scale, (maximumY - viewBounds.m10) / scale);
      clipArea = new Area(path);
      clip = new Rectangle2D.Float((float) (viewBounds.m00), (float) (viewBounds.m10),
        (float) (viewBounds.m01 - viewBounds.m00), (float) (viewBounds.m11 - viewBounds.m10));
    }

    // Nothing is drawn without a table, which is the state close leaves behind.
    if (table == null)
    {
      return;
    }

    // No selection means the whole file is drawn. This pass ends with its own return, so the
    // selected-rows pass below runs only when rows are selected.
    if (table.getSelectedRowCount() == 0)
    {
      for (int i = 0; i < shapeData.getRecordCount(); i++)
      {
        String id = shapeData.getValue(settings.getSelectedFieldIndex(), i).trim();

        if (excelLink)
        {
          id = ModelBuilder.getProject().getValueByName(id, AppSettings.selectedAttribute);
        }

        // Header columns are scanned from index 1, and only the first header equal to the id is
        // used. The id then becomes that row's cell, which selects a different legend colour.
        if (timeSeriesTable != null)
        {
          int row = timeSeriesTable.getSelectedRow();

          if (row > -1)
          {
            String[] columns = headerModel.getColumns();

            for (int c = 1; c < columns.length; c++)
            {
              if (columns[c].compareTo(id) == 0)
              {
                id = headerModel.getValue(row, c);
                break;
              }
            }
          }
        }

        Color color;
        // Transparency t becomes alpha 255 - (int)(t * 255): t = 0.25 gives 255 - 63 = 192. At t =
        // 0 the legend colour is used as it is, its own alpha included.
        if (settings.getTransparency2D() == 0.0f)
        {
          color = colorMap.colorFor(id.trim());
        } else
        {
          Color primary = colorMap.colorFor(id.trim());
          int alpha = 255 - (int) (settings.getTransparency2D() * 255.0f);
          color = new Color(primary.getRed(), primary.getGreen(), primary.getBlue(), alpha);
        }

        if (shapeData.getShapeType() == 5)
        {
          PolylineShape s = (PolylineShape) shapeData.getShape(i);
          g.setColor(color);
          // Graphics2D ignores a null paint, so the colour just set remains the paint unless a
          // texture is found below.
          g.setPaint(null);

          // Texture fill in this pass needs usePatternFill, AppSettings.strictLicense and an
          // actual texture for the id.
          if (usePatternFill && AppSettings.strictLicense)
          {
            if (colorMap.getTexturePaint(id.trim()) != null)
            {
              g.setPaint(colorMap.getTexturePaint(id.trim()));
            }
          }

          int lineCount = s.getPartCount();
          GeneralPath region = new GeneralPath(Path2D.WIND_NON_ZERO, lineCount);

          // All parts go into one path closed part by part, so the holes and islands of a record
          // are drawn together under the non-zero winding rule.
          for (int ii = 0; ii < lineCount; ii++)
          {
            PointShape[] line = s.getPart(ii);
            int vertexCount = Array.getLength(line);
            Point2D.Float vertex = line[0].toPoint2D();
            region.moveTo((((vertex.x - minimumX) / scale)), (maximumY - vertex.y) / scale);

            for (int j = 1; j < vertexCount; j++)
            {
              Point2D.Float gmap = line[j].toPoint2D();
              region.lineTo(((gmap.x - minimumX) / scale), (maximumY - gmap.y) / scale);
            }

            region.closePath();
          }

          Area intersectArea = null;

          // Records with an empty id are not filled but still get their outline.
          if (settings.isFillAreas())
          {
            if ((id.length() > 0))
            {
              if (clipArea == null)
              {
                g.fill(region);
              } else
              {
                // The clipped area is built once here and reused by the outline block below
                // instead of being intersected again.
                intersectArea = new Area(region);
                intersectArea.intersect(clipArea);
                g.fill(intersectArea);
              }
            }
          }

          if (settings.isDrawOutlines())
          {
            // draw border with border pen:
            //
            g.setColor(Color.black);

            // The outline uses the same clipped shape as the fill, so borders also stop at the
            // view edge.
            if (clipArea == null)
            {
              g.draw(region);
            } else
            {
              if (intersectArea == null)
              {
                intersectArea = new Area(region);
                intersectArea.intersect(clipArea);
              }
              g.draw(intersectArea);
            }

            // The colour is restored after the black border so later drawing in this branch uses
            // the record colour.
            g.setColor(color);
          }
        }

        // Type 15 records are filled and outlined without clipArea, and their texture fill depends
        // on AppSettings.strictLicense alone.
        if (shapeData.getShapeType() == 15)
        {
          PolygonZShape s = (PolygonZShape) shapeData.getShape(i);
          g.setColor(color);
          g.setPaint(null);

          if (AppSettings.strictLicense)
          {
            if (colorMap.getTexturePaint(id.trim()) != null)
            {
              g.setPaint(colorMap.getTexturePaint(id.trim()));
            }
          }

          int lineCount = s.getPartCount();
          GeneralPath region = new GeneralPath(Path2D.WIND_NON_ZERO, lineCount);

          for (int ii = 0; ii < lineCount; ii++)
          {
            PointShape[] line = s.getPart(ii);
            int vertexCount = Array.getLength(line);
            Point2D.Float vertex = line[0].toPoint2D();
            region.moveTo((((vertex.x - minimumX) / scale)), (maximumY - vertex.y) / scale);

            for (int j = 1; j < vertexCount; j++)
            {
              Point2D.Float gmap = line[j].toPoint2D();
              region.lineTo(((gmap.x - minimumX) / scale), (maximumY - gmap.y) / scale);
            }

            region.closePath();
          }

          if (settings.isFillAreas())
          {
            if ((id.length() > 0))
            {
              // fill polygon with current brush or texture:
              //
              g.fill(region);
            }
          }

          if (settings.isDrawOutlines())
          {
            // draw border with border pen:
            //
            g.setColor(Color.black);
            g.draw(region);
            g.setColor(color);
          }
        }

        // Open lines are drawn edge by edge. With a clip rectangle, each edge is tested in world
        // coordinates and drawn whole when it touches the rectangle; edges lying fully outside are
        // skipped rather than cut.
        if (shapeData.getShapeType() == 3)
        {
          PolylineShape s = (PolylineShape) shapeData.getShape(i);
          g.setColor(color);
          int lineCount = s.getPartCount();

          for (int ii = 0; ii < lineCount; ii++)
          {
            PointShape[] path = s.getPart(ii);
            int vertexCount = Array.getLength(path);

            for (int j = 0; j < vertexCount - 1; j++)
            {
              Point2D.Float startVertex = path[j].toPoint2D();
              Point2D.Float endVertex = path[j + 1].toPoint2D();
              Line2D.Double edge = new Line2D.Double(((startVertex.x - minimumX) / scale), (maximumY - startVertex.y) / scale,
                ((endVertex.x - minimumX) / scale), (maximumY - endVertex.y) / scale);

              if (clip != null)
              {
                if (clip.intersectsLine(startVertex.x, startVertex.y, endVertex.x, endVertex.y))
                {
                  g.draw(edge);
                }
              } else
              {
                g.draw(edge);
              }
            }
          }
        }

        // Same edge-by-edge drawing for PolylineMShape records; measure values are not used.
        if (shapeData.getShapeType() == 23)
        {
          PolylineMShape s = (PolylineMShape) shapeData.getShape(i);
          g.setColor(color);
          int lineCount = s.getPartCount();

          for (int ii = 0; ii < lineCount; ii++)
          {
            PointShape[] path = s.getPart(ii);
            int vertexCount = Array.getLength(path);

            for (int j = 0; j < vertexCount - 1; j++)
            {
              Point2D.Float startVertex = path[j].toPoint2D();
              Point2D.Float endVertex = path[j + 1].toPoint2D();
              Line2D.Double edge = new Line2D.Double(((startVertex.x - minimumX) / scale), (maximumY - startVertex.y) / scale,
                ((endVertex.x - minimumX) / scale), (maximumY - endVertex.y) / scale);

              if (clip != null)
              {
                if (clip.intersectsLine(startVertex.x, startVertex.y, endVertex.x, endVertex.y))
                {
                  g.draw(edge);
                }
              } else
              {
                g.draw(edge);
              }
            }
          }
        }

        // Same edge-by-edge drawing for PolylineZShape records; z plays no part in the map view.
        if (shapeData.getShapeType() == 13)
        {
          PolylineZShape s = (PolylineZShape) shapeData.getShape(i);
          g.setColor(color);
          int lineCount = s.getPartCount();

          for (int ii = 0; ii < lineCount; ii++)
          {
            PointShape[] path = s.getPart(ii);
            int vertexCount = Array.getLength(path);

            for (int j = 0; j < vertexCount - 1; j++)
            {
              Point2D.Float startVertex = path[j].toPoint2D();
              Point2D.Float endVertex = path[j + 1].toPoint2D();
              Line2D.Double edge = new Line2D.Double(((startVertex.x - minimumX) / scale), (maximumY - startVertex.y) / scale,
                ((endVertex.x - minimumX) / scale), (maximumY - endVertex.y) / scale);

              if (clip != null)
              {
                if (clip.intersectsLine(startVertex.x, startVertex.y, endVertex.x, endVertex.y))
                {
                  g.draw(edge);
                }
              } else
              {
                g.draw(edge);
              }
            }
          }
        }

        if (shapeData.getShapeType() == 1)
        {
          // draw point as cross:
          //
          PointShape shapePoint = (PointShape) shapeData.getShape(i);
          g.setColor(color);
          Point2D.Float vertex = new Point2D.Float((float) shapePoint.getX(), (float) shapePoint.getY());
          // Cross arms reach 5 pixels from the point along each diagonal at every zoom, because
          // the offset is added after dividing by scale.
          Line2D.Double diagline1 = new Line2D.Double(((vertex.x - minimumX) / scale) - 5,
            ((maximumY - vertex.y) / scale) - 5,
            ((vertex.x - minimumX) / scale) + 5,
            ((maximumY - vertex.y) / scale) + 5);
          Line2D.Double diagline2 = new Line2D.Double(((vertex.x - minimumX) / scale) + 5,
            ((maximumY - vertex.y) / scale) - 5,
            ((vertex.x - minimumX) / scale) - 5,
            ((maximumY - vertex.y) / scale) + 5);
          g.draw(diagline1);
          g.draw(diagline2);
        }

        // PointZShape records are drawn as the same fixed-size cross, ignoring z.
        if (shapeData.getShapeType() == 11)
        {
          PointZShape s = (PointZShape) shapeData.getShape(i);
          g.setColor(color);
          Point2D.Float vertex = new Point2D.Float((float) s.getX(), (float) s.getY());
          Line2D.Double diagline1 = new Line2D.Double(((vertex.x - minimumX) / scale) - 5,
            ((maximumY - vertex.y) / scale) - 5,
            ((vertex.x - minimumX) / scale) + 5,
            ((maximumY - vertex.y) / scale) + 5);
          Line2D.Double diagline2 = new Line2D.Double(((vertex.x - minimumX) / scale) + 5,
            ((maximumY - vertex.y) / scale) - 5,
            ((vertex.x - minimumX) / scale) - 5,
            ((maximumY - vertex.y) / scale) + 5);
          g.draw(diagline1);
          g.draw(diagline2);
        }
      }
      return;
    }

    // Selected-rows pass: each row's record index comes from the table's last column, because
    // sorting lets view rows differ from record order.
    for (int selectionIndex = 0; selectionIndex < table.getSelectedRows().length; selectionIndex++)
    {
      int i = table.getSelectedRows()[selectionIndex];
      // JTable.getValueAt takes view indices, so after sorting it still returns the index stored
      // for the row shown at that position.
      int shapeIndex = ((Integer) (table.getValueAt(i, shapeData.getFieldNames().size()))).intValue();
      String id = shapeData.getValue(settings.getSelectedFieldIndex(), shapeIndex).trim();

      if (excelLink)
      {
        id = ModelBuilder.getProject().getValueByName(id, AppSettings.selectedAttribute);
      }

      if (timeSeriesTable != null)
      {
        int row = timeSeriesTable.getSelectedRow();

        if (row > -1)
        {
          String[] columns = headerModel.getColumns();

          for (int c = 1; c < columns.length; c++)
          {
            if (columns[c].compareTo(id) == 0)
            {
              id = headerModel.getValue(row, c);
              break;
            }
          }
        }
      }

      Color color;
      if (settings.getTransparency2D() == 0.0f)
      {
        color = colorMap.colorFor(id.trim());
      } else
      {
        Color primary = colorMap.colorFor(id.trim());
        int alpha = 255 - (int) (settings.getTransparency2D() * 255.0f);
        color = new Color(primary.getRed(), primary.getGreen(), primary.getBlue(), alpha);
      }

      if (shapeData.getShapeType() == 5)
      {
        PolylineShape s = (PolylineShape) shapeData.getShape(shapeIndex);
        g.setColor(color);
        g.setPaint(null);

        // Texture fill for selected type 5 records depends on AppSettings.strictLicense only,
        // unlike the unselected pass, which also needs usePatternFill.
        if (AppSettings.strictLicense)
        {
          if (colorMap.getTexturePaint(id.trim()) != null)
          {
            g.setPaint(colorMap.getTexturePaint(id.trim()));
          }
        }

        int lineCount = s.getPartCount();
        GeneralPath region = new GeneralPath(Path2D.WIND_NON_ZERO, lineCount);

        for (int ii = 0; ii < lineCount; ii++)
        {
          PointShape[] line = s.getPart(ii);
          int vertexCount = Array.getLength(line);
          Point2D.Float vertex = line[0].toPoint2D();
          region.moveTo((((vertex.x - minimumX) / scale)), (maximumY - vertex.y) / scale);

          for (int j = 1; j < vertexCount; j++)
          {
            Point2D.Float gmap = line[j].toPoint2D();
            region.lineTo(((gmap.x - minimumX) / scale), (maximumY - gmap.y) / scale);
          }

          region.closePath();
        }

        Area intersectArea = null;

        if (settings.isFillAreas())
        {
          if ((id.length() > 0))
          {
            if (clipArea == null)
            {
              g.fill(region);
            } else
            {
              intersectArea = new Area(region);
              intersectArea.intersect(clipArea);
              g.fill(intersectArea);
            }
          }
        }

        if (settings.isDrawOutlines())
        {
          // draw border with border pen:
          //
          g.setColor(Color.black);

          if (clipArea == null)
          {
            g.draw(region);
          } else
          {
            if (intersectArea == null)
            {
              intersectArea = new Area(region);
              intersectArea.intersect(clipArea);
            }
            g.draw(intersectArea);
          }

          g.setColor(color);
        }
      }

      if (shapeData.getShapeType() == 15)
      {
        // Type 15 is cast to PolylineZShape here while the other 15 branches use PolygonZShape.
        PolylineZShape s = (PolylineZShape) shapeData.getShape(shapeIndex);
        g.setColor(color);
        g.setPaint(null);

        if (AppSettings.strictLicense)
        {
          if (colorMap.getTexturePaint(id.trim()) != null)
          {
            g.setPaint(colorMap.getTexturePaint(id.trim()));
          }
        }

        int lineCount = s.getPartCount();
        GeneralPath region = new GeneralPath(Path2D.WIND_NON_ZERO, lineCount);

        for (int ii = 0; ii < lineCount; ii++)
        {
          PointShape[] line = s.getPart(ii);
          int vertexCount = Array.getLength(line);
          Point2D.Float vertex = line[0].toPoint2D();
          region.moveTo((((vertex.x - minimumX) / scale)), (maximumY - vertex.y) / scale);

          for (int j = 1; j < vertexCount; j++)
          {
            Point2D.Float gmap = line[j].toPoint2D();
            region.lineTo(((gmap.x - minimumX) / scale), (maximumY - gmap.y) / scale);
          }

          region.closePath();
        }

        // Same lazily built clipped area as for type 5, shared by fill and outline.
        Area intersectArea = null;

        if (settings.isFillAreas())
        {
          if ((id.length() > 0))
          {
            if (clipArea == null)
            {
              g.fill(region);
            } else
            {
              intersectArea = new Area(region);
              intersectArea.intersect(clipArea);
              g.fill(intersectArea);
            }
          }
        }

        if (settings.isDrawOutlines())
        {
          // draw border with border pen:
          //
          g.setColor(Color.black);

          if (clipArea == null)
          {
            g.draw(region);
          } else
          {
            if (intersectArea == null)
            {
              intersectArea = new Area(region);
              intersectArea.intersect(clipArea);
            }
            g.draw(intersectArea);
          }

          g.setColor(color);
        }
      }

      // Line types in the selected pass are drawn edge by edge with the same world-coordinate
      // rectangle test as above.
      if (shapeData.getShapeType() == 3)
      {
        PolylineShape s = (PolylineShape) shapeData.getShape(shapeIndex);
        g.setColor(color);
        int lineCount = s.getPartCount();

        for (int ii = 0; ii < lineCount; ii++)
        {
          PointShape[] line = s.getPart(ii);
          int vertexCount = Array.getLength(line);

          for (int j = 0; j < vertexCount - 1; j++)
          {
            Point2D.Float a = line[j].toPoint2D();
            Point2D.Float b = line[j + 1].toPoint2D();
            Line2D.Double l = new Line2D.Double(((a.x - minimumX) / scale), (maximumY - a.y) / scale,
              ((b.x - minimumX) / scale), (maximumY - b.y) / scale);

            if (clip != null)
            {
              if (clip.intersectsLine(a.x, a.y, b.x, b.y))
              {
                g.draw(l);
              }
            } else
            {
              g.draw(l);
            }
          }
        }
      }

      if (shapeData.getShapeType() == 23)
      {
        PolylineMShape s = (PolylineMShape) shapeData.getShape(shapeIndex);
        g.setColor(color);
        int lineCount = s.getPartCount();

        for (int ii = 0; ii < lineCount; ii++)
        {
          PointShape[] line = s.getPart(ii);
          int vertexCount = Array.getLength(line);

          for (int j = 0; j < vertexCount - 1; j++)
          {
            Point2D.Float a = line[j].toPoint2D();
            Point2D.Float b = line[j + 1].toPoint2D();
            Line2D.Double l = new Line2D.Double(((a.x - minimumX) / scale), (maximumY - a.y) / scale,
              ((b.x - minimumX) / scale), (maximumY - b.y) / scale);

            if (clip != null)
            {
              if (clip.intersectsLine(a.x, a.y, b.x, b.y))
              {
                g.draw(l);
              }
            } else
            {
              g.draw(l);
            }
          }
        }
      }

      if (shapeData.getShapeType() == 13)
      {
        PolylineZShape s = (PolylineZShape) shapeData.getShape(shapeIndex);
        g.setColor(color);
        int lineCount = s.getPartCount();

        for (int ii = 0; ii < lineCount; ii++)
        {
          PointShape[] line = s.getPart(ii);
          int vertexCount = Array.getLength(line);

          for (int j = 0; j < vertexCount - 1; j++)
          {
            Point2D.Float a = line[j].toPoint2D();
            Point2D.Float b = line[j + 1].toPoint2D();
            Line2D.Double l = new Line2D.Double(((a.x - minimumX) / scale), (maximumY - a.y) / scale,
              ((b.x - minimumX) / scale), (maximumY - b.y) / scale);

            if (clip != null)
            {
              if (clip.intersectsLine(a.x, a.y, b.x, b.y))
              {
                g.draw(l);
              }
            } else
            {
              g.draw(l);
            }
          }
        }
      }

      // Points are drawn as a fixed 10-pixel cross, as in the unselected pass.
      if (shapeData.getShapeType() == 1)
      {
        PointShape shapePoint = (PointShape) shapeData.getShape(shapeIndex);
        g.setColor(color);
        Point2D.Float vertex = new Point2D.Float((float) shapePoint.getX(), (float) shapePoint.getY());
        Line2D.Double diagline1 = new Line2D.Double(((vertex.x - minimumX) / scale) - 5,
          ((maximumY - vertex.y) / scale) - 5,
          ((vertex.x - minimumX) / scale) + 5,
          ((maximumY - vertex.y) / scale) + 5);
        Line2D.Double diagline2 = new Line2D.Double(((vertex.x - minimumX) / scale) + 5,
          ((maximumY - vertex.y) / scale) - 5,
          ((vertex.x - minimumX) / scale) - 5,
          ((maximumY - vertex.y) / scale) + 5);
        g.draw(diagline1);
        g.draw(diagline2);
      }

      if (shapeData.getShapeType() == 11)
      {
        PointZShape s = (PointZShape) shapeData.getShape(shapeIndex);
        g.setColor(color);
        Point2D.Float vertex = new Point2D.Float((float) s.getX(), (float) s.getY());
        Line2D.Double diagline1 = new Line2D.Double(((vertex.x - minimumX) / scale) - 5,
          ((maximumY - vertex.y) / scale) - 5,
          ((vertex.x - minimumX) / scale) + 5,
          ((maximumY - vertex.y) / scale) + 5);
        Line2D.Double diagline2 = new Line2D.Double(((vertex.x - minimumX) / scale) + 5,
          ((maximumY - vertex.y) / scale) - 5,
          ((vertex.x - minimumX) / scale) - 5,
          ((maximumY - vertex.y) / scale) + 5);
        g.draw(diagline1);
        g.draw(diagline2);
      }
    }
  }

  /**
   * Renders the records into the current GL context. When name is not -1 this is a picking pass:
   * each drawn record registers a TextBlock and is drawn in the pick colour of that block's tag.
   * Type 15, 11 and 13 layers are drawn directly from the records and return early. Other types
   * need shapeMeshes from setActive and are drawn as flat-shaded triangle arrays.
   */
  @Override
  public void draw3D(GL gl, GLU ut, int name, double verticalScale, boolean forceRefresh)
  {
    // Invisible layers are skipped unless forceRefresh asks for drawing anyway.
    if (!visible && !forceRefresh)
    {
      return;
    }

    // Triangulation runs only while glObjects is empty, that is once after construction and again
    // after each reset.
    if (glObjects.size() == 0)
    {
      if (shapeData.getShapeType() == 15)
      {
        for (int shapeIndex = 0; shapeIndex < shapeData.getRecordCount(); shapeIndex++)
        {
          PolygonZShape s = (PolygonZShape) shapeData.getShape(shapeIndex);
          int boundaryCount = s.getPartCount();
          Vector boundaries = new Vector();

          // Each part becomes one boundary list of 3D points, so PolygonRegion receives outer
          // rings and holes with their heights.
          for (int i = 0; i < boundaryCount; i++)
          {
            PointShape[] line = s.getPart(i);
            Vector points = new Vector();
            int pointCount = line.length;
            line[0].toPoint3d();

            for (int j = 0; j < pointCount; j++)
            {
              points.add(line[j].toPoint3d());
            }

            boundaries.add(points);
          }

          PolygonRegion c = new PolygonRegion(boundaries);
          // Results with fewer than three vertices, and null results, still add a placeholder so
          // glObjects.get(shapeIndex) below stays aligned with the record index.
          Point3d[] vertices = c.getTriangleVertices(0.0d, false);
          if (vertices != null)
          {
            if (vertices.length > 2)
            {
              ContourRenderer pc = new Mesh(vertices, "NN").createRenderer();
              glObjects.addElement(pc);
            } else
            { // Dummy fuer liste !!
              glObjects.addElement("NN");
            }
          } else
          {
            glObjects.addElement("NN");
          }
        }
      }
    }

    if (shapeData.getShapeType() == 15)
    {
      // Shader programs are switched only when AppSettings.confirmExit is set; otherwise the
      // current GL program stays in use.
      if (AppSettings.confirmExit)
      {
        gl.glUseProgram(ShaderLoader.getShaderProgram(gl, ut, "phongShader"));
      }

      for (int shapeIndex = 0; shapeIndex < shapeData.getRecordCount(); shapeIndex++)
      {
        String id = shapeData.getValue(settings.getSelectedFieldIndex(), shapeIndex).trim();
        if (name != -1)
        {
          // Tags start 1000 above the current number of stored text blocks, and textBlocks grows
          // by one for each record drawn in a picking pass, so consecutive records get consecutive
          // tags: with 3 blocks stored, the next tag is 1003.
          int tag = textBlocks.size() + 1000;
          TextBlock textBlock = new TextBlock(tag, "Shape file: " + getName() + " -> " + id, this);
          textBlocks.add(textBlock);
          ListRenderer.applyPickColor(gl, ut, tag);
        }

        Color colorAt = colorMap.colorFor(id.trim());
        colorAt.getRGBColorComponents(colorComponents);
        gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL.GL_AMBIENT_AND_DIFFUSE, colorComponents, 0);

        // Placeholder strings fail the instanceof test and are skipped without drawing.
        Object mesh = glObjects.get(shapeIndex);

        if (mesh instanceof ContourRenderer)
        {
          // In a picking pass the renderer is told to use pickShader instead of phongShader.
          String shaderId = "phongShader";
          if (name != -1)
          {
            shaderId = "pickShader";
          }
          ((ContourRenderer) mesh).draw(gl, ut, shaderId);
        }
      }
      return;
    }

    if (shapeData.getShapeType() == 11)
    {
      if (AppSettings.confirmExit)
      {
        gl.glUseProgram(ShaderLoader.getShaderProgram(gl, ut, "phongShader"));
      }

      // Cross size scales with the layer: an x extent of 5000 units gives arms of 5 units. Each
      // point becomes three GL_LINES segments along x, y and z. The z arm is divided by
      // verticalScale, so with verticalScale 2 it spans only 2.5 units each way.
      double windowSize = (bounds.m01 - bounds.m00) / 1000.0;

      for (int i = 0; i < shapeData.getRecordCount(); i++)
      {
        String id = shapeData.getValue(settings.getSelectedFieldIndex(), i).trim();

        Color colorAt = colorMap.colorFor(id.trim());
        colorAt.getRGBColorComponents(colorComponents);
        gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL.GL_AMBIENT_AND_DIFFUSE, colorComponents, 0);
        gl.glLineWidth(1.0f);
        gl.glBegin(GL.GL_LINES);
        PointZShape point = (PointZShape) shapeData.getShape(i);
        SceneViewer.addVertex(gl, point.x - windowSize, point.y, point.z);
        SceneViewer.addVertex(gl, point.x + windowSize, point.y, point.z);
        SceneViewer.addVertex(gl, point.x, point.y - windowSize, point.z);
        SceneViewer.addVertex(gl, point.x, point.y + windowSize, point.z);

        SceneViewer.addVertex(gl, point.x, point.y, point.z + windowSize / verticalScale);
        SceneViewer.addVertex(gl, point.x, point.y, point.z - windowSize / verticalScale);
        gl.glEnd();
      }
      return;
    }

    if (shapeData.getShapeType() == 13)
    {
      if (AppSettings.confirmExit)
      {
        gl.glUseProgram(ShaderLoader.getShaderProgram(gl, ut, "phongShader"));
      }

      // Each record is drawn in one GL_LINES batch in which every consecutive vertex pair is a
      // separate segment. A part of n vertices therefore yields n - 1 segments, and parts are not
      // joined to each other.
      for (int i = 0; i < shapeData.getRecordCount(); i++)
      {
        String id = shapeData.getValue(settings.getSelectedFieldIndex(), i).trim();
        Color colorAt = colorMap.colorFor(id.trim());
        colorAt.getRGBColorComponents(colorComponents);
        PolylineZShape lineString = (PolylineZShape) shapeData.getShape(i);

        gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL.GL_AMBIENT_AND_DIFFUSE, colorComponents, 0);
        gl.glLineWidth(1.0f);
        gl.glBegin(GL.GL_LINES);
        int lineCount = lineString.getPartCount();

        for (int ii = 0; ii < lineCount; ii++)
        {
          PointShape[] line = lineString.getPart(ii);
          int vertexCount = Array.getLength(line);

          for (int j = 0; j < vertexCount - 1; j++)
          {
            Point3d v0 = line[j].toPoint3d();
            Point3d v1 = line[j + 1].toPoint3d();
            SceneViewer.addVertex(gl, v0.x, v0.y, v0.z);
            SceneViewer.addVertex(gl, v1.x, v1.y, v1.z);
          }
        }
        gl.glEnd();
      }
      return;
    }

    // Area and 2D line layers reach this point; without meshes from setActive there is nothing to
    // draw.
    if (shapeMeshes == null)
    {
      return;
    }

    // With no selection, all non-null buffers are drawn; with a selection, only buffers whose
    // record index matches a selected row.
    if (table.getSelectedRowCount() == 0)
    {
      for (int i = 0; i < shapeMeshes.length; i++)
      {
        TinBuffers b = shapeMeshes[i];
        if (b != null)
        {
          String id = shapeData.getValue(settings.getSelectedFieldIndex(), b.getIndex()).trim();
          if (timeSeriesTable != null)
          {
            int row = timeSeriesTable.getSelectedRow();
            if (row > -1)
            {
              String[] columns = headerModel.getColumns();
              for (int c = 1; c < columns.length; c++)
              {
                if (columns[c].compareTo(id) == 0)
                {
                  id = headerModel.getValue(row, c);
                  break;
                }
              }
            }
          }

          if (name != -1)
          {
            int tag = textBlocks.size() + 1000;
            TextBlock textBlock = new TextBlock(tag, "Shape file: " + getName() + " -> " + id, this);
            textBlocks.add(textBlock);
            ListRenderer.applyPickColor(gl, ut, tag);
          }

          Color colorAt = colorMap.colorFor(id.trim());

          colorAt.getRGBColorComponents(colorComponents);
          // Transparency t sets alpha to 1 - t, so t = 0.3 gives 0.7. Depth writes are turned off
          // so transparent surfaces do not hide ones drawn later, and alpha is combined with
          // GL_MAX while colour is added.
          if (settings.getTransparency3D() > 0.0f)
          {
            gl.glEnable(GL.GL_BLEND);
            gl.glBlendFunc(GL.GL_SRC_ALPHA, GL.GL_ONE_MINUS_SRC_ALPHA);
            gl.glBlendEquationSeparate(GL.GL_FUNC_ADD, GL.GL_MAX);
            colorComponents[3] = 1.0f - settings.getTransparency3D();
            gl.glDepthMask(false);
          } else
          {
            // Opaque records get alpha 1 and have blending switched off and depth writes restored,
            // undoing what a transparent record drawn before them switched on.
            colorComponents[3] = 1.0f;
            gl.glDisable(GL.GL_BLEND);
            gl.glDepthMask(true);
          }

          gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL.GL_AMBIENT_AND_DIFFUSE, colorComponents, 0);
          gl.glShadeModel(GL.GL_FLAT);
          gl.glPolygonMode(GL.GL_FRONT_AND_BACK, GL.GL_FILL);

          if (AppSettings.confirmExit)
          {
            gl.glUseProgram(ShaderLoader.getShaderProgram(gl, ut, "phongShader"));
          }

          // In a picking pass the pick shader replaces any program chosen above, and blending is
          // turned off so the pick colour is written without being mixed.
          if (name != -1)
          {
            gl.glUseProgram(ShaderLoader.getShaderProgram(gl, ut, "pickShader"));
            gl.glDisable(GL.GL_BLEND);
          }

          // Client arrays are enabled only around the draw call; b.vertexCount vertices are read
          // as consecutive triangles.
          gl.glEnableClientState(GL.GL_VERTEX_ARRAY);
          gl.glEnableClientState(GL.GL_NORMAL_ARRAY);
          gl.glVertexPointer(3, GL.GL_FLOAT, 0, b.getVertexBuffer());
          gl.glNormalPointer(GL.GL_FLOAT, 0, b.getNormalBuffer());
          gl.glDrawArrays(GL.GL_TRIANGLES, 0, b.vertexCount);
          gl.glDisableClientState(GL.GL_VERTEX_ARRAY);
          gl.glDisableClientState(GL.GL_NORMAL_ARRAY);
        }
      }
    } else
    {
      for (int si = 0; si < table.getSelectedRows().length; si++)
      {
        int row = table.getSelectedRows()[si];
        int shapeIndex = ((Integer) (table.getValueAt(row, shapeData.getFieldNames().size()))).intValue();

        // Linear scan over all buffers. If several carry the same record index the last one wins,
        // and a selected record without a mesh is skipped.
        TinBuffers b = null;
        for (int i = 0; i < shapeMeshes.length; i++)
        {
          TinBuffers tb = shapeMeshes[i];
          if (tb != null && tb.getIndex() == shapeIndex)
          {
            b = tb;
          }
        }

        if (b != null)
        {
          String id = shapeData.getValue(settings.getSelectedFieldIndex(), b.getIndex()).trim();
          if (timeSeriesTable != null)
          {
            int ltRow = timeSeriesTable.getSelectedRow();
            if (ltRow > -1)
            {
              String[] columns = headerModel.getColumns();
              for (int c = 1; c < columns.length; c++)
              {
                if (columns[c].compareTo(id) == 0)
                {
                  id = headerModel.getValue(ltRow, c);
                  break;
                }
              }
            }
          }

          Color colorAt = colorMap.colorFor(id.trim());
          colorAt.getRGBColorComponents(colorComponents);
          if (name != -1)
          {
            int tag = textBlocks.size() + 1000;
            TextBlock textBlock = new TextBlock(tag, "Shape file: " + getName() + " -> " + id, this);
            textBlocks.add(textBlock);
            ListRenderer.applyPickColor(gl, ut, tag);
          }

          if (settings.getTransparency3D() > 0.0f)
          {
            gl.glEnable(GL.GL_BLEND);
            gl.glBlendFunc(GL.GL_SRC_ALPHA, GL.GL_ONE_MINUS_SRC_ALPHA);
            gl.glBlendEquationSeparate(GL.GL_FUNC_ADD, GL.GL_MAX);
            colorComponents[3] = 1.0f - settings.getTransparency3D();
            gl.glDepthMask(false);
          } else
          {
            colorComponents[3] = 1.0f;
            gl.glDisable(GL.GL_BLEND);
            gl.glDepthMask(true);
          }

          gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL.GL_AMBIENT_AND_DIFFUSE, colorComponents, 0);
          gl.glShadeModel(GL.GL_FLAT);
          gl.glPolygonMode(GL.GL_FRONT_AND_BACK, GL.GL_FILL);

          if (AppSettings.confirmExit)
          {
            gl.glUseProgram(ShaderLoader.getShaderProgram(gl, ut, "phongShader"));
          }

          if (name != -1)
          {
            gl.glUseProgram(ShaderLoader.getShaderProgram(gl, ut, "pickShader"));
            gl.glDisable(GL.GL_BLEND);
          }

          gl.glEnableClientState(GL.GL_VERTEX_ARRAY);
          gl.glEnableClientState(GL.GL_NORMAL_ARRAY);
          gl.glVertexPointer(3, GL.GL_FLOAT, 0, b.getVertexBuffer());
          gl.glNormalPointer(GL.GL_FLOAT, 0, b.getNormalBuffer());
          gl.glDrawArrays(GL.GL_TRIANGLES, 0, b.vertexCount);
          gl.glDisableClientState(GL.GL_VERTEX_ARRAY);
          gl.glDisableClientState(GL.GL_NORMAL_ARRAY);
        }
      }
    }

    // Blend and depth-write state is restored after the loops so later drawing starts from opaque
    // settings. Program 0 unbinds the shader only in the mode that bound one.
    gl.glDisable(GL.GL_BLEND);
    gl.glDepthMask(true);
    if (AppSettings.confirmExit)
    {
      gl.glUseProgram(0);
    }
  }

  @Override
  public void paintSection(Graphics graphics, Point2D.Float screenPoint)
  {
  }

  /**
   * Reports the dialog's bandwidth value as this layer's alpha.
   */
  public float getAlpha()
  {
    return settings.getBandwidth();
  }

  /**
   * Turns selected line records into BoxElement objects registered with AppSettings.hardwareKey.
   * Only type 3 and type 13 layers with at least one selected row do anything.
   */
  public void createFaults()
  {
    if ((shapeData.getShapeType() != 3)
      && (shapeData.getShapeType() != 13))
    {
      return;
    }

    if (table.getSelectedRowCount() == 0)
    {
      return;
    }

    if (shapeData.getShapeType() == 3)
    {
      String sName = null;
      int layerID = -1;
      int startID = -1;
      int endID = -1;
      int elevationID = -1;

      // Column indices are found by case-insensitive name match; the last match wins, and a
      // missing column stays -1.
      for (int i = 0; i < shapeData.getFieldNames().size(); i++)
      {
        String s = (String) shapeData.getFieldNames().get(i);

        if (s.compareToIgnoreCase("LAYER") == 0)
        {
          layerID = i;
        }

        if (s.compareToIgnoreCase("ELEVATION") == 0)
        {
          elevationID = i;
        }

        if (s.compareToIgnoreCase("TOP") == 0)
        {
          startID = i;
        }

        if (s.compareToIgnoreCase("BASE") == 0)
        {
          endID = i;
        }
      }

      // Rows are grouped by their LAYER value. The first row of a name creates its LineRecord and
      // fixes its place in orderedFaults. Each later row with that name overwrites partnerIndex
      // and endValue, so with three rows of one name the third becomes the partner.
      Hashtable fragmentedFaults = new Hashtable();
      Vector orderedFaults = new Vector();

      if (elevationID != -1)
      {
        for (int i = 0; i < table.getSelectedRows().length; i++)
        {
          int row = table.getSelectedRows()[i];
          int rowID = ((Integer) (table.getValueAt(row, shapeData.getFieldNames().size()))).intValue();

          sName = shapeData.getValue(layerID, rowID).trim();
          String c1 = shapeData.getValue(elevationID, rowID).trim();
          String c3 = shapeData.getValue(startID, rowID).trim();
          String c4 = shapeData.getValue(endID, rowID).trim();

          if (fragmentedFaults.get(sName) == null)
          {
            LineRecord lr = new LineRecord(this, rowID, sName, c1, c4, c3);
            fragmentedFaults.put(sName, lr);
            orderedFaults.add(lr);
          } else
          {
            // replicates
            LineRecord lr = (LineRecord) fragmentedFaults.get(sName);
            lr.partnerIndex = rowID;
            lr.endValue = c1;
          }
        }
      }

      if (elevationID != -1)
      {
        for (int recordIndex = 0; recordIndex < orderedFaults.size(); recordIndex++)
        {
          LineRecord r = (LineRecord) orderedFaults.get(recordIndex);

          // Records missing either value are skipped.
          if ((r.startValue != null) && (r.endValue != null))
          {
            r.ensureOrder();
            // Double.parseDouble throws NumberFormatException for a non-numeric attribute, which
            // ends the whole method.
            double start = Double.parseDouble(r.startValue);
            PolylineShape s = (PolylineShape) shapeData.getShape(r.index);
            int lineCount = s.getPartCount();
            // fuer jede Kluft wird ein BoxElement erstellt !
            //
            Vector startPolygon = new Vector();

            // einlesen NUR Linien ohne gemeinsame Punkte:::
            //
            if (lineCount <= 1)
            {
              // Only single-part lines are used; a record with more parts is reported on the
              // console and skipped.
              for (int i = 0; i < lineCount; i++)
              {
                PointShape[] line = s.getPart(i);

                for (int vIndex = 0; vIndex < line.length; vIndex++)
                {
                  Point2D.Float vertex = line[vIndex].toPoint2D();
                  startPolygon.add(new Point3d(vertex.x, vertex.y, start));
                }
              }

              // Ende erkennen:
              double end = Double.parseDouble(r.endValue);
              PolylineShape s2 = (PolylineShape) shapeData.getShape(r.partnerIndex);
              int lineCount2 = s2.getPartCount();

              // The partner line must also be single-part. The lower polygon takes the partner's
              // vertices at the end height.
              if (lineCount2 > 1)
              {
                System.out.println("Fault " + r.name + " not calculated - line fragmented !");
              } else
              {
                Vector endPolygon = new Vector();

                for (int i = 0; i < lineCount2; i++)
                {
                  PointShape[] line = s2.getPart(i);

                  for (int vIndex = 0; vIndex < line.length; vIndex++)
                  {
                    Point2D.Float vertex = line[vIndex].toPoint2D();
                    endPolygon.add(new Point3d(vertex.x, vertex.y, end));
                  }
                }

                BoxElement e = new BoxElement(r.name, new ContourSettingsDialog(AppSettings.hardwareKey, r.name));

                Point3d firstUpper = (Point3d) startPolygon.get(0);
                Point3d firstLower = (Point3d) endPolygon.get(0);
                Point3d lastLower = (Point3d) endPolygon.get(endPolygon.size() - 1);

                // The lower line is reversed when its first point lies farther from the upper
                // line's first point than its last point does. With upper first point (0, 0, 100),
                // lower first point (10, 0, 50) and lower last point (0, 0, 50), d1 is about 51.0
                // and d2 is 50.0, so the lower line is reversed.
                double d1 = Math.sqrt((firstUpper.x - firstLower.x) * (firstUpper.x - firstLower.x)
                  + (firstUpper.y - firstLower.y)
                  * (firstUpper.y - firstLower.y)
                  + (firstUpper.z - firstLower.z)
                  * (firstUpper.z - firstLower.z)
                );
                double d2 = Math.sqrt((firstUpper.x - lastLower.x) * (firstUpper.x - lastLower.x)
                  + (firstUpper.y - lastLower.y)
                  * (firstUpper.y - lastLower.y)
                  + (firstUpper.z - lastLower.z)
                  * (firstUpper.z - lastLower.z)
                );

                if (d1 > d2)
                {
                  GeometryUtil.reverse(endPolygon);
                }

                // harmonize :
                //
                Vector upper = new Vector();
                for (int i = 0; i < endPolygon.size(); i++)
                {
                  Point3d p = (Point3d) endPolygon.get(i);
                  upper.add(new Point2D.Float((float) p.x, (float) p.y));
                }
                // Drops each point closer than 1.e-6 in both x and y to the point before it.
                // Stepping i back rechecks the same position against its new neighbour, so a run
                // of duplicates collapses to one point.
                for (int i = 0; i < upper.size() - 1; i++)
                {
                  Point2D.Float p1 = (Point2D.Float) upper.get(i);
                  Point2D.Float p2 = (Point2D.Float) upper.get(i + 1);

                  if (Math.abs(p1.x - p2.x) < 1.e-6)
                  {
                    if (Math.abs(p1.y - p2.y) < 1.e-6)
                    {
                      System.out.println("Point deleted - same koordinates");
                      upper.removeElementAt(i + 1);
                      i--;
                    }
                  }
                }

                e.setFaultData(startPolygon, endPolygon, upper, start, end);

                float azimuth = 0.0f;
                e.computeDip(azimuth, true);

                e.setUnitIds(r.targetName, r.sourceName);

                AppSettings.hardwareKey.addObject(e);
                AppSettings.hardwareKey.refreshObject(e);
              }
            } else
            {
              System.out.println("Fault " + r.name + " not calculated - line fragmented !");
            }
          }
        }
      }

      // Without an ELEVATION column, every selected row becomes its own vertical element. Its
      // trace runs at z 0 and is extended over the z range m20 to m21 of hardwareKey.getBounds2(),
      // with the TOP and BASE values as unit ids.
      if (elevationID == -1)
      {
        for (int rowIndex = 0; rowIndex < table.getSelectedRows().length; rowIndex++)
        {
          System.out.println("Fault-Name " + sName + " vertical");
          int row = table.getSelectedRows()[rowIndex];
          int rowID = ((Integer) (table.getValueAt(row, shapeData.getFieldNames().size()))).intValue();

          sName = shapeData.getValue(layerID, rowID).trim();
          String c3 = shapeData.getValue(startID, rowID).trim();
          String c4 = shapeData.getValue(endID, rowID).trim();

          // fuer jede Kluft wird ein BoxElement erstellt !
          // vertical !
          PolylineShape s = (PolylineShape) shapeData.getShape(rowID);
          int lineCount = s.getPartCount();
          Vector polygon = new Vector();

          for (int i = 0; i < lineCount; i++)
          {
            PointShape[] line = s.getPart(i);
            int vertexCount = line.length;

            for (int ii = 0; ii < vertexCount; ii++)
            {
              Point2D.Float gmap = line[ii].toPoint2D();
              // A vertex exactly equal to the previous raw vertex is skipped; near-duplicates are
              // kept.
              if (ii > 0)
              {
                Point2D.Float gmap2 = line[ii - 1].toPoint2D();
                if ((gmap.x == gmap2.x) && (gmap.y == gmap2.y))
                {
                  continue; // double point
                }
              }
              polygon.add(new Point3d(gmap.x, gmap.y, 0.0));
            }
          }

          Vector upper = new Vector();
          for (int i = 0; i < polygon.size(); i++)
          {
            Point3d p = (Point3d) polygon.get(i);
            upper.add(new Point2D.Float((float) p.x, (float) p.y));
          }

          BoxElement e = new BoxElement(sName, new ContourSettingsDialog(AppSettings.hardwareKey, sName));
          e.addTraceLine(polygon, upper);

          Transform3D vBounds = AppSettings.hardwareKey.getBounds2();
          float azimuth = 89.99f;
          e.setExtent(azimuth, true, (float) vBounds.m20, (float) vBounds.m21);
          e.setUnitIds(c3, c4);

          AppSettings.hardwareKey.addObject(e);
          AppSettings.hardwareKey.refreshObject(e);
        }
      }
    }

    // Type 13: selected rows are grouped by the table value in the LAYER column, and each group
    // becomes one element built from rows of 3D points.
    if (shapeData.getShapeType() == 13)
    {
      int layerID = -1;

      for (int i = 0; i < shapeData.getFieldNames().size(); i++)
      {
        String s = (String) shapeData.getFieldNames().get(i);

        if (s.compareToIgnoreCase("LAYER") == 0)
        {
          layerID = i;
        }
      }
      System.out.println("LayerID =" + layerID);
      Hashtable polygonGroups = new Hashtable();
      Vector groupNames = new Vector();

      for (int tableIndex = 0; tableIndex < table.getSelectedRows().length; tableIndex++)
      {
        int row = table.getSelectedRows()[tableIndex];
        // getValueAt reads the view column at the LAYER index, which matches the field order as
        // long as the columns are not rearranged.
        String layerName = (String) table.getValueAt(row, layerID);
        int rowID = ((Integer) (table.getValueAt(row, shapeData.getFieldNames().size()))).intValue();

        PolylineZShape s = (PolylineZShape) shapeData.getShape(rowID);

        if (polygonGroups.get(layerName) == null)
        {
          polygonGroups.put(layerName, new Vector());
          groupNames.add(layerName);
          System.out.println("Fault : " + layerName);
        }

        ((Vector) polygonGroups.get(layerName)).add(s);
      }

      for (int i = 0; i < groupNames.size(); i++)
      {
        Vector polygons = (Vector) polygonGroups.get(groupNames.get(i));
        System.out.println(groupNames.get(i) + "  " + polygons.size());
      }

      for (int layerIndex = 0; layerIndex < groupNames.size(); layerIndex++)
      {
        String sName = (String) groupNames.get(layerIndex);
        Vector polygons = (Vector) polygonGroups.get(groupNames.get(layerIndex));
        Vector faultParts = new Vector();

        // All parts of one record are joined into a single point list, so each record contributes
        // exactly one row.
        for (int j = 0; j < polygons.size(); j++)
        {
          PolylineZShape s = (PolylineZShape) polygons.get(j);
          int lineCount = s.getPartCount();
          Vector part = new Vector();

          for (int i = 0; i < lineCount; i++)
          {
            PointShape[] vertices = s.getPart(i);
            int vertexCount = vertices.length;

            for (int ii = 0; ii < vertexCount; ii++)
            {
              part.add(new Point3d(vertices[ii].x, vertices[ii].y, vertices[ii].z));
            }
          }
          faultParts.add(part);
        }

        // find topline :
        //
        int topLine = 0;
        double topDepth = 0.0;
        for (int i = 0; i < faultParts.size(); i++)
        {
          if (GeometryUtil.depthOf((Vector) faultParts.get(i)) > topDepth)
          {
            topLine = i;
          }
        }

        Point3d topPoint = (Point3d) ((Vector) faultParts.get(topLine)).get(0);

        // orientated :
        //
        for (int i = 0; i < faultParts.size(); i++)
        {
          if (i == topLine)
          {
            continue;
          }

          Vector pathPoints = (Vector) faultParts.get(i);
          Point3d startPoint = (Point3d) pathPoints.get(0);
          Point3d endPoint = (Point3d) pathPoints.get(pathPoints.size() - 1);

          // Each other row is reversed when its start is farther from topPoint than its end, so
          // every row runs in the same direction as the top row.
          double d1 = Math.sqrt((topPoint.x - startPoint.x) * (topPoint.x - startPoint.x)
            + (topPoint.y - startPoint.y)
            * (topPoint.y - startPoint.y)
            + (topPoint.z - startPoint.z)
            * (topPoint.z - startPoint.z)
          );
          double d2 = Math.sqrt((topPoint.x - endPoint.x) * (topPoint.x - endPoint.x)
            + (topPoint.y - endPoint.y)
            * (topPoint.y - endPoint.y)
            + (topPoint.z - endPoint.z)
            * (topPoint.z - endPoint.z)
          );

          if (d1 > d2)
          {
            GeometryUtil.reverse(pathPoints);
          }
        }

        // sort the parts by descending z of their first point
        //
        boolean swapp = true;

        // Bubble sort that repeats until a pass makes no swap: first-point heights 50, 120, 80 end
        // as 120, 80, 50.
        while (swapp)
        {
          swapp = false;
          for (int i = 0; i < faultParts.size() - 1; i++)
          {
            Vector a1 = (Vector) faultParts.get(i);
            Point3d p1 = (Point3d) a1.get(0);
            Vector a2 = (Vector) faultParts.get(i + 1);
            Point3d p2 = (Point3d) a2.get(0);
            if (p2.z > p1.z)
            {
              swapp = true;
              faultParts.setElementAt(a2, i);
              faultParts.setElementAt(a1, i + 1);
            }
          }
        }

        // One element per LAYER value, added and refreshed through AppSettings.hardwareKey.
        BoxElement e = new BoxElement(sName, new ContourSettingsDialog(AppSettings.hardwareKey, sName));
        e.setRows(faultParts);
        AppSettings.hardwareKey.addObject(e);
        AppSettings.hardwareKey.refreshObject(e);
      }
      return;
    }
  }

  /**
   * Returns the label of the first record found at world point (x, y), or null. Area types test
   * whether the point lies in the record's closed parts. Line types test whether any edge meets a
   * square of 6 * scale world units centred on the point, three pixels each way, so at scale 2 the
   * square is 12 units wide. Labels from type 23 and type 13 lines get two leading spaces, and the
   * loop stops at the first hit.
   */
  @Override
  public String getInfoAt(double x, double y)
  {
    String result = null;

    for (int i = 0; i < shapeData.getRecordCount(); i++)
    {
      String id = shapeData.getValue(settings.getSelectedFieldIndex(), i).trim();

      // With a time-series row selected, the label becomes that row's first cell, a colon and the
      // matching value.
      if (timeSeriesTable != null)
      {
        int row = timeSeriesTable.getSelectedRow();

        if (row > -1)
        {
          String[] columns = headerModel.getColumns();

          for (int c = 1; c < columns.length; c++)
          {
            if (columns[c].compareTo(id) == 0)
            {
              String value = headerModel.getValue(row, c);
              id = headerModel.getValue(row, 0) + ": " + value;
              break;
            }
          }
        }
      }

      // Containment here uses raw world coordinates, not screen space, since x and y arrive in
      // world units.
      if (shapeData.getShapeType() == 15)
      {
        PolylineZShape shape = (PolylineZShape) shapeData.getShape(i);
        int lineCount = shape.getPartCount();
        GeneralPath region = new GeneralPath(Path2D.WIND_NON_ZERO, lineCount);

        for (int ii = 0; ii < lineCount; ii++)
        {
          PointShape[] line = shape.getPart(ii);
          int vertexCount = Array.getLength(line);
          Point2D.Float vertex = line[0].toPoint2D();
          region.moveTo(vertex.x, vertex.y);

          for (int j = 1; j < vertexCount; j++)
          {
            Point2D.Float ll = line[j].toPoint2D();
            region.lineTo(ll.x, ll.y);
          }

          region.closePath();
        }

        if (region.contains(x, y))
        {
          result = id;
        }
      }

      if (shapeData.getShapeType() == 5)
      {
        PolylineShape shape = (PolylineShape) shapeData.getShape(i);
        int lineCount = shape.getPartCount();
        GeneralPath region = new GeneralPath(Path2D.WIND_NON_ZERO, lineCount);

        for (int ii = 0; ii < lineCount; ii++)
        {
          PointShape[] line = shape.getPart(ii);
          int vertexCount = Array.getLength(line);
          Point2D.Float vertex = line[0].toPoint2D();
          region.moveTo(vertex.x, vertex.y);

          for (int j = 1; j < vertexCount; j++)
          {
            Point2D.Float gmap = line[j].toPoint2D();
            region.lineTo(gmap.x, gmap.y);
          }

          region.closePath();
        }

        if (region.contains(x, y))
        {
          result = id;
        }
      }

      if (shapeData.getShapeType() == 3)
      {
        PolylineShape shape = (PolylineShape) shapeData.getShape(i);
        Rectangle2D.Double searchRect = new Rectangle2D.Double((x - (3.0 * scale)),
          (y - (3.0 * scale)),
          (6.0 * scale),
          (6.0 * scale)
        );
        int lineCount = shape.getPartCount();

        for (int ii = 0; ii < lineCount; ii++)
        {
          PointShape[] line = shape.getPart(ii);
          int vertexCount = Array.getLength(line);

          for (int j = 0; j < vertexCount - 1; j++)
          {
            Point2D.Float a = line[j].toPoint2D();
            Point2D.Float b = line[j + 1].toPoint2D();

            if (new Line2D.Float(a.x, a.y, b.x, b.y).intersects(searchRect))
            {
              result = id;
              break;
            }
          } // for j

          // Leaves the part loop once an edge has hit; the check at the end of the record loop
          // then ends the search.
          if (result != null)
          {
            break;
          }
        } // for ii
      }

      if (shapeData.getShapeType() == 23)
      {
        PolylineMShape shape = (PolylineMShape) shapeData.getShape(i);
        Rectangle2D.Double searchRect = new Rectangle2D.Double((x - (3.0 * scale)),
          (y - (3.0 * scale)),
          (6.0 * scale),
          (6.0 * scale)
        );
        int lineCount = shape.getPartCount();

        for (int ii = 0; ii < lineCount; ii++)
        {
          PointShape[] line = shape.getPart(ii);
          int vertexCount = Array.getLength(line);

          for (int j = 0; j < vertexCount - 1; j++)
          {
            Point2D.Float a = line[j].toPoint2D();
            Point2D.Float b = line[j + 1].toPoint2D();

            if (new Line2D.Float(a.x, a.y, b.x, b.y).intersects(searchRect))
            {
              result = "  " + id;
              break;
            }
          } // for j

          if (result != null)
          {
            break;
          }
        } // for ii
      }

      if (shapeData.getShapeType() == 13)
      {
        PolylineZShape shape = (PolylineZShape) shapeData.getShape(i);
        Rectangle2D.Double searchRect = new Rectangle2D.Double((x - (3.0 * scale)),
          (y - (3.0 * scale)),
          (6.0 * scale),
          (6.0 * scale)
        );
        int lineCount = shape.getPartCount();

        for (int ii = 0; ii < lineCount; ii++)
        {
          PointShape[] line = shape.getPart(ii);
          int vertexCount = Array.getLength(line);

          for (int j = 0; j < vertexCount - 1; j++)
          {
            Point2D.Float a = line[j].toPoint2D();
            Point2D.Float b = line[j + 1].toPoint2D();

            if (new Line2D.Float(a.x, a.y, b.x, b.y).intersects(searchRect))
            {
              result = "  " + id;
              break;
            }
          } // for j

          if (result != null)
          {
            break;
          }
        } // for ii
      }

      if (result != null)
      {
        break;
      }
    }

    // Every query is echoed to the console, a miss included as null.
    System.out.println(getName() + " -> " + x + "," + y + "  " + result);
    return result;
  }

  private JMenuItem createLegendItem()
  {
    // color map menu item:
    JMenuItem item = new JMenuItem(AppSettings.translate("Legende"));
    item.addActionListener(new ShowWindowAction(this));
    return item;
  }

  /**
   * Intersects a profile polyline, given as a Vector of Point2D.Double, with every area record.
   * For each record crossed at least once it returns a Vector whose element 0 is the record's
   * label and whose other elements are Point4f hits holding x, y and, in w, the distance along the
   * profile. Profile ends lying inside the record are added with w 0 and with w equal to the full
   * profile length. Only type 5 and type 15 layers produce entries; other types get an empty
   * Vector.
   */
  public Vector collectIntersections(Vector line)
  {
    Vector result = new Vector();
    Vector hitList = new Vector();
    float length = 0.0f;

    if (shapeData.getShapeType() == 5)
    {
      for (int shapeIndex = 0; shapeIndex < shapeData.getRecordCount(); shapeIndex++)
      {
        PolylineShape shape = (PolylineShape) shapeData.getShape(shapeIndex);
        int lineCount = shape.getPartCount();
        Vector intersections = null;

        for (int i = 0; i < lineCount; i++)
        {
          PointShape[] ll = shape.getPart(i);
          int pointCount = Array.getLength(ll);

          for (int ii = 0; ii < pointCount - 1; ii++)
          {
            Point2D.Float a = ll[ii].toPoint2D();
            Point2D.Float b = ll[ii + 1].toPoint2D();

            Line2D.Double lineElement = new Line2D.Double(a, b);
            // length is reset for each record edge and grows over the profile segments. At each
            // test it holds the profile distance to the start of segment k, and after the loop it
            // holds the total profile length.
            length = 0.0f;

            for (int k = 0; k < line.size() - 1; k++)
            {
              Point2D.Double ga = (Point2D.Double) line.get(k);
              Point2D.Double gb = (Point2D.Double) line.get(k + 1);
              Line2D.Double gLineElement = new Line2D.Double(ga, gb);

              if (gLineElement.intersectsLine(lineElement))
              {
                Point2D.Double p = GeometryUtil.intersection(gLineElement, lineElement);

                if (p != null)
                {
                  double lt = Math.sqrt((ga.x - p.x) * (ga.x - p.x) + (ga.y - p.y) * (ga.y - p.y));
                  Point4f hit = new Point4f((float) (p.x), (float) (p.y), 0, 0);
                  // Distance along the profile: with profile (0,0), (10,0), (10,10) and a crossing
                  // at (10,4) on the second segment, w = 10 + 4 = 14.
                  hit.w = length + (float) (lt);

                  if (intersections != null)
                  {
                    intersections.add(hit);
                  } else
                  {
                    intersections = new Vector();
                    intersections.add(hit);
                  }
                }
              }

              length += (float) Math.sqrt((ga.x - gb.x) * (ga.x - gb.x) + (ga.y - gb.y) * (ga.y - gb.y));
            }
          }
        }

        // Records never crossed are left out entirely, even when the profile lies wholly inside
        // them, because the end checks run only after a crossing.
        if (intersections != null)
        {
          Point2D.Double startPoint = (Point2D.Double) line.get(0);

          if (pointInLineShape(startPoint, shape))
          {
            Point4f end = new Point4f((float) startPoint.x, (float) startPoint.y, 0, 0);
            intersections.add(end);
          }

          Point2D.Double endPoint = (Point2D.Double) line.get(line.size() - 1);

          if (pointInLineShape(endPoint, shape))
          {
            // w is the total profile length, left in length by the last pass of the loops above.
            Point4f end = new Point4f((float) endPoint.x, (float) endPoint.y, 0, length);
            intersections.add(end);
          }

          // bubble sort by distance along the line
          //
          boolean b = false;

          while (b == false)
          {
            b = true;
            for (int i = 0; i < intersections.size() - 1; i++)
            {
              Point4f a = (Point4f) intersections.get(i);
              float d1 = a.w;
              Point4f bb = (Point4f) intersections.get(i + 1);
              if (d1 > bb.w)
              {
                intersections.setElementAt(bb, i);
                intersections.setElementAt(a, i + 1);
                b = false;
              }
            }
          }

          // Hits with exactly equal w are merged, which removes the double hit a crossing gets
          // when it falls on a vertex shared by two edges. Stepping i back compares the kept hit
          // with the next one again.
          for (int i = 0; i < intersections.size() - 1; i++)
          {
            if (((Point4f) intersections.get(i)).w == ((Point4f) intersections.get(i + 1)).w)
            {
              intersections.removeElementAt(i + 1);
              i--;
            }
          }

          // The label goes in front only after sorting, so the sort sees only Point4f elements.
          intersections.insertElementAt(shapeData.getValue(settings.getSelectedFieldIndex(), shapeIndex), 0);
          result.add(intersections);
        }
      }
    }

    // Type 15 uses the same procedure, with pointInPolyShape for the end checks.
    if (shapeData.getShapeType() == 15)
    {
      for (int i = 0; i < shapeData.getRecordCount(); i++)
      {
        PolylineZShape shape = (PolylineZShape) shapeData.getShape(i);
        int lineCount = shape.getPartCount();
        Vector intersections = null;

        for (int ii = 0; ii < lineCount; ii++)
        {
          PointShape[] ll = shape.getPart(ii);
          int pointCount = Array.getLength(ll);
          for (int j = 0; j < pointCount - 1; j++)
          {
            Point2D.Float gmap = ll[j].toPoint2D();
            Point2D.Float gmap2 = ll[j + 1].toPoint2D();

            Line2D.Double gLineElement = new Line2D.Double(gmap, gmap2);
            length = 0.0f;

            for (int k = 0; k < line.size() - 1; k++)
            {
              Point2D.Double ga = (Point2D.Double) line.get(k);
              Point2D.Double gb = (Point2D.Double) line.get(k + 1);

              Line2D.Double lineElement = new Line2D.Double(ga, gb);

              if (lineElement.intersectsLine(gLineElement))
              {
                Point2D.Double p = GeometryUtil.intersection(lineElement, gLineElement);

                if (p != null)
                {
                  double lt = Math.sqrt((ga.x - p.x) * (ga.x - p.x) + (ga.y - p.y) * (ga.y - p.y));
                  Point4f hit = new Point4f((float) (p.x), (float) (p.y), 0, 0);
                  hit.w = length + (float) (lt);

                  if (intersections != null)
                  {
                    intersections.add(hit);
                  } else
                  {
                    intersections = new Vector();
                    intersections.add(hit);
                  }
                }
              }

              length += (float) Math.sqrt((ga.x - gb.x) * (ga.x - gb.x) + (ga.y - gb.y) * (ga.y - gb.y));
            }
          }
        }

        if (intersections != null)
        {
          Point2D.Double startPoint = (Point2D.Double) line.get(0);

          if (pointInPolyShape(startPoint, shape))
          {
            Point4f end = new Point4f((float) startPoint.x, (float) startPoint.y, 0, 0);
            intersections.add(end);
          }

          Point2D.Double endPoint = (Point2D.Double) line.get(line.size() - 1);

          if (pointInPolyShape(endPoint, shape))
          {
            Point4f end = new Point4f((float) endPoint.x, (float) endPoint.y, 0, length);
            intersections.add(end);
          }

          boolean b = false;

          while (b == false)
          {
            b = true;
            for (int k = 0; k < intersections.size() - 1; k++)
            {
              Point4f a = (Point4f) intersections.get(k);
              float d1 = a.w;
              Point4f bb = (Point4f) intersections.get(k + 1);
              if (d1 > bb.w)
              {
                intersections.setElementAt(bb, k);
                intersections.setElementAt(a, k + 1);
                b = false;
              }
            }
          }

          for (int k = 0; k < intersections.size() - 1; k++)
          {
            if (((Point4f) intersections.get(k)).w == ((Point4f) intersections.get(k + 1)).w)
            {
              intersections.removeElementAt(k + 1);
              k--;
            }
          }

          intersections.insertElementAt(shapeData.getValue(settings.getSelectedFieldIndex(), i), 0);
          result.add(intersections);
        }
      }

      return result;
    }

    return result;
  }

  /**
   * Adds every line as a distance-height profile to the current profile view, one layer entry per
   * part. Type 3 and type 13 are both read through PolylineShape here.
   */
  public void addProfileData()
  {
    if ((shapeData.getShapeType() != 13) && (shapeData.getShapeType() != 3))
    {
      return;
    }

    for (int shapeIndex = 0; shapeIndex < shapeData.getRecordCount(); shapeIndex++)
    {
      // Label of the record; it is added once per part to the profile's path names.
      String id = shapeData.getValue(settings.getSelectedFieldIndex(), shapeIndex).trim();

      // add to profile view :
      //
      ProfileView profile = AppSettings.hardwareKey.addProfile();
      if (profile != null)
      {
        PolylineShape shape = (PolylineShape) shapeData.getShape(shapeIndex);
        int lineCount = shape.getPartCount();

        for (int i = 0; i < lineCount; i++)
        {
          PointShape[] line = shape.getPart(i);
          int pointCount = Array.getLength(line);
          for (int j = 0; j < pointCount; j++)
          {
            // Every vertex of every part is added as a profile point, in record order.
            profile.addPoint(new Point2D.Double(line[j].x, line[j].y));
          }
        }

        // Paths and names are appended directly to the profile's own vectors, which keeps them
        // parallel with one name per path.
        Vector profileLines = profile.getPaths();
        Vector layerNames = profile.getPathNames();

        for (int i = 0; i < lineCount; i++)
        {
          PointShape[] line = shape.getPart(i);
          int pointCount = Array.getLength(line);
          layerNames.add(id);
          Vector closestPoints = new Vector();

          // distance along the line against height:
          float distance = 0.0f;
          // Each profile point pairs the running 2D distance with the vertex height: vertices
          // (0,0,10), (3,4,12), (3,10,9) give (0,10), (5,12), (11,9).
          closestPoints.add(new Point2D.Float(distance, (float) line[0].z));
          Point2D.Double lastPoint = new Point2D.Double(line[0].x, line[0].y);

          for (int vertexIndex = 1; vertexIndex < pointCount; vertexIndex++)
          {
            Point2D.Double ll = new Point2D.Double(line[vertexIndex].x, line[vertexIndex].y);
            distance = (float) (distance + Math.sqrt(
              (lastPoint.x - ll.x) * (lastPoint.x - ll.x)
                + (lastPoint.y - ll.y) * (lastPoint.y - ll.y)
            ));
            closestPoints.add(new Point2D.Float(distance, (float) line[vertexIndex].z));
            lastPoint = ll;
          }

          profileLines.add(closestPoints);
        }

        // The profile is recalculated before the repaint so the graph shows the new paths.
        profile.recalculate();
        AppSettings.hardwareKey.getSectionView().getViewPanel().getProfileGraph().repaintNow();
      }
    }
  }

  /**
   * For a type 13 layer with selected rows, returns one Vector of Point3d per part of each
   * selected record, in selection order. Otherwise it returns null, including when nothing is
   * selected. The table must exist.
   */
  public Vector getSelectedLines3D()
  {
    if (shapeData.getShapeType() == 13 && table.getSelectedRowCount() > 0)
    {
      Vector featureLines = new Vector();

      for (int rowID = 0; rowID < table.getSelectedRows().length; rowID++)
      {
        int row = table.getSelectedRows()[rowID];
        int tableID = ((Integer) (table.getValueAt(row, shapeData.getFieldNames().size()))).intValue();

        PolylineShape shapeLine = (PolylineShape) shapeData.getShape(tableID);
        int lineCount = shapeLine.getPartCount();

        for (int i = 0; i < lineCount; i++)
        {
          PointShape[] line = shapeLine.getPart(i);
          int pointCount = line.length;
          Vector geoLine = new Vector();

          for (int ii = 0; ii < pointCount; ii++)
          {
            geoLine.add(line[ii].toPoint3d());
          }

          featureLines.add(geoLine);
        }
      }

      return featureLines;
    }
    return null;
  }

  /**
   * Same as getSelectedLines3D for type 3 layers, except that each vertex is kept as a
   * Point2D.Float.
   */
  public Vector getSelectedLines()
  {
    if (shapeData.getShapeType() == 3 && table.getSelectedRowCount() > 0)
    {
      Vector featureLines = new Vector();

      for (int rowID = 0; rowID < table.getSelectedRows().length; rowID++)
      {
        // list spreads shape column by table selection
        //
        int row = table.getSelectedRows()[rowID];
        int tableID = ((Integer) (table.getValueAt(row, shapeData.getFieldNames().size()))).intValue();

        PolylineShape shapeLine = (PolylineShape) shapeData.getShape(tableID);
        int lineCount = shapeLine.getPartCount();

        for (int i = 0; i < lineCount; i++)
        {
          PointShape[] line = shapeLine.getPart(i);
          int pointCount = line.length;
          Vector geoLine = new Vector();

          for (int ii = 0; ii < pointCount; ii++)
          {
            geoLine.add(line[ii].toPoint2D());
          }
          featureLines.add(geoLine);
        }
      }

      return featureLines;
    }
    return null;
  }

  /**
   * Returns the 2D rings of the selected records for type 5 or type 15 layers, one Vector per
   * part, with vertices as stored and no closing or reordering. Returns null for other types or
   * when nothing is selected.
   */
  public Vector getSelectedPolygons()
  {
    if (shapeData.getShapeType() == 5 && table.getSelectedRowCount() > 0)
    {
      Vector featureLines = new Vector();

      for (int rowID = 0; rowID < table.getSelectedRows().length; rowID++)
      {
        int row = table.getSelectedRows()[rowID];
        int tableID = ((Integer) (table.getValueAt(row, shapeData.getFieldNames().size()))).intValue();

        PolylineShape shapeLine = (PolylineShape) shapeData.getShape(tableID);
        int lineCount = shapeLine.getPartCount();

        for (int i = 0; i < lineCount; i++)
        {
          PointShape[] line = shapeLine.getPart(i);
          int pointCount = line.length;
          Vector geoLine = new Vector();

          for (int ii = 0; ii < pointCount; ii++)
          {
            geoLine.add(line[ii].toPoint2D());
          }

          featureLines.add(geoLine);
        }
      }

      return featureLines;
    }

    if (shapeData.getShapeType() == 15 && table.getSelectedRowCount() > 0)
    {
      Vector featureLines = new Vector();

      for (int rowID = 0; rowID < table.getSelectedRows().length; rowID++)
      {
        int row = table.getSelectedRows()[rowID];
        int tableID = ((Integer) (table.getValueAt(row, shapeData.getFieldNames().size()))).intValue();

        PolylineZShape shapeLine = (PolylineZShape) shapeData.getShape(tableID);
        int lineCount = shapeLine.getPartCount();

        for (int i = 0; i < lineCount; i++)
        {
          PointShape[] line = shapeLine.getPart(i);
          int pointCount = line.length;
          Vector geoLine = new Vector();

          for (int ii = 0; ii < pointCount; ii++)
          {
            geoLine.add(line[ii].toPoint2D());
          }

          featureLines.add(geoLine);
        }
      }

      return featureLines;
    }
    return null;
  }

  /**
   * Reports the 3D transparency setting, the same value draw3D turns into alpha.
   */
  @Override
  public float getTransparency()
  {
    return settings.getTransparency3D();
  }

  /**
   * returns true, if a shape's "Name" attribute matches the given name
   */
  @Override
  public boolean containsLabel(String search)
  {
    // Only the first column named Name (in any case) is searched. Values are trimmed and compared
    // case-insensitively, so " Basalt " matches "basalt". Without such a column the answer is
    // false.
    int itemID = -1;

    for (int i = 0; i < shapeData.getFieldNames().size(); i++)
    {
      String c = (String) shapeData.getFieldNames().get(i);
      if (c.compareToIgnoreCase("Name") == 0)
      {
        itemID = i;
        break;
      }
    }

    if (itemID > -1)
    {
      for (int i = 0; i < shapeData.getRecordCount(); i++)
      {
        String s = shapeData.getValue(itemID, i).trim();

        if (s.compareToIgnoreCase(search) == 0)
        {
          return true;
        }
      }
      return false;
    } else
    {
      return false;
    }
  }

  /**
   * Builds the attribute table: one column per field plus an ID column holding each record's index
   * as an Integer, which every selection lookup reads back. The frame, model and table are created
   * only when no frame exists yet.
   */
  public void initTable()
  {
    int vectorSize = shapeData.getFieldNames().size();
    Vector attribNames = shapeData.getFieldNames();
    String[] columns = new String[vectorSize + 1];
    // attach columns from dbf file :
    //
    for (int i = 0; i < vectorSize; i++)
    {
      columns[i] = new String((String) attribNames.get(i));
      System.out.println(attribNames.get(i));
    }

    columns[vectorSize] = new String("ID"); // shape-ID
    Object[][] data = new Object[shapeData.getRecordCount()][columns.length];

    for (int i = 0; i < shapeData.getRecordCount(); i++)
    {
      // attach rows from shp file :
      //
      for (int ii = 0; ii < attribNames.size(); ii++)
      {
        data[i][ii] = shapeData.getValue(ii, i).trim();
      }

      data[i][columns.length - 1] = new Integer(i); // attach shape ID
    }

    if (tableFrame == null)
    {
      tableFrame = new JFrame(getName() + " "
        + AppSettings.translate("SHP-Datei"));
      tableFrame.setIconImage(AppSettings.hardwareKey.appIcon);

      ArrayTableModel model = new ArrayTableModel(columns, data);
      table = new RefreshingTable(model);
      JScrollPane sp = new JScrollPane(table);

      // Sorting changes only the view order; the ID column keeps the link to the record.
      table.setAutoCreateRowSorter(true);
      // produce scrollpane
      //
      tableFrame.getContentPane().add(sp);
      tableFrame.pack();
      tableFrame.setLocationRelativeTo(AppSettings.mainFrame);
    }
  }

  /**
   * Disposes cached GL renderers so draw3D triangulates again, and rebuilds TIN buffers from the
   * stored clipped parts.
   */
  @Override
  public void reset()
  {
    if (glObjects.size() > 0)
    {
      for (int i = 0; i < glObjects.size(); i++)
      {
        if (glObjects.get(i) instanceof ContourRenderer)
        {
          ((ContourRenderer) glObjects.get(i)).releaseBuffers();
        }
      }
    }
    glObjects.removeAllElements();

    // Without stored parts there is nothing to rebuild, and shapeMeshes is left unchanged.
    if (shapeParts.size() == 0)
    {
      return;
    }
    // Sized by the stored part count, so slot i now holds part i. draw3D still finds records
    // through getIndex, which carries the record index taken from shapeIndices.
    shapeMeshes = new TinBuffers[shapeParts.size()];

    for (int i = 0; i < shapeParts.size(); i++)
    {
      Point3d[] vertices = (Point3d[]) shapeParts.get(i);
      if ((vertices != null) && (vertices.length > 2))
      {
        int layerID = ((Integer) shapeIndices.get(i)).intValue();
        shapeMeshes[i] = new TinBuffers(this, vertices, layerID);
      }
    }
  }

  private ActionListener createSaveAction()
  {
    return new SaveShapeAction(this);
  }

  @Override
  public void writeXml(PrintWriter writer)
  {
    AppSettings.exportedPaths.add(shapeData.getPath());
    AppSettings.exportedPaths.add(FileUtils.replaceExtension(shapeData.getPath(), "dbf"));
    AppSettings.exportedPaths.add(FileUtils.replaceExtension(shapeData.getPath(), "shx"));
    if (colorMap != null)
    {
      AppSettings.exportedPaths.add(colorMap.getPath());
    }

    String colorResource = "";
    if (colorMap != null)
    {
      colorResource = colorMap.getPath();
    }

    String fragment = "";

    if (AppSettings.useUrlEncoding)
    {
      fragment = "<SHPVIEWOBJECT NAME=\"" + FileUtils.escapeXml(getName()) + "\"  URL=\"file://" + FileUtils.escapeXml(FileUtils.fileName(shapeData.getPath())) + "\" " +
        "LEGEND_URL=\"file://" + FileUtils.escapeXml(FileUtils.fileName(colorResource)) + "\" " +
        " > ";
    } else
    {
      fragment = "<SHPVIEWOBJECT NAME=\"" + FileUtils.escapeXml(getName()) + "\"  URL=\"file://" + FileUtils.escapeXml(shapeData.getPath()) + "\" " +
        "LEGEND_URL=\"file://" + FileUtils.escapeXml(colorResource) + "\" " +
        "> ";
    }
    writer.println(fragment);
    writer.println("<SELECTED_ATTRIBUTE NAME=\"" + FileUtils.escapeXml(String.valueOf(settings.getSelectedField())) + "\" />");
    // The elevation source is stored by name, the form selectElevationReference resolves.
    if (elevationName != null)
    {
      writer.println("<ELEVATION_REFERENCE NAME=\"" + FileUtils.escapeXml(elevationName) + "\" />");
    }
    writer.println("</SHPVIEWOBJECT>");
    writer.flush();
  }

  /**
   * Only the change from inactive to active does work. With the busy flag set, it drapes the area
   * records onto the elevation source, takes the surface bounds as the layer bounds and registers
   * the layer as a 3D object. Deactivating only clears the flag, and sources of other types leave
   * shapeMeshes as it was.
   */
  @Override
  public void setActive(boolean activate)
  {
    if (activate)
    {
      if (!active)
      {
        AppSettings.hardwareKey.setBusy(true);

        if (elevationSource instanceof TinViewObject)
        {
          buildMeshes(((TinViewObject) elevationSource).getTinData());
          bounds = ((TinViewObject) elevationSource).getTinData().getBounds();
        }
        if (elevationSource instanceof ContourGridView)
        {
          // A grid source is first turned into triangles so buildMeshes can clip it the same way
          // as a TIN.
          Point3d[] vertices = ((ContourGridView) elevationSource).getGridData().buildGridTriangles();
          Mesh mesh = new Mesh(vertices, "nn");
          buildMeshes(mesh);
          bounds = mesh.getBounds();
        }

        AppSettings.hardwareKey.add3DObject(this);
        AppSettings.hardwareKey.setBusy(false);
      }
    }

    active = activate;
  }

  /**
   * Stores the view rectangle and recomputes the layer extent. Without a view the full file extent
   * is used; with one, each side is clamped to the view, so file x 0 to 1000 and view x 200 to
   * 1500 give 200 to 1000. z again starts inverted, and worldInfo is rebuilt as in the
   * constructor.
   */
  @Override
  public void setBounds(Transform3D view)
  {
    viewBounds = view;

    if (viewBounds == null)
    {
      bounds2D = shapeData.getBounds();
      bounds = new Transform3D(
        bounds2D.minX, bounds2D.minY, 1.e33f,
        bounds2D.maxX, bounds2D.maxY, -1.e33f);
      worldInfo = new WorldInfo(0, 0, 0, 0, 1, 1);
      worldInfo.originX = bounds2D.minX;
      worldInfo.originY = bounds2D.maxY;
      worldInfo.scaleX = 1.0f;
      worldInfo.scaleY = 1.0f;
      worldInfo.blocksWide = (int) (bounds2D.maxX - bounds2D.minX);
      worldInfo.blocksHigh = (int) (bounds2D.maxY - bounds2D.minY);
    } else
    {
      // A new Bounds2D is built so the clamping below works on its own object rather than on the
      // one getBounds returned.
      bounds2D = new Bounds2D(shapeData.getBounds().minX,
        shapeData.getBounds().minY,
        shapeData.getBounds().maxX,
        shapeData.getBounds().maxY);

      if (viewBounds.m00 > bounds2D.minX)
      {
        bounds2D.minX = viewBounds.m00;
      }
      if (viewBounds.m01 < bounds2D.maxX)
      {
        bounds2D.maxX = viewBounds.m01;
      }
      if (viewBounds.m10 > bounds2D.minY)
      {
        bounds2D.minY = viewBounds.m10;
      }
      if (viewBounds.m11 < bounds2D.maxY)
      {
        bounds2D.maxY = viewBounds.m11;
      }
      bounds = new Transform3D(
        bounds2D.minX, bounds2D.minY, 1.e33f,
        bounds2D.maxX, bounds2D.maxY, -1.e33f);
      worldInfo = new WorldInfo(0, 0, 0, 0, 1, 1);
      worldInfo.originX = bounds2D.minX;
      worldInfo.originY = bounds2D.maxY;
      worldInfo.scaleX = 1.0f;
      worldInfo.scaleY = 1.0f;
      worldInfo.blocksWide = (int) (bounds2D.maxX - bounds2D.minX);
      worldInfo.blocksHigh = (int) (bounds2D.maxY - bounds2D.minY);
    }
  }

  /**
   * Links the dialog both ways and applies it right away; needs the table to exist, since
   * settingsChanged selects a column in it.
   */
  public void setSettings(ShapeImportDialog dialog)
  {
    settings = dialog;
    elevationSource = settings.getSelectedItem();
    settings.setTarget(this);
    settingsChanged();
  }

  /**
   * Finds the first object in AppSettings.restrictedObjects whose name equals vo, ignoring case,
   * and makes it the elevation source; without a match the previous source and name stay.
   */
  public void selectElevationReference(String vo)
  {
    Vector v = AppSettings.restrictedObjects;

    if (vo == null)
    {
      System.out.println(getName() + " null elevation reference");
      return;
    }

    for (int i = 0; i < v.size(); i++)
    {
      ViewObject obj = (ViewObject) v.get(i);
      if (obj.getName().compareToIgnoreCase(vo) == 0)
      {
        elevationSource = obj;
        elevationName = vo;
        break;
      }
    }
  }

  /**
   * Sets the legend used for colours and shows it in the legend panel.
   */
  public void setColorMap(LegendPanel pm)
  {
    colorMap = pm;
    legendPanel.setLegend(pm);
  }

  /**
   * Needs createPopupMenu to have run, since it dereferences the stored items, and needs a table.
   * The save entry is enabled only while the layer is inactive, for types 15, 13 and 11, or for
   * type 5 when an elevation source is set.
   */
  @Override
  public void updateMenus()
  {
    if (frame != null)
    {
      // The frame is shown only when data is non-null.
      if (data == null)
      {
        // nothing to view :
        //
        frame.setVisible(false);
      } else
      {
        frame.setVisible(true);
      }
    }

    if (table.getSelectedRowCount() > 0)
    {
      copyItem.setEnabled(true);
    } else
    {
      copyItem.setEnabled(false);
    }

    if (settings.getLegend() != null)
    {
      legendItem.setEnabled(true);
    } else
    {
      legendItem.setEnabled(true);
    }

    // The profile entry is hidden first and then shown again for the two line types whose profiles
    // addProfileData accepts.
    profileItem.setVisible(false);
    if (timeSeriesTable != null)
    {
      timeSeriesItem.setVisible(true);
    } else
    {
      timeSeriesItem.setVisible(false);
    }

    if (shapeData.getShapeType() == 13)
    {
      profileItem.setVisible(true);
    }
    if (shapeData.getShapeType() == 3)
    {
      profileItem.setVisible(true);
    }
    menuItem.setEnabled(false);

    if (!active)
    {
      if (shapeData.getShapeType() == 5)
      {
        if (elevationSource != null)
        {
          menuItem.setEnabled(true);
        }
      }

      if (shapeData.getShapeType() == 15)
      {
        menuItem.setEnabled(true);
      }

      if (shapeData.getShapeType() == 13)
      {
        menuItem.setEnabled(true);
      }
      if (shapeData.getShapeType() == 11)
      {
        menuItem.setEnabled(true);
      }
    }
  }

  /**
   * Applies the dialog in this order: legend, elevation source and its name, refreshAll, selection
   * of the table column for the chosen label field, then a view refresh. Field i sits in table
   * column i, as initTable lays them out, so the field index can serve as the column index.
   */
  @Override
  public void settingsChanged()
  {
    setColorMap(settings.getLegend());
    elevationSource = settings.getSelectedItem();

    if (elevationSource != null)
    {
      elevationName = ((ViewObject) elevationSource).getName();
    } else
    {
      elevationName = null;
    }

    // refresh the dependent views :
    //
    AppSettings.hardwareKey.refreshAll();
    table.setColumnSelectionInterval(settings.getSelectedFieldIndex(), settings.getSelectedFieldIndex());

    if (settings.getLegend() != null)
    {
      legendPanel.setLegend(settings.getLegend());
    } else
    {
      legendItem.setEnabled(true);
    }

    AppSettings.hardwareKey.refreshView();
  }
}
