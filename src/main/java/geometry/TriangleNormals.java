/*
 * Computes unit face normals from three vertices given as double arrays, Point3f, Point3d or
 * Point4d. Each is the cross product of two edge vectors followed by normalize. faceNormalInto
 * writes into the caller's Vector3f using two static scratch points; the others allocate their own
 * and return a new vector. faceNormalInto and faceNormalFloat use (c-b)×(b-a), the rest
 * (a-b)×(b-c), which points the opposite way for the same points. Collinear vertices give a zero
 * cross product, which normalize cannot scale to unit length.
 */
package geometry;

import javax.vecmath.Point3d;
import javax.vecmath.Point3f;
import javax.vecmath.Point4d;
import javax.vecmath.Vector3d;
import javax.vecmath.Vector3f;

public class TriangleNormals {

  /**
   * Shared by all faceNormalInto calls on every thread; each call overwrites them before reading.
   */
  private static Point3d tmp1 = new Point3d();
  private static Point3d tmp2 = new Point3d();

  /**
   * Example: a=(0,0,0), b=(1,0,0), c=(0,1,0) gives c-b=(-1,1,0) and b-a=(1,0,0), and a normal of
   * (0,0,-1). The cross product is done in double and only the result is cast to float.
   */
  public static final void faceNormalInto(double[] a, double[] b, double[] c, Vector3f n) {

    tmp1.x = c[0] - b[0];
    tmp1.y = c[1] - b[1];
    tmp1.z = c[2] - b[2];

    tmp2.x = b[0] - a[0];
    tmp2.y = b[1] - a[1];
    tmp2.z = b[2] - a[2];

    n.x = (float)(tmp1.y*tmp2.z - tmp1.z*tmp2.y);
    n.y = (float)(tmp1.z*tmp2.x - tmp1.x*tmp2.z);
    n.z = (float)(tmp1.x*tmp2.y - tmp1.y*tmp2.x);
    n.normalize();

  }

  public static final Vector3f faceNormalFloat(Point3f a, Point3f b, Point3f c) {

    Point3f tmp1 = new Point3f();
    Point3f tmp2 = new Point3f();

    Vector3f norm = new Vector3f();

    tmp1.x = c.x - b.x;
    tmp1.y = c.y - b.y;
    tmp1.z = c.z - b.z;

    tmp2.x = b.x - a.x;
    tmp2.y = b.y - a.y;
    tmp2.z = b.z - a.z;

    norm.x = (tmp1.y*tmp2.z - tmp1.z*tmp2.y);
    norm.y = (tmp1.z*tmp2.x - tmp1.x*tmp2.z);
    norm.z = (tmp1.x*tmp2.y - tmp1.y*tmp2.x);

    norm.normalize();

    return norm;

  }  

  /**
   * For the same a, b, c, a-b=(-1,0,0) and b-c=(1,-1,0) give (0,0,1), opposite to faceNormalInto.
   * Computed in double, stored as float.
   */
  public static final Vector3f faceNormalDouble(Point3d a, Point3d b, Point3d c) {

    Point3d tmp1 = new Point3d();
    Point3d tmp2 = new Point3d();

    Vector3f norm = new Vector3f();

    tmp1.x = a.x - b.x;
    tmp1.y = a.y - b.y;
    tmp1.z = a.z - b.z;

    tmp2.x = b.x - c.x;
    tmp2.y = b.y - c.y;
    tmp2.z = b.z - c.z;

    norm.x = (float)(tmp1.y*tmp2.z - tmp1.z*tmp2.y);
    norm.y = (float)(tmp1.z*tmp2.x - tmp1.x*tmp2.z);
    norm.z = (float)(tmp1.x*tmp2.y - tmp1.y*tmp2.x);

    norm.normalize();

    return norm;

  }

  /**
   * Only x, y and z are read; w has no effect.
   */
  public static final Vector3f faceNormalFromPoint4d(Point4d a, Point4d b, Point4d c) {

    Point3d tmp1 = new Point3d();
    Point3d tmp2 = new Point3d();

    Vector3f norm = new Vector3f();

    tmp1.x = a.x - b.x;
    tmp1.y = a.y - b.y;
    tmp1.z = a.z - b.z;

    tmp2.x = b.x - c.x;
    tmp2.y = b.y - c.y;
    tmp2.z = b.z - c.z;

    norm.x = (float)(tmp1.y*tmp2.z - tmp1.z*tmp2.y);
    norm.y = (float)(tmp1.z*tmp2.x - tmp1.x*tmp2.z);
    norm.z = (float)(tmp1.x*tmp2.y - tmp1.y*tmp2.x);

    norm.normalize();

    return norm;

  }

  /**
   * Same formula as faceNormalDouble, kept in double precision throughout.
   */
  public static final Vector3d faceNormalVector3d(Point3d a, Point3d b, Point3d c) {

    Point3d tmp1 = new Point3d();
    Point3d tmp2 = new Point3d();

    Vector3d norm = new Vector3d();

    tmp1.x = a.x - b.x;
    tmp1.y = a.y - b.y;
    tmp1.z = a.z - b.z;

    tmp2.x = b.x - c.x;
    tmp2.y = b.y - c.y;
    tmp2.z = b.z - c.z;

    norm.x = tmp1.y*tmp2.z - tmp1.z*tmp2.y;
    norm.y = tmp1.z*tmp2.x - tmp1.x*tmp2.z;
    norm.z = tmp1.x*tmp2.y - tmp1.y*tmp2.x;

    norm.normalize();

    return norm;

  }

}
