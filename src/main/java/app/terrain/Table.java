/*
 * Holds a table titled by the constructor argument, with row and header vectors that stay null
 * until setRows and setHeaders; the getters return the stored vectors themselves.
 */
package app.terrain;

import java.util.Vector;

/* #####################################################################################

   class Table

   container for tables

   ##################################################################################### */

class Table {

  Vector rows = null;
  String title = null;
  Vector headers = null;

  public Table(String id) { title = id; }

  public Vector getRows() { return rows; }
  public Vector getHeaders() { return headers; }

  public void setRows(Vector rws) { rows = rws; }
  public void setHeaders(Vector hdrs) { headers = hdrs; }
}
