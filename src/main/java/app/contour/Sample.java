package app.contour;

public class Sample {
   String text;
   float offsetX;
   float offsetY;
   float offsetZ;

   /**
    * The text is copied, so a null text throws a NullPointerException.
    */
   public Sample (String s, float x, float y, float z) { 
      this.text= new String (s);
      this.offsetX = x;
      this.offsetY = y;
      this.offsetZ = z;
   }

   public String getText () { 
      return text;
   }

   public float getOffsetX () { 
      return offsetX;
   }

   public float getOffsetY () {
      return offsetY;
   }

   public float getOffsetZ () { 
      return offsetZ;
   }

}
