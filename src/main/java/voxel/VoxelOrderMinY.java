/*
 * Orders Voxel objects by their minimum corner: minY first, then minX, then minZ, returning 0 only
 * when all three are equal.
 */
package voxel;

import sorting.Comparator;

public class VoxelOrderMinY implements Comparator {

	float thisY,otherY,thisX,otherX,thisZ,otherZ;

	@Override
	public int compare(Object thisNode,Object otherNode){

		thisY=((Voxel)thisNode).minY;
		otherY=((Voxel)otherNode).minY;
		thisX=((Voxel)thisNode).minX;
		otherX=((Voxel)otherNode).minX;
		thisZ=((Voxel)thisNode).minZ;
		otherZ=((Voxel)otherNode).minZ;
		// E.g. minY 0 against 4 gives -1 whatever X and Z are.
		if (thisY<otherY) return -1;
		else if (thisY>otherY) return 1;
		else if (thisX<otherX) return -1;
		else if (thisX>otherX) return 1;
		else if (thisZ<otherZ) return -1;
		else if (thisZ>otherZ) return 1;
		else return 0;
		}
	}
