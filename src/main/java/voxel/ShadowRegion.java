/*
 * Keeps one shared clip rectangle and a list of occluding rectangles in static fields, and tests
 * whether the occluders together cover the rectangle. setClipBounds must come first, since it also
 * empties the list.
 */
package voxel;

import java.awt.geom.Area;
import java.util.Vector;

import geometry.Bounds2D;
import geometry.GeometryUtil;

public class ShadowRegion {

	public static Vector occluders=new Vector();
	public static float clipMinX,clipMinY,clipMaxX,clipMaxY;
	public static Area occludedArea=null;

	public static void setClipBounds(float minX, float minY,
									 float maxX, float maxY){
		occluders.removeAllElements();
		clipMinX=minX;
		clipMinY=minY;
		clipMaxX=maxX;
		clipMaxY=maxY;
		}

	public static void addOccluder(float minX, float minY,
								   float maxX, float maxY){
		occluders.add(new Bounds2D(minX,minY,maxX,maxY));
		}

	public static boolean isFullyOccluded(){
		// A single occluder covers only by containing the rectangle, e.g. clip 0..2 against
		// occluder -1..3 returns true.
		if (occluders.size()==0) return false;
		if (occluders.size()==1){
			Bounds2D r=(Bounds2D)occluders.get(0);
			if (r.minX<=clipMinX && r.minY<=clipMinY &&
				r.maxX>=clipMaxX && r.maxY>=clipMaxY)
				return true;
			else
				return false;
			}
		// occludedArea holds what is still uncovered; the result is true as soon as it becomes
		// empty.
		occludedArea=new Area(GeometryUtil.rectangleShape(clipMinX,clipMinY,
														  clipMaxX,clipMaxY));
		for (int i=0;i<occluders.size();i++){
			Bounds2D r=(Bounds2D)occluders.get(i);
			Area a=new Area(GeometryUtil.rectangleShape(r.minX,r.minY,r.maxX,r.maxY));
			occludedArea.subtract(a);
			if (occludedArea.isEmpty()) return true;
			}
		return false;
		}

}// End of ShadowRegion class
