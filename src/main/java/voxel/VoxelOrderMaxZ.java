/*
 * Orders Voxel objects by their maximum corner: maxZ first, then maxX, then maxY, returning 0 only
 * when all three are equal.
 */
package voxel;

import sorting.Comparator;

public class VoxelOrderMaxZ implements Comparator {

	float thisZ,otherZ,thisX,otherX,thisY,otherY;

	@Override
	public int compare(Object thisNode,Object otherNode){

		thisZ=((Voxel)thisNode).maxZ;
		otherZ=((Voxel)otherNode).maxZ;
		thisX=((Voxel)thisNode).maxX;
		otherX=((Voxel)otherNode).maxX;
		thisY=((Voxel)thisNode).maxY;
		otherY=((Voxel)otherNode).maxY;
		// E.g. maxZ 1 against 7 gives -1 whatever X and Y are.
		if (thisZ<otherZ) return -1;
		else if (thisZ>otherZ) return 1;
		else if (thisX<otherX) return -1;
		else if (thisX>otherX) return 1;
		else if (thisY<otherY) return -1;
		else if (thisY>otherY) return 1;
		else return 0;
		}

}
