/*
 * Holds one route's data from a named source: title, description, segments, tracks, points and
 * markers, plus a UnitCalculationSettings reference that has no accessor here.
 */
package app.terrain;

import java.util.Vector;

import javax.vecmath.Point3d;

import app.core.UnitCalculationSettings;

class RouteData
{
	String title = null;
	Vector segments = null;
	String sourceName = null;
	Vector tracks = null;
	Point3d[] points = null;
	Point3d[] markers = null;
	String description = null;
	UnitCalculationSettings renderer = null;
	
	public RouteData(String sourceName)
	{
		this.sourceName = sourceName;
	}
	
	//access methods------------------------------------------------------------
	public String getTitle()
	{
		return title;
	}
	
	public Vector getSegments()
	{
		return segments;
	}
	
	public Vector getTracks()
	{
		return tracks;
	}
	
	public Point3d[] getPoints()
	{
		return points;
	}
	
	public String getDescription()
	{
		return description;
	}
	
	public Point3d[] getMarkers()
	{
		return markers;
	}
	
	public void setTitle(String t)
	{
	    // The title and the description are trimmed on set, so a null argument throws
	    // NullPointerException.
	    title = t.trim();
	}
	
	public void setSegments(Vector s)
	{
		segments = s;
	}
	
	public void setTracks(Vector t)
	{
		tracks = t;
	}
	
	public void setPoints(Point3d[] p)
	{
		points = p;
	}
	
	public void setDescription(String d)
	{
	    description = d.trim();
	}
	
	public void setMarkers(Point3d[] m)
	{
		markers = m;
	}
	//--------------------------------------------------------------------------
}
