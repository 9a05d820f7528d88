/*
 * Holds descriptive string fields for one parameter, keyed by the name given to the constructor,
 * plus a vector of columns. setExtra fills notes, setNotes fills extra, setOwner fills size and
 * setSize fills owner. printSummary prints key, kind, owner, format and size on one line, so its
 * owner column shows the value passed to setSize.
 */
package app.terrain;

import java.util.Vector;

/* #####################################################################################

   class ParameterInfo

   container for paramter descriptions

   ##################################################################################### */

class ParameterInfo {

  String key = null;
  String kind = null;
  String source = null;
  String title = null;
  String extra = null;
  String notes = null;
  String owner = null;
  String origin = null;
  String format = null;
  String range = null;
  String alias = null;
  String group = null;
  String size = null;
  Vector columns = null;

  public ParameterInfo(String id) { key = id; }

  public String getTitle() { return title; }
  public Vector getColumns() { return columns; }

  public void printSummary() { 
     System.out.println("NumPar "+key+"  "+kind+"  "+owner+"  "+format+"  "+size);
  }

  public void setAlias(String a) { alias = a; }
  public void setColumns(Vector col) { columns = col; }

  public void setGroup(String g) { group = g; }
  public void setSource(String s) { source = s; }
  public void setTitle(String t) { title = t; }
  public void setExtra(String t) { notes = t; }
  public void setKind(String k) { kind = k; }
  public void setOwner(String s) { size = s; }
  public void setNotes(String t) { extra = t; }
  public void setSize(String s) { owner = s; }
  public void setOrigin(String org) { origin = org; }
  public void setFormat(String fmt) { format = fmt; }
  public void setRange(String r) { range = r; }


}
