/*
 * Swing border that draws a speech-balloon outline: a rounded rectangle with a small triangular
 * tail at the lower left. The four-argument constructor works out the stroke, the antialiasing
 * hint and fixed insets that leave room for the arc, the stroke and the tail. paintBorder joins
 * the rectangle and the tail into one Area, clears the pixels outside it, and then strokes its
 * outline in the border colour.
 */
package app.core;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Area;
import java.awt.geom.RoundRectangle2D;

import javax.swing.border.AbstractBorder;

class RoundedBorder extends AbstractBorder
{
  private Color color;

  private int thickness = 4;
  private int arc = 8;
  private int tailWidth = 7;

  private Insets insets = null;
  private BasicStroke stroke = null;
  private int halfThickness;
  private int tailOffset = 4;
  RenderingHints renderingHints;

  /**
   * Leaves colour, stroke, insets and hints null; only the four-argument constructor computes
   * them.
   */
  RoundedBorder()
  {
    super();
  }

  RoundedBorder(Color c, int thickness, int arc, int tailWidth)
  {
    super();
    this.thickness = thickness;
    this.arc = arc;
    this.tailWidth = tailWidth;
    color = c;

    stroke = new BasicStroke(thickness);
    halfThickness = thickness / 2;

    renderingHints =
        new RenderingHints(RenderingHints.KEY_ANTIALIASING,
                           RenderingHints.VALUE_ANTIALIAS_ON);

    // The extra bottom space reserves the tail. With thickness 4, arc 8 and tailWidth 7, top, left
    // and right are 10 and bottom is 2+8+7+2=19.
    int top = halfThickness + arc;
    int left = halfThickness + arc;
    int bottom = halfThickness + arc + tailWidth + halfThickness;
    int right = halfThickness + arc;

    insets = new Insets(top, left, bottom, right);
  }

  @Override
  public Insets getBorderInsets(Component c)
  {
    return insets;
  }

  @Override
  public Insets getBorderInsets(Component c, Insets i)
  {
    return getBorderInsets(c);
  }

  @Override
  public void paintBorder(Component c, Graphics g, int x, int y,
                          int width, int height)
  {
    Graphics2D g2 = (Graphics2D) g;

    // Build the balloon shape: a rounded rectangle with a tail at the bottom

    int bottomLineY = height - thickness - tailWidth;

    // Offsetting by halfThickness keeps the centred stroke inside the component. With width 100,
    // height 50, thickness 4 and tailWidth 7, bottomLineY is 39 and the bubble spans y 2 to 41.
    RoundRectangle2D.Double bubble = new RoundRectangle2D.Double(0 + halfThickness, 0 + halfThickness, width - thickness, bottomLineY, arc, arc);

    Polygon tail = new Polygon();
    // The tail's base lies on y=bottomLineY, inside the bubble, so the union joins the two shapes
    // into one outline; with arc 8 the tail points are (14,39), (21,39) and apex (17,47).
    tail.addPoint(halfThickness + arc + tailOffset, bottomLineY);
    tail.addPoint(
        halfThickness + arc + tailOffset + tailWidth, bottomLineY);
    tail.addPoint(
        halfThickness + arc + tailOffset + tailWidth / 2, height - halfThickness);

    Area area = new Area(bubble);
    area.add(new Area(tail));

    // Paint the BALLOON edge

    g2.setRenderingHints(renderingHints);

    // Clear everything outside the balloon

    Area borderRegion = new Area(new Rectangle(0, 0, width, height));
    borderRegion.subtract(area);
    g2.setClip(borderRegion);
    // clearRect paints the current background colour, but only inside the clip, so the corners and
    // the space around the tail are cleared and the inside of the balloon is kept.
    g2.clearRect(0, 0, width, height);
    // Removes every clip, including any clip the caller had set, before the outline is drawn.
    g2.setClip(null);

    // And now the border

    g2.setColor(color);
    g2.setStroke(stroke);
    g2.draw(area);
  }
}
