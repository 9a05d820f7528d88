/*
 * Holds one triangle and collects what other triangles do to it: the indices of triangles that
 * intersect it, the 2D segments those crossings leave on it, and extra points used to split it.
 * addHit and addHitFromArray test each index against GeometryUtil.trianglesIntersect. The array
 * variant also passes the crossing to addSegment, which drops a repeat of an earlier segment and
 * splits crossing pairs at their meeting point. clipSegments passes every segment through
 * GeometryUtil.clipToTriangle. subdivide turns the collected points into a fan of triangles around
 * the centroid, using sortByDistance to order points along each edge.
 */
package geometry;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.Hashtable;
import java.util.Vector;

import javax.vecmath.Point3d;

import sorting.Sorter;

public class Triangle {

  boolean[] hitFlags = new boolean[1];
  /**
   * Keys are hitIndex as a decimal string. An index is entered only once its test succeeds, so a
   * failed index is tested again on the next call.
   */
  private Hashtable seen = new Hashtable();

  public Vector nodes = new Vector();
  public Vector segments = new Vector();
  public Vector hitIndices = new Vector();

  private Object marker = new Object();

  /**
   * Output buffers for GeometryUtil.trianglesIntersect, reused on every test. The code reads them
   * as the two 3D ends of the crossing.
   */
  double[] hitPoint = new double[3];
  double[] hitParams = new double[3];

  /**
   * Copies of the constructor arguments, so later changes to the caller's points don't move this
   * triangle.
   */
  public Point3d vertexA = null, vertexB = null, vertexC = null;
  public Vector points = new Vector();

  /**
   * The same vertices as arrays, the form the GeometryUtil calls take. They must stay in step with
   * vertexA to vertexC.
   */
  double[] coordsA = new double[3];
  double[] coordsB = new double[3];
  double[] coordsC = new double[3];

  private Point2D.Double crossA = new Point2D.Double();
  private Point2D.Double crossB = new Point2D.Double();

  /**
   * Stays -1 unless the four-argument constructor sets it.
   */
  public int index = -1;

  /**
   * Scratch copies of the other triangle's vertices, overwritten on every intersection test.
   */
  double[] queryA = new double[3];
  double[] queryB = new double[3];
  double[] queryC = new double[3];

  public Triangle(Point3d a, Point3d b, Point3d c){

    vertexA = new Point3d(a.x, a.y, a.z);
    vertexB = new Point3d(b.x, b.y, b.z);
    vertexC = new Point3d(c.x, c.y, c.z);

    coordsA[0] = a.x;
    coordsA[1] = a.y;
    coordsA[2] = a.z;

    coordsB[0] = b.x;
    coordsB[1] = b.y;
    coordsB[2] = b.z;

    coordsC[0] = c.x;
    coordsC[1] = c.y;
    coordsC[2] = c.z;

  }

  public Triangle(Point3d a, Point3d b, Point3d c, int i){

    vertexA = new Point3d(a.x, a.y, a.z);
    vertexB = new Point3d(b.x, b.y, b.z);
    vertexC = new Point3d(c.x, c.y, c.z);

    index = i;

    coordsA[0] = a.x;
    coordsA[1] = a.y;
    coordsA[2] = a.z;

    coordsB[0] = b.x;
    coordsB[1] = b.y;
    coordsB[2] = b.z;

    coordsC[0] = c.x;
    coordsC[1] = c.y;
    coordsC[2] = c.z;

  }

  /**
   * Records hitIndex at most once. It is skipped if already recorded, and added only when
   * intersectsTriangle reports a crossing that is more than a single point. Unlike
   * addHitFromArray, no segment is stored.
   */
  public void addHit(int hitIndex, Point3d p1, Point3d p2, Point3d p3){

    if (seen.get(Integer.toString(hitIndex)) == null){
      if (intersectsTriangle(hitIndex, p1, p2, p3)){
        hitIndices.add(new Integer(hitIndex));
        seen.put(Integer.toString(hitIndex), marker);
      }
    }

  }

  public void addHitFromArray(int hitIndex, Point3d[] p){

    if (seen.get(Integer.toString(hitIndex)) == null){
      if (intersectsFromArray(hitIndex, p)){
        hitIndices.add(new Integer(hitIndex));
        seen.put(Integer.toString(hitIndex), marker);
      }
    }

  }

  /**
   * Order matters: removeDuplicateSegment inspects only the last element, which is the new segment
   * only before splitCrossingSegments appends pieces.
   */
  public void addSegment(Line2D.Double l){
    segments.add(l);
    removeDuplicateSegment();
    splitCrossingSegments();
  }

  public void addPoint(Point3d p){

    points.add(p);

  }

  /**
   * A negative hitIndex gives false without testing. The check below compares only x and y of the
   * two ends, so ends that differ only in z still count as no hit.
   */
  private boolean intersectsTriangle(int hitIndex, Point3d p1, Point3d p2, Point3d p3){

    if (hitIndex > -1){

      queryA[0] = p1.x;
      queryA[1] = p1.y;
      queryA[2] = p1.z;

      queryB[0] = p2.x;
      queryB[1] = p2.y;
      queryB[2] = p2.z;

      queryC[0] = p3.x;
      queryC[1] = p3.y;
      queryC[2] = p3.z;

      if (GeometryUtil.trianglesIntersect(coordsA, coordsB, coordsC, queryA, queryB, queryC,
                                hitFlags, hitPoint, hitParams)){

        if ((Math.abs(hitPoint[0] - hitParams[0]) < 0.000001) &&
            (Math.abs(hitPoint[1] - hitParams[1]) < 0.000001)){
          return false;
        } else {
          return true;
        }

      }
    }

    return false;

  }

  /**
   * p holds triangles as consecutive triples: triangle k is p[3k], p[3k+1], p[3k+2], so hitIndex 2
   * reads p[6] to p[8]. Being public, it can be called directly, and each successful call adds a
   * segment. A repeat of an earlier one is dropped by removeDuplicateSegment.
   */
  public boolean intersectsFromArray(int hitIndex, Point3d[] p){

    if (hitIndex > -1){

      queryA[0] = p[hitIndex*3].x;
      queryA[1] = p[hitIndex*3].y;
      queryA[2] = p[hitIndex*3].z;

      queryB[0] = p[hitIndex*3+1].x;
      queryB[1] = p[hitIndex*3+1].y;
      queryB[2] = p[hitIndex*3+1].z;

      queryC[0] = p[hitIndex*3+2].x;
      queryC[1] = p[hitIndex*3+2].y;
      queryC[2] = p[hitIndex*3+2].z;

      if (GeometryUtil.trianglesIntersect(coordsA, coordsB, coordsC, queryA, queryB, queryC,
                                hitFlags, hitPoint, hitParams)){

        // Here all three coordinates must match for the ends to count as one point.
        if ((Math.abs(hitPoint[0] - hitParams[0]) < 0.000001) &&
            (Math.abs(hitPoint[1] - hitParams[1]) < 0.000001) &&
            (Math.abs(hitPoint[2] - hitParams[2]) < 0.000001)){
          return false;
        } else {
          // The segment keeps only x and y of each end, so it lies in the xy projection.
          addSegment(new Line2D.Double(hitPoint[0], hitPoint[1], hitParams[0], hitParams[1]));
          return true;
        }
      }
    }

    return false;

  }

  /**
   * Splits properly crossing pairs at their crossing point; case 1 from
   * GeometryUtil.segmentIntersection is the only one acted on. Example: (0,0)-(2,0) and
   * (1,-1)-(1,1) become (0,0)-(1,0) in place plus (2,0)-(1,0) appended, and (1,-1)-(1,0) in place
   * plus (1,1)-(1,0) appended. Loop bounds reread segments.size(), so appended pieces are checked
   * too.
   */
  void splitCrossingSegments(){

    if (segments.size() > 1){

      Line2D.Double l1, l2, l3, l4, l5, l6;
      int cCase;

      for (int i=0; i<segments.size()-1; i++){
        l1 = (Line2D.Double)segments.get(i);
        for (int j=i+1; j<segments.size(); j++){

          l2 = (Line2D.Double)segments.get(j);

          // Pairs sharing an end within 1e-6 are skipped. This also keeps split pieces, which all
          // end at the crossing point, from being split again.
          if (((Math.abs(l1.x1 - l2.x1) < 0.000001) && (Math.abs(l1.y1 - l2.y1) < 0.000001)) ||
              ((Math.abs(l1.x2 - l2.x1) < 0.000001) && (Math.abs(l1.y2 - l2.y1) < 0.000001)) ||
              ((Math.abs(l1.x1 - l2.x2) < 0.000001) && (Math.abs(l1.y1 - l2.y2) < 0.000001)) ||
              ((Math.abs(l1.x2 - l2.x2) < 0.000001) && (Math.abs(l1.y2 - l2.y2) < 0.000001))){
            continue;
          }

          cCase = GeometryUtil.segmentIntersection(l1.x1, l1.y1, l1.x2, l1.y2, l2.x1, l2.y1, l2.x2, l2.y2, crossA, crossB);

          if (cCase != 1){
            continue;
          }

          // Crossing
          l3 = new Line2D.Double(l1.x1, l1.y1, crossA.x, crossA.y);
          l4 = new Line2D.Double(l1.x2, l1.y2, crossA.x, crossA.y);
          // Both pieces must be longer than 1e-6, so a crossing at an end of l1 leaves l1 whole.
          if (GeometryUtil.segmentLength(l3) > 0.000001 && GeometryUtil.segmentLength(l4) > 0.000001){
            segments.setElementAt(l3, i);
            segments.add(l4);
            // With the break below, the outer i++ brings i back to the same slot, so the shortened
            // l3 is tested against the rest.
            i--; // Hack so we re-check edge
          }
          l5 = new Line2D.Double(l2.x1, l2.y1, crossA.x, crossA.y);
          l6 = new Line2D.Double(l2.x2, l2.y2, crossA.x, crossA.y);
          if (GeometryUtil.segmentLength(l5) > 0.000001 && GeometryUtil.segmentLength(l6) > 0.000001){
            segments.setElementAt(l5, j);
            segments.add(l6);
          }

          // Stop comparing against the old l1, which may no longer be at slot i.
          break;

        }
      }

    }

  }

  /**
   * Compares only the last segment with each earlier one, within 1e-6 per coordinate, in the same
   * or reversed direction. If they match, the last segment is removed; at most one segment goes
   * per call.
   */
  void removeDuplicateSegment(){

    if (segments.size() > 1){
      Line2D.Double l1 = (Line2D.Double)segments.get(segments.size()-1);
      Line2D.Double l2;
      for (int i=0; i<segments.size()-1; i++){
        l2 = (Line2D.Double)segments.get(i);
        if ((Math.abs(l2.x1-l1.x1) < 0.000001) && (Math.abs(l2.y1-l1.y1) < 0.000001) &&
            (Math.abs(l2.x2-l1.x2) < 0.000001) && (Math.abs(l2.y2-l1.y2) < 0.000001)){
          segments.removeElementAt(segments.size()-1);
          break;
        } else if ((Math.abs(l2.x1-l1.x2) < 0.000001) && (Math.abs(l2.y1-l1.y2) < 0.000001) &&
                   (Math.abs(l2.x2-l1.x1) < 0.000001) && (Math.abs(l2.y2-l1.y1) < 0.000001)){
          segments.removeElementAt(segments.size()-1);
          break;
        } else if ((Math.abs(l2.x2-l1.x1) < 0.000001) && (Math.abs(l2.y2-l1.y1) < 0.000001) &&
                   (Math.abs(l2.x1-l1.x2) < 0.000001) && (Math.abs(l2.y1-l1.y2) < 0.000001)){
          segments.removeElementAt(segments.size()-1);
          break;
        } else if ((Math.abs(l2.x2-l1.x2) < 0.000001) && (Math.abs(l2.y2-l1.y2) < 0.000001) &&
                   (Math.abs(l2.x1-l1.x1) < 0.000001) && (Math.abs(l2.y1-l1.y1) < 0.000001)){
          segments.removeElementAt(segments.size()-1);
          break;
        }
      }
    }

  }

  /**
   * Replaces segments with a new Vector of clipToTriangle results against the vertices' x and y,
   * dropping nulls. Vectors fetched earlier from getSegments keep the unclipped list. An empty
   * list is left as is.
   */
  public void clipSegments(){

    if (segments.size() > 0){

      Vector clipped = new Vector();

      Line2D.Double l, k;

      for (int i=0; i<segments.size(); i++){

        l = (Line2D.Double)segments.get(i);
        k = GeometryUtil.clipToTriangle(coordsA[0], coordsA[1],
                                           coordsB[0], coordsB[1],
                                           coordsC[0], coordsC[1], l);

        if (k != null){
          clipped.add(k);
        }

      }

      segments = clipped;

    }

  }

  /**
   * These getters return the live Vectors, so changes made by the caller alter this triangle.
   */
  public Vector getNodes(){
    return nodes;
  }

  public Vector getSegments(){
    return segments;
  }

  public Vector getHitIndices(){
    return hitIndices;
  }

  /**
   * Returns a flat Vector in which each run of three points is one triangle; with no points it is
   * just A, B, C. Otherwise each neighbouring pair along each edge is joined to the centroid. With
   * one point on AB and none elsewhere this gives four triangles (twelve entries); with points on
   * no edge it still gives three.
   */
  public Vector subdivide(){

    Line2D.Double l = new Line2D.Double();
    Vector v1, v2, v3, v;

    Point3d p, center;
    int i, j;

    if (points.size() > 0){

      if (points.size() > 1){
        for (i=0; i<points.size()-1; i++){
          for (j=i+1; j<points.size(); j++){
            // Duplicates are found by reference, so distinct Point3d objects with equal
            // coordinates both stay. j-- rereads the slot that the removal shifted into.
            if (points.get(i) == points.get(j)){
              points.removeElementAt(j);
              j--;
            }
          }
        }
      }

      v1 = new Vector();
      v2 = new Vector();
      v3 = new Vector();

      l.x1 = vertexA.x;
      l.y1 = vertexA.y;
      l.x2 = vertexB.x;
      l.y2 = vertexB.y;

      // Each pass moves the points that areCollinear places on that edge out of points, so points
      // shrinks as a side effect and a point matching two edges goes only to the first. i--
      // offsets the shift after each removal. Points on no edge stay in points and are not used
      // below.
      for (i=0; i<points.size(); i++){

        p = (Point3d)points.get(i);

        if (GeometryUtil.areCollinear(vertexA, vertexB, p)){
          v1.add(p);
          points.removeElementAt(i);
          i--;
        }

      }

      if (points.size() > 0){

        l.x1 = vertexB.x;
        l.y1 = vertexB.y;
        l.x2 = vertexC.x;
        l.y2 = vertexC.y;

        for (i=0; i<points.size(); i++){

          p = (Point3d)points.get(i);

          if (GeometryUtil.areCollinear(vertexB, vertexC, p)){
            v2.add(p);
            points.removeElementAt(i);
            i--;
          }

        }

      }

      if (points.size() > 0){

        l.x1 = vertexC.x;
        l.y1 = vertexC.y;
        l.x2 = vertexA.x;
        l.y2 = vertexA.y;

        for (i=0; i<points.size(); i++){

          p = (Point3d)points.get(i);

          if (GeometryUtil.areCollinear(vertexC, vertexA, p)){
            v3.add(p);
            points.removeElementAt(i);
            i--;
          }

        }

      }

      // Centroid of the three vertices; it is the third corner of every output triangle.
      center = new Point3d((vertexA.x + vertexB.x + vertexC.x) / 3.0d,
                            (vertexA.y + vertexB.y + vertexC.y) / 3.0d,
                            (vertexA.z + vertexB.z + vertexC.z) / 3.0d);

      // Each edge list gets its two vertices at the ends. sortByDistance measures from element 0,
      // the edge's start vertex.
      v1.insertElementAt(vertexA, 0);
      v1.add(vertexB);
      sortByDistance(v1);

      v2.insertElementAt(vertexB, 0);
      v2.add(vertexC);
      sortByDistance(v2);

      v3.insertElementAt(vertexC, 0);
      v3.add(vertexA);
      sortByDistance(v3);

      v = new Vector();

      // A pair collinear with the centroid would give a zero-area triangle, so it is left out.
      for (i=0; i<v1.size()-1; i++){
        if (!GeometryUtil.areCollinear((Point3d)v1.get(i), (Point3d)v1.get(i+1), center)){
          v.add(v1.get(i));
          v.add(v1.get(i+1));
          v.add(center);
        }
      }

      for (i=0; i<v2.size()-1; i++){
        if (!GeometryUtil.areCollinear((Point3d)v2.get(i), (Point3d)v2.get(i+1), center)){
          v.add(v2.get(i));
          v.add(v2.get(i+1));
          v.add(center);
        }
      }

      for (i=0; i<v3.size()-1; i++){
        if (!GeometryUtil.areCollinear((Point3d)v3.get(i), (Point3d)v3.get(i+1), center)){
          v.add(v3.get(i));
          v.add(v3.get(i+1));
          v.add(center);
        }
      }

      return v;

    } else {

      Vector v0 = new Vector();
      v0.add(vertexA);
      v0.add(vertexB);
      v0.add(vertexC);

      return v0;

    }

  }

  public Vector getPoints(){
    return points;
  }

  public int getHitCount(){
    return hitIndices.size();
  }

  /**
   * Replaces v's contents with the same Point3d objects, sorted by DistanceComparator on their xy
   * distance from v's first element; z is ignored. v must not be empty, since get(0) throws.
   */
  public void sortByDistance(Vector v){

    DistancedPoint[] dp = new DistancedPoint[v.size()];

    Point3d pA, pB;

    pA = (Point3d)v.get(0);
    double d;

    // Planar distance of every point from the first one
    for (int i=0; i<dp.length; i++){
      pB = (Point3d)v.get(i);
      d = Math.sqrt((pA.x-pB.x)*(pA.x-pB.x) + (pA.y-pB.y)*(pA.y-pB.y));
      dp[i] = new DistancedPoint(this, pB, d);
    }

    (new Sorter()).sort(dp, new DistanceComparator(this), false);

    // Rebuilding in place keeps references held to v valid.
    v.removeAllElements();
    for (int i=0; i<dp.length; i++){
      v.add(dp[i].point);
    }

  }

  /**
   * Both setters adopt the caller's Vector itself, so later changes through either reference are
   * shared.
   */
  public void setSegments(Vector v){
    segments = v;
  }

  public void setHitIndices(Vector v){
    hitIndices = v;
  }

  @Override
  public String toString(){
    return new String(vertexA.toString() +"  "+ vertexB.toString()+"  "+vertexC.toString()+" "+index+" number of Lines ="+segments.size());

  }

}
