/*
 * Holds a named item: the name given at construction plus a GridLayout source and a text string,
 * both null until their setters are called.
 */
package app.terrain;

import app.core.GridLayout;

/* #####################################################################################

   class Item

   container for items

   ##################################################################################### */

class Item {

  String name = null;
  GridLayout source = null;
  String text = null;

  public Item(String id) { name = id; }

  public GridLayout getSource() { return source; }
  public String getText() { return text; }

  public void setSource(GridLayout g) { source = g; }
  public void setText(String t) { text = t; }

}
