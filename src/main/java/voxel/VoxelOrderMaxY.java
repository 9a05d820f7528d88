/*
 * Orders Voxel objects by their maximum corner: maxY first, then maxX, then maxZ, returning 0 only
 * when all three are equal.
 */
package voxel;

import sorting.Comparator;

public class VoxelOrderMaxY implements Comparator {

	float thisY,otherY,thisX,otherX,thisZ,otherZ;

	@Override
	public int compare(Object thisNode,Object otherNode){

		thisY=((Voxel)thisNode).maxY;
		otherY=((Voxel)otherNode).maxY;
		thisX=((Voxel)thisNode).maxX;
		otherX=((Voxel)otherNode).maxX;
		thisZ=((Voxel)thisNode).maxZ;
		otherZ=((Voxel)otherNode).maxZ;
		// E.g. equal maxY with maxX 5 against 4 gives 1.
		if (thisY<otherY) return -1;
		else if (thisY>otherY) return 1;
		else if (thisX<otherX) return -1;
		else if (thisX>otherX) return 1;
		else if (thisZ<otherZ) return -1;
		else if (thisZ>otherZ) return 1;
		else return 0;
		}
	}
