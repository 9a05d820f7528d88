package app.contour;

import java.util.Vector;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3f;
import geometry.BoundingBox;
import geometry.Vertex;
import geometry.GeometryUtil;
import geometry.PolygonRegion;

/**
 * Each triangle is stored as three consecutive entries in triangleVertices and triangleIndices, so
 * triangle t occupies entries 3t, 3t+1 and 3t+2.
 */
public final class Mesh {
  private boolean dirty = false;
  private static boolean debug = false;
  private int[] triangleIndices = null;
  private Vector3f[] normals;
  private double[] weights = null;
  private int[] neighbors = null;
  /**
   * The first three values start large and positive and the last three large and negative.
   * extractTrianglesInBox reads minZ and maxZ from this box, so its walls only sit around the mesh
   * once these values reflect the actual vertices.
   */
  private BoundingBox bounds = new BoundingBox(9.999999944957273E32,
                                               9.999999944957273E32,
                                               9.999999944957273E32,
                                               -9.999999944957273E32,
                                               -9.999999944957273E32,
                                               -9.999999944957273E32);
  private boolean built = false;

  public Point3d[] vertices = null;

  int[] splitFlags = null;
  private Point3d[] triangleVertices;

  /**
   * Splits this mesh (label 0) against the given mesh (label 1). Element 0 of the result holds the
   * parts of this mesh whose centroid lies below mesh.depthAt. Element 1, added only when
   * calculateTop is set, holds the parts of the given mesh whose centroid lies above this mesh's
   * depthAt. If the splitter returns null, the Vector comes back empty.
   */
  public Vector splitByTin(Mesh mesh, boolean calculateTop) {
    Vector allTrianglesVec = new Vector();
    Vector tinList = new Vector();
    allTrianglesVec.add(this.triangleVertices);
    allTrianglesVec.add(mesh.getTriangleVertices());

    Integer basis = new Integer(0);
    Vector baseTin = new Vector();
    Vector ownIdList = new Vector();
    // One label per whole triangle. With 9 points this loop runs 3 times, and any leftover points
    // beyond a multiple of three get no label.
    for (int i = 0; i < this.triangleVertices.length / 3; i++) {
      baseTin.add(basis);
    }
    if (Mesh.debug) {
      System.out.println("base triangles at start " + baseTin.size());
    }
    tinList.add(baseTin);

    basis = new Integer(1);
    Vector topTin = new Vector();
    for (int i = 0; i < mesh.getTriangleVertices().length / 3; i++) {
      topTin.add(basis);
    }
    if (Mesh.debug) {
      System.out.println("top triangles at start " + topTin.size());
    }
    tinList.add(topTin);

    Vector baseIncluded = new Vector();
    Point3d cm = new Point3d();
    Mesh top = TriangleSplitter.instance.split(allTrianglesVec, tinList, -1, null, null);
    if (Mesh.debug) {
      System.out.println("TinTinIntersection erstellt ");
    }
    if (top != null) {
      // Entry i is one representative triangle of a connected part. The triangles of that part
      // carry splitFlags value i + 1, so the single centroid test below decides the whole part.
      Vector zonIds = top.collectTriangles(0);
      if (Mesh.debug) {
        System.out.println("base parts detected " + zonIds.size());
      }
      for (int i = 0; i < zonIds.size(); i++) {
        int id = ((Integer)zonIds.get(i)).intValue();
        cm.x = (top.getTriangleVertices()[id * 3].x +
                top.getTriangleVertices()[id * 3 + 1].x +
                top.getTriangleVertices()[id * 3 + 2].x) / 3.;
        cm.y = (top.getTriangleVertices()[id * 3].y +
                top.getTriangleVertices()[id * 3 + 1].y +
                top.getTriangleVertices()[id * 3 + 2].y) / 3.;
        cm.z = (top.getTriangleVertices()[id * 3].z +
                top.getTriangleVertices()[id * 3 + 1].z +
                top.getTriangleVertices()[id * 3 + 2].z) / 3.;
        double compHeigth = mesh.depthAt(cm.x, cm.y);
        if (compHeigth > cm.z) {
          for (int j = 0; j < top.splitFlags.length; j++) {
            if (top.splitFlags[j] == i + 1) {
              // The Point3d objects are shared with the split mesh, not copied.
              baseIncluded.add(top.getTriangleVertices()[j * 3]);
              baseIncluded.add(top.getTriangleVertices()[j * 3 + 1]);
              baseIncluded.add(top.getTriangleVertices()[j * 3 + 2]);
            }
          }
        }
      }
      Point3d[] baseTriangles = new Point3d[baseIncluded.size()];
      if (Mesh.debug) {
        System.out.println("new base triangels = " + baseTriangles.length);
      }
      for (int i = 0; i < baseIncluded.size(); i++) {
        baseTriangles[i] = (Point3d)baseIncluded.get(i);
      }
      ownIdList.add(baseTriangles);
      // Without calculateTop, the result has only one element.
      if (!calculateTop) {
        return ownIdList;
      }
      Vector topToCalculate = new Vector();
      zonIds = top.collectTriangles(1);
      if (Mesh.debug) {
        System.out.println("top parts detected " + zonIds.size());
      }
      for (int i = 0; i < zonIds.size(); i++) {
        int id = ((Integer)zonIds.get(i)).intValue();
        cm.x = (top.getTriangleVertices()[id * 3].x +
                top.getTriangleVertices()[id * 3 + 1].x +
                top.getTriangleVertices()[id * 3 + 2].x) / 3.;
        cm.y = (top.getTriangleVertices()[id * 3].y +
                top.getTriangleVertices()[id * 3 + 1].y +
                top.getTriangleVertices()[id * 3 + 2].y) / 3.;
        cm.z = (top.getTriangleVertices()[id * 3].z +
                top.getTriangleVertices()[id * 3 + 1].z +
                top.getTriangleVertices()[id * 3 + 2].z) / 3.;
        // This depth comes from this mesh, whereas the base test used the argument mesh.
        double topHeigth = depthAt(cm.x, cm.y);
        if (topHeigth < cm.z) {
          for (int j = 0; j < top.splitFlags.length; j++) {
            if (top.splitFlags[j] == i + 1) {
              topToCalculate.add(top.getTriangleVertices()[j * 3]);
              topToCalculate.add(top.getTriangleVertices()[j * 3 + 1]);
              topToCalculate.add(top.getTriangleVertices()[j * 3 + 2]);
            }
          }
        }
      }
      Point3d[] topTriangles = new Point3d[topToCalculate.size()];
      for (int i = 0; i < topToCalculate.size(); i++) {
        topTriangles[i] = (Point3d)topToCalculate.get(i);
      }
      if (Mesh.debug) {
        System.out.println("new top triangels = " + topTriangles.length);
      }
      ownIdList.add(topTriangles);
      return ownIdList;
    }
    return ownIdList;
  }

  /**
   * Same inputs as splitByTin, but triangles are tested one by one instead of per connected part.
   * The splitter flag is -1 with calculateTop and 0 without it.
   */
  public Vector splitByTinFlagged(Mesh mesh,
                                boolean calculateTop) {
    Vector allTrianglesVec = new Vector();
    Vector tinList = new Vector();
    allTrianglesVec.add(this.triangleVertices);
    allTrianglesVec.add(mesh.getTriangleVertices());

    Integer basis = new Integer(0);
    Vector baseTin = new Vector();
    Vector ownIdList = new Vector();
    for (int i = 0; i < this.triangleVertices.length / 3; i++) {
      baseTin.add(basis);
    }
    tinList.add(baseTin);

    basis = new Integer(1);
    Vector topTin = new Vector();
    for (int i = 0; i < mesh.getTriangleVertices().length / 3; i++) {
      topTin.add(basis);
    }
    tinList.add(topTin);

    Vector baseIncluded = new Vector();
    Point3d cm = new Point3d();
    int[] topLabel = null;
    int flag = 0;
    if(calculateTop)
      flag = -1;
    Mesh top = TriangleSplitter.instance.split(allTrianglesVec, tinList, flag, null, null);
    System.out.println("Tin erstellt ");
    if (top != null) {

      if (calculateTop) {

        // These labels are read per triangle (index i * 3), so their length must not exceed the
        // triangle count of top.
        topLabel = top.getVertexLabels();
        for (int i = 0; i < topLabel.length; i++) {
          if (topLabel[i] == 0) {
            cm.x = (top.getTriangleVertices()[i * 3].x +
                    top.getTriangleVertices()[i * 3 + 1].x +
                    top.getTriangleVertices()[i * 3 + 2].x) / 3.;
            cm.y = (top.getTriangleVertices()[i * 3].y +
                    top.getTriangleVertices()[i * 3 + 1].y +
                    top.getTriangleVertices()[i * 3 + 2].y) / 3.;
            cm.z = (top.getTriangleVertices()[i * 3].z +
                    top.getTriangleVertices()[i * 3 + 1].z +
                    top.getTriangleVertices()[i * 3 + 2].z) / 3.;
            double compHeigth = mesh.depthAt(cm.x, cm.y);
            if (compHeigth > cm.z) {
              baseIncluded.add(top.getTriangleVertices()[i * 3]);
              baseIncluded.add(top.getTriangleVertices()[i * 3 + 1]);
              baseIncluded.add(top.getTriangleVertices()[i * 3 + 2]);
            }
          }
        }
      }
      else {
        // Without calculateTop, every triangle of the result is tested, whatever mesh it came
        // from.
        for (int i = 0; i < top.getTriangleVertices().length / 3; i++) {
          cm.x = (top.getTriangleVertices()[i * 3].x +
                  top.getTriangleVertices()[i * 3 + 1].x +
                  top.getTriangleVertices()[i * 3 + 2].x) / 3.;
          cm.y = (top.getTriangleVertices()[i * 3].y +
                  top.getTriangleVertices()[i * 3 + 1].y +
                  top.getTriangleVertices()[i * 3 + 2].y) / 3.;
          cm.z = (top.getTriangleVertices()[i * 3].z +
                  top.getTriangleVertices()[i * 3 + 1].z +
                  top.getTriangleVertices()[i * 3 + 2].z) / 3.;
          double compHeigth = mesh.depthAt(cm.x, cm.y);
          if (compHeigth > cm.z) {
            baseIncluded.add(top.getTriangleVertices()[i * 3]);
            baseIncluded.add(top.getTriangleVertices()[i * 3 + 1]);
            baseIncluded.add(top.getTriangleVertices()[i * 3 + 2]);
          }
        }
      }
      Point3d[] baseTriangles = new Point3d[baseIncluded.size()];
      for (int i = 0; i < baseIncluded.size(); i++) {
        baseTriangles[i] = (Point3d)baseIncluded.get(i);
      }
      ownIdList.add(baseTriangles);
      // This also returns early if the splitter gave no labels, leaving a single-element result.
      if ((!calculateTop) || (topLabel == null))
        return ownIdList;

      // the top triangles are appended to the collected base triangles
      for (int i = 0; i < topLabel.length; i++) {
        if (topLabel[i] == 1) {
          cm.x = (top.getTriangleVertices()[i * 3].x +
                  top.getTriangleVertices()[i * 3 + 1].x +
                  top.getTriangleVertices()[i * 3 + 2].x) / 3.;
          cm.y = (top.getTriangleVertices()[i * 3].y +
                  top.getTriangleVertices()[i * 3 + 1].y +
                  top.getTriangleVertices()[i * 3 + 2].y) / 3.;
          cm.z = (top.getTriangleVertices()[i * 3].z +
                  top.getTriangleVertices()[i * 3 + 1].z +
                  top.getTriangleVertices()[i * 3 + 2].z) / 3.;
          double topHeigth = depthAt(cm.x, cm.y);
          if (topHeigth < cm.z) {
            baseIncluded.add(top.getTriangleVertices()[i * 3]);
            baseIncluded.add(top.getTriangleVertices()[i * 3 + 1]);
            baseIncluded.add(top.getTriangleVertices()[i * 3 + 2]);
          }
        }
      }
      Point3d[] topTriangles = new Point3d[baseIncluded.size()];
      for (int i = 0; i < baseIncluded.size(); i++) {
        topTriangles[i] = (Point3d)baseIncluded.get(i);
      }
      ownIdList.add(topTriangles);
      return ownIdList;
    }
    return ownIdList;
  }

  /**
   * Returns [inside, outside], each a flat Point3d array with three points per triangle. The
   * outside entry is null unless keepOutside is set. A null region returns null.
   */
  public final Vector clipToRegion(PolygonRegion region, boolean keepOutside) {
    if (region == null) return null;
    Vector result = new Vector();
    // The flags are read before clearTriangleFlags and groupTriangles run. In the flood fill, a
    // value of 0 means the triangle was not split by the region border.
    int[] splitted = splitFlags;
    clearTriangleFlags();
    Vector borderList = groupTriangles(region.getContours(), null);
    if (Mesh.debug) {
      System.out.println("Triangles to split =" + borderList.size());
    }
    Vector splittedTriangles = GeometryUtil.expandBoundaryTriangles(borderList,
        new int[1]);
    if (Mesh.debug) {
      System.out.println("Triangles to split finishes");
    }
    Vector includedTriangles = new Vector();
    Vector excludedTriangles = new Vector();
    // 0 means not yet visited, 1 means inside, and -1 means outside.
    byte[] markList = new byte[triangleIndices.length / 3];
    Vector markCollect = new Vector();
    // flood-fill inside (1) and outside (-1) over all triangles that were not split
    for (int i = 0; i < triangleIndices.length / 3; i++) {
      // Only the seed's centroid is tested against the region. Every unsplit triangle reached from
      // it by the flood fill gets the same side.
      if ( (splitted[i] == 0) && (markList[i] == 0)) {
        boolean inside = region.contains( (vertices[triangleIndices[i * 3]].x +
                                           vertices[triangleIndices[i * 3 + 1]].x +
                                           vertices[triangleIndices[i * 3 + 2]].x) / 3.,
                                         (vertices[triangleIndices[i * 3]].y +
                                          vertices[triangleIndices[i * 3 + 1]].y +
                                          vertices[triangleIndices[i * 3 + 2]].y) / 3.);
        if (inside) {
          // The seed is marked before the fill, so the fill does not queue it again.
          markList[i] = 1;
          floodFillStep( (byte) 1, i, splitted, markList, markCollect);
          while (markCollect.size() > 0) {
            floodFillStep( (byte) 1, ( (Integer)markCollect.get(0)).intValue(),
                          splitted, markList, markCollect);
            // The queue is first in, first out: the head is processed, then removed.
            markCollect.removeElementAt(0);
          }
        }
        else {
          markList[i] = -1;
          floodFillStep( (byte) -1, i, splitted, markList, markCollect);
          while (markCollect.size() > 0) {
            floodFillStep( (byte) -1, ( (Integer)markCollect.get(0)).intValue(),
                          splitted, markList, markCollect);
            markCollect.removeElementAt(0);
          }
        }
      }
    }
    if (Mesh.debug) {
      System.out.println("Inside Outside berechnet");
    }
    int inside = 0;
    int outside = 0;
    for (int i = 0; i < markList.length; i++) {
      if (markList[i] == 1) {
        inside++;
      }
      else if (markList[i] == -1) {
        outside++;
      }
    }
    // Used only for the debug output. It equals the triangle count when every triangle is either
    // marked or split.
    int summe = inside + outside + borderList.size();
    if (Mesh.debug) {
      System.out.println("Summe tris= " + triangleIndices.length / 3 +
                         " InOutSplitSum " + (summe));
    }
    Point3d[] segmentedArray;

    if (borderList.size() > 0) {
      // The split pieces form a flat list, three points per piece, and each piece is classified by
      // its own centroid.
      for (int i = 0; i < splittedTriangles.size(); i += 3) {
        if (region.contains( (((Point3d)splittedTriangles.get(i)).x +
                              ( (Point3d)splittedTriangles.get(i + 1)).x +
                              ( (Point3d)splittedTriangles.get(i + 2)).x) / 3.,
                            (((Point3d)splittedTriangles.get(i)).y +
                             ( (Point3d)splittedTriangles.get(i + 1)).y +
                             ( (Point3d)splittedTriangles.get(i + 2)).y) / 3.)) {
          // Split pieces are copied, but the unsplit triangles below reuse the Point3d objects
          // from vertices. Changing points in the result can therefore change this mesh.
          includedTriangles.add(new Point3d( ( (Point3d)splittedTriangles.get(i)).x,
            ( (Point3d)splittedTriangles.get(i)).y,
            ( (Point3d)splittedTriangles.get(i)).z));
          includedTriangles.add(new Point3d( ( (Point3d)splittedTriangles.get(i +
                                           1)).x,
                                       ( (Point3d)splittedTriangles.get(i + 1)).
                                       y,
                                       ( (Point3d)splittedTriangles.get(i + 1)).
                                       z));
          includedTriangles.add(new Point3d( ( (Point3d)splittedTriangles.get(i +
            2)).x,
                                       ( (Point3d)splittedTriangles.get(i + 2)).y,
                                       ( (Point3d)splittedTriangles.get(i + 2)).z));
        }

        else {
          if (keepOutside) {
            excludedTriangles.add(new Point3d( ( (Point3d)splittedTriangles.get(i)).
              x,
              ( (Point3d)splittedTriangles.get(i)).y,
              ( (Point3d)splittedTriangles.get(i)).z));
            excludedTriangles.add(new Point3d( ( (Point3d)splittedTriangles.get(i +
              1)).x,
              ( (Point3d)splittedTriangles.get(i + 1)).y,
              ( (Point3d)splittedTriangles.get(i + 1)).z));
            excludedTriangles.add(new Point3d( ( (Point3d)splittedTriangles.get(i +
              2)).x,
              ( (Point3d)splittedTriangles.get(i + 2)).y,
              ( (Point3d)splittedTriangles.get(i + 2)).z));
          }
        }
      }
    }

    // For example, 2 inside pieces (6 points) plus 10 inside triangles give an array of 6 + 30 =
    // 36 points.
    segmentedArray = new Point3d[includedTriangles.size() + (inside * 3)];
    for (int i = 0; i < includedTriangles.size(); i++) {
      segmentedArray[i] = (Point3d)includedTriangles.get(i);
    }
    int offset = includedTriangles.size();
    int offsetarray = 0;
    for (int i = 0; i < markList.length; i++) {
      if (markList[i] == 1) {
        // Split pieces come first, then the unsplit inside triangles in index order.
        segmentedArray[offset + offsetarray] = vertices[triangleIndices[i * 3]];
        segmentedArray[offset + offsetarray + 1] = vertices[triangleIndices[i *
          3 + 1]];
        segmentedArray[offset + offsetarray + 2] = vertices[triangleIndices[i *
          3 + 2]];
        offsetarray += 3;
      }
    }
    Point3d[] interruptionsArray = null;
    if (keepOutside) {
      interruptionsArray = new Point3d[excludedTriangles.size() + (outside * 3)];
      for (int i = 0; i < excludedTriangles.size(); i++) {
        interruptionsArray[i] = (Point3d)excludedTriangles.get(i);
      }
      offset = excludedTriangles.size();
      offsetarray = 0;
      for (int i = 0; i < markList.length; i++) {
        if (markList[i] == -1) {
          interruptionsArray[offset + offsetarray] = vertices[triangleIndices[i *
            3]];
          interruptionsArray[offset + offsetarray + 1] = vertices[
              triangleIndices[i * 3 + 1]];
          interruptionsArray[offset + offsetarray + 2] = vertices[
              triangleIndices[i * 3 + 2]];
          offsetarray += 3;
        }
      }
    }

    markCollect = null;
    splittedTriangles = null;
    excludedTriangles = null;
    includedTriangles = null;
    markList = null;
    if (Mesh.debug) {
      System.out.println("Clipping finished");
    }
    result.add(segmentedArray);
    result.add(interruptionsArray);
    return result;
  }

  /**
   * Intersects the mesh with the four vertical sides of the rectangle and keeps triangles whose
   * centroid lies within the bounds, edges included. Returns null if the split fails or nothing
   * falls inside.
   */
  public Point3d[] extractTrianglesInBox(double xmin, double ymin, double xmax,
                                          double ymax) {
    Vector allTrianglesVec = new Vector();
    Vector tinList = new Vector();
    // 4 walls of 2 triangles each, giving 8 triangles and 24 points.
    Point3d[] box2 = new Point3d[24];
    // side walls of the box, reaching below and above the mesh
    Point3d a = new Point3d(xmin, ymin, bounds.minZ - 100.);
    Point3d b = new Point3d(xmax, ymin, bounds.minZ - 100.);
    Point3d c = new Point3d(xmax, ymax, bounds.minZ - 100.);
    Point3d d = new Point3d(xmin, ymax, bounds.minZ - 100.);
    Point3d a1 = new Point3d(xmin, ymin, bounds.maxZ + 100.);
    Point3d b1 = new Point3d(xmax, ymin, bounds.maxZ + 100.);
    Point3d c1 = new Point3d(xmax, ymax, bounds.maxZ + 100.);
    Point3d d1 = new Point3d(xmin, ymax, bounds.maxZ + 100.);

    box2[0] = a;
    box2[1] = b;
    box2[2] = a1;
    box2[3] = b;
    box2[4] = b1;
    box2[5] = a1;
    box2[6] = d;
    box2[7] = c;
    box2[8] = d1;
    box2[9] = c;
    box2[10] = c1;
    box2[11] = d1;
    box2[12] = a;
    box2[13] = a1;
    box2[14] = d;
    box2[15] = d;
    box2[16] = d1;
    box2[17] = a1;
    box2[18] = b;
    box2[19] = c;
    box2[20] = b1;
    box2[21] = c;
    box2[22] = c1;
    box2[23] = b1;

    allTrianglesVec.add(box2);

    Integer basis = new Integer(0);
    Vector baseTin = new Vector();
    for (int i = 0; i < box2.length; i++) {
      baseTin.add(basis);
    }
    tinList.add(baseTin);

    basis = new Integer(1);
    Vector topTin = new Vector();
    Point3d[] top = this.triangleVertices;
    allTrianglesVec.add(top);
    for (int i = 0; i < top.length / 3; i++) {
      topTin.add(basis);
    }
    tinList.add(topTin);

    Vector baseIncluded = new Vector();
    Point3d cm = new Point3d();

    // Only triangles of the mesh need testing here, so the splitter flag is 1, unlike the -1 and 0
    // used in the split methods.
    Mesh mesh1 = TriangleSplitter.instance.split(allTrianglesVec, tinList, 1, null, null);
    if (mesh1 == null)
      return null;
    for (int i = 0; i < mesh1.getTriangleVertices().length / 3; i++) {
      cm.x = (mesh1.getTriangleVertices()[i * 3].x +
              mesh1.getTriangleVertices()[i * 3 + 1].x +
              mesh1.getTriangleVertices()[i * 3 + 2].x) / 3.;
      cm.y = (mesh1.getTriangleVertices()[i * 3].y +
              mesh1.getTriangleVertices()[i * 3 + 1].y +
              mesh1.getTriangleVertices()[i * 3 + 2].y) / 3.;
      cm.z = (mesh1.getTriangleVertices()[i * 3].z +
              mesh1.getTriangleVertices()[i * 3 + 1].z +
              mesh1.getTriangleVertices()[i * 3 + 2].z) / 3.;
      if ( (cm.x >= xmin) && (cm.x <= xmax) && (cm.y >= ymin) && (cm.y <= ymax)) {
        baseIncluded.add(mesh1.getTriangleVertices()[i * 3]);
        baseIncluded.add(mesh1.getTriangleVertices()[i * 3 + 1]);
        baseIncluded.add(mesh1.getTriangleVertices()[i * 3 + 2]);
      }
    }
    if (baseIncluded.size() == 0)
      return null;
    Point3d[] insideBoxPoints = new Point3d[baseIncluded.size()];
    for (int i = 0; i < baseIncluded.size(); i++) {
      insideBoxPoints[i] = (Point3d)baseIncluded.get(i);
    }
    return insideBoxPoints;

  }

  /**
   * The level is only printed. The fill starts at the triangle place, and each queued Marker's
   * getLevel value is passed back in that position.
   */
  public void floodIdentify(int level, int place, boolean flag) {
    Vector triangleMarker = new Vector();
    System.out.println("Ident Index =" + level);
    enqueueWithParity(place, flag, triangleMarker);
    while (triangleMarker.size() > 0) {
      enqueueWithParity( ( (Marker)triangleMarker.get(0)).getLevel(),
                        ( (Marker)triangleMarker.get(0)).isFlag(),
                        triangleMarker);
      triangleMarker.removeElementAt(0);
    }
  }

  /**
   * Breadth-first fill. Each queued Marker's getLevel value goes where id went in the first call,
   * while level stays the same throughout.
   */
  public void floodLabel(int id, int level) {
    Vector triangleMarker = new Vector();
    enqueueUnvisited(id, triangleMarker, level);
    while (triangleMarker.size() > 0) {
      enqueueUnvisited( ( (Marker)triangleMarker.get(0)).getLevel(),
                       triangleMarker, level);
      triangleMarker.removeElementAt(0);
    }
  }

  /**
   * The first call passes level where later calls pass the queued Marker's getLevel value. id and
   * limit stay fixed throughout.
   */
  public void floodLabelBounded(int id, int level, int limit) {
    Vector triangleMarker = new Vector();
    enqueueMatching(level, triangleMarker, id, limit);
    while (triangleMarker.size() > 0) {
      enqueueMatching( ( (Marker)triangleMarker.get(0)).getLevel(),
                      triangleMarker, id, limit);
      triangleMarker.removeElementAt(0);
    }
  }

  // walks from the given corner along the border, collecting its vertices
  private void traceBoundary(Vector border, int from) {
    // The from index is a corner index (triangle * 3 + corner), and from / 3 is its triangle.
    int actual = from;
    border.add(new Vertex(vertices[triangleIndices[from]], triangleIndices[from],
                          from / 3));
    int back = 0;
    // -2 marks the starting corner in neighbors.
    neighbors[from] = -2;
    while (true) {
      // The corner is actual mod 3. Corners 0 and 1 step to the next corner, and corner 2 wraps
      // back to 0. For example, 7 steps to 8, and 8 steps to 6.
      if ( (actual - (actual / 3) * 3) < 2) {
        back = actual + 1;
      }
      else {
        back = actual - 2;
      }
      border.add(new Vertex(vertices[triangleIndices[back]],
                            triangleIndices[back], back / 3));
      // The walk stops only when takeUnvisitedTriangle returns -1.
      actual = takeUnvisitedTriangle(triangleIndices[back]);
      if (actual == -1) {
        break;
      }
    }
  }

}
