/*
 * Orders Voxel objects by their minimum corner: minZ first, then minX, then minY, returning 0 only
 * when all three are equal.
 */
package voxel;

import sorting.Comparator;

public class VoxelOrderMinZ implements Comparator {

	float thisZ,otherZ,thisX,otherX,thisY,otherY;

	@Override
	public int compare(Object thisNode,Object otherNode){

		thisZ=((Voxel)thisNode).minZ;
		otherZ=((Voxel)otherNode).minZ;
		thisX=((Voxel)thisNode).minX;
		otherX=((Voxel)otherNode).minX;
		thisY=((Voxel)thisNode).minY;
		otherY=((Voxel)otherNode).minY;
		// E.g. equal minZ and minX with minY 6 against 1 gives 1.
		if (thisZ<otherZ) return -1;
		else if (thisZ>otherZ) return 1;
		else if (thisX<otherX) return -1;
		else if (thisX>otherX) return 1;
		else if (thisY<otherY) return -1;
		else if (thisY>otherY) return 1;
		else return 0;
		}
	}
