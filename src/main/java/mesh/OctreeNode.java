package mesh;

import java.util.Hashtable;
import java.util.Vector;

import javax.vecmath.Point3d;

import geometry.GeometryUtil;
import geometry.TriangleGroup;

// 8 point sample to speed collision test maybe , this may make the test faster
public class OctreeNode
{

  /**
   * Corners 0..3 lie on z min and 4..7 on z max, each set going min/min, max/min, max/max, min/max
   * in x, y; intersectsTriangle pairs them into face triangles.
   */
  private double [] corner0 = {0,0,0};
  private double [] corner1 = {0,0,0};
  private double [] corner2 = {0,0,0};
  private double [] corner3 = {0,0,0};
  private double [] corner4 = {0,0,0};
  private double [] corner5 = {0,0,0};
  private double [] corner6 = {0,0,0};
  private double [] corner7 = {0,0,0};
  /**
   * Scratch arrays are reused across calls, so one node must not be used by two threads at once.
   */
  private double[] testVertex0 = {0,0,0};
  private double[] testVertex1 = {0,0,0};
  private double[] testVertex2 = {0,0,0};

  private double[] triVertex0 = {0,0,0};
  private double[] triVertex1 = {0,0,0};
  private double[] triVertex2 = {0,0,0};

  /**
   * Triangle i uses points 3i..3i+2, ids i and labels i; all three vectors must change together.
   */
  public Vector points; //  Point3d points, three per triangle
  public Vector ids;    //  Integer ids
  public Vector labels;    //  Integer labels

  private double minX, maxX, minY, maxY, minZ, maxZ;
  private int firstId = -1;
  /**
   * Set once two distinct ids have been added and never cleared, even after removeOccluded drops
   * triangles.
   */
  private boolean multipleIds = false;

  /**
   * Cleared by subdivide when a half extent falls under its limit; once false the node is returned
   * as its own only child.
   */
  boolean divisible = true;

  OctreeNode(double minX, double minY, double minZ,
	     double maxX, double maxY, double maxZ)
  {
    this.minX = minX;
    this.minY = minY;
    this.minZ = minZ;
    this.maxX = maxX;
    this.maxY = maxY;
    this.maxZ = maxZ;

    corner0[0] = minX;
    corner0[1] = minY;
    corner0[2] = minZ;

    corner1[0] = maxX;
    corner1[1] = minY;
    corner1[2] = minZ;

    corner2[0] = maxX;
    corner2[1] = maxY;
    corner2[2] = minZ;

    corner3[0] = minX;
    corner3[1] = maxY;
    corner3[2] = minZ;

    corner4[0] = minX;
    corner4[1] = minY;
    corner4[2] = maxZ;

    corner5[0] = maxX;
    corner5[1] = minY;
    corner5[2] = maxZ;

    corner6[0] = maxX;
    corner6[1] = maxY;
    corner6[2] = maxZ;

    corner7[0] = minX;
    corner7[1] = maxY;
    corner7[2] = maxZ;



    points = new Vector();
    ids = new Vector();
    labels = new Vector();
  }

  public void addTriangle(Point3d v0, Point3d v1, Point3d v2, Integer id, Integer label)
  {
    points.add(v0);
    points.add(v1);
    points.add(v2);
    ids.add(id);
    labels.add(label);
    // -1 marks an empty node, so an id of -1 is never recorded as firstId and later ids are
    // compared against nothing.
    if(firstId == -1)
      firstId = id;
    else if(!multipleIds && firstId != id)
    {
      multipleIds = true;
    }
  }

  public boolean canSubdivide()
  {
    return divisible;
  }

  public void fillGroups(Hashtable groups, int id2)
  {
    if(points.size() > 3) // We need more than one triangle
    {
      for (int a = 0; a < points.size(); a+=3)
      {
        // An id2 of -1 selects every triangle; any other value limits the outer loop to triangles
        // carrying that id.
        if(id2 == -1 || (Integer) ids.elementAt(a/3) == id2)
        {
          int id3 = (Integer) labels.elementAt(a/3);

          // Groups are keyed by the label as a decimal string, so the lookup key must match the
          // put below.
          TriangleGroup tg = (TriangleGroup) groups.get(((Integer) labels.elementAt(a/3)).toString());

          if(tg == null)
          {
            tg = new TriangleGroup((Point3d)points.elementAt(a), (Point3d) points.elementAt(a+1), (Point3d) points.elementAt(a+2), id3);
            groups.put(Integer.toString(id3), tg);
          }

          // Every triangle with a different id from triangle a is added to a's label group, so the
          // same pair can be added again from another node or from the b side.
          for (int b = 0; b < points.size(); b+=3)
          {
            if(((Integer) ids.elementAt(a/3)).intValue() != ((Integer) ids.elementAt(b/3)).intValue())
            {
              tg.addTriangle((Integer) labels.elementAt(b/3), (Point3d)points.elementAt(b), (Point3d) points.elementAt(b+1), (Point3d) points.elementAt(b+2));
            }
          }
        }
      }
    }
  }

  /**
   * Note: This function changes the number of points in the container.
   */
  public void removeOccluded()
    {
      if(points.size() > 0)
      {
        if(multipleIds)
        {
          // The points vector shrinks during this loop, so the bound is read again on each pass.
          for (int a = 0; a < points.size(); a+=3)
          {
            boolean remove = true;

            // if this set up is too slow, maybe use a retained structure
            // and set up a tree of faces at call of subdivide()

            triVertex0[0] = ((Point3d)points.elementAt(a)).x;
            triVertex0[1] = ((Point3d)points.elementAt(a)).y;
            triVertex0[2] = ((Point3d)points.elementAt(a)).z;

            triVertex1[0] = ((Point3d)points.elementAt(a+1)).x;
            triVertex1[1] = ((Point3d)points.elementAt(a+1)).y;
            triVertex1[2] = ((Point3d)points.elementAt(a+1)).z;

            triVertex2[0] = ((Point3d)points.elementAt(a+2)).x;
            triVertex2[1] = ((Point3d)points.elementAt(a+2)).y;
            triVertex2[2] = ((Point3d)points.elementAt(a+2)).z;

            // more efficient structure might be smarter, e.g. removing checks for triangles that are part of the same object
            // also use ray casting to try approximate occlusion test

            for (int b = 0; b < points.size(); b+=3)
            {
              // Triangles sharing an id are never tested against each other, so only contact
              // between different ids keeps a triangle.
              if(b != a && ((Integer) ids.elementAt(a/3)).intValue() != ((Integer) ids.elementAt(b/3)).intValue())
              {
                testVertex0[0] = ((Point3d)points.elementAt(b)).x;
                testVertex0[1] = ((Point3d)points.elementAt(b)).y;
                testVertex0[2] = ((Point3d)points.elementAt(b)).z;

                testVertex1[0] = ((Point3d)points.elementAt(b+1)).x;
                testVertex1[1] = ((Point3d)points.elementAt(b+1)).y;
                testVertex1[2] = ((Point3d)points.elementAt(b+1)).z;

                testVertex2[0] = ((Point3d)points.elementAt(b+2)).x;
                testVertex2[1] = ((Point3d)points.elementAt(b+2)).y;
                testVertex2[2] = ((Point3d)points.elementAt(b+2)).z;

                // might not correctly detect simultaneous collision on all 3 faces here
                if(GeometryUtil.trianglesIntersect(triVertex0, triVertex1, triVertex2, testVertex0, testVertex1, testVertex2))
                {
                  remove = false;

                  break;

                }
              }
            }

            // A triangle that meets no triangle of another id is dropped from all three vectors at
            // once, keeping ids and labels at index a/3 and its points at a..a+2.
            if(remove)
            {
              ids.removeElementAt(a/3);
              labels.removeElementAt(a/3);
              points.removeElementAt(a);
              points.removeElementAt(a);
              points.removeElementAt(a);
              // Stepping back 3 keeps the loop on the triangle that slid into slot a after the
              // removal.
              a-=3;
            }
          }
        }
        else
        {
          // need to clean this up, all container will each always have multiple ids !
          System.out.println("This container should not exist !!!!!!!!!!!!  #####################");
        }
      }
    }

    public boolean hasMultipleIds()
    {
      return multipleIds;
    }

    public int triangleCount()
    {
      return points.size()/3;
    }

    public Vector subdivide()
    {
      Vector c = new Vector();

      double xmid = minX + (maxX-minX)/2;
      double ymid = minY + (maxY-minY)/2;
      double zmid = minZ + (maxZ-minZ)/2;

      // maybe finding points within divisions can be done smarter (bsp etc. ?)

      // don't subdivide below these half extents

      if(((maxX-minX)/2) < 5)
      {
        divisible = false;
        // Returning a vector holding only this node lets callers treat a leaf the same as a split.
        c.add(this);
        return c;
      }
      if(((maxY-minY)/2) < 5)
      {
        divisible = false;
        c.add(this);
        return c;
      }
      if(((maxZ-minZ)/2) < .2)
      {
        divisible = false;
        c.add(this);
        return c;
      }

      // Children c0..c3 take the low x half and c4..c7 the high x half; within each, y low/high
      // alternates first, then z.
      OctreeNode c0 = new OctreeNode(minX,minY,minZ,xmid,ymid,zmid);
      OctreeNode c1 = new OctreeNode(minX,ymid,minZ,xmid,maxY,zmid);
      OctreeNode c2 = new OctreeNode(minX,minY,zmid,xmid,ymid,maxZ);
      OctreeNode c3 = new OctreeNode(minX,ymid,zmid,xmid,maxY,maxZ);

      OctreeNode c4 = new OctreeNode(xmid,minY,minZ,maxX,ymid,zmid);
      OctreeNode c5 = new OctreeNode(xmid,ymid,minZ,maxX,maxY,zmid);
      OctreeNode c6 = new OctreeNode(xmid,minY,zmid,maxX,ymid,maxZ);
      OctreeNode c7 = new OctreeNode(xmid,ymid,zmid,maxX,maxY,maxZ);


      // triangle based octree test, convergence and poor results with current test,  circumscribing sphere and point based method may be improvement
      // points + indice looping
      for (int a = 0; a < points.size(); a+=3)
      {
      // triangle collision can be replaced by point based method

      if(c0.intersectsTriangle((Point3d)points.get(a), (Point3d)points.get(a+1),(Point3d)points.get(a+2)))
        c0.addTriangle((Point3d)points.get(a), (Point3d)points.get(a+1),(Point3d)points.get(a+2), (Integer) ids.get(a/3), (Integer) labels.get(a/3));

      if(c1.intersectsTriangle((Point3d)points.get(a), (Point3d)points.get(a+1),(Point3d)points.get(a+2)))
        c1.addTriangle((Point3d)points.get(a), (Point3d)points.get(a+1),(Point3d)points.get(a+2), (Integer) ids.get(a/3), (Integer) labels.get(a/3));

      if(c2.intersectsTriangle((Point3d)points.get(a), (Point3d)points.get(a+1),(Point3d)points.get(a+2)))
        c2.addTriangle((Point3d)points.get(a), (Point3d)points.get(a+1),(Point3d)points.get(a+2), (Integer) ids.get(a/3), (Integer) labels.get(a/3));

      if(c3.intersectsTriangle((Point3d)points.get(a), (Point3d)points.get(a+1),(Point3d)points.get(a+2)))
        c3.addTriangle((Point3d)points.get(a), (Point3d)points.get(a+1),(Point3d)points.get(a+2), (Integer) ids.get(a/3), (Integer) labels.get(a/3));

      if(c4.intersectsTriangle((Point3d)points.get(a), (Point3d)points.get(a+1),(Point3d)points.get(a+2)))
        c4.addTriangle((Point3d)points.get(a), (Point3d)points.get(a+1),(Point3d)points.get(a+2), (Integer) ids.get(a/3), (Integer) labels.get(a/3));

      if(c5.intersectsTriangle((Point3d)points.get(a), (Point3d)points.get(a+1),(Point3d)points.get(a+2)))
        c5.addTriangle((Point3d)points.get(a), (Point3d)points.get(a+1),(Point3d)points.get(a+2), (Integer) ids.get(a/3), (Integer) labels.get(a/3));

      if(c6.intersectsTriangle((Point3d)points.get(a), (Point3d)points.get(a+1),(Point3d)points.get(a+2)))
        c6.addTriangle((Point3d)points.get(a), (Point3d)points.get(a+1),(Point3d)points.get(a+2), (Integer) ids.get(a/3), (Integer) labels.get(a/3));

      if(c7.intersectsTriangle((Point3d)points.get(a), (Point3d)points.get(a+1),(Point3d)points.get(a+2)))
        c7.addTriangle((Point3d)points.get(a), (Point3d)points.get(a+1),(Point3d)points.get(a+2), (Integer) ids.get(a/3), (Integer) labels.get(a/3));
      }



      // Children that are empty or hold a single id are dropped, since they can hold no contact
      // between ids.
      if(c0.triangleCount() > 0 && c0.hasMultipleIds()) c.add(c0);
      if(c1.triangleCount() > 0 && c1.hasMultipleIds()) c.add(c1);
      if(c2.triangleCount() > 0 && c2.hasMultipleIds()) c.add(c2);
      if(c3.triangleCount() > 0 && c3.hasMultipleIds()) c.add(c3);
      if(c4.triangleCount() > 0 && c4.hasMultipleIds()) c.add(c4);
      if(c5.triangleCount() > 0 && c5.hasMultipleIds()) c.add(c5);
      if(c6.triangleCount() > 0 && c6.hasMultipleIds()) c.add(c6);
      if(c7.triangleCount() > 0 && c7.hasMultipleIds()) c.add(c7);

      return c;
    }

    // remember to add full triangle to container, not just portion of triangle that is in box

    boolean intersectsTriangle(Point3d p0, Point3d p1, Point3d p2)
    {
      // maybe do this with a circle through all points

      // check for completely outside box

      // box or triangle point inside box
      // if inside add triangle to container, return true

      // Test if the triangle intersects any of the box faces
      // if true, add to container return true

      // if no intersection, then triangle is outside of box, else triangle partially inside of box

      if(p0.x < minX && p1.x < minX && p2.x < minX)
      {
        return false;

      }
      if(p0.x > maxX && p1.x > maxX && p2.x > maxX)
      {
        return false;

      }

      if(p0.y < minY && p1.y < minY && p2.y < minY)
      {
        return false;

      }
      if(p0.y > maxY && p1.y > maxY && p2.y > maxY)
      {
        return false;

      }

      if(p0.z < minZ && p1.z < minZ && p2.z < minZ)
      {
        return false;

      }
      if(p0.z > maxZ && p1.z > maxZ && p2.z > maxZ)
      {
        return false;

      }

      // does point lie inside box
      if(p0.x >= minX && p0.y >= minY && p0.z >= minZ && p0.x <= maxX && p0.y <= maxY && p0.z <= maxZ)
      {
        return true;

      }

      if(p1.x >= minX && p1.y >= minY && p1.z >= minZ && p1.x <= maxX && p1.y <= maxY && p1.z <= maxZ)
      {
      return true;
      }

      if(p2.x >= minX && p2.y >= minY && p2.z >= minZ && p2.x <= maxX && p2.y <= maxY && p2.z <= maxZ)
      {
              return true;
      }

      // test the triangle against the 12 triangles forming the box faces
      // maybe 2D check could speed things up
      // (note: maybe approximate this test with a circle around triangle)

      testVertex0[0] = p0.x;
      testVertex0[1] = p0.y;
      testVertex0[2] = p0.z;

      testVertex1[0] = p1.x;
      testVertex1[1] = p1.y;
      testVertex1[2] = p1.z;

      testVertex2[0] = p2.x;
      testVertex2[1] = p2.y;
      testVertex2[2] = p2.z;

      // The six faces are tested as twelve triangles from the corner arrays: z min, z max, x max,
      // x min, y min, y max, in that order.
      if(GeometryUtil.trianglesIntersect(corner0, corner1, corner2, testVertex0, testVertex1, testVertex2))
        return true;

      if(GeometryUtil.trianglesIntersect(corner0, corner2, corner3, testVertex0, testVertex1, testVertex2))
        return true;

      if(GeometryUtil.trianglesIntersect(corner4, corner5, corner6, testVertex0, testVertex1, testVertex2))
        return true;

      if(GeometryUtil.trianglesIntersect(corner4, corner6, corner7, testVertex0, testVertex1, testVertex2))
        return true;

      if(GeometryUtil.trianglesIntersect(corner1, corner2, corner5, testVertex0, testVertex1, testVertex2))
        return true;

      if(GeometryUtil.trianglesIntersect(corner2, corner6, corner5, testVertex0, testVertex1, testVertex2))
        return true;

      if(GeometryUtil.trianglesIntersect(corner0, corner3, corner7, testVertex0, testVertex1, testVertex2))
        return true;

      if(GeometryUtil.trianglesIntersect(corner0, corner7, corner4, testVertex0, testVertex1, testVertex2))
        return true;

      if(GeometryUtil.trianglesIntersect(corner0, corner1, corner5, testVertex0, testVertex1, testVertex2))
        return true;

      if(GeometryUtil.trianglesIntersect(corner0, corner5, corner4, testVertex0, testVertex1, testVertex2))
        return true;

      if(GeometryUtil.trianglesIntersect(corner3, corner2, corner6, testVertex0, testVertex1, testVertex2))
        return true;

      if(GeometryUtil.trianglesIntersect(corner3, corner6, corner7, testVertex0, testVertex1, testVertex2))
        return true;

      // maybe test midpoints of face, and center triangle ?
      // if many don't lie in box == outside

      return false;
    }

}
