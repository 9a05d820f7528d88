/*
 * Holds a named measurement description with a weight, a unit, a geometry Range and a text
 * description; the name is fixed at construction, the weight starts at 0 and the other fields stay
 * null until set.
 */
package app.terrain;

import geometry.Range;

/* #####################################################################################

   class Measure

   container for meassures

   ##################################################################################### */

class Measure {

  float weight = 0;
  String unit = null;
  Range range = null;
  String name = null;
  String description = null;

  public Measure(String id) { name = id; }

  public float getWeight() { return weight; }
  public String getUnit() { return unit; }
  public Range getRange() { return range; }
  public String getDescription() { return description; }

  public void setWeight(float f) { weight = f; }
  public void setUnit(String u) { unit = u; }
  public void setRange(Range r) { range = r; }
  public void setDescription(String text) { description = text; }

}
