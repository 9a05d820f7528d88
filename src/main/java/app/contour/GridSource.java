/*
 * Builds an ARGB image from a RasterGrid inside the constructor, colouring each cell by the
 * quantity sourceType selects. Type 1 uses the cell value, 2 the slope angle of the cell normal,
 * and 3 the horizontal direction of the normal from angleDegrees. The quantity is cut into bands
 * of interval width, mapped to an entry of a three-colour ColorMap, shaded by the normal against a
 * fixed light vector, and packed into a pixel array that is copied into the image at the end. The
 * image, the source grid and the WorldInfo are then read through the getters.
 */
package app.contour;

import java.awt.Color;
import java.awt.image.BufferedImage;

import javax.vecmath.Vector3f;

import geometry.ColorMap;
import geometry.WorldInfo;

// fill an image from a source
public final class GridSource {

   private final BufferedImage image;
   private final int width;
   private RasterGrid source;

   private int pixel=0;
   private final int columns;
  
   private final float cellWidth;
   private final float cellHeight;
   private final float minX;
   private final float maxY;
   private final WorldInfo grid;
   private final int[] pixels;
   private float[] values;
   
   public GridSource (Color cLow, Color cMid, Color cHigh, float interval, float phase, float zscale, int sourceType, RasterGrid source) {
      
      this.source=source;
         
      columns = this.source.getMaxXIndex() + 1;
      width = this.source.getMaxYIndex() + 1;
      minX = (float) this.source.getOriginX();
      maxY = (float) this.source.getEndY();
      cellWidth = (float) ( this.source.getEndX() - minX) / (columns - 1);
      // Spacing is measured between nodes, as in ContourLayer, but the WorldInfo below starts half
      // a cell left of and above the first node.
      cellHeight = (float) ( maxY - this.source.getMinY()) / (width - 1);

      // this has to be used to size and locate properly the whole thing 
      grid = new WorldInfo(minX - cellWidth / 2.0f, maxY + cellHeight / 2.0f, columns, width, cellWidth, cellHeight);
      image = new BufferedImage(columns, width, BufferedImage.TYPE_INT_ARGB);

      this.values = this.source.getTransposedValues();

      double ty0= 1000.0;
      double ty1 = -1000.0;
      
      int nColors=1;
      double cScale1=1.0;
      
      // A non-positive interval becomes 1 so the band divisions below never divide by zero or flip
      // sign.
      if ( interval <= 0.0f) interval=1.0f;
      
      // The slope angle is acos(|n.z|) in degrees: a vertical normal gives 0 and a normal tilted
      // halfway to horizontal gives 45; the range runs from the grid's min normal (ty0) to its max
      // normal (ty1).
      if ( sourceType == 2) { 
         // slope 
         double arc1 = Math.acos (Math.abs(this.source.getMaxNormal().z));
         ty1 = Math.toDegrees (arc1);
         double arc0 = Math.acos (Math.abs(this.source.getMinNormal().z));
         ty0 = Math.toDegrees (arc0);
         System.out.println("maxNormal " + ty1 + "  minNormal " + ty0);
      }
      else if ( sourceType == 3) { 
         ty1 = 360.0;
         ty0 = 0.0;
      }
      
      // For any sourceType other than 1, 2 or 3, nColors stays 1, cScale1 stays 1 and iC stays 0,
      // so every valid cell gets the first colour.
      if ( sourceType == 1) { 
         // z values: difference max-min  
         cScale1 = 1.0 / ( this.source.getMaxValue() - this.source.getMinValue());
         nColors = (int) ( ( this.source.getMaxValue() - this.source.getMinValue()) / interval);
      }
      else if ( sourceType == 2) { 
         // slope angle ty1 is max -- ty0 is min
         cScale1 = 1.0 / ( ty1 - ty0);
         nColors = (int) ( ( ty1 - ty0) / interval);
      }
      else  if ( sourceType == 3) { 
         cScale1 = 1.0 / 360.0;
         nColors = (int) ( 360.0 / interval);
      }      
      
      // Only an upper limit applies here, so nColors may be 0 when the whole range is smaller than
      // one interval.
      if ( nColors > 64000) nColors = 64000;
      pixels = new int[columns * width];
         
      int green=0;
      int blue=0;
      int red=0;
      int alpha=0;

      // light vector 
	   Vector3f vecLight=new Vector3f();
      vecLight.x = 0.75f;
      vecLight.y = 0.f;
      vecLight.z = 0.25f;
     
	   Vector3f lv=new Vector3f();
                     
      // color map needs as many colors as levels ; it works this way 
      ColorMap cm = new ColorMap(cLow, cMid, cHigh, nColors + 1, phase);
                     
      int index=0;
      int iC=0;

      for (index = 0; index < columns * width; index++) {
         lv = source.normalAtIndex ( index);
         // A cell is coloured only when its value is below 1.e32 and normalAtIndex returns a
         // normal; otherwise its pixel is a transparent 0.
         if ( values[index] < 1.e32 && lv != null) {
                               
            if ( sourceType == 1 ) { 
               // height via z
               Double d0 = new Double ( ( values[index] - this.source.getMinValue()) / interval);
               // Counts whole intervals above the minimum, then rescales into nColors: with min 0,
               // max 100 and interval 10, a value of 37 gives band 3 and 3*10*0.01*10 = 3.
               iC = (int) ( d0.intValue() * interval * cScale1 * (double) nColors);
            }
            else if ( sourceType == 2) { 
               // steepness
               double arc = Math.acos ( Math.abs ( lv.z));
               double angle = Math.toDegrees ( arc);                                
               // With ty0 0, ty1 60 and interval 10, nColors is 6 and cScale1 is 1/60, so a 35
               // degree slope gives band 3 and 3*10/60*6 = 3.
               double d0 = ( angle - ty0) / interval;
               iC = (int) ( new Double( d0).intValue() * interval * cScale1 * ( double) nColors);
            }
            else if ( sourceType == 3 ) { 
               double angle = angleDegrees ( lv.x, lv.y);             
               double d0 = angle/interval;
               // With interval 30, nColors is 12 and cScale1 is 1/360, so a normal with x 1 and y
               // 0 gives 90 degrees, band 3 and 3*30/360*12 = 3.
               iC = (int) ( new Double( d0).intValue() * interval * cScale1 * ( double) nColors);  
            }          

            red = cm.getRed2()[iC];
            green = cm.getGreen2()[iC];
            blue = cm.getBlue2()[iC];
            alpha = cm.getAlpha2()[iC];
            
            double zFact=1.0;
            // The shading matches ContourLayer: zFact is the dot product of the normalized (x, y,
            // z/zscale) with the light vector, halved plus 0.5, and 1 when zscale is not positive.
            if ( zscale > 0.0f) { 
	            Vector3f lvn=new Vector3f();
               lvn.x = lv.x;
               lvn.y = lv.y;
               lvn.z = lv.z / zscale;
               lvn.normalize(lvn);
               zFact = ( ( lvn.x * vecLight.x + lvn.y * vecLight.y + lvn.z * vecLight.z) / 2.0f) + 0.5;
            }
            
            red *= zFact;
            green *= zFact;
            blue *= zFact;
                     
            pixel = blue | (green << 8) | (red << 16) | (alpha << 24);
            pixels[index] = pixel;
         }
         else {
            pixels[index] = 0;
         }
      }
      values = null;
                           
      // set it 
      image.setRGB(0, 0, columns, width, pixels, 0, columns);
   }

   /**
    * Returns the direction of (dx, dy) in degrees within [0, 360), clockwise from +y toward +x:
    * (0,1) gives 0, (1,0) 90, (0,-1) 180, (-1,0) 270 and (0,0) 0. Off the axes it takes
    * atan(|dx/dy|) and corrects it by quadrant, so (1,-1) gives 180-45 = 135 and (-1,1) gives
    * 360-45 = 315.
    */
   public static double angleDegrees (double dx, double dy) {
	double angle=0.0;

	if ( dx==0 & dy >=0) angle=0.0;
	else if ( dx==0 & dy <0) angle=180.0;
        else if ( dx > 0 & dy ==0) angle=90.0;
	else if ( dx < 0 & dy ==0) angle=270.0;
	else {
      		angle=Math.atan(Math.abs(dx/dy));
		angle=Math.toDegrees(angle);

		if ( dx>0 &dy <0) angle=180.0-angle;
		else if ( dx<0 & dy<0) angle=180.0+angle;
		else if ( dx<0 & dy >0) angle=360.0-angle;
	}
	return angle;
   }

   public final BufferedImage getImage () {
      return image;
   }

   public final RasterGrid getSource () {
      return source;
   }

   public final WorldInfo getGrid () {
      return grid;
   }
  
}
