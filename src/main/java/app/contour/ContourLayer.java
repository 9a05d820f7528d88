/*
 * Renders a RasterGrid into an ARGB image entirely inside the constructor. Each cell value is cut
 * into bands of interval width, either linearly or on a log10 scale. The band picks an entry from
 * a ColorMap built from three or four colours. That colour is shaded by the cell normal against a
 * fixed light vector, packed into a pixel array, and the array is copied into the image at the
 * end. Cells whose value is at or above 1.e32 become 0 pixels, which are transparent in
 * TYPE_INT_ARGB, and getImage only returns the finished image.
 */
package app.contour;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.vecmath.Vector3f;

import geometry.ColorMap;
import geometry.WorldInfo;

public final class ContourLayer {

   private final BufferedImage image;
   private RasterGrid source;

   private int pixel=0;
   private final int columns;
   private final int rows;
  
   private final float cellWidth;
   private final float cellHeight;
   private final float minX;
   private final float maxY;
   private final WorldInfo grid;
   private final int[] pixels;
   private float[] values;
   private Vector3f[] vectors;
   
   private int index;
   
   public ContourLayer ( Vector colors, float interval, float phase, float zscale, boolean isHeight, float extern1, float extern2, RasterGrid source2d) {
      
      this.source=source2d;
         
      // columns and rows count grid nodes, so an origin of 0, an end of 100 and 11 columns give a
      // cellWidth of 100/10 = 10; a finite spacing needs at least two columns and two rows.
      columns = this.source.getMaxXIndex() + 1;
      rows = this.source.getMaxYIndex() + 1;
      minX = (float) this.source.getOriginX();
      maxY = (float) this.source.getEndY();
      cellWidth = (float) ( this.source.getEndX() - minX) / (columns - 1);
      cellHeight = (float) ( maxY - this.source.getMinY()) / (rows - 1);

      // this has to be used to size and locate properly the whole thing 
      grid = new WorldInfo ( minX, maxY, columns, rows, cellWidth, cellHeight);
      image = new BufferedImage(columns, rows, BufferedImage.TYPE_INT_ARGB);

      this.values = this.source.getTransposedValues();
      this.vectors = this.source.getNormals();
     
      int nColors=1;
      double cScale1=1.0;

      double y0 = 0.0;
      double ty0 = 0.0;
      double ty1 = 0.0;
      
      // Linear banding: y0 shifts every value so the minimum becomes 0, cScale1 is 1/(max-min) and
      // nColors is the number of whole intervals in the range, e.g. min 0, max 100 and interval 10
      // give 0.01 and 10.
      if ( !isHeight) { 
         cScale1 = 1.0 / ( this.source.getMaxValue() - this.source.getMinValue());
         nColors = (int) ( ( this.source.getMaxValue() - this.source.getMinValue()) / interval);
         y0 = this.source.getMinValue() * -1.0f;
      }
      else { 
         // logarithmic scale: shift the values so that the minimum maps to 1
         y0 = -1.0f * this.source.getMinValue() + 1.0f; 
         ty0=1;
         ty1= y0 + this.source.getMaxValue();
                   
         // With min 0, max 99 and interval 0.5, y0 is 1 and ty1 is 100, so lg0 is 0 and lg1 is 2,
         // giving nColors 4 and cScale1 0.5.
         double lg0=Math.log(ty0)/Math.log(10);
         double lg1=Math.log(ty1)/Math.log(10);
         nColors = (int) ( (lg1-lg0) /interval);
         
         cScale1 = 1.0 / ( lg1-lg0);
      }

      // nColors is held between 3 and 64000, and the ColorMap below gets nColors+1 entries, one
      // more than the band count.
      if ( nColors > 64000) nColors = 64000;
      if ( nColors < 3) nColors = 3;
      pixels = new int[columns * rows];
         
      int green=0;
      int blue=0;
      int red=0;
      int alpha=0;

      Vector3f vecLight=new Vector3f();
      vecLight.x = 0.75f;
      vecLight.y = 0.f;
      vecLight.z = 0.25f;
     
       // slider dependencies 
      float scale1 = zscale;
      float fx1 = extern1;
      float fx2 = extern2;
                     
      // color map needs as many colors as levels ; it works this way 
      ColorMap cm=null;
      // With a colour list of any size other than three or four, cm stays null and every pixel
      // keeps its default 0.
      if ( colors.size() == 3) cm = new ColorMap ( (Color) colors.get(0), (Color) colors.get(1), (Color) colors.get(2), nColors+1, phase);
      if ( colors.size() == 4) cm = new ColorMap ((Color) colors.get(0), (Color) colors.get(1), (Color) colors.get(2), (Color) colors.get(3), nColors+1, fx1, fx2, phase);
                    
      // values and pixels share one flat layout, which setRGB reads with a scan width of columns.
      for (this.index = 0; this.index < columns * rows; index++) {
         if ( values[index] < 1.e32) {
            
            if ( !isHeight) { 
               // height via z
               double zK = values[index]+y0;
               // The band number is rescaled into nColors: with the linear numbers above, a value
               // of 37 gives band 3 and 3*10*0.01*10 = 3 as the colour index.
               int iC = (int) ( zK / interval);
               iC = (int) ( iC * interval * cScale1 * (double) nColors);
               if ( cm != null) { 
                  red = cm.getRed2()[iC];
                  green = cm.getGreen2()[iC];
                  blue = cm.getBlue2()[iC];
                  alpha = cm.getAlpha2()[iC];
               }
            }
            else {
               // height via z on a logarithmic scale
               double zK = values[index]+y0;
               // Math.log(zK)/(interval*ln 10) is log10(zK)/interval; with the log numbers above,
               // a value of 9 gives zK 10, band 2, and 2*0.5*0.5*4 = 2 as the colour index.
               int iC = (int) ( Math.log ( zK) / ( interval * Math.log ( 10.0)));
               iC = (int) ( iC * interval * cScale1 * ( double) nColors); 
               if ( cm != null) { 
                  red = cm.getRed2()[iC];
                  green = cm.getGreen2()[iC];
                  blue = cm.getBlue2()[iC];
                  alpha = cm.getAlpha2()[iC];
               }
            }
                        
            
            double zFact=1.0;
            // Dividing the normal's z by zscale before normalizing tilts normals further from
            // vertical as zscale grows. vecLight has length about 0.79, so zFact lies between
            // about 0.1 and 0.9. A flat normal (0,0,1) with zscale 1 gives a dot product of 0.25
            // and a zFact of 0.625. A zscale of 0 or less leaves zFact at 1, i.e. no shading.
            if ( scale1 > 0.0f) { 
	            Vector3f lvn=new Vector3f();
               lvn.x = vectors[index].x;
               lvn.y = vectors[index].y;
               lvn.z = vectors[index].z / scale1;
               lvn.normalize(lvn);
               zFact = ( ( lvn.x * vecLight.x + lvn.y * vecLight.y + lvn.z * vecLight.z) / 2.0f) + 0.5;
            }
            
            // The compound assignments truncate the scaled colours back to int; alpha is not
            // shaded.
            red *= zFact;
            green *= zFact;
            blue *= zFact;

            if ( cm != null) { 
               // Alpha goes in the top byte and blue in the lowest, matching the int layout of
               // TYPE_INT_ARGB.
               pixel = blue | ( green << 8) | ( red << 16) | ( alpha << 24);
               pixels[index] = pixel;
            }
         }
         else {
            pixels[index]=0;
         }
      }
      // Drops the reference to the value array once every pixel is computed.
      values = null;
                           
      // set it 
      image.setRGB(0, 0, columns, rows, pixels, 0, columns);
   }
 
   public final BufferedImage getImage  () { 
      return image;
   }
   
}
