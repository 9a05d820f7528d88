/*
 * Paints a vertical color legend: a title, one 40-pixel horizontal line per color map entry, and
 * numeric labels for the minimum, midpoint and maximum of a value range. The map and range come
 * from setGradient or setColorMapRange; setColorMap alone keeps the earlier range, which starts at
 * 0. paint and repaintIfReady both route straight to paintComponent, which also sets the preferred
 * height to fit what it drew.
 */
package geometry;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.LineMetrics;

import javax.swing.JRootPane;

import app.core.AppSettings;

public class LegendPanel2 extends JRootPane {

   private double maxValue;          /* max of data*/
   private double minValue;          /* min of data*/

   private ColorMap colorMap=null;

   private String title = "Legende";

   public LegendPanel2() {
      super();
      this.setFont(new Font(AppSettings.fontName, Font.PLAIN, 13));
   }

   /**
    * Builds a fully opaque 256-entry three-color map; the range arguments come max first.
    */
   public void setGradient(Color low, Color mid,
                           Color high, double maxv, double minv) {
      colorMap = new ColorMap(low, mid, high, 256, 0.0);
      this.maxValue = maxv;
      this.minValue = minv;
   }

   public void setColorMap(ColorMap colorMap) {
      this.colorMap = colorMap;
   }

   public void setColorMapRange(ColorMap colorMap, double maxv, double minv) {
      this.colorMap = colorMap;
      this.maxValue = maxv;
      this.minValue = minv;
   }

   public void setTitle(String title) {
      this.title = title;
   }

   @Override
   public void paint(Graphics g) {
      this.paintComponent(g);
   }

   /**
    * getGraphics is null until the panel is displayable, so nothing is drawn before then.
    */
   public void repaintIfReady() {
      Graphics g = this.getGraphics();
      if(g != null) {
         this.paintComponent(g);
      }
   }

   @Override
   public void paintComponent(Graphics g) {
      Dimension d = this.getSize();

      this.setOpaque(false);

      final Graphics2D g2 = (Graphics2D)g;

      Color bg = this.getBackground();
      Color lo;
      if(bg.getRed()>200 && bg.getGreen()>200 && bg.getBlue()>200) {
         lo = new Color(bg.getRed()-30,bg.getGreen()-30,bg.getBlue()-30);
      }
      g2.setColor(Color.WHITE);
      g2.fillRect(0,0,d.width,d.height);

      int x = 20;
      int y = 20;
      g2.setPaint(null);

      g2.setColor(Color.BLACK);
      g2.setFont(new Font(AppSettings.fontName, Font.ITALIC, 14));
      g2.drawString(this.title, x + 5, y);
      y = y + 20;
      g2.setFont(new Font(AppSettings.fontName, Font.PLAIN, 12));
      LineMetrics lineMetrics =
         g2.getFontMetrics().getLineMetrics("A1_abcdefg", g2);
      // Half the line height, added to each label baseline to shift the text down toward the line
      // it labels.
      float middle = lineMetrics.getHeight()/2;

      double value = 0.0;
      // fewer colors get taller bars
      int step = 1;
      // Pixels per entry grow as the map shrinks: 256 entries get 1 pixel each, 100 get 3, and 10
      // get 16.
      if(colorMap != null) {
         if(colorMap.getCount() < 255) step = 2;
         if(colorMap.getCount() < 128) step = 3;
         if(colorMap.getCount() < 64) step = 4;
         if(colorMap.getCount() < 32) step = 8;
         if(colorMap.getCount() < 16) step = 16;
         if(colorMap.getCount() < 8) step = 32;
      }

      if(colorMap != null) {
         g2.setColor(Color.BLACK);
         value = this.minValue;
         // Labels are truncated toward zero at three decimals, so 1.23456 shows 1.234. The middle
         // label is the range average, so min 0 and max 10 give 5.0.
         g2.drawString(Double.toString(((int)(minValue*1000))/1000.0),
                       x+55, y+middle);
         g2.drawString(Double.toString(((int)((maxValue+minValue)*500))/1000.0),
                       x+55, y+step*colorMap.getCount()/2+middle);
         g2.drawString(Double.toString(((int)(maxValue*1000))/1000.0),
                       x+55, y+step*colorMap.getCount()+middle);


         // Entries are drawn from the last index at the top down to entry 0 at the bottom.
         for(int i=colorMap.getCount()-1;i>=0; i--) {
            g2.setColor(colorMap.colorAt(i));
            g2.drawLine(x + 5, y, x + 45, y);
            y += step;
         }
      }
      // The final y becomes the preferred height, so an enclosing layout can size the legend to
      // fit.
      this.setPreferredSize(new Dimension(200, y));
      this.revalidate();
   }

}
