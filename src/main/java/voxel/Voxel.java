/*
 * Represents an axis-aligned box with value fields, an enabled switch and six per-side visibility
 * bytes, which the CellState side queries report. intersect clips a 2D segment against the box's
 * X-Y rectangle.
 */
package voxel;

import java.awt.geom.Point2D;

import geometry.GeometryUtil;
import geometry.Vertex;

public class Voxel implements CellState{

	public float minX,minY,minZ,maxX,maxY,maxZ;
	public float value,secondValue,colorIndexX,colorIndexY;
	public boolean enabled=true;
	/**
	 * A side counts as visible only when its byte is exactly 1; near maps to low Y, far to high Y,
	 * left and right to low and high X, bottom and top to low and high Z.
	 */
	public byte leftVisible=0;
	public byte nearVisible=0;
	public byte rightVisible=0;
	public byte farVisible=0;
	public byte topVisible=0;
	public byte bottomVisible=0;
	public boolean selected=false;// set once the voxel is in the list of visible faces
		
	/**
	 * Corners may come in any order and are sorted per axis, e.g. x1 5 and x2 2 give minX 2 and
	 * maxX 5.
	 */
	public Voxel(float x1, float y1, float z1, 
				 float x2, float y2, float z2){
		if (x1<x2){
			minX=x1;
			maxX=x2;
			}
		else {
			minX=x2;
			maxX=x1;
			}
		if (y1<y2){
			minY=y1;
			maxY=y2;
			}
		else {
			minY=y2;
			maxY=y1;
			}
		if (z1<z2){
			minZ=z1;
			maxZ=z2;
			}
		else {
			minZ=z2;
			maxZ=z1;
			}
		}

	@Override
	public boolean highZFace(){
		if (topVisible==1) return true;
		else return false;
		}

	@Override
	public boolean lowZFace(){
		if (bottomVisible==1) return true;
		else return false;
		}

	@Override
	public boolean lowXFace(){
		if (leftVisible==1) return true;
		else return false;
		}

	@Override
	public boolean highXFace(){
		if (rightVisible==1) return true;
		else return false;
		}

	@Override
	public boolean lowYFace(){
		if (nearVisible==1) return true;
		else return false;
		}

	@Override
	public boolean highYFace(){
		if (farVisible==1) return true;
		else return false;
		}

	/**
	 * Fills v[0] and v[1] with up to two distinct points where the segment from point1 to point2
	 * crosses the rectangle's sides or lies inside it, each carrying distance plus its length from
	 * point1. Returns true only once both are set; otherwise v[1] stays null and v[0] may hold one
	 * point.
	 */
	public boolean intersect(Point2D.Double point1, Point2D.Double point2,
								Vertex[] v,double distance){
		Point2D.Double q1=new Point2D.Double();
		Point2D.Double q2=new Point2D.Double();
		double dis;
		// Cleared first so no point from an earlier call survives.
		v[0]=null;v[1]=null;
		// check intersection with side minX-minY----minX-maxY
		if ( GeometryUtil.segmentIntersection(point1.x,point1.y,point2.x,point2.y,
										   minX,minY,minX,maxY,q1,q2) ==1 ){
			// Only a result of 1 is used, with q1 as the crossing; e.g. distance 10 and q1 three
			// units from point1 gives 13.
			dis=distance+Math.sqrt((point1.x-q1.x)*(point1.x-q1.x) + 
						(point1.y-q1.y)*(point1.y-q1.y));
			v[0]=new Vertex(q1.x,q1.y,0.0,dis);
			}
		// check intersection with side minX-minY----maxX-minY
		if ( GeometryUtil.segmentIntersection(point1.x,point1.y,point2.x,point2.y,
										minX,minY,maxX,minY,q1,q2) ==1 ){
			dis=distance+Math.sqrt((point1.x-q1.x)*(point1.x-q1.x) + 
						(point1.y-q1.y)*(point1.y-q1.y));
			if (v[0]==null)
				v[0]=new Vertex(q1.x,q1.y,0.0,dis);
			else {
				// A crossing within 1e-6 of the first, such as a corner shared by two sides, is
				// not counted again.
				if (Math.abs(q1.x-v[0].x)>1e-6 || Math.abs(q1.y-v[0].y)>1e-6){
					v[1]=new Vertex(q1.x,q1.y,0.0,dis);
					return true;
					}
				}
			}
		// check intersection with side minX-maxY----maxX-maxY
		if ( GeometryUtil.segmentIntersection(point1.x,point1.y,point2.x,point2.y,
										minX,maxY,maxX,maxY,q1,q2) ==1 ){
			dis=distance+Math.sqrt((point1.x-q1.x)*(point1.x-q1.x) + 
						(point1.y-q1.y)*(point1.y-q1.y));
			if (v[0]==null)
				v[0]=new Vertex(q1.x,q1.y,0.0,dis);
			else {
				if (Math.abs(q1.x-v[0].x)>1e-6 || Math.abs(q1.y-v[0].y)>1e-6){
					v[1]=new Vertex(q1.x,q1.y,0.0,dis);
					return true;
					}
				}
			}
		// check intersection with side maxX-minY----maxX-maxY
		if ( GeometryUtil.segmentIntersection(point1.x,point1.y,point2.x,point2.y,
										maxX,minY,maxX,maxY,q1,q2) ==1 ){
			dis=distance+Math.sqrt((point1.x-q1.x)*(point1.x-q1.x) + 
						(point1.y-q1.y)*(point1.y-q1.y));
			if (v[0]==null)
				v[0]=new Vertex(q1.x,q1.y,0.0,dis);
			else {
				if (Math.abs(q1.x-v[0].x)>1e-6 || Math.abs(q1.y-v[0].y)>1e-6){
					v[1]=new Vertex(q1.x,q1.y,0.0,dis);
					return true;
					}
				}
			}
		// point1 counts as inside even on the border, point2 only when strictly inside.
		if (point1.x>=minX && point1.x<=maxX && 
			point1.y>=minY && point1.y<=maxY){
			if (v[0]!=null){
				v[1]=new Vertex(point1.x,point1.y,0.0,distance);
				return true;
				}
			else 
				v[0]=new Vertex(point1.x,point1.y,0.0,distance);
			}
		if (point2.x>minX && point2.x<maxX && 
			point2.y>minY && point2.y<maxY){
			dis=distance+Math.sqrt((point1.x-point2.x)*(point1.x-point2.x) + 
						(point1.y-point2.y)*(point1.y-point2.y));
			if (v[0]!=null){
				v[1]=new Vertex(point2.x,point2.y,0.0,dis);
				return true;
				}
			else 
				v[0]=new Vertex(point2.x,point2.y,0.0,dis);
			}
		return false;
	}



}
