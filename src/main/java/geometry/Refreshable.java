/*
 * Declares one no-argument refresh method for implementers to supply.
 */
package geometry;

public interface Refreshable {

  public void refresh();

}
