/*
 * Holds a named site with a Bounds2D feature, a type string, a columns vector and a list of
 * samples. Samples start as an empty vector and are appended in call order by addSample;
 * getSamples returns that same vector.
 */
package app.terrain;

import geometry.Bounds2D;
import java.util.Vector;

/* #####################################################################################

   class Site

   container for relationships

   ##################################################################################### */

class Site {

  Bounds2D feature = null;
  Vector samples = new Vector();
  Vector columns = null;
  String name = null;
  String type = null;

  public Site(String id) { name = id; }

  public void addSample(Object sample) { samples.add(sample); }

  public Bounds2D getFeature() { return feature; }
  public Vector getSamples() { return samples; }
  public Vector getColumns() { return columns; }
  public String getType() { return type; }

  public void setFeature(Bounds2D f) { feature = f; }
  public void setColumns(Vector cols) { columns = cols; }
  public void setType(String t) { type = t; }

}
