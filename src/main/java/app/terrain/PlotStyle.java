/*
 * Holds the appearance settings for one named plot layer: four colors, line width, point size and
 * visibility, along with the points, labels and indices to draw.
 */
package app.terrain;

import java.awt.Color;
import java.util.Vector;

import javax.vecmath.Point3d;

/**
 * class to define the appearance of points and lines to be plotted
 */
class PlotStyle
{
	Color primaryColor = Color.GREEN;
	Color secondaryColor = Color.ORANGE;
	Color gridColor = Color.LIGHT_GRAY;
	Color highlightColor = Color.BLUE;
	Point3d[] points = null;
	boolean visible = true;
	String name = null;
	Vector labels = null;
	int[] indices = null;
	
	float lineWidth = 0;
	float pointSize = 0;
	
	public PlotStyle(String name)
	{
		this.name = name;
	}
	
	//access methods-----------------------------------------------------------
	public Color getPrimaryColor()
	{
		return primaryColor;
	}
	public Color getSecondaryColor()
	{
		return secondaryColor;
	}
	public Color getGridColor()
	{
		return gridColor;
	}
	public Color getHighlightColor()
	{
		return highlightColor;
	}
	public int[] getIndices()
	{
		return indices;
	}
	public Vector getLabels()
	{
		return labels;
	}
	public Point3d[] getPoints()
	{
		return points;
	}
	public void setPrimaryColor(int c)
	{
		// The int is read as packed RGB by Color(int) and is fully opaque, so 0xFF0000 gives red;
		// the other three color setters work the same way.
		primaryColor = new Color(c);
	}
	public void setSecondaryColor(int c)
	{
		secondaryColor = new Color(c);
	}
	public void setGridColor(int c)
	{
		gridColor = new Color(c);
	}
	public void setHighlightColor(int c)
	{
		highlightColor = new Color(c);
	}
	public void setVisible(boolean v)
	{
		visible = v;
	}
	public void setIndices(int[] i)
	{
		// The setters store the given array or Vector itself, so later changes by the caller show
		// through.
		indices = i;
	}
	public void setLabels(Vector l)
	{
		labels = l;
	}
	public void setPoints(Point3d[] p)
	{
		points = p;
	}
	public void setLineWidth(float lw)
	{
		lineWidth = lw;
	}
	public void setPointSize(float ps)
	{
		pointSize = ps;
	}
	
	//-------------------------------------------------------------------------
}
