/*
 * Describes a grid of blocksWide by blocksHigh blocks, each scaleX by scaleY units, anchored at an
 * origin. It can write itself as one WORLDINFO XML element or print a one-line summary. getCorner
 * derives the far corner from these values.
 */
package geometry;

import java.awt.geom.Point2D;
import java.io.PrintWriter;

public class WorldInfo {

  public double originX, originY;
  public float scaleX, scaleY;
  public int blocksWide, blocksHigh;

  public void writeXml(PrintWriter writer){

    // Attributes in order X, Y, XS, YS, B, H hold originX, originY, scaleX, scaleY, blocksWide,
    // blocksHigh. The writer is flushed after the line.
    writer.println(
        new StringBuilder("<WORLDINFO  X=\"").
        append(Double.toString(originX)).
        append("\" Y=\"").
        append(Double.toString(originY)).
        append("\" XS=\"").
        append(Float.toString(scaleX)).
        append("\" YS=\"").
        append(Float.toString(scaleY)).
        append("\" B=\"").
        append(Integer.toString(blocksWide)).
        append("\" H=\"").
        append(Integer.toString(blocksHigh)).
        append("\" />").
        toString());
      writer.flush();

  }

  /**
   * Arguments come as origin, block counts, then scales, unlike the field and XML order.
   */
  public WorldInfo(double originX, double originY, int blocksWide, int blocksHigh, float scaleX, float scaleY){

    this.originX = originX;
    this.originY = originY;
    this.scaleX = scaleX;
    this.scaleY = scaleY;
    this.blocksWide = blocksWide;
    this.blocksHigh = blocksHigh;

  }

  public Point2D.Double getOrigin(){
    return new Point2D.Double(originX, originY);
  }

  public Point2D.Double getCorner(){
    // x grows and y shrinks from the origin. Example: origin (100, 200) with 10 by 5 blocks of
    // scale 2 gives (120, 190).
    return new Point2D.Double(originX+blocksWide*scaleX, originY-blocksHigh*scaleY);
  }

  public float getScaleX(){
    return scaleX;
  }

  public float getScaleY(){
    return scaleY;
  }

  public int getBlocksWide(){
    return blocksWide;
  }

  public int getBlocksHigh(){
    return blocksHigh;
  }

  public void printInfo(){
    System.out.println("WorldInfo "+originX+"  "+originY+"  "+blocksWide+"  "+blocksHigh+"  "+scaleX+"  "+scaleY);
  }

}
