/*
 * Holds the display settings for one log curve column. writeTo writes them as a single
 * LASLOGCOLUMN element whose color is the packed integer from Color.getRGB.
 */
package app.alvelia;

import java.awt.Color;
import java.io.PrintWriter;

public class LogColumn {

    public String name;
    public float width;
    public boolean logScale;
    public Color color;
    public float minValue;
    public float maxValue;
    public boolean newColumn;
    public Color backColor;

    public LogColumn(String curve, float width, boolean logScale, Color color, float minValue, float maxValue, boolean newColumn) {
        name = curve;
        this.width = width;
        this.logScale = logScale;
        this.color = color;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.newColumn = newColumn;
        // Background defaults to light gray, and writeTo does not include it.
        this.backColor = Color.lightGray;
    }

    /**
     * Values are joined by string concatenation, so floats appear in Java's default text form,
     * e.g. 35.0.
     */
    public void writeTo(PrintWriter writer) {
        String line = "<LASLOGCOLUMN  NAME=\"" + name + "\" WIDTH=\""
                + width + "\" NEWCOLUMN=\"" + newColumn
                + "\" LOGSCALE=\"" + logScale + "\" COLOR=\"" + color.getRGB() + "\" MINVALUE=\"" + minValue + "\" MAXVALUE=\"" + maxValue + "\" />";
        writer.println(line);
    }

    @Override
    public String toString() {
        return name + "  " + logScale + "  " + color.getRGB();
    }

}
