/*
 * Holds one vertex trace: an id, an aspect value, a cloneOf id that is -1 when the trace is not a
 * clone, and a list of 2D points. write emits the trace as a VertexTrace element, with one
 * tab-separated x y line per point only when it is not a clone. enforceMonotonic makes the x
 * values strictly increasing in place.
 */
package app.contour;

import java.awt.geom.Point2D;
import java.io.PrintWriter;
import java.util.Vector;

public class Handler {

   private int id=-1; 
   private int aspect=0; 
   private int cloneOf=-1; 
   private Vector points=new Vector();
   private double traceAngle=0.0;

   public Handler (int id, int aspect, int cloneOf) { 
      this.id=id;
      this.aspect=aspect;
      this.cloneOf=cloneOf;
   }
   
   public void addPoint (Point2D.Double point) { 
      points.add(point);
   }
   
   public int getPointCount() { 
      return points.size();
   }

   public int getId() { 
      return id;
   }

   public Point2D.Double getPoint(int index) { 
      return (Point2D.Double)points.get(index);
   }
   
   public boolean isClone () { 
      if ( cloneOf != -1) return true; 
      return false;
   }
   
   public int getCloneOf() { 
      return cloneOf;
   }

   public String toString() { 
      
      String s=new String();
      s += "id=" + Integer.toString(id) 
          + " aspect=" + Integer.toString(aspect)
          + " cloneOf=" + Integer.toString(cloneOf)
          + " traceAngle=" + Double.toString(traceAngle);
          
      for (int i=0;i<points.size();i++) {
         s += " " + Integer.toString(i) + " " + ((Point2D.Double) points.get(i)).toString();
      }
      return s;
   }
   
   public void clearPoints () { 
      points.removeAllElements();
   }

   final public void write (PrintWriter output) { 
      output.println("<VertexTrace" + "   id=\"" + getId() + "\" aspect=\"" + aspect + "\" cloneOf=\"" + cloneOf + "\" >");
      if ( cloneOf == -1) {
         for (int i=0;i<points.size();i++) {
            output.println( ((Point2D.Double) points.get(i)).x + " \t" + ((Point2D.Double) points.get(i)).y);
         }
      }
      output.println("</VertexTrace>");
   }
   
   /**
    * Starts from 0.0 and leaves point 0 untouched; each later x at or below the previous kept x
    * becomes that x plus 1, so x values 0, 5, 5, 3 become 0, 5, 6, 7. Points are changed in place,
    * so any list holding the same Point2D objects sees the change.
    */
   public void enforceMonotonic () { 
      double lastDistance=0.0;
      for (int i=1;i<points.size();i++) {
         Point2D.Double point=(Point2D.Double) points.get(i);
         // do not allow repeated or backward points
         if ( point.x <= lastDistance) point.x=lastDistance+1.0;
         lastDistance=point.x;
      }
   }
}
