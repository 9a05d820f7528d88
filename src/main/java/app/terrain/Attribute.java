/*
 * Holds one string key, fixed when constructed, and a string value that stays null until setValue
 * is called; getValue returns it exactly as stored.
 */
package app.terrain;

/* #####################################################################################

   class Attribute

   container for elements

   ##################################################################################### */

class Attribute {

  String key = null;
  String value = null;

  public Attribute(String k) { key = k; }

  public String getValue() { return value; }

  public void setValue(String f) { value = f; }

}
