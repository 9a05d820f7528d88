/*
 * Draws small map marker glyphs in a given color at a pixel position, with the shape chosen by a
 * numeric type code. Unknown codes, and any exception thrown while drawing, only print a console
 * message. A bad call therefore draws nothing or only part of a glyph.
 */
package geometry;

import java.awt.geom.GeneralPath;
import java.awt.Color;
import java.awt.Graphics2D;

/**
 *
 * PointMarkers - renders various symbols for map points.
 *
 */
public class PointMarkers {

   /**
    *
    * paints one glyph for a single marker point
    *
    */
   public static void drawMarker(Graphics2D graphic, int x, int y, int type, Color col) {
      try{
         graphic.setColor(col);

         switch(type) {
         // A smaller form of type 0: a 6-pixel circle with cross arms that stay inside it, whereas
         // type 0 has an 8-pixel circle with arms reaching 2 pixels past its edge.
         case 8:
            // makes more muted gridpoint
            graphic.drawOval(x-3,y-3, 6,6);
            graphic.drawLine(x-3,y,x+3,y);
            graphic.drawLine(x,y-3,x,y+3);
            break;
         case 0: // circle with cross
            graphic.drawOval(x-4,y-4, 8,8);
            graphic.drawLine(x-6,y,x+6,y);
            graphic.drawLine(x,y-6,x,y+6);
            break;
         case 5: // downward triangle over a base line
            // The apex sits at (x,y) and the top edge 8 pixels above it; the extra line crosses
            // the apex, reaching 4 pixels each way.
            graphic.drawLine(x,y,x-4,y-8);
            graphic.drawLine(x,y,x+4,y-8);
            graphic.drawLine(x-4,y-8,x+4,y-8);
            graphic.drawLine(x-4,y,x+4,y);
            break;
         case 1: // small arrow
            // The shaft rises 8 pixels above (x,y), and the head at (x,y) points down.
            graphic.drawLine(x,y,x,y-8);
            graphic.drawLine(x-3,y-3,x,y);
            graphic.drawLine(x+3,y-3,x,y);
            break;
         case 2: // large open arrow
            graphic.drawLine(x,y,x,y-12);
            graphic.drawLine(x-4,y-4,x,y);
            graphic.drawLine(x+4,y-4,x,y);
            // These two lines add a second chevron at the top end of the shaft.
            graphic.drawLine(x-3,y-16,x,y-12);
            graphic.drawLine(x+3,y-16,x,y-12);
            break;
         case 3: // triangle
            // The top edge is 8 pixels wide at y-4, with the apex at (x,y+4) pointing down.
            graphic.drawLine(x-4,y-4,x+4,y-4);
            graphic.drawLine(x+4,y-4,x,y+4);
            graphic.drawLine(x,y+4,x-4,y-4);
            break;
         case 6: // box
            graphic.drawLine(x-4,y-4,x-4,y+4);
            graphic.drawLine(x-4,y+4,x+4,y+4);
            graphic.drawLine(x+4,y+4,x+4,y-4);
            graphic.drawLine(x+4,y-4,x-4,y-4);
            break;
         case 9:        // small box
            graphic.drawLine(x-3,y-3,x-3,y+3);
            graphic.drawLine(x-3,y+3,x+3,y+3);
            graphic.drawLine(x+3,y+3,x+3,y-3);
            graphic.drawLine(x+3,y-3,x-3,y-3);
            break;
         case 7:         //flag
            GeneralPath path = new GeneralPath();
            path.moveTo(x-5,y-10);
            path.lineTo(x+5,y-10);
            path.lineTo(x,y);
            path.lineTo(x-5,y-10);
            // Filled in the marker color and then outlined in black; the graphics color stays
            // black afterwards.
            graphic.fill(path);
            graphic.setColor(Color.BLACK);
            graphic.draw(path);
            break;
         default:
            System.out.println("Unsupported PointShape");
         }
      }
      catch(Exception ex) {
         System.out.println("Internal error: PointShape");
      }

   }
}
