/*
 * Holds the settings used when calculating units: smoothing, refinement, a ratio level, top/base
 * cleaning with a minimum thickness, and clipping. writeXml writes them as the lower-camel
 * attributes of one self-closing UNITCALCULATIONSETTINGS element.
 */
package app.core;

import java.io.PrintWriter;

public class UnitCalculationSettings {
  
	  public boolean smooth = false; 
	  public boolean refinement = false;
	  public String ratio = "medium";
	  
	  public boolean cleanTopBase = false;
	  public double minThickness = 0.5d;
	  public boolean clipTopBase = false;
	  
	   public void writeXml(PrintWriter out)
	  
	  {
	    String text = "<UNITCALCULATIONSETTINGS " +
	                  " smooth=\"" + smooth + "\"" +
	                  " refinement=\"" + refinement + "\"" +
	                  " ratio=\"" + ratio + "\"" +
	                  " cleanTopBase=\"" + cleanTopBase + "\"" +
	                  " minThickness=\"" + Double.toString(minThickness) + "\"" +
	                  " clipTopBase=\"" + clipTopBase + "\"" +
	                  " />";
	    
	    out.println(text);
	    out.flush();
	  }
}
