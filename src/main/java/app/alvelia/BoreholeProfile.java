/*
 * Holds one drill hole: its collar position, layer records as delimited text (a leading token, the
 * layer's bottom depth, then field values), numeric samples, voxel cell ranges and an optional LAS
 * log file. It renders them as a 2D log strip with Graphics2D and as stacked 3D cylinders with
 * OpenGL. insertSortedLayer and insertLayer keep the layers ordered by depth, and
 * computeProfileValues turns them into top/bottom pairs that drawProfile consumes. A layer's field
 * is found by matching a column name against depthNames, so setDepthNames must run before drawing
 * by column. All parsing shares one tokenizer, and maxDepth, the mesh cache and size are state
 * kept across calls.
 */
package app.alvelia;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.font.LineMetrics;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.io.PrintWriter;
import java.util.Vector;

import javax.media.opengl.GL;
import javax.media.opengl.glu.GLU;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3f;

import app.core.AppSettings;
import app.core.LogLayout;
import app.contour.Sample;
import app.gl.ListRenderer;
import app.gl.SceneViewer;
import app.gl.ShaderLoader;
import geometry.Transform3D;
import geometry.FileUtils;
import geometry.IntersectionSearch;
import geometry.LegendPanel;
import geometry.TextBlock;
import geometry.Tokenizer;
import geometry.TriangleNormals;
import voxel.CellInfo;
import voxel.VoxelLayoutDialog;

/**
 * a borehole profile draws all geological layers found in one drill hole
 */
public class BoreholeProfile
{
  private String name;
  /**
   * Supplies widths, column names and label flags; drawProfile replaces it on every call, and
   * draw3D reads it directly, so setLayout or drawProfile must have run before draw3D.
   */
  private LogLayout layout = null;
  /**
   * Sample objects drawn as coloured intervals per column; each one pushes maxDepth down to its
   * bottom depth.
   */
  private Vector segments = new Vector();
  /**
   * CellInfo intervals whose min and max values are elevations, drawn as voxel bars coloured by
   * marker.
   */
  private Vector ranges = new Vector();
  /**
   * Per-layer rings of 2*detail+2 points built by buildSurfaceMesh; draw3D clears it when the
   * radius changes so the mesh is rebuilt.
   */
  private Vector cachedPoints;
  /**
   * Vertex normal arrays from buildSurfaceMesh; draw3D uses only the first entry for every layer,
   * since a vertical cylinder's side normals depend only on the angle.
   */
  private Vector cachedNormals;
  /**
   * Radius of the cached mesh; -1 never equals a drawing radius, which is always positive.
   */
  private float lastRadius;
  /**
   * Elevation of the bottom of the last layer, set by buildSurfaceMesh and used for the 3D bottom
   * cap.
   */
  private double bottomZ;
  /**
   * RGBA buffer overwritten with each piece's RGB colour before glMaterialfv; the alpha entry is
   * never written and stays 1.
   */
  private float[] defaultColor = {0.5f, 0.5f, 0.5f, 1.0f};
  private String label;
  private IntersectionSearch colorScale = null;
  private Transform3D bounds = new Transform3D(9.999999944957273E32, 9.999999944957273E32, 9.999999944957273E32, -9.999999944957273E32, -9.999999944957273E32, -9.999999944957273E32);
  private Vector layers;
  private String lasFile = null;
  private LasFile lasData = null;
  private LegendPanel colorProvider = null;
  private float scale = 1.0f;
  private double maxDepth;
  /**
   * Top and bottom depth of layer k at indices 2k and 2k+1, rebuilt by computeProfileValues.
   */
  private float[] profileValues = null;
  /**
   * Extent of the last 2D drawing, written by drawProfile so a caller can read how much room the
   * profile took.
   */
  private Dimension size = new Dimension(100, 100);
  /**
   * Shared by all parsing methods; each one sets its own text before reading, and the delimiter
   * stays as last set by insertLayer or insertSortedLayer.
   */
  private Tokenizer tokenizer = new Tokenizer("");
  private double easting, northing, altitude;
  /**
   * Column names matching the field positions after the depth in each layer record; null until
   * setDepthNames.
   */
  private Vector depthNames;
  private VoxelLayoutDialog marker = null;
  private boolean depthsLoaded;
  /**
   * When set, only one column is drawn, named by AppSettings.selectedAttribute, and writeReport
   * uses a different heading.
   */
  public boolean modelProfile = false;
  /**
   * Column names compared case-insensitively with the selected column; only a column found here is
   * drawn from the layer records.
   */
  private Vector excludedNames;

  /**
   * Leaves the name and position unset and the column list empty, so layer columns are skipped
   * when drawing until setExcludedNames supplies names.
   */
  public BoreholeProfile()
  {
    cachedPoints = new Vector();
    cachedNormals = new Vector();
    lastRadius = -1;
    bottomZ = 0;
    layers = new Vector();
    maxDepth = 0;
    depthNames = null;
    excludedNames = new Vector();
    depthsLoaded = false;
  }

  /**
   * create a bore hole profile with the specified name at the specified position
   */
  public BoreholeProfile(String name, double x, double y, double z)
  {
    cachedPoints = new Vector();
    cachedNormals = new Vector();
    lastRadius = -1;
    bottomZ = 0;
    depthsLoaded = false;
    layers = new Vector();
    maxDepth = 0;
    depthNames = null;
    this.name = new String(name);
    easting = x;
    northing = y;
    altitude = z;
    // Bounds start as a 2-unit box around the collar; getBounds later rewrites the vertical
    // extent.
    bounds.m00 = x - 1;
    bounds.m01 = x + 1;
    bounds.m10 = y - 1;
    bounds.m11 = y + 1;
    bounds.m20 = z - 1;
    bounds.m21 = z + 1;
    // The list of drawable column names starts with a fixed set of names.
    excludedNames = new Vector();
    excludedNames.add("0");
    excludedNames.add("1");
    excludedNames.add("3");
    excludedNames.add("4");
    excludedNames.add("5");
    excludedNames.add("6");
  }

  public void addDepthName(String name)
  {
    // depthNames is null until setDepthNames has created it, so this must follow that call.
    depthNames.add(name);
  }

  /**
   * add a sample to this profile
   * @param sample sample to add
   */
  public void addSegment(Sample sample)
  {
    segments.add(sample);
    if (sample.getBottomDepth() > maxDepth)
      maxDepth = sample.getBottomDepth();
  }//addsample

  /**
   * insert the specified layer description into the borehole profile
   */
  public void insertLayer(String layer, double depth, String sep)
  {
    // The second token is the new layer's depth; the first token is skipped.
    tokenizer.setDelimiter(sep);
    String desc = new String(layer);
    float z1;
    tokenizer.setText(desc);
    tokenizer.nextToken();
    String zval1 = tokenizer.nextToken();
    try
    {
      double z = Double.parseDouble(zval1);
      // Finds the first existing layer deeper than the new one; an equal depth drops the new
      // layer, and when no existing layer is deeper, or the list is empty, nothing is added.
      if (layers.size() > 0)
      {
        for (int i = 0; i < layers.size(); i++)
        {
          String entry = (String) layers.get(i);
          tokenizer.setText(entry);
          tokenizer.nextToken();
          zval1 = tokenizer.nextToken();
          z1 = Float.parseFloat(zval1);
          if (z == z1)
            return;
          else if (z < z1)
          {
            tokenizer.setText(entry);
            // copy of the following layer with its depth replaced
            String newDesc = tokenizer.nextToken() + sep + Double.toString(depth);
            tokenizer.nextToken();
            while (tokenizer.hasMoreTokens())
            {
              newDesc += sep + tokenizer.nextToken();
            }
            layers.insertElementAt(newDesc, i);
            layers.insertElementAt(layer, i + 1);
            return;
          }
        }//for
      }
    }
    catch (NumberFormatException e)
    {
      // Any depth that fails to parse only prints a message, and it fails before any insert, so
      // the list is left as it was.
      System.out.println("Teufenfehler bei Schicht :" + desc);
    }
  }//insertlayer

  public void insertSortedLayer(String layer, String sep)
  {
    tokenizer.setDelimiter(sep);
    String desc = new String(layer);
    float z1;
    tokenizer.setText(desc);
    tokenizer.nextToken();
    String zval1 = tokenizer.nextToken();
    try
    {
      float z = Float.parseFloat(zval1);
      // A layer deeper than maxDepth, or the first layer, is appended and becomes the new
      // maxDepth; maxDepth is shared with addSegment and addRange, so their intervals also affect
      // this test.
      if (maxDepth < z || layers.size() == 0)
      {
        maxDepth = z;
        layers.add(layer);
      }
      else
      {
        // Otherwise the layer goes before the first deeper entry, and an equal depth drops it.
        // Example: layers at 5 and 10 with maxDepth 10, inserting 7 places it before 10, while
        // inserting 12 appends it and sets maxDepth to 12.
        if (layers.size() > 0)
        {
          for (int i = 0; i < layers.size(); i++)
          {
            String entry = (String) layers.get(i);
            tokenizer.setText(entry);
            tokenizer.nextToken();
            zval1 = tokenizer.nextToken();
            z1 = Float.parseFloat(zval1);
            if (z == z1)
              return;
            else if (z < z1)
            {
              layers.insertElementAt(layer, i);
              return;
            }
          }//for
        }
      }
    }
    catch (NumberFormatException e)
    {
      System.out.println("Teufenfehler bei Schicht :" + desc);
    }
  }//sortedinsertlayer

  /**
   * add a range of sample values to this bore hole profile
   * @param range
   */
  public void addRange(CellInfo range)
  {
    ranges.add(range);
    // Range values are elevations, so the depth below the collar is altitude minus the upper
    // value; example: altitude 100 and max 70 give depth 30.
    if (altitude - range.getMaxValue() > maxDepth)
      maxDepth = altitude - range.getMaxValue();
  }

  /**
   * fill the profile values with the top and bottom depth of each layer
   */
  public void computeProfileValues()
  {
    String value1 = new String("");
    float zMax = (float) 0;
    float prevDepth = (float) 0;

    // With no layers, profileValues keeps its previous contents, which is null before any layer
    // has been added.
    if (layers.size() > 0)
    {
      // Each layer's top is the previous layer's bottom and the first starts at 0; example: layers
      // ending at 5 and 12 give 0, 5, 5, 12.
      profileValues = new float[layers.size() * 2];
      for (int k = 0; k < layers.size(); k++)
      {
        value1 = (String) layers.get(k);
        tokenizer.setText(value1);
        tokenizer.nextToken();
        value1 = tokenizer.nextToken();
        try
        {
          zMax = Float.parseFloat(value1);
          profileValues[k * 2] = prevDepth;
          prevDepth = zMax;
          profileValues[k * 2 + 1] = prevDepth;
        }
        catch (Exception e)
        {
          // A depth that fails to parse stops filling, and the later pairs keep 0.
          return;
        }
      }
    }
  }

  private void buildSurfaceMesh(Vector cachedPoints, Vector cachedNormals)
  {
    // Zero or negative layout widths fall back to radius 5; draw3D applies the same rule, so both
    // agree on the radius compared with lastRadius.
    float radius = layout.width3D;
    if (radius <= 0)
      radius = 5;
    // The segment count around the circle drops from 16 to 8 to 4 as AppSettings.namedCache grows
    // past 100 and 1000 entries; draw3D uses the same thresholds, so its caps line up with the
    // cached sides.
    int detail = 16;
    if (AppSettings.namedCache.size() > 100)
      detail = 8;
    if (AppSettings.namedCache.size() > 1000)
      detail = 4;
    int layerCount = getLayerCount();
    double x = getX();
    double y = getY();
    double z = getAltitude();
    Point3d p1 = new Point3d(), p2 = new Point3d();
    int k = 0;
    double step = (float) (Math.PI * 2 / detail);
    double angle = 0;
    // Holds 2*detail+2 entries, e.g. 34 for 16 segments: a bottom and top vertex per angle, with
    // the pair at angle 0 repeated at 2π to close the strip.
    Vector3f accum[] = new Vector3f[detail * 2 + 2];
    Vector3f normal = new Vector3f();

    for (int layer = 0; layer < layerCount; layer++)
    {

      Point3d pList[] = new Point3d[detail * 2 + 2];
      // Layer 0 starts at the collar altitude; each later layer starts at the previous layer's
      // bottom, carried in z.
      p1.z = z;
      p1.x = x;
      p1.y = y;
      p2.z = depthOfLayer(layer);
      p2.x = x;
      p2.y = y;
      Point3d pBottom = new Point3d(p2.x, p2.y + radius, p2.z);
      Point3d pTop = new Point3d(p1.x, p1.y + radius, p1.z);
      pList[0] = pBottom;
      pList[1] = pTop;
      k = 2;
      for (int f = 0; f < detail; f++)
      {
        angle = step * f + step;
        pList[k] = new Point3d(p2.x + Math.sin(angle) * radius, p2.y + Math.cos(angle) * radius, p2.z);
        k++;
        pList[k] = new Point3d(p1.x + Math.sin(angle) * radius, p1.y + Math.cos(angle) * radius, p1.z);
        k++;
      }
      // Normals are computed once from layer 0, since every ring has the same angles; only x and y
      // of each face normal are summed, so the side normals stay horizontal.
      if (layer == 0)
      {
        for (k = 0; k < detail * 2 + 2; k++)
        {
          normal = new Vector3f(0, 0, 0);
          accum[k] = normal;
        }
        // Each quad between two angles gives one face normal from its first triangle, added to its
        // four corners, so inner vertices average two neighbouring faces before normalising.
        int offset = -2;
        for (int face = 0; face < detail; face++)
        {
          offset += 2;
          normal = TriangleNormals.faceNormalDouble(pList[offset], pList[offset + 1], pList[offset + 2]);
          accum[offset].x += normal.x;
          accum[offset].y += normal.y;
          accum[offset + 1].x += normal.x;
          accum[offset + 1].y += normal.y;
          accum[offset + 2].x += normal.x;
          accum[offset + 2].y += normal.y;
          accum[offset + 3].x += normal.x;
          accum[offset + 3].y += normal.y;
        }

        for (k = 0; k < detail * 2 + 2; k++)
        {
          accum[k].normalize();
        }
        cachedNormals.add(accum);
      }
      cachedPoints.add(pList);
      z = p2.z;
    }
    // Bottom elevation of the last layer; with no layers it stays at the collar altitude.
    bottomZ = z;
  }


  /**
   * return index of the column with the given name
   */
  public int indexOfName(String name)
  {
    // Searches the drawable column list, not depthNames, ignoring case; -1 when the name is absent
    // or the list is null.
    if (excludedNames != null)
    {
      for (int i = 0; i < excludedNames.size(); i++)
      {
        if (((String) excludedNames.get(i)).compareToIgnoreCase(name) == 0)
          return i;
      }
      return -1;
    }
    return -1;
  }//indexofname


  /**
   * draw the bore hole as 3D-cylinder
   * @param gl       drawing context
   * @param glu      OpenGL utility object
   * @param layoutId pick mode, -1 draws without registering pickable objects
   * @param cylR     not used
   */
  public void draw3D(GL gl, GLU glu, int layoutId, double cylR)
  {
    int detail = 16;
    if (AppSettings.namedCache.size() > 100)
      detail = 8;
    if (AppSettings.namedCache.size() > 1000)
      detail = 4;

    float radius = layout.width3D;
    if (radius <= 0)
      radius = 5;
    // A changed radius empties the point cache so buildSurfaceMesh rebuilds it below;
    // cachedNormals is kept, since the normals do not depend on the radius.
    if (radius != lastRadius)
      cachedPoints.removeAllElements();

    lastRadius = radius;
    Vector3f normal = new Vector3f();
    int layerCount = getLayerCount();
    double x = getX();
    double y = getY();
    double z = getAltitude();

    Point3d p1 = new Point3d(), p2 = new Point3d();
    int k = 0;
    double step = Math.PI * 2 / detail;
    double angle = 0;
    Vector colNames = layout.getColumnNames();
    double zMax = 0;

    //----------------------------draw 3D rectangle profile with texture paints------------------
    if (layout.getColumnCount() > 0)
    {
      // Colour comes from the first layout column, or for a model profile from the globally
      // selected attribute.
      String selColName = (String) colNames.get(0);
      if(modelProfile)
        selColName = AppSettings.selectedAttribute;
      // When AppSettings.confirmExit is set, drawing goes through the phong shader program, and
      // glUseProgram(0) at the end of each pass turns it off again.
      if(AppSettings.confirmExit)
        gl.glUseProgram(ShaderLoader.getShaderProgram(gl, glu, "phongShader"));
      if (cachedPoints.size() == 0)
        buildSurfaceMesh(cachedPoints, cachedNormals);
      Vector3f normal2[] = null;
      if (cachedNormals.size() > 0)
        normal2 = (Vector3f[]) cachedNormals.get(0);
      // The selected column is drawn only if the case-insensitive loop finds it in the drawable
      // column list.
      if(excludedNames!=null)
      {
        boolean include=false;
        for (int k1 = 0; k1 < excludedNames.size(); k1++)
        {
         if (((String) excludedNames.get(k1)).compareToIgnoreCase(selColName) ==0)
         {
           include=true;
         }
        }//for excluded
        if(include){
      for (int layer = 0; layer < layerCount; layer++)
      {
        // getFieldValue returns null when the column is not in depthNames, which skips the layer.
        String key = getFieldValue(layer, selColName);
        if (key != null)
        {
          Color colorUnit = colorProvider.colorFor(key);
          // In pick mode each drawn piece gets its own colour number, 1000 plus the count of
          // registered objects, and a TextBlock describing it is registered under that same
          // number.
          if (layoutId != -1)
          {
            int pickColor = AppSettings.selectedObjects.size() + 1000;
            TextBlock block = new TextBlock(pickColor, AppSettings.translate("Bohrung") + " : " + getTitle(), null);
            block.addLine(AppSettings.translate("Schicht") + " : " + (String) layers.get(layer));
            AppSettings.selectedObjects.add(block);
            ListRenderer.applyPickColor(gl, glu, pickColor);
          }
          Point3d pList[] = (Point3d[]) cachedPoints.get(layer);
          colorUnit.getRGBColorComponents(defaultColor);
          gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL.GL_AMBIENT_AND_DIFFUSE, defaultColor, 0);
          gl.glShadeModel(GL.GL_SMOOTH);
          gl.glPolygonMode(GL.GL_FRONT_AND_BACK, GL.GL_FILL);
          if (layoutId == -1)
          {
            if(AppSettings.confirmExit)
              gl.glUseProgram(ShaderLoader.getShaderProgram(gl, glu, "phongShader"));
          }
          // The first layer gets a flat fan cap at the collar and the last one a cap at bottomZ,
          // both with normal (0,0,1); each cap triangle joins the centre to two neighbouring rim
          // points.
          if (layer == 0)
          {
            gl.glBegin(GL.GL_TRIANGLES);
            gl.glNormal3f(0, 0, 1);
            for (int f = 0; f < detail; f++)
            {
              angle = step * f + step;
              SceneViewer.addVertex(gl, x, y, z);
              SceneViewer.addVertex(gl, x + Math.sin(angle) * radius, y + Math.cos(angle) * radius, z);
              SceneViewer.addVertex(gl, x + Math.sin(angle + step) * radius, y + Math.cos(angle + step) * radius, z);
            }
            gl.glEnd();
          }
          if (layer == layerCount - 1)
          {
            gl.glBegin(GL.GL_TRIANGLES);
            gl.glNormal3f(0, 0, 1);
            for (int f = 0; f < detail; f++)
            {
              angle = step * f + step;
              SceneViewer.addVertex(gl, x, y, bottomZ);
              SceneViewer.addVertex(gl, x + Math.sin(angle) * radius, y + Math.cos(angle) * radius, bottomZ);
              SceneViewer.addVertex(gl, x + Math.sin(angle + step) * radius, y + Math.cos(angle + step) * radius, bottomZ);
            }
            gl.glEnd();
          }
          // Side wall as a strip alternating bottom and top rim vertices, using the shared normals
          // from layer 0.
          gl.glBegin(GL.GL_TRIANGLE_STRIP);
          if (normal2 != null)
          {
            for (k = 0; k < pList.length; k++)
            {
              gl.glNormal3f(normal2[k].x, normal2[k].y, normal2[k].z);
              SceneViewer.addVertex(gl, pList[k].x, pList[k].y, pList[k].z);
            }
          }
          gl.glEnd();
        }//if
      }//for layers
        }
      }
    }//endif layout >0
    if (AppSettings.confirmExit)
      gl.glUseProgram(0);
    Vector Segments = getSegments();


    // Sample pass: only samples whose name equals the first layout column are drawn, each as its
    // own cylinder from altitude minus top depth down to altitude minus bottom depth.
    if (Segments.size() > 0 && colorScale != null && layout.getColumnCount() > 0)
    {
      Vector3f normal1[] = new Vector3f[detail * 2 + 2];
      Point3d pList[] = new Point3d[detail * 2 + 2];
      String selColName = (String) layout.getColumnNames().get(0);
      zMax = getAltitude();
      for (int layer = 0; layer < Segments.size(); layer++)
      {
        Sample sample = (Sample) Segments.get(layer);
        if (sample.getName().compareToIgnoreCase(selColName) == 0)
        {
          Color colorUnit = colorFor(selColName, sample.getValue());

          if (layoutId != -1)
          {
            int pickColor = AppSettings.selectedObjects.size() + 1000;
            TextBlock block = new TextBlock(pickColor, AppSettings.translate("Bohrung") + " : " + getTitle(), null);
            block.addLine(selColName + " from " + sample.getTopDepth() + " to " + sample.getBottomDepth() + " : " + sample.getValue());
            AppSettings.selectedObjects.add(block);
            ListRenderer.applyPickColor(gl, glu, pickColor);
          }
          p1.z = zMax - sample.getTopDepth();
          p1.x = x;
          p1.y = y;
          p2.z = zMax - sample.getBottomDepth();
          p2.x = x;
          p2.y = y;

          Point3d pBottom = new Point3d(p2.x, p2.y + radius, p2.z);
          Point3d pTop = new Point3d(p1.x, p1.y + radius, p1.z);
          pList[0] = pBottom;
          pList[1] = pTop;
          k = 2;
          for (int f = 0; f < detail; f++)
          {
            angle = step * f + step;
            pList[k] = new Point3d(p2.x + Math.sin(angle) * radius, p2.y + Math.cos(angle) * radius, p2.z);
            k++;
            pList[k] = new Point3d(p1.x + Math.sin(angle) * radius, p1.y + Math.cos(angle) * radius, p1.z);
            k++;
          }


          // Normals are computed from the first drawn sample only and reused for the rest, as
          // every ring shares the same angles.
          k = 0;
          if (normal1[k] == null)
          {
            for (k = 0; k < detail * 2 + 2; k++)
            {
              normal = new Vector3f(0, 0, 0);
              normal1[k] = normal;
            }
            int offset = -2;
            for (int face = 0; face < detail; face++)
            {
              offset += 2;
              normal = TriangleNormals.faceNormalDouble(pList[offset], pList[offset + 1], pList[offset + 2]);
              normal1[offset].x += normal.x;
              normal1[offset].y += normal.y;
              normal1[offset + 1].x += normal.x;
              normal1[offset + 1].y += normal.y;
              normal1[offset + 2].x += normal.x;
              normal1[offset + 2].y += normal.y;
              normal1[offset + 3].x += normal.x;
              normal1[offset + 3].y += normal.y;
            }
            for (k = 0; k < detail * 2 + 2; k++)
            {
              normal1[k].normalize();
            }
          }
          colorUnit.getRGBColorComponents(defaultColor);
          gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL.GL_AMBIENT_AND_DIFFUSE, defaultColor, 0);
          gl.glShadeModel(GL.GL_SMOOTH);
          gl.glPolygonMode(GL.GL_FRONT_AND_BACK, GL.GL_FILL);
          if (layoutId == -1)
          {
            if(AppSettings.confirmExit)
              gl.glUseProgram(ShaderLoader.getShaderProgram(gl, glu, "phongShader"));
          }
          gl.glBegin(GL.GL_TRIANGLE_STRIP);
          for (k = 0; k < pList.length; k++)
          {
            gl.glNormal3f(normal1[k].x, normal1[k].y, normal1[k].z);
            SceneViewer.addVertex(gl, pList[k].x, pList[k].y, pList[k].z);
          }
          gl.glEnd();
        }//if
      }//for layers
    }
    //--------------------------------draw 3D Voxel profile-------------------------------
    Vector ranges = this.ranges;
    // Voxel pass: runs only when marker's name equals the first layout column, and min and max
    // values are used directly as elevations.
    if (ranges.size() > 0 && marker != null && layout.getColumnCount() > 0)
    {
      String selColName = (String) layout.getColumnNames().get(0);
      Vector3f normal1[] = new Vector3f[detail * 2 + 2];
      Point3d pList[] = new Point3d[detail * 2 + 2];
      for (int layer = 0; layer < ranges.size(); layer++)
      {
        CellInfo range = (CellInfo) ranges.get(layer);
        if (marker.getName().compareToIgnoreCase(selColName) == 0)
        {
          Color colorUnit = null;
          // A range linked to a colour cell takes its colour from the cell's indices; otherwise
          // marker derives it from the range's start index, end index and count.
          if (range.getLink() == null)
            colorUnit = marker.getVoxelColor(range.getStartIndex(), range.getEndIndex(), range.getCount());
          else
            colorUnit = marker.getColorAt(range.getLink().colorIndexX, range.getLink().colorIndexY);

          if (layoutId != -1)
          {
            int pickColor = AppSettings.selectedObjects.size() + 1000;
            TextBlock block = new TextBlock(pickColor, AppSettings.translate("Bohrung") + " : " + getTitle(), null);
            if (range.getLink() == null)
            {
              block.addLine(selColName + " (from " + range.getMinValue() + " to " + range.getMaxValue() + ") " + marker.getAttr1() + "=" + marker.getVoxelAux(range.getStartIndex(), range.getEndIndex(), range.getCount()) +
                      " -> " + marker.getColorFieldName() + "=" + marker.getVoxelValue(range.getStartIndex(), range.getEndIndex(), range.getCount()));
              AppSettings.selectedObjects.add(block);
              ListRenderer.applyPickColor(gl, glu, pickColor);
            }
            else
            {
              block.addLine(selColName + " (from " + range.getMinValue() + " to " + range.getMaxValue() + ") " + marker.getAttr1() + "=" + range.getLink().value +
                      " -> " + marker.getColorFieldName() + "=" + range.getLink().colorIndexX);
              AppSettings.selectedObjects.add(block);
              ListRenderer.applyPickColor(gl, glu, pickColor);
            }
          }

          p1.z = range.getMinValue();
          p1.x = x;
          p1.y = y;
          p2.z = range.getMaxValue();
          p2.x = x;
          p2.y = y;
          Point3d pBottom = new Point3d(p2.x, p2.y + radius, p2.z);
          Point3d pTop = new Point3d(p1.x, p1.y + radius, p1.z);
          pList[0] = pBottom;
          pList[1] = pTop;
          k = 2;
          for (int f = 0; f < detail; f++)
          {
            angle = step * f + step;
            pList[k] = new Point3d(p2.x + Math.sin(angle) * radius, p2.y + Math.cos(angle) * radius, p2.z);
            k++;
            pList[k] = new Point3d(p1.x + Math.sin(angle) * radius, p1.y + Math.cos(angle) * radius, p1.z);
            k++;
          }

          k = 0;
          if (normal1[k] == null)
          {
            for (k = 0; k < detail * 2 + 2; k++)
            {
              normal = new Vector3f(0, 0, 0);
              normal1[k] = normal;
            }
            int offset = -2;
            for (int face = 0; face < detail; face++)
            {
              offset += 2;
              normal = TriangleNormals.faceNormalDouble(pList[offset], pList[offset + 1], pList[offset + 2]);
              normal1[offset].x += normal.x;
              normal1[offset].y += normal.y;
              normal1[offset + 1].x += normal.x;
              normal1[offset + 1].y += normal.y;
              normal1[offset + 2].x += normal.x;
              normal1[offset + 2].y += normal.y;
              normal1[offset + 3].x += normal.x;
              normal1[offset + 3].y += normal.y;
            }
            for (k = 0; k < detail * 2 + 2; k++)
            {
              normal1[k].normalize();
            }
          }
          colorUnit.getRGBColorComponents(defaultColor);
          gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL.GL_AMBIENT_AND_DIFFUSE, defaultColor, 0);
          gl.glShadeModel(GL.GL_SMOOTH);
          gl.glPolygonMode(GL.GL_FRONT_AND_BACK, GL.GL_FILL);
          if (layoutId == -1)
          {
            if(AppSettings.confirmExit)
              gl.glUseProgram(ShaderLoader.getShaderProgram(gl, glu, "phongShader"));
          }
          gl.glBegin(GL.GL_TRIANGLE_STRIP);
          for (k = 0; k < pList.length; k++)
          {
            gl.glNormal3f(normal1[k].x, normal1[k].y, normal1[k].z);
            SceneViewer.addVertex(gl, pList[k].x, pList[k].y, pList[k].z);
          }
          gl.glEnd();
        }//if
      }//for layers
    }
    //-----------------------------------------------------------------------------------------------------------------------
    if (AppSettings.confirmExit)
    {
      gl.glUseProgram(0);
    }
  }//draw3D


  //-----------------------------------------------------------------------------------------------------------------
  // draws one LAS curve with its grid beside the profile
  private void drawScaleBar(int i, Graphics2D g, double altitude, int x, int y, int width, Color backGround, float depthScale, Color valColor)
  {
    // Row 0 of data is the depth curve and row i is the curve to draw; ranges holds each curve's
    // minimum in row 0 and maximum in row 1.
    float[][] data = lasData.getData();
    float[][] ranges = lasData.getRanges();
    float min1 = ranges[0][i];
    float max1 = ranges[1][i];
    // Pixels per curve unit; example: a range of 0 to 50 over 100 pixels gives 2, so a value of 25
    // lands 50 pixels right of x.
    float pScale = (float) (width / (max1 - min1));

    g.setColor(Color.black);
    // Grid height in pixels: the depth span between the first and last sample times the depth
    // scale.
    float bottomDistance = (float) Math.abs(data[0][0] - data[0][lasData.getPointCount() - 1]) * depthScale;
    g.setColor(backGround);
    // Grid: vertical lines at 0, 1/4, 1/2, 3/4 and the full width, then horizontal lines every 10
    // pixels.
    g.drawLine(x, y, x, (int) bottomDistance + y);
    g.drawLine((int) (x + width / 4.0f), y, (int) (x + width / 4.0f), (int) bottomDistance + y);
    g.drawLine((int) (x + width / 2.0f), y, (int) (x + width / 2.0f), (int) bottomDistance + y);
    g.drawLine((int) (x + width - width / 4.0f), y, (int) (x + width - width / 4.0f), (int) bottomDistance + y);
    g.drawLine((int) (x + width), y, (int) (x + width), (int) bottomDistance + y);
    for (int a = 0; a < bottomDistance; a += 10)
    {
      g.drawLine(x, a + y, (int) (x + width), a + y);
    }
    g.setColor(valColor);
    float x1, x2;
    for (int k = 0; k < lasData.getPointCount() - 1; k++)
    {
      // Values of 1e32 or more count as gaps, so no line is drawn to or from them.
      if (data[i][k] < 1e32 && data[i][k + 1] < 1e32)
      {
        x1 = (data[i][k] - min1) * pScale + x;
        x2 = (data[i][k + 1] - min1) * pScale + x;
        // Vertical positions use the absolute depth value times the scale, offset by y.
        g.drawLine((int) x1, (int) (data[0][k] * depthScale + y), (int) x2, (int) (data[0][k + 1] * depthScale + y));

      }
    }
  }

  /**
   * draw this borehole profile
   * @param g           drawing area
   * @param center      position of the profile
   * @param depth       depth scale
   * @param lateral     show in lateral position (X-Y)
   * @param colorMap    color provider
   * @param layout      profile layout descriptor
   */
  public void drawProfile(Graphics2D g, Point2D.Float center, float depth, boolean lateral,
                          LegendPanel colorMap, LogLayout layout)
  {
    LogLayout lay = layout;
    // Keeps the layout for later draw3D and formatLayerLabel calls.
    this.layout = layout;
    String oldStr = "";
    boolean multiBar=false;
    if(layout.getColumnCount()>1)
      multiBar=true;
    int xc = (int) center.x;
    int yc = (int) center.y;
    // The bar width in pixels shrinks as the profile scale grows; left and right are its edges
    // around the centre x.
    int width = (int) (layout.width / scale);
    int left = xc - width / 2;
    int right = xc + width / 2;
    int mid = xc;
    int top = yc;
    float lastTop=-1e6f;
    boolean showDepth = lay.depthLabel;
    int colorMode = lay.texture1 ? 0 : 1;
    boolean showText = lay.showLabel;
    LegendPanel colorOption = colorMap;
    String key = "";
    // Rebuilds profileValues so the bars match the current layers.
    computeProfileValues();

    g.setColor(Color.black);
    Font oldFont = g.getFont();
    Font newFont = new Font(oldFont.getFontName(), Font.PLAIN, lay.getFontSize());
    g.setFont(newFont);
    FontMetrics fontMetrics = g.getFontMetrics();
    LineMetrics metric = fontMetrics.getLineMetrics("A1_abcdefg", g);
    // Label spacing: one text line plus 2 pixels; labels closer than this are pushed down.
    float lineHeight = metric.getHeight() + 2;
    // Pixels per depth unit, shadowing the field; example: depth 2 and profile scale 0.5 give 4.
    float scale = depth / this.scale;
    int columnCount = lay.getColumnCount();
    // Altitude cut to two decimals for the title, e.g. 123.456 becomes 123.45.
    float z = (int)(altitude*100)/(float)100;

    if (lateral)
    {
      if (showText)
      {
        g.drawString(getName() + " (" + AppSettings.translate("NN") + " " +  Float.toString(z) + ")", xc - width, yc - 5);
      }
    }
    else
    {
      // The name is drawn rotated about the centre: with the source point 100 pixels straight
      // above, asin gives π/2 and none of the quadrant branches applies, so the angle is a quarter
      // turn.
      AffineTransform rotate = new AffineTransform();
      Graphics2D g2 = g;
      AffineTransform save = g2.getTransform();
      double rotorX = center.x;
      double rotorY = center.y;
      double sourceX = center.x;
      double sourceY = center.y - 100;
      double angle = 0;
      double vLen = 100;
      if (vLen != 0)
      {
        angle = Math.asin(Math.abs(sourceY - rotorY) / vLen);
        if (rotorX > sourceX && rotorY < sourceY)
          angle = Math.PI - angle;
        if (rotorX > sourceX && rotorY > sourceY)
          angle = Math.PI + angle;
        if (rotorX < sourceX && rotorY > sourceY)
          angle = Math.PI * 2 - angle;
        rotate.setToRotation(angle, rotorX, rotorY);
        // setTransform replaces the graphics transform instead of composing with it; the saved one
        // is restored after the name is drawn.
        g2.setTransform(rotate);
      }
      String str = getName();
      int w = str.length();
      g2.drawString(str, (int) rotorX - fontMetrics.bytesWidth(str.getBytes(), 0, w - 1) - 10, (int) rotorY);
      g2.setTransform(save);
    }
    g.setColor(Color.black);
    // Frame height is maxDepth unless AppSettings.maxFloat is below 1e32, in which case that depth
    // cuts the drawing off.
    double h = maxDepth;
    if (AppSettings.maxFloat < 1e32)
      h = AppSettings.maxFloat;
    if(modelProfile)
    {
      if(columnCount<=0)
      {
        for (int k = 0; k < columnCount; k++)
        {
          g.drawRect(mid - width / 2 + k * width / columnCount, top,
                  width / columnCount, (int) (h * scale));
        }
      }
      else
      {
        // A model profile draws a frame for the first column and, when marker matches a layout
        // column, a second frame beside it for the voxel column.
        g.drawRect(mid - width / 2 + 0 * width / columnCount, top,
                  width / columnCount, (int) (h * scale));
        Vector ranges = this.ranges;
        if (ranges.size() > 0 && lay.getColumnCount() > 0 && marker != null)
        {
          int columns = lay.getColumnCount();
          Vector columnNames=lay.getColumnNames();
          for (int layer = 0; layer < columns; layer++)
          {
            String selColName=(String) columnNames.get(layer);
            if (marker.getName().compareToIgnoreCase(selColName) == 0)
            {
              g.drawRect(mid - width / 2 + 1 * width / columnCount, top,
                  width / columnCount, (int) (h * scale));
              break;
            }
          }
        }
      }
    }
    // Width reported to the caller: centre x plus the bar width plus 100 pixels.
    this.size.width = (int) (center.x + width + 100);

    // The LAS file is read on first draw; a failed read leaves lasData null and is retried on the
    // next call.
    if (lasFile != null && lasData == null)
    {
      loadLasFile();
    }

    if (lasData != null && layout.logSettings != null)
    {
      Vector logSettings = lay.logSettings;
      float xx = center.x;
      // Log tracks start at the centre, or at the bar's right edge when layer columns exist; curve
      // 0 is skipped, as it is the depth curve.
      if (columnCount > 0)
        xx += (float) (width / 2);
      boolean moved = false;
      // multiBar is forced on here, which moves layer text to the left side next to the depth
      // labels.
      multiBar = true;
      for (int k = 0; k < logSettings.size(); k++)
      {
        LogColumn log = (LogColumn) logSettings.get(k);
        for (int i = 1; i < lasData.getCurveCount(); i++)
        {
          if (lasData.curveNames[i].compareTo(log.name) == 0)
          {
            // Each log after the first drawn one that asks for a new column moves right by its own
            // width and widens the reported size; the other logs share the current track.
            if (moved && log.newColumn)
            {
              xx += log.width / this.scale;
              size.width += log.width / this.scale;
            }
            drawScaleBar(i, g, altitude, (int) xx, top, (int) (log.width / this.scale), log.backColor, scale, log.color);
            moved = true;
          }
        }
      }
    }
    if (layout.getColumnCount() > 1)
      multiBar = true;
    //--------------------------draw 2D texture bar profile --------------------------
    if (getLayerCount() > 0 && lay.getColumnCount() > 0)
    {
        // Bars are collected per column in barList and painted after the layer loop; a model
        // profile uses only the first column.
        int columns = lay.getColumnCount();
        if (modelProfile)
          columns = 1;
        Vector barList[] = new Vector[columns];
      for (int layer = 0; layer < getLayerCount(); layer++)
      {
        Vector textureFlags=lay.getTextureFlags();
        Vector columnNames=lay.getColumnNames();
        String key1=null;
        // With wholeText the label is every non-empty field of the layer; otherwise the values of
        // the drawn columns are joined with commas, e.g. sand and grey give sand,grey.
        if(lay.wholeText)
          key1 = getLayerDescription(layer);
        if (modelProfile)
          columns = 1;
        for (int k = 0; k < columns; k++)
        {
          if(barList[k]==null)
            barList[k]=new Vector();
          String selColName=(String) columnNames.get(k);
          if(modelProfile)
            selColName = AppSettings.selectedAttribute;
          // A null column list ends the column loop, and a column not in the list is skipped.
          if(excludedNames==null)
            break;
          boolean include=false;
          for (int k1 = 0; k1 < excludedNames.size(); k1++)
          {
           if (((String) excludedNames.get(k1)).compareToIgnoreCase(selColName) ==0)
           {
             include=true;
           }
          }//for excluded
          if(include==false)
            continue;

          // Per-column texture flag: true selects texture paint, false plain colour.
          colorMode = ((Boolean) textureFlags.get(k)).booleanValue() ? 0 : 1;
          key = getFieldValue(layer, selColName);
          if (key != null)
          {
            if (layout.wholeText == false)
            {
              if (key1 != null)
                key1 += ",";
              else
                key1 = "";
              key1 += key;
            }
            // Layers ending above the cutoff AppSettings.maxFloat are drawn whole; a layer
            // straddling it is clipped, e.g. top 8, bottom 12 and cutoff 10 give a bar 2 units
            // high; layers entirely below it are left out.
            if (getProfileValues()[layer * 2 + 1] <= AppSettings.maxFloat)
            {
              Layer lyr = new Layer(this, left + k * width / columnCount, getProfileValues()[layer * 2] * scale + top,
                width / columnCount, (getProfileValues()[layer * 2 + 1] - getProfileValues()[layer * 2]) * scale, key);
                barList[k].add(lyr);
            }
            if(getProfileValues()[layer * 2 + 1] > AppSettings.maxFloat && getProfileValues()[layer * 2] < AppSettings.maxFloat)
            {
              Layer lyr = new Layer(this, left + k * width / columnCount, getProfileValues()[layer * 2] * scale + top,
              width / columnCount, (AppSettings.maxFloat - getProfileValues()[layer * 2]) * scale, key);
                barList[k].add(lyr);
            }
          }//if
        }//for k
        //----------------------------
        g.setColor(Color.black);
        // A straddling layer gets its bottom set to the cutoff in profileValues itself, so the
        // tick and depth label below use the clipped depth; computeProfileValues restores it on
        // the next draw.
        if (AppSettings.maxFloat < getProfileValues()[layer * 2 + 1] && AppSettings.maxFloat > getProfileValues()[layer * 2])
        {
          getProfileValues()[layer * 2 + 1] = AppSettings.maxFloat;
        }
        //--------------------------------------------
        if (AppSettings.maxFloat >= getProfileValues()[layer * 2 + 1])
        {
        // If the boundary is more than one line height below the previous label, the tick is a
        // straight 15-pixel line; otherwise a 5-pixel tick bends down to lastTop plus one line
        // height. Example: lineHeight 14, previous label at 100 and boundary at 105 put the label
        // at 114.
        if(lastTop<getProfileValues()[layer * 2 + 1] * scale + top -lineHeight)
        {
          if (showText && multiBar==false)
          {
            g.drawLine((int) right,(int) (getProfileValues()[layer * 2 + 1] * scale + top),right+15,(int) (getProfileValues()[layer * 2 + 1] * scale + top));
          }
          if (showDepth)
          {
            g.drawLine((int) left,(int) (getProfileValues()[layer * 2 + 1] * scale + top),(int) left-15,(int) (getProfileValues()[layer * 2 + 1] * scale + top));
          }
          lastTop=getProfileValues()[layer * 2 + 1] * scale + top;
          // The reported height follows the lowest label.
          size.height=(int) lastTop;
        }
        else
        {
          if (showText && multiBar==false)
          {
            g.drawLine((int) right,(int) (getProfileValues()[layer * 2 + 1] * scale + top),right+5,(int) (getProfileValues()[layer * 2 + 1] * scale + top));
          }
          if (showDepth||(multiBar && showText))
          {
            g.drawLine((int) left,(int) (getProfileValues()[layer * 2 + 1] * scale + top),(int) left-5,(int) (getProfileValues()[layer * 2 + 1] * scale + top));
          }
          lastTop+=lineHeight;
          size.height=(int) lastTop;
          if (showText && multiBar==false)
          {
            g.drawLine(right+5,(int) (getProfileValues()[layer * 2 + 1] * scale + top),right+10,(int) lastTop);
            g.drawLine(right+10,(int) lastTop,right+15,(int) lastTop);
          }
          if (showDepth||(multiBar && showText))
          {
            g.drawLine((int) left-5,(int) (getProfileValues()[layer * 2 + 1] * scale + top),(int) left-10,(int) lastTop);
            g.drawLine((int) left-10,(int) lastTop,(int) left-15,(int) lastTop);
          }
        }//small layer
        // Layer text goes right of the bar when there is a single column; with several columns it
        // joins the depth label on the left.
        oldStr = key1;
        if (showText && multiBar==false)
        {
          if (key1!=null)
          g.drawString(key1, (int) (right + 17), (int) (lastTop ));
        }
        if (showDepth||(multiBar && showText))
        {
          // The left label is the depth label, then a comma and the layer text when both are
          // shown; it ends 17 pixels left of the bar.
          String val="";
          if(showDepth)
            val=formatLayerLabel(layer);
          if(multiBar && showText)
          {
            if(val.length()>0)
              val+=",";
            val+=oldStr;
          }
          int w = val.length();
          if(w>0)
            g.drawString(val, left - fontMetrics.bytesWidth(val.getBytes(), 0, w - 1) - 17, (int) lastTop);
        }
        }
      }//for layers
      g.setColor(Color.black);
      // merge neighbouring bars with the same name
      for(int c4=0;c4<barList.length;c4++)
      {
        if(barList[c4].size()==0)
          continue;
        // fillRect below takes top, bottom, x and y as x, y, width and height, so merging adds the
        // later bar's y to the earlier one's height, removes it and steps the index back; example:
        // sand 0–2 then sand 2–5 becomes one bar 5 units high.
        Layer lyr=(Layer)barList[c4].get(0);
        for (int c3 = 1; c3 < barList[c4].size(); c3++)
        {
          Layer layer2 = (Layer) barList[c4].get(c3);
          if (layer2.name.compareToIgnoreCase(lyr.name)==0)
          {
            lyr.y+=layer2.y;
            barList[c4].removeElementAt(c3);
            c3--;
          }
          else
          {
            lyr=layer2;
          }
        }//for
      }
      for(int c7=0;c7<barList.length;c7++)
      {
        for (int c2 = 0; c2 < barList[c7].size(); c2++)
        {
          Layer lay1 = (Layer) barList[c7].get(c2);

          // colorMode here holds the flag of the last column handled in the layer loop, and it
          // applies to every bar.
          if (colorMode != 0)
            g.setColor(colorOption.colorFor(lay1.name));
          else
            g.setPaint(colorOption.getTexturePaint(lay1.name));
          g.fillRect((int) lay1.top, (int) lay1.bottom, (int) lay1.x, (int) lay1.y);
          g.setColor(Color.black);
          g.drawRect((int) lay1.top, (int) lay1.bottom, (int) lay1.x, (int) lay1.y);
        }
      }
     }
    // Adds 50 pixels below the last label to the reported height.
    size.height+=50;
    //--------------draw segment profile-------------------------------------------
    if (segments.size() > 0 && colorScale != null && layout.getColumnCount() > 0)
    {
      int columns=lay.getColumnCount();
      Vector columnNames=lay.getColumnNames();
      // Each layout column gets its name at the top, and the samples with that name are drawn as
      // colour blocks from top to bottom depth.
      for(int k=0;k<columns;k++)
      {
        String selColName =(String) columnNames.get(k);
       g.drawString(selColName,left + k * width / columnCount, top);
      for (int layer = 0; layer < segments.size(); layer++)
      {
        Sample sample = (Sample) segments.get(layer);
        if (sample.getName().compareToIgnoreCase(selColName) == 0)
        {
          Color color = colorFor(selColName, sample.getValue());
          g.setColor(color);
          g.fillRect(left + k * width / columnCount, (int) (sample.getTopDepth() * scale + top),
            width / columnCount, (int) ((sample.getBottomDepth() - sample.getTopDepth()) * scale));
          g.setColor(Color.black);
          g.drawRect(left + k * width / columnCount, (int) (sample.getTopDepth() * scale + top),
            width / columnCount, (int) ((sample.getBottomDepth() - sample.getTopDepth()) * scale));
        }//if
      }//for layers
     }
    }
    //--------------------------------draw voxel range profile-------------------------------
    Vector ranges = this.ranges;
    if (ranges.size() > 0 && lay.getColumnCount() > 0 && marker != null)
    {
      int columns=lay.getColumnCount();
      Vector columnNames=lay.getColumnNames();
      for(int k=0;k<columns;k++)
      {
        String selColName =(String) columnNames.get(k);
        // Only the first column named like marker is drawn; each bar's top comes from altitude
        // minus the range's upper value, and its height from the range span plus one pixel.
        if (marker.getName().compareToIgnoreCase(selColName) == 0)
        {
        g.drawString(selColName,left + k * width / columnCount, top);
        for (int layer = 0; layer < ranges.size(); layer++)
        {
          CellInfo range = (CellInfo) ranges.get(layer);
          Color color = null;
          if (range.getLink() == null)
            color = marker.getVoxelColor(range.getStartIndex(), range.getEndIndex(),range.getCount());
          else
            color = marker.getColorAt(range.getLink().colorIndexX, range.getLink().colorIndexY);
          g.setColor(color);
          g.fillRect(left + k * width / columnCount, (int) ((altitude - range.getMaxValue()) * scale + yc),
                  width / columnCount, (int) ((range.getMaxValue() - range.getMinValue()) * scale + 1));
        }//for layers
        // Returning here ends drawProfile after the first matching voxel column.
        return;
       }
      }
    }
  }//drawprofile


  /**
   * get the value of the specified column (column) from the specified layer (layer)
   */
  public String getLayerField(int layer, int column)
  {
    String desc = null;
      desc = (String) layers.get(layer);
      tokenizer.setText(desc);
      tokenizer.nextToken();
      tokenizer.nextToken();
      // Skips the first two tokens, then takes field number column; example: a record A, 5, sand,
      // grey with column 1 returns grey. Past the last field it returns a single space.
      for (int i = 0; i <= column; i++)
      {
        if (tokenizer.hasMoreTokens())
          desc = tokenizer.nextToken();
        else
          desc = " ";
      }
    return desc;
  }


  public String getFieldValue(int layer, String key)
  {
    // Maps a column name to its field position through depthNames, ignoring case; null when the
    // name is unknown.
    for (int i = 0; i < depthNames.size(); i++)
    {
      if (key.compareToIgnoreCase((String) depthNames.get(i)) == 0)
        return getLayerField(layer, i);
    }
    return null;
  }


  public String getName()
  {
    return name;
  }

  public Vector getSegments()
  {
    return segments;
  }

  public String getLabel()
  {
    return label;
  }

  public Dimension getSize()
  {
    return size;
  }

  public String getLasFile()
  {
    return lasFile;
  }

  public double getMaxDepth()
  {
    // Loads the LAS file if needed and extends maxDepth to the last depth of its depth curve.
    if (lasFile != null && lasData == null)
      loadLasFile();
    if (lasData != null)
    {
      float a[][] = lasData.getData();
      if (a[0][lasData.getPointCount() - 1] > maxDepth)
        maxDepth = a[0][lasData.getPointCount() - 1];
    }
    return maxDepth;
  }

  /**
   * return name of this borehole profile
   * @return profile name
   */
  public String getTitle()
  {
    return name;
  }

  public Color colorFor(String colName, float value)
  {
    // Without a colour scale every value is light gray.
    if (colorScale != null)
      return colorScale.getColor(colName, value);
    else
      return Color.lightGray;
  }

  public float[] getProfileValues()
  {
    return profileValues;
  }

  public Transform3D getBounds()
  {
    // Refreshes only the vertical extent, from the collar down to maxDepth; the same bounds object
    // is returned each time.
    bounds.m21 = altitude;
    bounds.m20 = altitude - maxDepth;
    return bounds;
  }

  /**
   * all non-empty fields of a layer after its name and depth, each followed by a comma
   */
  public String getLayerDescription(int i)
  {
    String str1 = "";
    String desc = (String) layers.get(i);
    tokenizer.setText(desc);
    tokenizer.nextToken();
    tokenizer.nextToken();
    while (tokenizer.hasMoreTokens())
    {
      String value = tokenizer.nextToken();
      if (value.length() > 0)
        str1 += value + ",";
    }
    return str1;
  }

  public String getLayer(int i)
  {
    return (String) layers.get(i);
  }

  public String getDescriptionAtDepth(float z)
  {
    String oldStr = "";
    // Walks the layers downward by elevation: each spans from altitude minus its depth up to the
    // previous bottom, lower bound inclusive. Example: altitude 100, layers ending at 5 and 12, z
    // 93: the second spans 88 to 95, and its fields are returned, each followed by a space. No
    // match gives an empty string.
    float bottomDepth = (float) altitude;
    float topDepth = (float) bottomDepth;
    if (layers.size() > 0)
    {
      for (int i = 0; i < layers.size(); i++)
      {
        String desc = (String) layers.get(i);
        tokenizer.setText(desc);
        tokenizer.nextToken();
        String value2 = tokenizer.nextToken();
        topDepth = (float) altitude - Float.parseFloat(value2);
        if (z >= topDepth && z < bottomDepth)
        {
          tokenizer.setText(desc);
          tokenizer.nextToken();
          tokenizer.nextToken();
          while (tokenizer.hasMoreTokens())
          {
            value2 = tokenizer.nextToken();
            oldStr += value2 + " ";
          }//while
          return oldStr;
        }//if
        bottomDepth = topDepth;
      }
    }
    return oldStr;
  }

  public String formatLayerLabel(int i)
  {
    String str1 = "";
    String value1=(String) layers.get(i);
    tokenizer.setText(value1);
    value1=tokenizer.nextToken();
    float zMax=Float.parseFloat(tokenizer.nextToken());
    // The depth is capped at the cutoff and both values are cut to two decimals. Example: altitude
    // 100 and depth 12.5 give 12.5 for relative, 87.5 for absolute and 12.5 (87.5) for both.
    if (zMax > AppSettings.maxFloat)
      zMax = AppSettings.maxFloat;
    zMax = (int) (zMax*100)/(float)100;
    float z = (float) altitude - zMax;
    z = (int) (z*100)/(float)100;
    if (layout.relative)
      str1 += Float.toString(zMax);
    // Without absolute only the relative part is returned, which is empty if relative is off too.
    if (!layout.absolute)
      return str1;
    if (layout.relative && layout.absolute)
    {
      str1 += " (";
    }
    if (layout.absolute)
      str1 += Float.toString(z);
    if (layout.relative && layout.absolute)
    {
      str1 += ")";
    }
    return str1;
  }

  public float depthOfLayer(int i)
  {
    String value1 = (String) layers.get(i);
    tokenizer.setText(value1);
    value1 = tokenizer.nextToken();
    value1 = tokenizer.nextToken();
    // Elevation of the layer's bottom: altitude minus its stored depth.
    return ((float) altitude - Float.parseFloat(value1));
  }

  public int getSampleCount()
  {
    return layers.size();
  }

  public int getLayerCount()
  {
    return layers.size();
  }

  public double getX()
  {
    return easting;
  }

  public double getY()
  {
    return northing;
  }

  public double getAltitude()
  {
    return altitude;
  }

  public boolean isDepthsLoaded()
  {
    return depthsLoaded;
  }

  public void writeReport(PrintWriter out)
  {
    if(modelProfile)
          out.println(AppSettings.translate("Modellprofil")+" : " + getTitle());
    else
          out.println(AppSettings.translate("Bohrprofil")+" : " + getTitle());
    out.println();
    out.println(AppSettings.translate("Koordinate") +" : "+ AppSettings.numberFormat.format(getX()) + " , " + AppSettings.numberFormat.format(getY()));
    out.println(AppSettings.translate("Bohransatzpunkt") + " (" + AppSettings.translate("NN")+"): "+ AppSettings.numberFormat.format(getAltitude()));
    out.println();
    if (isDepthsLoaded())
    {
      out.print(AppSettings.translate("Tiefe"));
      for (int i = 0; i < depthNames.size(); i++)
      {
        out.print("\t" + depthNames.get(i));
      }
      out.println();
    }
    for (int i = 0; i < getLayerCount(); i++)
    {
      String desc = (String) layers.get(i);
      // Splits on tabs whatever the tokenizer delimiter is, so only tab-separated records print
      // their fields; field 1 is the depth.
      String ar1[] = desc.split("\t");
      Double topDepth = Double.parseDouble(ar1[1]);
      out.print(AppSettings.numberFormat.format(topDepth));
      out.print("\t");
      for (int k = 2; k < ar1.length; k++)
      {
        out.print(ar1[k]);
        out.print("\t");
      }
      out.println();
    }
  }

  public void loadLasFile()
  {
    // Runs at most once per profile unless the read fails; the path is resolved first, and a null
    // path skips loading without a message.
    if (lasFile != null && lasData == null)
    {
      System.out.println("Reading las file : " + lasFile);
      String lasPath = FileUtils.resolvePath(lasFile);
      if (lasPath != null)
      {
        lasData = LasFile.load(lasPath, name);
        if (lasData == null)
        {
          System.out.println("error reading LAS-data : " + lasFile + " -> " + LasFile.error);
        }
      }//if
    }//if
  }

  public void clearSegments()
  {
    segments.removeAllElements();
  }

  public void setDepthNames(Vector names)
  {
    // Copies the names into a new list, so later changes to the argument list do not affect this
    // profile, and marks the depths as loaded for writeReport.
    depthNames = new Vector();
    for (int i = 0; i < names.size(); i++)
    {
      depthNames.add(names.get(i));
    }
    depthsLoaded = true;
  }

  public void setLayout(LogLayout layout)
  {
    this.layout = layout;
  }

  public void setLabel(String label)
  {
    this.label = new String(label);
  }

  public void setColorScale(IntersectionSearch colorScale)
  {
    this.colorScale = colorScale;
  }

  public void setLasFile(String lasFile)
  {
    this.lasFile = lasFile;
  }

  public void setColorProvider(LegendPanel colorProvider)
  {
    this.colorProvider = colorProvider;
  }

  public void setScale(float scale)
  {
    this.scale = scale;
  }

  public void setName(String name)
  {
    this.name = new String(name);
  }

  public void setExcludedNames(Vector excludedNames)
  {
    // Copies the names into a new list rather than keeping the argument.
    this.excludedNames = new Vector();
    for (int i = 0; i < excludedNames.size(); i++)
    {
      this.excludedNames.add(excludedNames.get(i));
    }
  }

  public void setMarker(VoxelLayoutDialog marker)
  {
    this.marker = marker;
  }

  public void setX(double x)
  {
    this.easting = x;
  }

  public void setY(double y)
  {
    this.northing = y;
  }

  public void setAltitude(double altitude)
  {
    this.altitude = altitude;
  }
}//boreholeprofile
