/*
 * Holds the description of a voxel set (grid origin, cell counts and sizes, value range, attribute
 * tables) together with sorted arrays of its elements, and finds which elements have an
 * unobstructed side. collectVisibleFaces runs six sweeps, two per axis in opposite directions.
 * Each sweep walks one array, takes from a partner array the elements lying wholly beyond the
 * current one on that axis and overlapping it in the other two, and asks ShadowRegion whether they
 * cover its projected rectangle. completeHeader shifts a centered origin and copies the counts
 * into the sizes.
 */
package voxel;

import java.util.Hashtable;
import java.util.Vector;

public class VoxelData {

	public boolean isGrid=false;
	public boolean isFaceSet=false;
	public float originX,originY,originZ;
	public int countX,countY,countZ;
	public float cellWidth,cellHeight,cellDepth;
	public Vector attributeNames=new Vector();
	public Vector attributeTypes=new Vector();
	public Hashtable indexMap=null;
	public Hashtable firstCodeName=new Hashtable();
	public Hashtable voxelTable=new Hashtable();
	public Hashtable[] codeMaps=null;
	public Hashtable[] codeNames=null;
	public int startLine=0;
	public float nodataValue;
	public boolean centered=false;
	public int firstAxis=0;
	public int secondAxis=0;
	public int thirdAxis=0;
	public String fileName;
	public int sizeX=0;
	public int sizeY=0;
	public int sizeZ=0;
	public float minX,minY,maxX;
	public float maxY;
	public float minZ;
	public float valueMin,valueMax;
	public float maxZ;
	/**
	 * Every element here has its flags reset at the start of collectVisibleFaces; it must be
	 * non-null whenever leftEdges is.
	 */
	public Voxel[] faces=null;
	/**
	 * Arrays are paired (leftEdges with rightEdges, topEdges with bottomEdges, xSortedEdges with
	 * xSortedFaces). Each backward sweep indexes one of a pair with the other's last index, so
	 * both arrays of a pair must have the same length.
	 */
	public Voxel[] leftEdges=null;
	public Voxel[] rightEdges=null;
	public Voxel[] topEdges=null;
	public Voxel[] bottomEdges=null;
	public Voxel[] xSortedEdges=null;
	public Voxel[] xSortedFaces=null;
	public String zipPath=null;
	public boolean xyIrregular=false;


	/**
	 * Returns the enabled elements with at least one visible side, each once, and sets their
	 * per-side flags. A side is visible when no enabled element lies beyond it overlapping its
	 * rectangle, or when ShadowRegion finds the overlapping ones leave part uncovered. Returns an
	 * empty Vector when leftEdges is null.
	 */
	public Vector collectVisibleFaces(){
	
		Vector returnFaces=new Vector();
	
		if (leftEdges==null) return returnFaces;
		System.out.println("Selection of faces started "+faces.length);
		long t1=System.currentTimeMillis();
		boolean calculateHidden=false;
		// When calculateHidden is true every enabled element is returned with all six flags set
		// and the sweeps are skipped.
		if (!calculateHidden){
			// Sweeps only ever set flags to 1, so all flags and selected marks are cleared first.
			for (int i=0;i<faces.length;i++){
				faces[i].selected=false;
				faces[i].bottomVisible=0;
				faces[i].topVisible=0;
				faces[i].leftVisible=0;
				faces[i].rightVisible=0;
				faces[i].nearVisible=0;
				faces[i].farVisible=0;
			}
		} else {
			for (int i=0;i<faces.length;i++){
				faces[i].selected=true;
				faces[i].bottomVisible=1;
				faces[i].topVisible=1;
				faces[i].leftVisible=1;
				faces[i].rightVisible=1;
				faces[i].nearVisible=1;
				faces[i].farVisible=1;
				if (faces[i].enabled)
					returnFaces.add(faces[i]);
				}
			return returnFaces;
			}
	
	/****************************** Check Visibility from the Front ************/
		int front1_j=0, front2_j=0;
		int back1_j=0, back2_j=0;
		int left1_j=0, left2_j=0;
		int top1_j=0, top2_j=0;
		int bottom1_j=0, bottom2_j=0;
		int occlusionCount=0;
	int j=0;
	boolean occluded=false;
		// the index advances inside the while loop, once per element of a run with equal depth
		for ( int i=0; i<xSortedEdges.length; ){
			ShadowRegion.setClipBounds(xSortedEdges[i].minX, xSortedEdges[i].minY, xSortedEdges[i].maxX, xSortedEdges[i].maxY);
	// gather faces above this line
			double binZ=xSortedEdges[i].minZ;
			// Candidates run from front1_j up to, not including, the first face whose maxZ exceeds
			// binZ; all edges sharing this minZ reuse that range.
			front1_j=front2_j;
			for (int k=front1_j; k<xSortedFaces.length; k++){
				if (xSortedFaces[k].maxZ>binZ){
					front2_j=k;
					break;
					}
				}
			// Runs once per edge with this minZ; i advances at the bottom, and the break at the
			// array end also ends the outer loop, whose condition then fails.
			while(xSortedEdges[i].minZ==binZ){
				for (int k=front1_j; k<front2_j; k++){
					// Overlap tests use >= and <=, so boxes that only touch do not occlude; e.g.
					// an edge spanning X 2..4 and a face with minX 4 ends the scan.
					if ( xSortedFaces[k].minX >= xSortedEdges[i].maxX ){
						break;
					} else if ( xSortedFaces[k].maxX <= xSortedEdges[i].minX ){
						// A face wholly left of this edge moves the scan start for the rest of the
						// run.
						front1_j=k;
						continue;
					}
					if ( !xSortedFaces[k].enabled ){
						continue;
					} else if (xSortedFaces[k].minY>=xSortedEdges[i].maxY)
						continue;
					else if (xSortedFaces[k].maxY<=xSortedEdges[i].minY)
						continue;
					occlusionCount++;
	ShadowRegion.addOccluder(xSortedFaces[k].minX, xSortedFaces[k].minY, xSortedFaces[k].maxX, xSortedFaces[k].maxY);
	}
	// A disabled edge is never flagged or returned. An enabled one with no overlapping candidate
	// is visible without asking ShadowRegion.
	if(xSortedEdges[i].enabled)
			if (occlusionCount==0){
				xSortedEdges[i].farVisible=1;
		// selected keeps an element visible from several sides to a single entry in the result.
		if (!xSortedEdges[i].selected)
					returnFaces.add(xSortedEdges[i]);
				xSortedEdges[i].selected=true;
				} else {
				// Any part left after subtracting all occluders makes the side visible.
				occluded=ShadowRegion.isFullyOccluded();
				if (!occluded){
					occlusionCount=0;
					xSortedEdges[i].farVisible=1;
		if (!xSortedEdges[i].selected)
					returnFaces.add(xSortedEdges[i]);
					xSortedEdges[i].selected=true;
					}
	
				}
	// Reset so the next edge counts its occluders from zero.
	occlusionCount=0;
			i++;
			if (i==xSortedEdges.length)
				break;
	// Clip bounds are set again for the next edge because setClipBounds also empties the occluder
	// list.
	ShadowRegion.setClipBounds(xSortedEdges[i].minX, xSortedEdges[i].minY, xSortedEdges[i].maxX, xSortedEdges[i].maxY);
			}
			}
	/****************************** Check Visibility from the Back ************/
	back2_j=xSortedFaces.length-1;
	back1_j=back2_j;
	front1_j=back2_j;
	occluded=false;
			// Back sweep: faces from last to first with maxZ as depth. Candidates in xSortedEdges
			// are taken downward from front2_j to just above the first whose minZ is below binZ.
			// Sets nearVisible.
			for (int i=back2_j; i>=0; ){
			ShadowRegion.setClipBounds(xSortedFaces[i].minX, xSortedFaces[i].minY, xSortedFaces[i].maxX, xSortedFaces[i].maxY);
				double binZ=xSortedFaces[i].maxZ;
			front2_j=front1_j;
	for (int k=front2_j; k>=0; k--){
	if ( xSortedEdges[k].minZ<binZ ){
	front1_j=k;
	break;
				}
				}
	while (xSortedFaces[i].maxZ==binZ){
	for (int k=front2_j; k>front1_j; k--){
				// Scanning downward, an edge wholly right of the face lowers front2_j, and one
				// wholly left ends the scan.
				if ( xSortedEdges[k].minX >= xSortedFaces[i].maxX ){
	front2_j=k;
	continue;
	} else if ( xSortedEdges[k].maxX <= xSortedFaces[i].minX ){
	break;
	}
	if (!xSortedEdges[k].enabled)
	continue;
	else if (xSortedEdges[k].minY>=xSortedFaces[i].maxY)
						continue;
	else if (xSortedEdges[k].maxY<=xSortedFaces[i].minY)
						continue;
	occlusionCount++;
	ShadowRegion.addOccluder(xSortedEdges[k].minX, xSortedEdges[k].minY, xSortedEdges[k].maxX, xSortedEdges[k].maxY);
	}
	if(xSortedFaces[i].enabled)
					if (occlusionCount==0){
						xSortedFaces[i].nearVisible=1;
		if (!xSortedFaces[i].selected)
							returnFaces.add(xSortedFaces[i]);
						xSortedFaces[i].selected=true;
						} else {
						occluded=ShadowRegion.isFullyOccluded();
						if (!occluded){
							xSortedFaces[i].nearVisible=1;
		if (!xSortedFaces[i].selected)
							returnFaces.add(xSortedFaces[i]);
							xSortedFaces[i].selected=true;
						occlusionCount=0;
							}
	
						}
					occlusionCount=0;
					i--;
					if (i==-1)
						break;
				ShadowRegion.setClipBounds(xSortedFaces[i].minX, xSortedFaces[i].minY, xSortedFaces[i].maxX, xSortedFaces[i].maxY);
				}
				}
	
	
	
	/****************************** Check Visibility from the Left ************/
	
		left1_j=0;
			left2_j=0;
		occlusionCount=0;
	// Left sweep: the same scheme with X as depth and Y-Z as the projected rectangle. leftEdges go
	// forward, candidates come from rightEdges, and j holds the scan start.
	for ( int i=0; i<leftEdges.length; ){
	ShadowRegion.setClipBounds(leftEdges[i].minY, leftEdges[i].minZ, leftEdges[i].maxY, leftEdges[i].maxZ);
	// gather faces above this line
			double binZ=leftEdges[i].minX;
	j=left2_j;
	for (int k=left2_j; k<rightEdges.length; k++){
	if (rightEdges[k].maxX>binZ){
				left2_j=k;
				break;
				}
			}
			while(leftEdges[i].minX==binZ){
	for (int k=j; k<left2_j; k++){
	if ( rightEdges[k].minY >= leftEdges[i].maxY ){
						break;
	} else if ( rightEdges[k].maxY <= leftEdges[i].minY ){
						j=k;
						continue;
					}
					if ( !rightEdges[k].enabled ){
						continue;
					} else if (rightEdges[k].minZ>=leftEdges[i].maxZ)
						continue;
					else if (rightEdges[k].maxZ<=leftEdges[i].minZ)
						continue;
					occlusionCount++;
	ShadowRegion.addOccluder(rightEdges[k].minY, rightEdges[k].minZ, rightEdges[k].maxY, rightEdges[k].maxZ);
	}
	if(leftEdges[i].enabled)
				if (occlusionCount==0){
					leftEdges[i].leftVisible=1;
		if (!leftEdges[i].selected)
						returnFaces.add(leftEdges[i]);
					leftEdges[i].selected=true;
					} else {
					occluded=ShadowRegion.isFullyOccluded();
					if (!occluded){
						occlusionCount=0;
						leftEdges[i].leftVisible=1;
		if (!leftEdges[i].selected)
						returnFaces.add(leftEdges[i]);
						leftEdges[i].selected=true;
						}
	
					}
	occlusionCount=0;
				i++;
				if (i==leftEdges.length)
					break;
	ShadowRegion.setClipBounds(leftEdges[i].minY, leftEdges[i].minZ, leftEdges[i].maxY, leftEdges[i].maxZ);
	}
				}
	/****************************** Check Visibility from the Right ************/
	back2_j=rightEdges.length-1;
	back1_j=back2_j;
			j=back2_j;
	occluded=false;
	// Right sweep: rightEdges backward with maxX as depth, candidates taken from leftEdges; sets
	// rightVisible.
	for (int i=back2_j; i>=0; ){
			ShadowRegion.setClipBounds(rightEdges[i].minY, rightEdges[i].minZ, rightEdges[i].maxY, rightEdges[i].maxZ);
			double binZ=rightEdges[i].maxX;
			back2_j=j;
	for (int k=back2_j; k>=0; k--){
	if ( leftEdges[k].minX<binZ ){
	j=k;
	break;
				}
				}
	while (rightEdges[i].maxX==binZ){
	for (int k=back2_j; k>j; k--){
				if ( leftEdges[k].minY >= rightEdges[i].maxY ){
	back2_j=k;
	continue;
	} else if ( leftEdges[k].maxY <= rightEdges[i].minY ){
	break;
	}
	if (!leftEdges[k].enabled)
	continue;
	else if (leftEdges[k].minZ>=rightEdges[i].maxZ)
	continue;
	else if (leftEdges[k].maxZ<=rightEdges[i].minZ)
	continue;
	occlusionCount++;
	ShadowRegion.addOccluder(leftEdges[k].minY, leftEdges[k].minZ, leftEdges[k].maxY, leftEdges[k].maxZ);
	}
	if(rightEdges[i].enabled)
					if (occlusionCount==0){
						rightEdges[i].rightVisible=1;
		if (!rightEdges[i].selected)
							returnFaces.add(rightEdges[i]);
						rightEdges[i].selected=true;
						} else {
						occluded=ShadowRegion.isFullyOccluded();
						if (!occluded){
							occlusionCount=0;
							rightEdges[i].rightVisible=1;
		if (!rightEdges[i].selected)
							returnFaces.add(rightEdges[i]);
							rightEdges[i].selected=true;
							}
	
						}
	occlusionCount=0;
					i--;
					if (i==-1)
						break;
	ShadowRegion.setClipBounds(rightEdges[i].minY, rightEdges[i].minZ, rightEdges[i].maxY, rightEdges[i].maxZ);
	}
					}
	
	
	/****************************** Check Visibility from above ************/
			top1_j=0;
			top2_j=0;
	occluded=false;
	// Y is the depth here and X-Z the projected rectangle; topEdges go forward against
	// bottomEdges, setting topVisible.
	for ( int i=0; i<topEdges.length; ){
	ShadowRegion.setClipBounds(topEdges[i].minX, topEdges[i].minZ, topEdges[i].maxX, topEdges[i].maxZ);
	// gather faces above this line
			double binZ=topEdges[i].minY;
			top1_j=top2_j;
	for (int k=top1_j; k<bottomEdges.length; k++){
	if (bottomEdges[k].maxY>binZ){
				top2_j=k;
				break;
				}
			}
			while(topEdges[i].minY==binZ){
	for (int k=top1_j; k<top2_j; k++){
	if ( bottomEdges[k].minX >= topEdges[i].maxX ){
						break;
	} else if ( bottomEdges[k].maxX <= topEdges[i].minX ){
						top1_j=k;
						continue;
					}
					if ( !bottomEdges[k].enabled ){
						continue;
					} else if (bottomEdges[k].minZ>=topEdges[i].maxZ)
						continue;
					else if (bottomEdges[k].maxZ<=topEdges[i].minZ)
						continue;
					occlusionCount++;
	ShadowRegion.addOccluder(bottomEdges[k].minX, bottomEdges[k].minZ, bottomEdges[k].maxX, bottomEdges[k].maxZ);
	}
	if(topEdges[i].enabled)
					if (occlusionCount==0){
						topEdges[i].topVisible=1;
		if (!topEdges[i].selected)
							returnFaces.add(topEdges[i]);
						topEdges[i].selected=true;
						} else {
						occluded=ShadowRegion.isFullyOccluded();
						if (!occluded){
							occlusionCount=0;
							topEdges[i].topVisible=1;
		if (!topEdges[i].selected)
							returnFaces.add(topEdges[i]);
							topEdges[i].selected=true;
							}
	
						}
	occlusionCount=0;
					i++;
					if (i==topEdges.length)
						break;
	ShadowRegion.setClipBounds(topEdges[i].minX, topEdges[i].minZ, topEdges[i].maxX, topEdges[i].maxZ);
				}
				}
	/****************************** Check Visibility from the Bottom ************/
	back2_j=topEdges.length-1;
	back1_j=back2_j;
			j=back2_j;
	occluded=false;
	// bottomEdges backward with maxY as depth, candidates taken from topEdges; sets bottomVisible.
	for (int i=back2_j; i>=0; ){
			ShadowRegion.setClipBounds(bottomEdges[i].minX, bottomEdges[i].minZ, bottomEdges[i].maxX, bottomEdges[i].maxZ);
			double binZ=bottomEdges[i].maxY;
			back2_j=j;
	for (int k=back2_j; k>=0; k--){
	if ( topEdges[k].minY<binZ ){
	j=k;
	break;
				}
				}
	while (bottomEdges[i].maxY==binZ){
	for (int k=back2_j; k>j; k--){
				if ( topEdges[k].minX >= bottomEdges[i].maxX ){
	back2_j=k;
	continue;
	} else if ( topEdges[k].maxX <= bottomEdges[i].minX ){
	break;
	}
	if (!topEdges[k].enabled)
	continue;
	else if (topEdges[k].minZ>=bottomEdges[i].maxZ)
	continue;
	else if (topEdges[k].maxZ<=bottomEdges[i].minZ)
	continue;
	occlusionCount++;
	ShadowRegion.addOccluder(topEdges[k].minX, topEdges[k].minZ, topEdges[k].maxX, topEdges[k].maxZ);
	}
	if(bottomEdges[i].enabled)
					if (occlusionCount==0){
						bottomEdges[i].bottomVisible=1;
		if (!bottomEdges[i].selected)
							returnFaces.add(bottomEdges[i]);
						bottomEdges[i].selected=true;
						} else {
						occluded=ShadowRegion.isFullyOccluded();
						if (!occluded){
							occlusionCount=0;
							bottomEdges[i].bottomVisible=1;
		if (!bottomEdges[i].selected)
							returnFaces.add(bottomEdges[i]);
							bottomEdges[i].selected=true;
							}
	
						}
	occlusionCount=0;
					i--;
					if (i==-1)
						break;
	ShadowRegion.setClipBounds(bottomEdges[i].minX, bottomEdges[i].minZ,
				bottomEdges[i].maxX, bottomEdges[i].maxZ);
	}
					}
		// Elapsed time of the reset and all six sweeps is printed to standard output.
		long t2=System.currentTimeMillis();
	System.out.println("time to check visibility (milli seconds)= "+(t2-t1));
		return returnFaces;
		}
	
	/**
	 * Grid line position, e.g. originX 2, cellWidth 0.5, i 4 gives 4.0.
	 */
	public double columnToX(int i){
		return originX+i*cellWidth;
	}
	
	/**
	 * Same pattern along Y with cellHeight, e.g. originY 1, cellHeight 0.25, i 8 gives 3.0.
	 */
	public double rowToY(int i){
		return originY+i*cellHeight;
	}
	
	/**
	 * Regular grids step by cellDepth. Otherwise the range from minZ to maxZ is split
	 * into 100 equal steps, e.g. minZ 10, maxZ 30, i 25 gives 15.
	 */
	public double depthAt(int i){
		if (isGrid)
			return originZ+i*cellDepth;
		else
			return minZ+i*((maxZ-minZ)/100.0f);
	}
	
	/**
	 * When centered, each call moves the origin back half a cell again, e.g. originX 5, cellWidth
	 * 2 gives 4, then 3.
	 */
	public void completeHeader(){
		if (centered){
			originX=originX-cellWidth/2.0f;
			originY=originY-cellHeight/2.0f;
			originZ=originZ-cellDepth/2.0f;
			}
		// Sizes are copied from the counts whether or not the origin was shifted.
		sizeX=countX;
		sizeY=countY;
		sizeZ=countZ;
		}

}//End of class VoxelData
