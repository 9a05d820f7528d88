/*
 * Holds display data for one legend entry: a name from the constructor, a WorldInfo color, a value
 * range, a scale and two string codes. getName returns the constructor argument; setLabel and
 * getLabel use the code field, while setCode and getCode use the name field.
 */
package app.terrain;

import geometry.WorldInfo;

/* #####################################################################################

   class Legend

   container for elements

   ##################################################################################### */

class Legend {

  float weight = 0;
  String label = null;
  String name = null;
  WorldInfo color = null;
  float minValue = 0;
  float maxValue = 0;
  float scale = 0;
  String code = null;

  public Legend(String l) { label = l; }


  public void setScale(float s) { scale = s; }
  public float getScale() { return scale; }

  public void setLabel(String l) { code = l; }
  public String getLabel() { return code; }


  public void setColor(WorldInfo c) { color = c; }
  public WorldInfo getColor() { return color; }

  public String getName() { return label; }

  public void setCode(String n) { name = n; }

  public void setMinValue(float f) { minValue = f; }
  public float getMinValue() { return minValue; }

  public float getMaxValue() { return maxValue; }
  public void setMaxValue(float f) { maxValue = f; }

  public String getCode() { return name; }


}
