/*
 * Holds a color table as parallel red, green, blue and optional alpha arrays, filled either by
 * interpolating between given colors or by copying anchor colors. colorAt indexes the table.
 * colorForPosition matches an exact position, which only the interval constructor sets.
 * colorForValue interpolates between anchor values, which only the value-array constructor sets.
 * With the other constructors those two lookups return black or gray. The interval constructor
 * allocates no alpha array, so its colors come back opaque.
 */
package geometry;

import java.awt.Color;

/**
 * This class specifies a range of colors to be used for displaying
 * images according to magnitude of a number. Typical usage is to
 * specify values of n, which produces a color map of n steps.
 * Apply colorForValue or colorAt to get the color
 * appropriate for a specified value.
 *
 */
public class ColorMap {

   /**
    * Anchor values for colorForValue, whose segment search assumes ascending order; null unless
    * the map was built from a value array.
    */
   public double[] values;
   public int[] red, green, blue, alpha;

   /**
    * constructor with start, mid, end colors, percentages,
    * and count specified
    *
    **/
   public ColorMap(Color lowColor, Color midColor, Color highColor, Color hiLowColor,
                   int count,
                   float lowY, float midY, double level) {

      red = new int[count];
      green = new int[count];
      blue = new int[count];
      alpha = new int[count];
      int lowR = lowColor.getRed();
      int lowG = lowColor.getGreen();
      int lowB = lowColor.getBlue();

      int midR = midColor.getRed();
      int midG = midColor.getGreen();
      int midB = midColor.getBlue();

      int hiR = highColor.getRed();
      int hiG = highColor.getGreen();
      int hiB = highColor.getBlue();

      int hiLowR = hiLowColor.getRed();
      int hiLowG = hiLowColor.getGreen();
      int hiLowB = hiLowColor.getBlue();

      // Three segments sized by percentages: with count 100, lowY 20 and midY 70, entries 0-19 run
      // from low toward mid, 20-69 from mid toward hiLow, and 70-99 from hiLow toward high. Each
      // segment starts at its own color and stops one step short of the next one.
      float firstCount = count * (lowY / 100);
      float intervalRedA = (float) (midR - lowR) / firstCount;
      float intervalGreenA = (float) (midG - lowG) / firstCount;
      float intervalBlueA = (float) (midB - lowB) / firstCount;
      for (int i = 0; i < (int) firstCount; i++) {
         blue[i] = (int) (lowB + intervalBlueA * i);
         green[i] = (int) (lowG + intervalGreenA * i);
         red[i] = (int) (lowR + intervalRedA * i);
         // level acts as a transparency fraction: 0 gives alpha 255 and 0.5 gives 127.
         alpha[i] = (int) (255.0 - level * 255.0);
      }

      float midCount = count * (midY - lowY) / 100;
      float intervalRedB = (float) (hiLowR - midR) / midCount;
      float intervalGreenB = (float) (hiLowG - midG) / midCount;
      float intervalBlueB = (float) (hiLowB - midB) / midCount;
      int index = 0;
      for (int i = (int) (firstCount);  i < (int) (firstCount + midCount); i++) {
         blue[i] = (int) (midB + intervalBlueB * index);
         green[i] = (int) (midG + intervalGreenB * index);
         red[i] = (int) (midR + intervalRedB * index);
         alpha[i] = (int) (255.0 - level * 255.0);
         index++;
      }

      float hiCount = count * (100 - midY) / 100;
      float intervalRedC = (float) (hiR - hiLowR) / hiCount;
      float intervalGreenC = (float) (hiG - hiLowG) / hiCount;
      float intervalBlueC = (float) (hiB - hiLowB) / hiCount;
      index = 0;
      // This loop runs to count rather than to a computed end, so entries left over from
      // truncating the fractional segment sizes fall into the last segment.
      for (int i = (int) (firstCount + midCount); i < count; i++) {
         blue[i] = (int) (hiLowB + intervalBlueC * index);
         green[i] = (int) (hiLowG + intervalGreenC * index);
         red[i] = (int) (hiLowR + intervalRedC * index);
         alpha[i] = (int) (255.0 - level * 255.0);
         index++;
      }
   }

   /**
    * constructor with start, mid, end colors, a step interval
    * and a value range
    *
    **/
   public ColorMap(Color lowColor, Color midColor, Color highColor,
                   float interval,
                   float minV, float maxV) {

      this.minValue = minV;
      this.maxValue = maxV;

      // Number of steps across the range, at least 1: minV 0, maxV 10 and interval 2.5 give 4
      // entries, at positions 0, 2.5, 5 and 7.5.
      int count = (int)((maxV - minV)/interval);
      if(count < 1) {
         count = 1;
      }

      red = new int[count];
      green = new int[count];
      blue = new int[count];
      positions = new float[count];
      for (int i = 0; i < positions.length; i++) {
         positions[i] = minV + i * interval;
      }


      // Any color argument passed as null falls back to gray 125,125,125.
      int lowR=125;
      int lowG=125;
      int lowB=125;

      int midR=125;
      int midG=125;
      int midB=125;

      int hiR=125;
      int hiG=125;
      int hiB=125;


      if (lowColor != null) {
         lowR = lowColor.getRed();
         lowG = lowColor.getGreen();
         lowB = lowColor.getBlue();
      }

      if (midColor != null) {
         midR = midColor.getRed();
         midG = midColor.getGreen();
         midB = midColor.getBlue();
      }

      if (highColor != null) {
         hiR = highColor.getRed();
         hiG = highColor.getGreen();
         hiB = highColor.getBlue();
      }


      // The halves use integer division: with count 4, entries 0-1 are low and halfway to mid, and
      // entries 2-3 are mid and halfway to high.
      float intervalRedA = (float)(midR - lowR)/(count/2);
      float intervalGreenA = (float)(midG - lowG)/(count/2);
      float intervalBlueA = (float)(midB - lowB)/(count/2);
      for (int i = 0; i < count/2; i++) {
         blue[i] = (int) (lowB + intervalBlueA * i);
         green[i] = (int) (lowG + intervalGreenA * i);
         red[i] = (int) (lowR + intervalRedA * i);

      }

      float intervalRedB = (float)(hiR - midR)/(count/2);
      float intervalGreenB = (float)(hiG - midG)/(count/2);
      float intervalBlueB = (float)(hiB - midB)/(count/2);
      for (int i = (int) (count/2);  i < count; i++) {
         blue[i] = (int) (midB + intervalBlueB * ((float)i-count/2));
         green[i] = (int) (midG + intervalGreenB * ((float)i-count/2));
         red[i] = (int) (midR + intervalRedB * ((float)i-count/2));
      }

   }



   /**
    * Uses the same two-half interpolation as the interval constructor, plus one alpha for every
    * entry taken from level. LegendPanel2 builds 256 entries this way, giving 0-127 from start
    * toward middle and 128-255 from middle toward end. A count below 1 is raised to 1.
    */
   public ColorMap(Color start, Color middle, Color end, int count, double level) {
      if (count < 1) {
         count = 1;
      }
      red = new int[count];
      green = new int[count];
      blue = new int[count];
      alpha = new int[count];

      int startR = start.getRed();
      int startG = start.getGreen();
      int startB = start.getBlue();
      int midR = middle.getRed();
      int midG = middle.getGreen();
      int midB = middle.getBlue();
      int endR = end.getRed();
      int endG = end.getGreen();
      int endB = end.getBlue();

      float intervalRedA = (float)(midR - startR)/ (count / 2);
      float intervalGreenA = (float)(midG - startG)/(count / 2);
      float intervalBlueA = (float)(midB - startB)/ (count / 2);
      for (int i = 0; i < count / 2; i++) {
         blue[i] = (int) (startB + intervalBlueA * i);
         green[i] = (int) (startG + intervalGreenA * i);
         red[i] = (int) (startR + intervalRedA * i);

         alpha[i] = (int) (255.0 - level * 255.0);
      }

      float intervalRedB = (float)(endR - midR)/ (count / 2);
      float intervalGreenB = (float)(endG - midG)/ (count / 2);
      float intervalBlueB = (float)(endB - midB)/ (count / 2);
      for (int i = (int) (count / 2); i < count; i++) {
         blue[i] = (int) (midB + intervalBlueB * ((float)i-count/2));
         green[i] = (int) (midG + intervalGreenB * ((float)i-count/2));
         red[i] = (int) (midR + intervalRedB * ((float)i-count/2));
         alpha[i] = (int) (255.0 - level * 255.0);
      }
   }

   /**
    * Returns a color interpolated for a specified value between the
    * stored values, or gray when no values are set or the value lies
    * outside the range.
    *
    **/
   public Color colorForValue(double v) {
      if(values == null) {
         return Color.gray;
      }
      if(v < this.minValue) {
         return Color.gray;
      }
      else if(v > this.maxValue) {
         return Color.gray;
      }

      // Finds the first segment whose bounds bracket v; if none does, index stays 0.
      int index=0;
      for(int i=0;i < values.length-1; i++) {
         if(v>=values[i] && v<=values[i+1]) {
            index = i;
            break;
         }
      }
      // Example: values {0,10}, red {0,200} and v 2.5 give proportion 0.25 and red 50.
      double proportion = (v-values[index])/(values[index+1]-values[index]);
      int rc = red[index] + (int)((red[index+1]-red[index])*proportion);
      int gc = green[index] + (int)((green[index+1]-green[index])*proportion);
      int bc = blue[index] + (int)((blue[index+1]-blue[index])*proportion);
      int ac = alpha[index] + (int)((alpha[index+1]-alpha[index])*proportion);

      return new Color(rc,gc,bc,ac);
   }

   public ColorMap(double[] valueArray, Color[] colorArray) {
      // Sentinels that let the first value become both min and max. With empty arrays they remain,
      // so every v falls outside the range and colorForValue returns gray.
      minValue = 1e33;
      maxValue = -1e33;

      red = new int[valueArray.length];
      green = new int[valueArray.length];
      blue = new int[valueArray.length];
      alpha = new int[valueArray.length];

      values = new double[valueArray.length];

      // colorArray must be at least as long as valueArray; each color's own alpha is kept.
      for (int i=0; i<valueArray.length; i++) {
         red[i]  = colorArray[i].getRed();
         green[i]  = colorArray[i].getGreen();
         blue[i]  = colorArray[i].getBlue();
         alpha[i]  = colorArray[i].getAlpha();

         values[i] = valueArray[i];
         if(values[i] < minValue) {
            minValue = values[i];
         }
         if(values[i] > maxValue) {
            maxValue = values[i];
         }
      }
   }

   /**
    * method getAlpha2
    *
    * @return alpha
    *
    */
   public int[] getAlpha2() {
      // Returns the live array, so changes made by callers alter this map; the same holds for the
      // other array getters.
      return alpha;
   }

   /**
    * method getCount
    *
    * @return count
    *
    */
   public int getCount() {
      // Every constructor allocates red at full table size, so its length is the entry count.
      return red.length;
   }

   /**
    * method getBlue2
    *
    * @return blue
    *
    */
   public int[] getBlue2() {
      return blue;
   }

   /**
    * method getGreen2
    *
    * @return Green
    *
    */
   public int[] getGreen2() {
      return green;
   }

   /**
    * method getRed2
    *
    * @return red
    *
    */
   public int[] getRed2() {
      return red;
   }



   /**
    * Returns the color whose position equals the specified one,
    * or black if no position matches.
    *
    **/
   public Color colorForPosition(float pos) {
      // Uses exact float equality, so a caller must pass the same float that minV + i * interval
      // produced. Maps built by the other constructors always give black.
      if(positions != null) {
         for(int i=0; i < positions.length; i++) {
            if(pos  == positions[i] && i<red.length) {
               return new Color(red[i],green[i], blue[i]);
            }
         }
      }
      return Color.BLACK;

   }

   public double getMinValue() {
      return minValue;
   }
   public double getMaxValue() {
      return maxValue;
   }

   private float[] positions = null;
   private double halfPi = Math.PI/2;
   /**
    * Range used by colorForValue and reported by the getters; only the interval and value-array
    * constructors set it, and the others leave it at 0.
    */
   private double minValue;
   private double maxValue;

   public Color colorAt(int i) {
      // Indexes past the end clamp to the last entry.
      if(i > red.length - 1) {
         i = red.length - 1;
      }
      // Alpha is null only for maps built by the interval constructor, so those maps yield opaque
      // colors.
      if(alpha != null) {
         return new Color(red[i], green[i], blue[i], alpha[i]);
      }
      return new Color(red[i], green[i], blue[i]);
   }
}
