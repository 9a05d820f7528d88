/*
 * Holds a labelled group: a label fixed at construction, a vector of items in the order addItem
 * receives them, and a LogLayout that stays null until setLayer is called.
 */
package app.terrain;

import app.core.LogLayout;
import java.util.Vector;

/* #####################################################################################

   class Group

   container for groups

   ##################################################################################### */

class Group {

  Vector items = new Vector();
  String label = null;
  LogLayout layer;

  public Group(String id) { label = id; }

  public void addItem(Object item) { items.add(item); }

  public LogLayout getLayer() { return layer; }
  public Vector getItems() { return items; }

  public void setLayer(LogLayout l) { layer = l; }

}
