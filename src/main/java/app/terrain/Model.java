/*
 * Holds the data for one model: the file name passed to the constructor, an x/y origin, a
 * visibility flag, vertex and point data, a handler list, a threshold, units, a label and a
 * no-data marker, mostly set and read through plain accessors.
 */
package app.terrain;

import app.contour.Handler;
import app.contour.HandlerList;
import java.util.Vector;
import javax.vecmath.Point3d;

/* #####################################################################################

   class Model

   container for models

   ##################################################################################### */

class Model {

  double originX = 0;
  double originY = 0;
  boolean visible = false;
  /**
   * Public, so callers can read or replace the list directly as well as through addHandler.
   */
  public HandlerList handler = null;
  Vector vertices = null;
  Point3d[] points = null;
  Point3d[] extraPoints = null;
  String fileName = null;
  /**
   * Stays at 1e33 until setThreshold is called.
   */
  double threshold = 1.e33;
  String units = null;
  String label = null;
  String noDataValue = "NN";

  public Model(String id) { fileName = id; }

  /**
   * Creates the HandlerList on the first call, so getHandler returns null until a handler has been
   * added.
   */
  public void addHandler(Handler h) {
    if (handler == null) handler = new HandlerList();
    handler.addVertex(h);
  }

  public double getOriginX() { return originX; }
  public double getOriginY() { return originY; }
  public boolean isVisible() { return visible; }
  public Vector getVertices() { return vertices; }
  public Point3d[] getPoints() { return points; }
  public Point3d[] getExtraPoints() { return extraPoints; }
  public HandlerList getHandler() { return handler; }
  public double getThreshold() { return threshold; }
  public String getUnits() { return units; }
  public String getLabel() { return label; }

  public void setOriginX(double x) { originX = x; }
  public void setOriginY(double y) { originY = y; }
  public void setVisible(boolean f) { visible = f; }
  public void setLabel(String id) { label = id; }
  public void setVertices(Vector vtx) { vertices = vtx; }
  public void setPoints(Point3d[] pts) { points = pts; }
  public void setExtraPoints(Point3d[] pts) { extraPoints = pts; }
  public void setThreshold(double d) { threshold = d; }
  public void setUnits(String u) { units = u; }
  public void setNoDataValue(String s) { noDataValue = s; }

}
