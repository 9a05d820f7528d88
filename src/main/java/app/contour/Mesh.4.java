package app.contour;

import java.awt.geom.Line2D;
import java.util.Hashtable;
import java.util.Vector;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;
import geometry.Triangle;
import geometry.GeometryUtil;

/**
 * Triangle mesh stored corner by corner: triangle t owns triangleIndices[3t..3t+2], and edge slot
 * 3t+k is the edge from corner k to corner k+1, with corner 2 wrapping to corner 0.
 */
public final class Mesh {

  private Vector pending = null;
  private boolean closed = false;
  private static boolean debug = false;

  /**
   * Vertex index of each triangle corner.
   */
  private int[] triangleIndices = null;

  private int version = 1;

  private double[] weights = null;

  private double[] areas = null;

  /**
   * Neighbouring triangle for each triangle edge, -1 if there is none.
   */
  private int[] neighbors = null;

  /**
   * Second neighbour list, only allocated when enabled is false.
   */
  private int[] groupIds = null;

  /**
   * Region id of each triangle.
   */
  int[] regionIds = null;

  private boolean[] visited = null;

  private boolean[] altFlipFlags = null;

  /**
   * If false, crossing parameters are computed for each shared edge.
   */
  private boolean enabled = true;

  /**
   * Triangle corner indices, grouped by vertex.
   */
  private Integer[] sortedIndices = null;

  /**
   * List of all vertices
   */
  public Point3d[] vertices = null;

  /**
   * Start of each vertex's group in sortedIndices.
   */
  public int[] groupStarts = null;

  /**
   * Set to 1 for each triangle that is replaced while cleaning the TIN.
   */
  int[] splitFlags = null;

  /* Corner points of each triangle */
  private Point3d[] triangleVertices;

  /**
   * Triangles to be subdivided when cleaning the TIN.
   */
  Vector breaklineList = null;

  /**
   * Calculates the neighbour of each triangle edge.
   * <br><br>
   * The Id of the triangle (tri) and the connected triangle (connTri) will be
   * calculated in the following way: <br>
   *  int tri = indexList[i] / 3; int connTri = indexList[j] / 3;<br>
   * Corners that share a vertex follow each other in indexList.
   */
  private void computeAdjacency(Integer[] indexList) {

    Point3d a, b, c, a1, b1, c1;
    int vA, vB, eA, vC, vD, eC, eB, eD;
    double[] crossing;

    long millis = System.currentTimeMillis();

    // initialize mesh neighbours storage
    for (int n = 0; n < neighbors.length; n++) {
      // Edge slots that never get matched keep -1 and mark mesh boundary edges.
      neighbors[n] = -1;
    }

    // These arrays are recreated on every call with one slot per edge slot, so values from an
    // earlier call are lost.
    if (enabled == false) {
      groupIds = new int[neighbors.length];
      weights = new double[neighbors.length];
      areas = new double[neighbors.length];
      visited = new boolean[neighbors.length];
      altFlipFlags = new boolean[neighbors.length];

      for (int n = 0; n < neighbors.length; n++) {
        groupIds[n] = -1;
        weights[n] = -1;
        areas[n] = -1;
      }
    }

    int tri;
    int connTri;
    int ta;

    for (int i = 0; i < indexList.length - 1; i++) {

      tri = indexList[i].intValue() / 3;
      ta = triangleIndices[indexList[i].intValue()];

      int offset = indexList[i].intValue() - tri * 3;

      // vA and vB are the other two corners of tri, eA is the edge slot joining this corner with
      // vA, and eB the slot joining it with vB. For corner 7 (tri 2, offset 1): vA=6, eA=6, vB=8,
      // eB=7. For every offset, a, b and c end up as corners 0, 1 and 2 of tri in stored order.
      if (offset == 0) {
        vA = indexList[i].intValue() + 1;
        eA = indexList[i].intValue();
        vB = indexList[i].intValue() + 2;
        eB = indexList[i].intValue() + 2;

        a = vertices[triangleIndices[indexList[i].intValue()]];
        b = vertices[triangleIndices[vA]];
        c = vertices[triangleIndices[vB]];
      } else if (offset == 1) {
        vA = indexList[i].intValue() - 1;
        eA = indexList[i].intValue() - 1;
        vB = indexList[i].intValue() + 1;
        eB = indexList[i].intValue();

        a = vertices[triangleIndices[vA]];
        b = vertices[triangleIndices[indexList[i].intValue()]];
        c = vertices[triangleIndices[vB]];
      } else {
        vA = indexList[i].intValue() - 2;
        eA = indexList[i].intValue();
        vB = indexList[i].intValue() - 1;
        eB = indexList[i].intValue() - 1;

        a = vertices[triangleIndices[vA]];
        b = vertices[triangleIndices[vB]];
        c = vertices[triangleIndices[indexList[i].intValue()]];
      }

      int j = i;
      // Walks the following corners that sit on the same vertex ta, so each vertex's corners must
      // be contiguous in indexList. j is at most length-2 when indexList[j+1] is read, so that
      // read stays in range.
      while (ta == triangleIndices[indexList[j + 1].intValue()] && j < indexList.length - 2) {
        j++;

        connTri = indexList[j].intValue() / 3;

        offset = indexList[j].intValue() - connTri * 3;

        if (offset == 0) {
          vC = indexList[j].intValue() + 1;
          eC = indexList[j].intValue();
          vD = indexList[j].intValue() + 2;
          eD = indexList[j].intValue() + 2;

          a1 = vertices[triangleIndices[indexList[j].intValue()]];
          b1 = vertices[triangleIndices[vC]];
          c1 = vertices[triangleIndices[vD]];
        } else if (offset == 1) {
          vC = indexList[j].intValue() - 1;
          eC = indexList[j].intValue() - 1;
          vD = indexList[j].intValue() + 1;
          eD = indexList[j].intValue();

          a1 = vertices[triangleIndices[vC]];
          b1 = vertices[triangleIndices[indexList[j].intValue()]];
          c1 = vertices[triangleIndices[vD]];
        } else {
          vC = indexList[j].intValue() - 2;
          eC = indexList[j].intValue();
          vD = indexList[j].intValue() - 1;
          eD = indexList[j].intValue() - 1;

          a1 = vertices[triangleIndices[vC]];
          b1 = vertices[triangleIndices[vD]];
          c1 = vertices[triangleIndices[indexList[j].intValue()]];
        }

        // tri and connTri already share vertex ta, so a second shared vertex means they share an
        // edge. The four checks cover each pairing of their remaining corners.
        if (triangleIndices[vA] == triangleIndices[vC]) {
          if (enabled == false) {
            crossing = crossingParams(a, b, c, a1, b1, c1);
            double angle1 = crossing[0];
            double angle2 = crossing[1];

            updateNeighbours(eA, eC, angle1, angle2);

            // Triangles in the same region are expected to get equal values from crossingParams. A
            // mismatch is only printed, never corrected.
            if (debug && regionIds[tri] == regionIds[connTri]) {
              if (angle1 != angle2) {
                System.out.println(" Error calculating angle " + angle1 + "  " + angle2 + " " + regionIds[tri]);
                System.out.println(a + "  " + b + "  " + c);
                System.out.println(a1 + "  " + b1 + "  " + c1);
              }
            }
            // Once one shared edge is handled, the remaining pairings for this corner pair are
            // skipped.
            continue;
          } else {
            // The link is written on both sides, so neighbors stays symmetric in this branch.
            neighbors[eA] = connTri;
            neighbors[eC] = tri;
          }
        }

        if (triangleIndices[vA] == triangleIndices[vD]) {
          if (enabled == false) {
            crossing = crossingParams(a, b, c, a1, b1, c1);
            double angle1 = crossing[0];
            double angle2 = crossing[1];

            updateNeighbours(eA, eD, angle1, angle2);

            if (debug && regionIds[tri] == regionIds[connTri]) {

              if (angle1 != angle2) {
                System.out.println(" Error calculating angle " + angle1 + "  " + angle2 + " " + regionIds[tri]);
                System.out.println(a + "  " + b + "  " + c);
                System.out.println(a1 + "  " + b1 + "  " + c1);

              }
            }
            continue;
          } else {
            neighbors[eA] = connTri;
            neighbors[eD] = tri;
          }
        }

        if (triangleIndices[vB] == triangleIndices[vC]) {
          if (enabled == false) {
            crossing = crossingParams(a, b, c, a1, b1, c1);
            double angle1 = crossing[0];
            double angle2 = crossing[1];

            updateNeighbours(eB, eC, angle1, angle2);

            if (debug && regionIds[tri] == regionIds[connTri]) {

              if (angle1 != angle2) {
                System.out.println(" Error calculating angle " + angle1 + "  " + angle2 + " " + regionIds[tri]);
                System.out.println(a + "  " + b + "  " + c);
                System.out.println(a1 + "  " + b1 + "  " + c1);

              }
            }
            continue;
          } else {
            neighbors[eB] = connTri;
            neighbors[eC] = tri;
          }
        }

        if (triangleIndices[vB] == triangleIndices[vD]) {
          if (enabled == false) {
            crossing = crossingParams(a, b, c, a1, b1, c1);
            double angle1 = crossing[0];
            double angle2 = crossing[1];

            updateNeighbours(eB, eD, angle1, angle2);

            if (debug && regionIds[tri] == regionIds[connTri]) {
              if (angle1 != angle2) {
                System.out.println(" Error calculating angle " + angle1 + "  " + angle2 + " " + regionIds[tri]);
                System.out.println(a + "  " + b + "  " + c);
                System.out.println(a1 + "  " + b1 + "  " + c1);

              }
            }
          } else {
            neighbors[eB] = connTri;
            neighbors[eD] = tri;
          }
        }
      }
    }

    if (debug) {
      System.out.println("Nachbarliste berechnet in :" + (System.currentTimeMillis() - millis));
    }

  }

  /**
   * Rebuilds pending from scratch as two-point Vectors, one for each edge whose neighbouring
   * triangle has a different region id. It reads groupIds unconditionally, which computeAdjacency
   * allocates only when enabled is false. splitFlags.length is taken as the triangle count.
   */
  public void buildBoundaryEdges() {
    pending = new Vector();

    if (regionIds != null) {

      // Each pair runs from corner k to corner k+1, matching the edge slot. When neighbors was
      // filled symmetrically, a region border is added once from each side, in opposite
      // directions.
      for (int i = 0; i < splitFlags.length; i++) {

        if (neighbors[i * 3] != -1) {
          if (regionIds[(neighbors[i * 3])] != regionIds[i]) {
            Vector point = new Vector();
            point.add(vertices[triangleIndices[i * 3]]);
            point.add(vertices[triangleIndices[i * 3 + 1]]);

            pending.add(point);
          }
        }

        if (neighbors[i * 3 + 1] != -1) {
          if (regionIds[(neighbors[i * 3 + 1])] != regionIds[i]) {

            Vector point1 = new Vector();
            point1.add(vertices[triangleIndices[i * 3 + 1]]);
            point1.add(vertices[triangleIndices[i * 3 + 2]]);

            pending.add((Vector)point1);
          }
        }

        if (neighbors[i * 3 + 2] != -1) {
          if (regionIds[neighbors[i * 3 + 2]] != regionIds[i]) {
            Vector point2 = new Vector();
            point2.add(vertices[triangleIndices[i * 3 + 2]]);
            point2.add(vertices[triangleIndices[i * 3]]);

            pending.add((Vector)point2);
          }
        }

        if (groupIds[i * 3] != -1) {
          if (regionIds[groupIds[i * 3]] != regionIds[i]) {
            Vector point = new Vector();
            point.add(vertices[triangleIndices[i * 3]]);
            point.add(vertices[triangleIndices[i * 3 + 1]]);

            pending.add(point);
          }
        }

        if (groupIds[i * 3 + 1] != -1) {
          if (regionIds[groupIds[i * 3 + 1]] != regionIds[i]) {
            Vector point1 = new Vector();
            point1.add(vertices[triangleIndices[i * 3 + 1]]);
            point1.add(vertices[triangleIndices[i * 3 + 2]]);

            pending.add((Vector)point1);
          }
        }

        if (groupIds[i * 3 + 2] != -1) {
          if (regionIds[groupIds[i * 3 + 2]] != regionIds[i]) {
            Vector point2 = new Vector();
            point2.add(vertices[triangleIndices[i * 3 + 2]]);
            point2.add(vertices[triangleIndices[i * 3]]);

            pending.add((Vector)point2);
          }
        }
      }
    }
  }

  private int findCollinearVertices(int tindex, int vi, int gI, Hashtable ht, Vector3d u, Line2D.Double line, Point3d p0, Point3d p1, Vector v, int[] validity) {
    int counter = 0; //counts triangle vertices which are situated on the line
    Point3d mP, mP1;
    Vector3d trr1;

    // Group gI runs up to the next group's start. The last vertex's group runs to the end of
    // sortedIndices.
    int end = (gI < vertices.length - 1) ? groupStarts[gI + 1] : sortedIndices.length;

    for (int i1 = groupStarts[gI]; i1 < end; i1++) {

      int alpha = sortedIndices[i1].intValue();
      int offset = alpha - (alpha / 3) * 3;
      // al is the next corner of the same triangle (0→1, 1→2, 2→0), so alpha and al bound edge
      // slot alpha.
      int al = (offset < 2) ? alpha + 1 : alpha - 2;

      // ht keys are vertex indices as decimal strings. Vertices listed there are skipped.
      if (ht.get(Integer.toString(triangleIndices[al])) == null) {

        mP = vertices[triangleIndices[alpha]];
        mP1 = vertices[triangleIndices[al]];

        trr1 = new Vector3d(mP1.x - vertices[tindex].x, mP1.y - vertices[tindex].y, mP1.z - vertices[tindex].z);
        trr1.normalize();

        double tort = u.dot(trr1);

        // Any dot product above 1 clamps to 1 and passes the test below. A dot of 1.2 becomes 1.0
        // and counts as aligned.
        if (tort < -1.0) {
          tort = -1.0;
        }

        if (tort > 1.0) {
          tort = 1.0;
        }

        // Only directions pointing the same way as u, within 1e-9 in cosine, count as collinear.
        if (Math.abs(tort - 1.0) < 9.999999999999999e-10) {

          // This compares references, so a different Point3d with equal coordinates does not
          // match.
          if (vertices[vi] == mP) {
            if (GeometryUtil.isOnSegment(mP, mP1, p0)) {

              // The -1 check keeps an edge from being added to v twice. Only this triangle's side
              // of the link is cut.
              if (neighbors[alpha] != -1) {
                System.out.println(u.dot(trr1) + " " + vertices[tindex] + " " + vertices[vi] + "  " + mP + "  " + mP1 + "  " + alpha/3);
                v.add(new Integer(alpha));
                neighbors[alpha] = -1;
              }
            }
          }

          if (vertices[tindex] == mP) {
            if (GeometryUtil.isOnSegment(mP, mP1, p1)) {

              if (neighbors[alpha] != -1) {
                System.out.println(u.dot(trr1) + " " + vertices[tindex] + " " + vertices[vi] + "  " + mP + "  " + mP1 + "  " + alpha/3);
                v.add(new Integer(alpha));
                neighbors[alpha] = -1;
              }
            }
          }

          // validity receives at most two vertex indices, and the method returns as soon as it
          // holds two, so validity needs length of at least 2.
          if (GeometryUtil.isOnSegment(p0,p1, mP1)) {
              validity[counter] = triangleIndices[al];
              counter++;

              if (counter == 2) {
                return counter;
              }
          }

        }

      }

      // Steps alpha to the previous corner of the same triangle (0→2, 1→0, 2→1).
      if (offset == 0) {
        alpha += 2;
        al = alpha;
      } else {
        alpha--;
        al = alpha;
      }

      if (debug) {
        if (ht.get(Integer.toString(triangleIndices[al])) == null) {
          mP = vertices[triangleIndices[alpha]];
          mP1 = vertices[triangleIndices[al]];

          trr1 = new Vector3d(mP1.x - vertices[tindex].x, mP1.y - vertices[tindex].y, mP1.z - vertices[tindex].z);
          trr1.normalize();

          if (Math.abs(u.dot(trr1) - 1.0) < 9.999999999999999e-10) {

            Line2D.Double lineT = new Line2D.Double(mP.x,mP.y,mP1.x,mP1.y);

            if (vertices[vi] == mP) {
              if (GeometryUtil.isOnLine(lineT, line.x1,line.y1)) {
                if (neighbors[alpha] != -1) {
                  System.out.println(u.dot(trr1) + " " + vertices[tindex] + " " + vertices[vi] + "  " + mP + "  " + mP1);
                  v.add(new Integer(alpha));

                  neighbors[alpha] = -1;
                }
              }
            }
            if (vertices[tindex] == mP) {
              if (GeometryUtil.isOnLine(lineT, line.x2,line.y2)) {
                if (neighbors[alpha] != -1) {
                  System.out.println(u.dot(trr1) + " " + vertices[tindex] + " " + vertices[vi] + "  " + mP + "  " + mP1);
                  v.add(new Integer(alpha));

                  neighbors[alpha] = -1;
                }
              }
            }

            if (GeometryUtil.isOnLine(line,mP1.x,mP1.y)) {
              validity[counter] = triangleIndices[al];
              counter++;

              if (counter == 2) {
                return counter;
              }
            }

          }

        }
      }
    }

    return counter;
  }

  /**
   * Replaces every triangle listed in breaklineList by the triangles its subdivide() returns,
   * keeping region ids, then installs the result with setVertices.
   */
  public void cleanTin() {
    if (breaklineList != null && breaklineList.size() > 0) {

      System.out.println("Start cleaning TIN with " + breaklineList.size());

      Triangle tria;
      Triangle tria2;
      clearTriangleFlags();

      // merge the points of entries that refer to the same triangle
      for (int i = 0; i < breaklineList.size() - 1; i++) {
        tria = (Triangle) breaklineList.get(i);
        for (int j = i + 1; j < breaklineList.size(); j++) {
          tria2 = (Triangle) breaklineList.get(j);

          // Entries for the same triangle are merged into the first one. j is decremented so the
          // entry that shifts into slot j is still checked.
          if (tria.index == tria2.index) {
            for (int k = 0; k < tria2.getPoints().size(); k++) {
              tria.addPoint((Point3d) tria2.getPoints().get(k));
            }
            breaklineList.removeElementAt(j);
            j--;

          }
        }
      }

      for (int i = 0; i < breaklineList.size(); i++) {
        tria = (Triangle) breaklineList.get(i);
        splitFlags[(tria.index)] = 1;
      }

      Vector[] subdivided = new Vector[breaklineList.size()];
      int[] reg = new int[breaklineList.size()];

      if (regionIds != null) {
        for (int i = 0; i < breaklineList.size(); i++) {
          int id = ((Triangle) breaklineList.get(i)).index;
          // Region ids are captured now because regionIds is replaced with the new numbering
          // later.
          reg[i] = regionIds[id];
        }
      }

      int count = 0;

      Vector chunk = new Vector();
      int[] elem = new int[1];
      Object paramater = elem;
      chunk.add(paramater);

      for (int i = 0; i < breaklineList.size(); i++) {
        subdivided[i] = ((Triangle) breaklineList.get(i)).subdivide();
        count += subdivided[i].size();
      }

      // Each replaced triangle drops its 3 corners and adds its subdivided points. With 10
      // triangles (30 corners) and 2 replaced by 3 triangles each (count 18), the size is 30 - 6 +
      // 18 = 42, which is 14 triangles.
      Point3d[] refinedVertices = new Point3d[triangleIndices.length - breaklineList.size() * 3 + count];
      int[] refinedReg = new int[refinedVertices.length / 3];
      int subCount = 0;
      int idReg = 0;

      for (int i = 0; i < breaklineList.size(); i++) {
        Vector refinedVertice = subdivided[i];

        if (regionIds != null) {
          idReg = reg[i];
        }

        // Only whole triples are copied, so points beyond a multiple of 3 are ignored.
        for (int k = 0; k < refinedVertice.size() / 3; k++) {
          refinedVertices[subCount * 3] = (Point3d) refinedVertice.get(k * 3);
          refinedVertices[subCount * 3 + 1] = (Point3d) refinedVertice.get(k * 3 + 1);
          refinedVertices[subCount * 3 + 2] = (Point3d) refinedVertice.get(k * 3 + 2);
          refinedReg[subCount] = idReg;
          subCount++;
        }

      }

      // Kept triangles follow the subdivided ones in their old order, so triangle numbers change
      // after this method.
      for (int i = 0; i < splitFlags.length; i++) {

        if (splitFlags[i] == 0) {

          refinedVertices[subCount * 3] = triangleVertices[i * 3];
          refinedVertices[subCount * 3 + 1] = triangleVertices[i * 3 + 1];
          refinedVertices[subCount * 3 + 2] = triangleVertices[i * 3 + 2];
          if (regionIds != null) {
            refinedReg[subCount] = regionIds[i];
          }
          subCount++;
        }
      }

      // Without region ids, refinedReg is discarded and regionIds stays null.
      if (regionIds != null) {
        regionIds = refinedReg;
      }

      setVertices(refinedVertices);

      System.out.println("End cleaning TIN with " + (count / 3));
      // Clearing the list makes another call do nothing until new entries are added.
      breaklineList = null;

    }
  }

}
