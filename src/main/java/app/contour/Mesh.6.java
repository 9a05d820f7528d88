package app.contour;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.Hashtable;
import java.util.Vector;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;
import javax.vecmath.Vector3f;
import geometry.Triangle;
import geometry.Vertex;
import geometry.GeometryUtil;

public final class Mesh {
  private Vector segments = null;
  private boolean cleaned = false;

  Vector tris = null;
  private static boolean debug = false;
  private int[] tri = null; // triangle (vertex index's)
  private final Object o = new Object();
  Point2D.Double origin = new Point2D.Double();
  private int[] orient = null;
  private int[] ncfgroups = null;
  private Vector3f orientf[];
  private double[] areas = null;
  private double[] values = null;

  private Point3d bbox = new Point3d();
  private Integer[] triSort = null;
  public Point3d[] vertices = null; // array of 3d vertices
  public int[] vertStartInTris = null;
  int[] split = null;
  private Point3d[] triVs;
  public Vector lastResult = new Vector();
  Point2D.Double point = new Point2D.Double();

  /**
   * Function which connects all open arrays whose end points meet.
   */
  private static void connectOpenRings(Vector arrays, Vector closedRings) {
    if (debug)
      System.out.println("Start openRing connect");
    Vertex v, v2;
    boolean change = true;
    for (int j = 0; j < arrays.size(); j++) {
      // The last remaining array has no later partner, so it is added as it is, whether or not it
      // is closed.
      if (j == arrays.size() - 1) {
        closedRings.add(arrays.get(j));
        break;
      }
      Vector a = (Vector) arrays.get(j);
      change = true;
      while (change) {
        change = false;
        v = (Vertex) a.get(0);
        Vertex vv = (Vertex) a.get(a.size() - 1);
        // An array whose first and last vertices match exactly is closed and takes no more merges.
        // Coordinates are compared with exact equality, so near-equal endpoints are never joined.
        if (v.x == vv.x && v.y == vv.y && v.z == vv.z) {
          break;

        }
        for (int i = j + 1; i < arrays.size(); i++) {
          Vector b = (Vector) arrays.get(i);

          v = (Vertex) a.get(0);
          v2 = (Vertex) b.get(0);
          Vertex v3 = (Vertex) b.get(b.size() - 1);
          if (v.x == v3.x && v.y == v3.y && v.z == v3.z) {
            // Case a-start equals b-end. Inserting b[size-2] down to b[0] at index 0 leaves b's
            // order intact before a and drops b's last point, which duplicates a's first. Example:
            // a=[P,Q], b=[R,S,P] gives [R,S,P,Q].
            for (int k = b.size() - 2; k >= 0; k--)
              a.insertElementAt(b.get(k), 0);
            // Merged arrays always sit after j, so removing them never shifts a or the arrays
            // already handled. The scan then restarts because a's endpoints have changed.
            arrays.removeElementAt(i);
            change = true;
            break;
          }
          else if (v.x == v2.x && v.y == v2.y && v.z == v2.z) {
            // Case a-start equals b-start. Inserting b[1..] one by one at index 0 reverses b in
            // front of a, minus the shared start point. Example: a=[P,Q], b=[P,R,S] gives
            // [S,R,P,Q].
            for (int k = 1; k < b.size(); k++)
              a.insertElementAt(b.get(k), 0);
            arrays.removeElementAt(i);
            change = true;
            break;
          }
          v2 = (Vertex) a.get(a.size() - 1);
          v = (Vertex) b.get(0);
          v3 = (Vertex) b.get(b.size() - 1);
          if (v2.x == v3.x && v2.y == v3.y && v2.z == v3.z) {
            // Case a-end equals b-end. b is appended reversed, minus its shared last point.
            for (int k = b.size() - 2; k >= 0; k--)
              a.add(b.get(k));
            arrays.removeElementAt(i);
            change = true;
            break;
          }
          else if (v2.x == v.x && v2.y == v.y && v2.z == v.z) {
            for (int k = 1; k < b.size(); k++)
              a.add(b.get(k));
            arrays.removeElementAt(i);
            change = true;
            break;
          }
        }
      }
      closedRings.add(a);
    }

  }

  private void traceRegionTable(int a, int[] b, int g, int[] done,
      Vector arrayList, Vertex vTemp, Vertex vertFirst, Hashtable hash) {
    if (a < 0 && debug)
      System.out.println(" Error in algorithem " + getMeshName());

    // orient holds, for each corner, the triangle across the edge that starts there: 0 is edge
    // v0-v1, 1 is v1-v2, 2 is v2-v0, and -1 means a boundary edge. The three crossing tests below
    // use the same edge order.
    int b1 = orient[a * 3], b2 = orient[a * 3 + 1], b3 = orient[a * 3 + 2];

    Point2D.Double nearPoint = new Point2D.Double();
    Point2D.Double borderPoint = new Point2D.Double();
    arrayList.removeElementAt(0);

    // The queue can hold the same triangle more than once. The head is removed before this check
    // so that duplicates are still consumed. done is stamped with the pass number g, so it never
    // has to be cleared between passes.
    if (done[a] == g)
      return;
    done[a] = g;

    if (GeometryUtil.pointInTriangle(vertices[tri[a * 3]].x,
        vertices[tri[a * 3]].y, vertices[tri[a * 3 + 1]].x,
        vertices[tri[a * 3 + 1]].y, vertices[tri[a * 3 + 2]].x,
        vertices[tri[a * 3 + 2]].y, vTemp.x, vTemp.y)) {
      // b[0] and vTemp.index receive the triangle that contains the segment's end point.
      b[0] = a;
      vTemp.index = a;
      vTemp.group = -1;

      // Triangles are cached by their index string, so every line for one mesh triangle builds up
      // on a single Triangle object.
      Triangle tr = (Triangle) hash.get(Integer.toString(a));
      if (tr == null) {
        tr = triangleAt(a);
        hash.put(Integer.toString(a), tr);
      }
      tr.addLine(new Line2D.Double(vertFirst.x, vertFirst.y, vTemp.x, vTemp.y));
    }

    if (b1 != -1) {

      if (GeometryUtil.segmentIntersection(vertFirst.x, vertFirst.y, vTemp.x,
          vTemp.y, vertices[tri[a * 3]].x, vertices[tri[a * 3]].y,
          vertices[tri[a * 3 + 1]].x, vertices[tri[a * 3 + 1]].y,
          nearPoint, borderPoint) > -1) {
        Triangle tr = (Triangle) hash.get(Integer.toString(b1));
        if (tr == null) {
          tr = triangleAt(b1);
          hash.put(Integer.toString(b1), tr);
        }
        tr.addLine(new Line2D.Double(vertFirst.x, vertFirst.y, vTemp.x, vTemp.y));
        if (done[b1] != g)
          arrayList.add(new Integer(b1));
      }
    }

    if (b2 != -1) {

      if (GeometryUtil.segmentIntersection(vertFirst.x, vertFirst.y, vTemp.x,
          vTemp.y, vertices[tri[a * 3 + 1]].x, vertices[tri[a * 3 + 1]].y,
          vertices[tri[a * 3 + 2]].x, vertices[tri[a * 3 + 2]].y,
          nearPoint, borderPoint) > -1) {
        Triangle tr = (Triangle) hash.get(Integer.toString(b2));
        if (tr == null) {
          tr = triangleAt(b2);
          hash.put(Integer.toString(b2), tr);
        }
        tr.addLine(new Line2D.Double(vertFirst.x, vertFirst.y, vTemp.x, vTemp.y));
        if (done[b2] != g)
          arrayList.add(new Integer(b2));
      }
    }

    if (b3 != -1) {

      if (GeometryUtil.segmentIntersection(vertFirst.x, vertFirst.y, vTemp.x,
          vTemp.y, vertices[tri[a * 3 + 2]].x, vertices[tri[a * 3 + 2]].y,
          vertices[tri[a * 3]].x, vertices[tri[a * 3]].y, nearPoint,
          borderPoint) > -1) {
        Triangle tr = (Triangle) hash.get(Integer.toString(b3));
        if (tr == null) {
          tr = triangleAt(b3);
          hash.put(Integer.toString(b3), tr);
        }
        tr.addLine(new Line2D.Double(vertFirst.x, vertFirst.y, vTemp.x, vTemp.y));
        if (done[b3] != g)
          arrayList.add(new Integer(b3));
      }
    }

  }

  /**
   * Walks the triangles crossed by the line from vertFirst to vTemp
   * and records them in the given triangle.
   */
  private void traceRegionGroup(int a, int[] b, int g, int[] done,
      Vector arrayList, Vertex vTemp, Vertex vertFirst, Triangle tr3d) {
    if (a < 0 && debug)
      System.out.println(" Error in algorithem " + getMeshName());
    int b1 = orient[a * 3], b2 = orient[a * 3 + 1], b3 = orient[a * 3 + 2];
    arrayList.removeElementAt(0);
    if (done[a] == g)
      return;
    done[a] = g;

    if (GeometryUtil.pointInTriangle(vertices[tri[a * 3]].x,
        vertices[tri[a * 3]].y, vertices[tri[a * 3 + 1]].x,
        vertices[tri[a * 3 + 1]].y, vertices[tri[a * 3 + 2]].x,
        vertices[tri[a * 3 + 2]].y, vTemp.x, vTemp.y)) {
      b[0] = a;
      vTemp.index = a;
      vTemp.group = -1;
      tr3d.addHitFromArray(a, triVs);
    }

    if (b1 != -1) {
      // Unlike traceRegionTable, only a result of exactly 1 counts as a crossing here. The fields
      // point and origin are passed as the two output points.
      if (GeometryUtil.segmentIntersection(vertFirst.x, vertFirst.y, vTemp.x,
          vTemp.y, vertices[tri[a * 3]].x, vertices[tri[a * 3]].y,
          vertices[tri[a * 3 + 1]].x, vertices[tri[a * 3 + 1]].y, point,
          origin) == 1) {
        tr3d.addHitFromArray(b1, triVs);
        if (done[b1] != g)
          arrayList.add(new Integer(b1));
      }
    }

    if (b2 != -1) {
      if (GeometryUtil.segmentIntersection(vertFirst.x, vertFirst.y, vTemp.x,
          vTemp.y, vertices[tri[a * 3 + 1]].x, vertices[tri[a * 3 + 1]].y,
          vertices[tri[a * 3 + 2]].x, vertices[tri[a * 3 + 2]].y, point,
          origin) == 1) {
        tr3d.addHitFromArray(b2, triVs);
        if (done[b2] != g)
          arrayList.add(new Integer(b2));
      }
    }

    if (b3 != -1) {
      if (GeometryUtil.segmentIntersection(vertFirst.x, vertFirst.y, vTemp.x,
          vTemp.y, vertices[tri[a * 3 + 2]].x, vertices[tri[a * 3 + 2]].y,
          vertices[tri[a * 3]].x, vertices[tri[a * 3]].y, point,
          origin) == 1) {
        tr3d.addHitFromArray(b3, triVs);
        if (done[b3] != g)
          arrayList.add(new Integer(b3));
      }

    }
  }

  /**
   * Function to get the vertex-Path along a given line Start- and Endpoint
   */
  private void traceRegionVertices(int a, int[] b, int g, int[] done,
      Vector arrayList, Vertex vTemp, Vertex vertFirst, Vector out) {
    Vertex v1, v2, v3;
    if (a < 0 && debug)
      System.out.println(" Error in algorithem " + getMeshName());
    int b1 = orient[a * 3], b2 = orient[a * 3 + 1], b3 = orient[a * 3 + 2];
    Point2D.Double nearPoint = new Point2D.Double();
    Point2D.Double borderPoint = new Point2D.Double();
    arrayList.removeElementAt(0);
    if (done[a] == g)
      return;
    done[a] = g;

    if (GeometryUtil.pointInTriangle(vertices[tri[a * 3]].x,
        vertices[tri[a * 3]].y, vertices[tri[a * 3 + 1]].x,
        vertices[tri[a * 3 + 1]].y, vertices[tri[a * 3 + 2]].x,
        vertices[tri[a * 3 + 2]].y, vTemp.x, vTemp.y)) {

      b[0] = a;
      setVertex(a, vTemp);
      vTemp.index = a;
      vTemp.group = -1;
      out.add(vTemp);
    }

    if (GeometryUtil.segmentIntersection(vertFirst.x, vertFirst.y, vTemp.x, vTemp.y,
        vertices[tri[a * 3]].x, vertices[tri[a * 3]].y,
        vertices[tri[a * 3 + 1]].x, vertices[tri[a * 3 + 1]].y,
        nearPoint, borderPoint) == 1) {
      v1 = new Vertex(nearPoint.x, nearPoint.y, 0, a, 0);
      setVertex(a, v1);
      // The weight is the path length: vertFirst.weight plus the 2D distance from vertFirst to the
      // crossing. Example: weight 2 at (0,0) with a crossing at (3,4) gives 7. Entries in out
      // follow queue and edge order, not path order.
      v1.weight = vertFirst.weight
          + Math.sqrt((nearPoint.x - vertFirst.x)
          * (nearPoint.x - vertFirst.x) + (nearPoint.y - vertFirst.y)
          * (nearPoint.y - vertFirst.y));
      out.add(v1);
      // A crossing on a boundary edge is still recorded, but there is no neighbour to queue.
      if (b1 != -1) {
        if (done[b1] != g)
          arrayList.add(new Integer(b1));
      }
    }

    if (GeometryUtil.segmentIntersection(vertFirst.x, vertFirst.y, vTemp.x, vTemp.y,
        vertices[tri[a * 3 + 1]].x, vertices[tri[a * 3 + 1]].y,
        vertices[tri[a * 3 + 2]].x, vertices[tri[a * 3 + 2]].y,
        nearPoint, borderPoint) == 1) {
      v2 = new Vertex(nearPoint.x, nearPoint.y, 0, a, 1);
      setVertex(a, v2);
      v2.weight = vertFirst.weight
          + Math.sqrt((nearPoint.x - vertFirst.x)
          * (nearPoint.x - vertFirst.x) + (nearPoint.y - vertFirst.y)
          * (nearPoint.y - vertFirst.y));
      out.add(v2);
      if (b2 != -1) {

        if (done[b2] != g)
          arrayList.add(new Integer(b2));
      }
    }

    if (GeometryUtil.segmentIntersection(vertFirst.x, vertFirst.y, vTemp.x, vTemp.y,
        vertices[tri[a * 3 + 2]].x, vertices[tri[a * 3 + 2]].y,
        vertices[tri[a * 3]].x, vertices[tri[a * 3]].y, nearPoint,
        borderPoint) == 1) {
      v3 = new Vertex(nearPoint.x, nearPoint.y, 0, a, 2);
      setVertex(a, v3);
      v3.weight = vertFirst.weight
          + Math.sqrt((nearPoint.x - vertFirst.x)
          * (nearPoint.x - vertFirst.x) + (nearPoint.y - vertFirst.y)
          * (nearPoint.y - vertFirst.y));
      out.add(v3);
      if (b3 != -1) {
        if (done[b3] != g)
          arrayList.add(new Integer(b3));
      }
    }
  }

  /**
   * Method to find the border triangles in this mesh, and to add them to the vector tris
   */
  public void detectTris() {
    System.out.println("Start detecting Tris");
    tris = new Vector();
    Triangle vol = null;

    Vector allCorns = new Vector();
    // Each corner whose orient is -1 starts a boundary edge of the mesh.
    for (int i = 0; i < orient.length; i++) {
      if (orient[i] == -1)
        allCorns.add(new Integer(i));
    }

    int vert0, vert1, corner, triIndex;
    for (int j = 0; j < allCorns.size(); j++) {
      Vector arrayList = new Vector();

      // detect the two vertices.
      corner = ((Integer) allCorns.get(j)).intValue();
      triIndex = (corner / 3);
      Hashtable hash = new Hashtable();
      vol = null;

      vert0 = tri[corner];
      // This is corner % 3. The edge's second vertex is the next one in the same triangle,
      // wrapping from slot 2 back to slot 0. Example: corner 5 pairs tri[5] with tri[3].
      if (corner - (corner / 3) * 3 < 2)
        vert1 = tri[corner + 1];
      else
        vert1 = tri[corner - 2];

      int b1 = vert0;
      int b[] = new int[2];
      arrayList.add(new Integer(vert0));
      arrayList.add(new Integer(vert1));
      // hash marks the vertices already queued, using the shared sentinel o, so no vertex is
      // expanded twice for this edge.
      hash.put(Integer.toString(vert0), o);
      hash.put(Integer.toString(vert1), o);
      Vector3d d1 = new Vector3d(vertices[vert1].x
          - vertices[vert0].x, vertices[vert1].y - vertices[vert0].y,
          vertices[vert1].z - vertices[vert0].z);
      Line2D.Double l1 = new Line2D.Double(vertices[vert0].x, vertices[vert0].y,
          vertices[vert1].x, vertices[vert1].y);
      Point3d firstPoint = vertices[vert0];
      Point3d endPoint = vertices[vert1];
      d1.normalize();
      while (arrayList.size() > 0) {
        int vv = ((Integer) arrayList.get(0)).intValue();
        arrayList.removeElementAt(0);
        int rr = findCollinearVertices(b1, vert1, vv, hash, d1, l1,
            firstPoint, endPoint, allCorns, b);
        while (rr > 0) {
          // The boundary triangle is created lazily, so only edges that have at least one
          // collinear vertex add an entry to tris.
          if (vol == null) {
            vol = new Triangle(vertices[tri[triIndex * 3]], vertices[tri[triIndex * 3 + 1]],
                vertices[tri[triIndex * 3 + 2]], triIndex);
            tris.add(vol);
          }

          vol.addPoint(vertices[b[0]]);
          arrayList.add(new Integer(b[0]));
          hash.put(Integer.toString(b[0]), o);
          // rr is the number of vertices filled into b, either 1 or 2.
          if (rr == 2) {
            vol.addPoint(vertices[b[1]]);
            arrayList.add(new Integer(b[1]));
            hash.put(Integer.toString(b[1]), o);
          }
          rr = findCollinearVertices(b1, vert1, vv, hash, d1, l1,
              firstPoint, endPoint, allCorns, b);
        }
      }
    }

    System.out.println(new StringBuilder("Detected tris to clean ").append(tris.size()).toString());
  }

  /**
   * Splits the mesh along the given lines and returns the triangles of
   * both sides as two Point3d arrays, or null if nothing is split.
   */
  public final Vector splitTriangles(Vector lineL) {
    /* Clean own split flags */
    clearTriangleFlags();

    /* Groups the lines in a vector*/
    Vector ncf = new Vector();
    Vector groups = new Vector();
    classifyContours(lineL, ncf, groups);
    if (ncf.size() == 0) {

      return null;
    }

    Vector triangles = groupTriangles(ncf, null);
    Vector firstL = (Vector) ncf.get(0);
    Vertex fP = (Vertex) firstL.get(0);
    Vertex eP = (Vertex) firstL.get(1);
    Vector out;

    if (debug)
      System.out.println(new StringBuilder("Triangles to split =").append(triangles.size()).toString());
    int[] i = new int[1];

    out = GeometryUtil.splitTriangles(triangles, i);
    if (debug)
      System.out.println(new StringBuilder("splited triangles =").append(i[0]).toString());

    if (debug)
      System.out.println(new StringBuilder("Triangles to split finishes ").append(out.size() / 3)
          .toString());

    Vector left = new Vector();
    Vector right = new Vector();
    Point3d one = new Point3d();
    if (triangles.size() == 0)
      return null;
    for (int j = 0; j < out.size(); j += 3) {
      Point3d v0 = (Point3d) out.get(j);
      Point3d v1 = (Point3d) out.get(j +
          1);
      Point3d v2 = (Point3d) out.get(j +
          2);
      // The side test uses the 2D centroid only; one.z stays 0. Example: (0,0),(3,0),(0,3) gives
      // (1,1).
      one.x = (v0.x + v1.x + v2.x) / 3.;
      one.y = (v0.y + v1.y + v2.y) / 3.;

      // Both sides are judged against the line through the first two vertices of the first
      // contour.
      if (GeometryUtil.isLeft(fP, eP, one)) {
        left.add(out.get(j));
        left.add(out.get(j + 1));
        left.add(out.get(j + 2));
      }
      else {
        right.add(out.get(j));
        right.add(out.get(j + 1));
        right.add(out.get(j + 2));
      }
    }

    // Triangles with a nonzero split flag were already replaced by pieces in out, so they are
    // skipped here.
    for (int j = 0; j < triVs.length; j += 3) {
      if (split[j / 3] != 0)
        continue;

      one.x = (triVs[j].x + triVs[j + 1].x + triVs[j + 2].x) / 3.;
      one.y = (triVs[j].y + triVs[j + 1].y + triVs[j + 2].y) / 3.;
      if (GeometryUtil.isLeft(fP, eP, one)) {
        left.add(triVs[j]);
        left.add(triVs[j + 1]);
        left.add(triVs[j + 2]);
      }
      else {
        right.add(triVs[j]);
        right.add(triVs[j + 1]);
        right.add(triVs[j + 2]);
      }
    }
    Point3d[] o1 = null;

    Point3d[] s1 = new Point3d[left.size()];
    for (int j = 0; j < s1.length; j++)
      s1[j] = (Point3d) left.get(j);

    o1 = new Point3d[right.size()];
    for (int j = 0; j < o1.length; j++)
      o1[j] = (Point3d) right.get(j);
    // The result holds the left triangles and then the right ones. Each array has a length that is
    // a multiple of 3.
    Vector result = new Vector();
    result.add(s1);
    result.add(o1);
    return result;
  }

  /**
   * Function to take the next unvisited corner listed for the given vertex
   * and mark it as visited.
   * If no unvisited corner exists, a negative value is delivered.
   */
  private int takeUnvisitedTriangle(int a) {
    int i;
    int b = vertStartInTris[a];
    int end;
    // The corners for vertex a occupy triSort from vertStartInTris[a] up to the next vertex's
    // start. The last vertex runs to the end of triSort.
    if (a < vertices.length - 1)
      end = vertStartInTris[a + 1];
    else
      end = triSort.length;

    for (i = b; i < end; i++) {
      int ttt = triSort[i];

      if (orient[ttt] == -1) {
        // Setting -2 marks the corner as taken. Later scans that test for -1, such as detectTris,
        // no longer see it. The value returned is a corner index into orient.
        orient[ttt] = -2;
        return ttt;
      }
    }
    return -1;
  }

  /**
   * Function builds boundary rings of this mesh
   * @param headers Vector with segments from contour
   * @return lines Vector with closed arrays, whichs hold the contour lines of this mesh
   */
  public Vector buildRings(Vector headers, Vector lFlags) {
    if (headers == null)
      return new Vector();
    Vector result = new Vector();
    Vector headers1 = new Vector();
    clearTriangleFlags();
    int i, i2;
    Vector v1;
    for (i = 0; i < headers.size(); i++) {

      v1 = GeometryUtil.toPoints((Vector) headers.get(i));
      headers1.add(v1);
    }
    Line2D.Double l1 = new Line2D.Double();
    // Middle points that lie on the line through their neighbours are removed only when debug is
    // on. i2-- rechecks the same position against its new neighbour.
    if (debug) {
      // drop middle points lying on the line through their neighbours
      for (i = 0; i < headers1.size(); i++) {
        v1 = (Vector) headers1.get(i);
        for (i2 = 0; i2 < v1.size() - 2; i2++) {
          l1.x1 = ((Point2D.Double) v1.get(i2)).x;
          l1.y1 = ((Point2D.Double) v1.get(i2)).y;
          l1.x2 = ((Point2D.Double) v1.get(i2 + 2)).x;
          l1.y2 = ((Point2D.Double) v1.get(i2 + 2)).y;
          if (GeometryUtil.isOnLine(l1, ((Point2D.Double) v1.get(i2 + 1)).x, ((Point2D.Double) v1.get(i2 + 1)).y)) {
            v1.removeElementAt(i2 + 1);
            i2--;
          }
        }
      }
    }
    Vector outLines = new Vector();
    // A null lFlags is replaced locally, so the caller never sees the flags that classifyContours
    // fills in.
    if (lFlags == null)
      lFlags = new Vector();
    classifyContours(headers1, outLines, lFlags);
    // i2 is a running start offset for each line. Example: lines of sizes 4 and 6 get offsets 1
    // and 5.
    i2 = 1;
    if (outLines.size() > 0) {
      for (i = 0; i < outLines.size(); i++) {
        Vector lv = filterChain((Vector) outLines.get(i), i2, split, true);
        result.add(lv);
        i2 = i2 + ((Vector) outLines.get(i)).size();

      }
    }
    return result;
  }

  public Vector buildRingsStored(Vector headers, Vector lFlags, boolean store) {
    // Only a stored call replaces lastResult. Otherwise the earlier result is kept.
    if (store) {
      lastResult = buildRings(headers, lFlags);
      return lastResult;
    }
    else
      return buildRings(headers, lFlags);
  }
}
