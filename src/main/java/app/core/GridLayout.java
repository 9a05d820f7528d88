/*
 * Stores the settings for the background grid: four colours, a type code, a class interval,
 * shading and 2D/3D transparency. writeXml writes all of them as attributes of one self-closing
 * element.
 */
package app.core;

import java.awt.Color;
import java.io.PrintWriter;

/**
 * store layout attributes for drawing the background grid
 *
 */
public class GridLayout
{
  public GridLayout()
  {

  }

  public Color color1 = Color.black;
  public Color color2 = Color.red;
  public Color color3 = Color.yellow;
  public Color color4 = Color.blue;
  public int   type = 1;
  public float classInterval = 1.f;
  public float shading = 0.f;
  public float transparency2D = 0.f;
  public float transparency3D = 0.f;

  public void writeXml(PrintWriter out)
  {
    // Each colour is written as the packed ARGB int from getRGB, which is signed; opaque black,
    // for example, becomes -16777216.
    String text = "<GRIDLAYOUT  COLOR1=\""       + color1.getRGB() +
                   "\" COLOR2=\""   + color2.getRGB() +
                   "\" COLOR3=\""   + color3.getRGB() +
                   "\" COLOR4=\""   + color4.getRGB() +
                   "\" TYPE=\""   + type +
							      "\" CLASSINTERVAL=\""   + Float.toString(classInterval) +
                   "\" SHADING=\""   + Float.toString(shading) +
                   "\" TRANSPARENCY2D=\""   + Float.toString(transparency2D) +
                   "\" TRANSPARENCY3D=\""   + Float.toString(transparency3D) +
                   "\" />";
			out.println(text);
		out.flush();
  }

}
