/*
 * Holds a named layer's lines and break lines, each stored as a Point4d array, plus an optional
 * boundary object, for a ProfileView.
 */
package app.profile;

import java.util.Vector;

import javax.vecmath.Point4d;

class LayerData
{
  /**
   * Stays null until the first addLine call or a non-empty setLines call, so getLines can return
   * null.
   */
  private Vector lines;
  private String name;
  private Vector breakLines;
  private UnitViewObject boundary;
  final ProfileView view;

  public LayerData(ProfileView profileview, String s)
  {
    super();
    view = profileview;
    lines = null;
    name = null;
    breakLines = null;
    boundary = null;
    name = s;
  }

  public void addLine(Point4d apoint4d[])
  {
    if(lines == null)
      lines = new Vector();
    lines.add(apoint4d);
  }

  public void addBreakLine(Point4d apoint4d[])
  {
    if(breakLines == null)
      breakLines = new Vector();
    breakLines.add(apoint4d);
  }

  public Vector getLines()
  {
    return lines;
  }

  public Vector getBreakLines()
  {
    return breakLines;
  }

  public String getName()
  {
    return name;
  }

  public UnitViewObject getBoundary()
  {
    return boundary;
  }

  /**
   * An empty vector is ignored and the previous lines are kept; a null vector throws a
   * NullPointerException from size(). setBreakLines follows the same rule.
   */
  public void setLines(Vector vector)
  {
    if(vector.size() > 0)
      lines = vector;
  }

  public void setBreakLines(Vector vector)
  {
    if(vector.size() > 0)
      breakLines = vector;
  }

  public void setBoundary(UnitViewObject unitviewobject)
  {
    boundary = unitviewobject;
  }
}
