/*
 * Orders Voxel objects by their minimum corner: minX first, then minY, then minZ, returning 0 only
 * when all three are equal.
 */
package voxel;

import sorting.Comparator;

public class VoxelOrderMinX implements Comparator {

	float thisX,otherX,thisY,otherY,thisZ,otherZ;

	@Override
	public int compare(Object thisNode,Object otherNode){

		thisX=((Voxel)thisNode).minX;
		otherX=((Voxel)otherNode).minX;
		thisY=((Voxel)thisNode).minY;
		otherY=((Voxel)otherNode).minY;
		thisZ=((Voxel)thisNode).minZ;
		otherZ=((Voxel)otherNode).minZ;
		// E.g. equal minX with minY 3 against 2 gives 1.
		if (thisX<otherX) return -1;
		else if (thisX>otherX) return 1;
		else if (thisY<otherY) return -1;
		else if (thisY>otherY) return 1;
		else if (thisZ<otherZ) return -1;
		else if (thisZ>otherZ) return 1;
		else return 0;
		}
	}
