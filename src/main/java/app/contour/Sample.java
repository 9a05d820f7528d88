/*
 * Stores a copied name and three floats; getTopDepth, getBottomDepth and getValue return offsetX,
 * offsetY and offsetZ respectively.
 */
package app.contour;

public class Sample {
   String text;
   float offsetX;
   float offsetY;
   float offsetZ;

   public Sample (String s, float x, float y, float z) { 
      this.text= new String (s);
      this.offsetX = x;
      this.offsetY = y;
      this.offsetZ = z;
   }

   public String getName () { 
      return text;
   }

   public float getTopDepth () { 
      return offsetX;
   }

   public float getBottomDepth () {
      return offsetY;
   }

   public float getValue () { 
      return offsetZ;
   }

}
