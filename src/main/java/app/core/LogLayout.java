/*
 * Describes how a well log is drawn as a strip. It has up to four named columns, each with its own
 * texture flag, together with widths, label options and an optional list of LogColumn settings.
 * addColumn fills the first empty column slot. The getters for column names and texture flags walk
 * the slots in the same order with the same null tests, so their entries line up by index.
 * writeXml writes one element holding a LOGCOLUMN entry for each non-empty slot, followed by each
 * log setting.
 */
package app.core;

import app.alvelia.LogColumn;

import java.io.PrintWriter;
import java.util.Vector;

/**
 * 
 * Attributes for visualising a well log as a texture strip
 * 
 *
 */
public class LogLayout {

	public float width = 100;
	public float width3D = 100;
	public boolean labelled = false;
	public String separator = "-";
	
	public String column1 = null;
	public String column2 = null;
	public String column3 = null;
	public String column4 = null;	
	
	public boolean relative = true;
	public boolean absolute = true;
	public boolean showLabel;
	public boolean enabled = false;
	public boolean depthLabel;
	public int fontSize = 12;
	
	public boolean texture1, texture2, texture3, texture4;
	public boolean wholeText = false;
	
	
	/**
	 * Created lazily by addLogSetting and can also be replaced through setLogSettings; writeXml
	 * casts every element to LogColumn.
	 */
	public Vector logSettings;
	public Vector boreholeNames;
        /**
         * Reused by getColumnNames on every call, so each call clears the Vector that earlier
         * calls returned.
         */
        public Vector columnNameBuffer = new Vector();

		public LogLayout() {
			super();
 showLabel = true;
                        depthLabel = true;
                        column1 = "1";
                texture1 = false;
                // These widths override the initializer value of 100.
                width = 50;
                width3D = 50;
                texture2 = false;
                texture3 = false;
                texture4 = false;
		}
	/**
	 * Store a log layout for a two dimensional drawing
	 *  
	 * 
	 */
	public LogLayout(float width, float width3D, String column1, boolean showLabel, boolean depthLabel, boolean texture1) {
		this.column1 = column1;
		this.showLabel = showLabel;
		this.depthLabel = depthLabel;
		this.texture1 = texture1;
		
		this.width = width;
		this.width3D = width3D;
		texture2 = false;
		texture3 = false;
		texture4 = false;
	
	}
	
	public LogLayout(float width, float width3D, int seriesId, boolean showLabel, boolean depthLabel, boolean texture1) {
		// The numeric id is stored as decimal text; for example, 7 becomes column "7".
		this.column1 = Integer.toString(seriesId);
		this.showLabel = showLabel;
		this.depthLabel = depthLabel;
		this.texture1 = texture1;
		
		this.width = width;
		this.width3D = width3D;
		texture2 = false;
		texture3 = false;
		texture4 = false;
	
	}
	
	
	public void writeXml(PrintWriter out) {
		String text = "<DRILL_LOGLAYOUT  WIDTH=\""+ width + "\" " +
					   "WIDTH3D=\""+ width3D + "\" " +
				      "LABEL=\"" + showLabel + "\" " +
				      	"WHOLETEXT=\"" + wholeText + "\" " +
				      "DEPTHLABEL=\"" + depthLabel + "\" " + 
				      "RELATIV=\"" + relative+ "\" " +  
				      "ABSOLUT=\"" + absolute + "\" " +  				     
				      "FONTSIZE=\""+ fontSize + "\" " +
				      "FONT=\""+ "Dialog" + "\" "+
				      ">";
		
		out.println(text);
		   
		// Null and empty slots are skipped. LABEL is always written as true, whatever showLabel
		// holds.
		if (column1 != null && column1.length() > 0)
			out.println("<LOGCOLUMN " +
					" NAME=\"" + column1 + "\"" +
			  	" TEXTURE=\"" + texture1 + "\"" +
			  	" LABEL=\"" + true + "\"" +
					" />");
						
		if (column2 != null && column2.length() > 0)
			out.println("<LOGCOLUMN " +
					" NAME=\"" + column2 + "\"" +
			  	" TEXTURE=\"" + texture2 + "\"" +
			  	" LABEL=\"" + true + "\"" +
			  	" />");
		   
		if (column3 != null && column3.length() > 0)
			out.println("<LOGCOLUMN " +
					" NAME=\"" + column3 + "\"" +
			  	" TEXTURE=\"" + texture3 + "\"" +
			  	" LABEL=\"" + true + "\"" +
			  	" />");
					
		if (column4 != null && column4.length() > 0)
			out.println("<LOGCOLUMN " +
					" NAME=\"" + column4 + "\"" +
			  	" TEXTURE=\"" + texture4 + "\"" +
			  	" LABEL=\"" + true + "\"" +
			  	" />");


			
		// Each entry must be a LogColumn, otherwise the cast throws ClassCastException partway
		// through the output.
		if (logSettings != null) {
  		
			for (int i= 0; i<logSettings.size();i++)
				((LogColumn) logSettings.get(i)).writeTo(out);
		}
		   	
		out.println("</DRILL_LOGLAYOUT>");     
		out.flush();
	}
	
	public int getColumnCount() {
		// An empty-string slot is not counted here, but getColumnNames still returns it, because
		// that method only tests for null.
		int counter = 0;
		
		if (column1 != null && column1.length() > 0)
			counter++;
		
		if (column2 != null && column2.length() > 0)
			counter++;
		   
		if (column3 != null && column3.length() > 0)
			counter++;
					
		if (column4 != null && column4.length() > 0)
			counter++;
			
		return counter;
	}		
	public Vector getColumnNames() {
		// The same buffer object is cleared and refilled, so callers that keep the result see it
		// change on the next call.
		columnNameBuffer.removeAllElements();
		
		if (column1 != null)
			columnNameBuffer.add(column1);
			
		if (column2 != null)
			columnNameBuffer.add(column2);
		   
		if (column3 != null)
			columnNameBuffer.add(column3);
					
		if (column4 != null)
			columnNameBuffer.add(column4);
			
		return columnNameBuffer;
	}	
	
	
	public Vector getLogSettings() {
		return logSettings;
	
	
	}
		public void addColumn(String name, boolean texture) {
		System.out.println(column1 + " added to layout");
			// Only a null slot counts as free, so an empty string still occupies its slot. When
			// all four slots are set, the name is dropped without notice.
			if (column1 == null) {
				column1 = name;
				texture1 = texture;
			}
			else if (column2 == null) {
				column2 = name;
				texture2 = texture;
			}
			else if (column3 == null) {
				column3 = name;
				texture3 = texture;
			}	
			else if (column4 == null) {
				column4 = name;
				texture4 = texture;
			}			
		} 
		
		public void removeFirstColumn() {
			// Slots are not shifted, so the next addColumn fills slot 1 again.
			column1 = null;
		
		}
		public void addLogSetting(LogColumn adding) {
			// Lazy creation, so getLogSettings returns null until the first setting is added or a
			// Vector is set.
			if (logSettings == null)
			logSettings = new Vector();
			
			System.out.println("Adding log setting :" + adding);
			logSettings.add(adding);
		
		
		}
		
		public int getFontSize() {
			return fontSize;
		}
	
	public Vector getTextureFlags() {
		Vector result = new Vector();
		
		// The null tests match getColumnNames, so flag i belongs to name i of that list.
		if (column1 != null)
			result.add(new Boolean(texture1));
	
			
		if (column2 != null)
			result.add(new Boolean(texture2));
			   
		if (column3 != null)
			result.add(new Boolean(texture3));
					
		if (column4 != null)
			result.add(new Boolean(texture4));
	
			
		return result;
	}
	
	public void setLogSettings(Vector logSettings) {
		this.logSettings = logSettings;
	}

	/** The boreholes the layout is applied to, in the order the parameter loader meets them. */
	public void setBoreholeNames(Vector boreholeNames) {
		this.boreholeNames = boreholeNames;
	}

	
	
}
