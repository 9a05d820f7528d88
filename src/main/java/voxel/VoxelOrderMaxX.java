/*
 * Orders Voxel objects by their maximum corner: maxX first, then maxY, then maxZ, returning 0 only
 * when all three are equal.
 */
package voxel;

import sorting.Comparator;

public class VoxelOrderMaxX implements Comparator {

	float thisX,otherX,thisY,otherY,thisZ,otherZ;

	@Override
	public int compare(Object thisNode,Object otherNode){

		thisX=((Voxel)thisNode).maxX;
		otherX=((Voxel)otherNode).maxX;
		thisY=((Voxel)thisNode).maxY;
		otherY=((Voxel)otherNode).maxY;
		thisZ=((Voxel)thisNode).maxZ;
		otherZ=((Voxel)otherNode).maxZ;
		// E.g. maxX 2 against 3 gives -1 whatever Y and Z are.
		if (thisX<otherX) return -1;
		else if (thisX>otherX) return 1;
		else if (thisY<otherY) return -1;
		else if (thisY>otherY) return 1;
		else if (thisZ<otherZ) return -1;
		else if (thisZ>otherZ) return 1;
		else return 0;
		}
	}
