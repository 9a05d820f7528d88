/*
 * Splits a triangle soup against itself and returns the result as a Mesh. The input is a list of
 * point arrays, where each three consecutive points form a triangle; a parallel list holds one
 * Integer group per triangle. Triangles go into an octree, and leaves with more than 75 triangles
 * are subdivided. Each leaf then runs removeOccluded and fillGroups, which fill a shared map with
 * pieces keyed by triangle label. Each triangle that has pieces is replaced by them, optionally
 * keeping only currentGroup. Kept originals come first and pieces after, and the optional
 * collectors receive both.
 */
package mesh;

import java.util.Hashtable;
import java.util.Vector;

import javax.vecmath.Point3d;

import app.contour.Mesh;
import geometry.GeometryUtil;
import geometry.TriangleGroup;
import geometry.Transform3D;

public class TriangleSplitter {
	
	/**
	 * Running bounding box: m00/m01 hold min/max x, m10/m11 y and m20/m21 z. Because it is static
	 * it keeps its values between calls, so a later box also encloses earlier inputs.
	 */
	static private Transform3D bounds = new Transform3D(1.0E33f, 1.0E33f, 1.0E33f, -1.0E33f, -1.0E33f, -1.0E33f);
	/**
	 * fillGroups fills this map with TriangleGroup entries keyed by triangle label as a string; it
	 * is cleared on every split.
	 */
	static private Hashtable containers = new Hashtable();
	
	static private boolean debug = false;

	
	/**
	 * Returns null when no leaf holds triangles, when a container index points past the point
	 * list, or whenever clipPoints is given.
	 */
	public static Mesh split(Vector input,Vector groups,int currentGroup, Vector triangles,Vector clipPoints)
	{
		for(int i=0;i<input.size();i++)
		{
			Point3d[] in = (Point3d[])input.get(i);
			for(int j=0;j<in.length;j++)
			{
				if(in[j].x < bounds.m00)
				{
					bounds.m00 = (float)in[j].x;
				}
				if(in[j].x > bounds.m01)
				{
					bounds.m01 = (float)in[j].x;
				}
				if(in[j].y < bounds.m10)
				{
					bounds.m10 = (float)in[j].y;
				}
				if(in[j].y > bounds.m11)
				{
					bounds.m11 = (float)in[j].y;
				}
				if(in[j].z < bounds.m20)
				{
					bounds.m20 = (float)in[j].z;
				}
				if(in[j].z > bounds.m21)
				{
					bounds.m21 = (float)in[j].z;
				}
			}
		}
		
		long time = System.currentTimeMillis();
		OctreeNode octreeC = new OctreeNode(bounds.m00, bounds.m10, bounds.m20, bounds.m01, bounds.m11, bounds.m21);
		int count = 0;
		for(int i=0;i<input.size();i++)
		{
			Point3d[] in = (Point3d[])input.get(i);
			Vector groupsv = (Vector)groups.get(i);
			// Assumes in.length is a multiple of 3. Triangle j/3 takes its group from groupsv and
			// a label from a count that runs across all arrays; for example, after a 4-triangle
			// array, the next array's first triangle gets label 4.
			for(int j=0;j<in.length;j+=3)
			{
				octreeC.addTriangle(in[j], in[j+1], in[j+2], (Integer)groupsv.get(j/3), new Integer(count));
				count++;
			}
		}
		
		
		
		
		// Flat copies of the root's points, groups and labels, so triangle k has points 3k..3k+2,
		// group k and label k.
		Vector points = new Vector();
		
		for(int i=0;i<octreeC.points.size();i++)
				points.add(octreeC.points.get(i));
		Vector tgroups = new Vector();
		
		for(int i=0;i<octreeC.ids.size();i++)
				tgroups.add(octreeC.ids.get(i));
		
		Vector tlabels = new Vector();
		
		
			for(int i=0;i<octreeC.labels.size();i++)
				tlabels.add(octreeC.labels.get(i));
		
		
		Vector stack = new Vector();
		stack.add(octreeC);
		
		boolean ok = true;
		
		// Repeats passes until one subdivides nothing. A node whose subdivide returns no children
		// is dropped from the list, and i-- keeps the scan on the element that moved into slot i.
		while(ok)
		{
			ok = false;
			for(int i=0;i<stack.size();i++)
			{
				OctreeNode o = (OctreeNode)stack.get(i);
				if(o.triangleCount() > 75 && o.canSubdivide()){
					
					Vector t = o.subdivide();
					
					if(t.size() > 0)
					{
						stack.removeElementAt(i);
						ok = true;
						i--;
						
						for(int j=0;j<t.size();j++)
							stack.add(t.get(j));
					}else{
						stack.removeElementAt(i);
						i--;
					}
					
				}
			}			
		}
		
		int tricount = 0;
		
		// Sums triangles per leaf and removes empty leaves, stepping i back after each removal.
		for(int i=0;i<stack.size();i++)
		{
			tricount += ((OctreeNode)stack.get(i)).triangleCount();
			
			if(((OctreeNode)stack.get(i)).triangleCount() == 0)
			{
				
				stack.removeElementAt(i);
				i--;
			}
		}
		
		if(stack.size() == 0){
			return null;
		}
		
		Vector tree = new Vector();
		
		containers.clear();
		if(debug)
		System.out.println("Time to build all container "+(System.currentTimeMillis()-time)+"  "+stack.size()+" triangles "+(points.size()/3));
		
		time = System.currentTimeMillis();
		int tri2 = 0;
		for(int i=0;i<stack.size();i++)
		{						
			((OctreeNode)stack.get(i)).removeOccluded();
			tri2 += ((OctreeNode)stack.get(i)).triangleCount();
		}
		
		if(debug)
		System.out.println("Time to clean all container "+(System.currentTimeMillis()-time)+" remaining triangles "+tri2);
		
		// Every leaf adds its pieces to the shared containers map.
		for(int i=0;i<stack.size();i++)
		{			
			((OctreeNode)stack.get(i)).fillGroups(containers,currentGroup);
		}	
		if(debug)
		System.out.println("Time to fill all container "+(System.currentTimeMillis()-time)+" tris to split "+containers.size());
		time = System.currentTimeMillis()-time;
		time = System.currentTimeMillis()-time;
		
		
		Integer notused = new Integer(-1);
		
		
		
		
		
		Vector tocme = new Vector();
		tocme.add(notused);
			
		Vector clippedPoints = new Vector();
		Vector clippedGroups = new Vector();
		
		// Walks the triangles in label order; a triangle whose label has a container in the map is
		// replaced by that container's pieces.
		for(int i=0;i<points.size();i+=3)
		{
			
			
			TriangleGroup tc = (TriangleGroup)containers.get(((Integer)tlabels.get(i/3)).toString());
			
			
			
			
			
			if(tc != null)
			{				
				// A container index beyond the point list aborts the whole split with null.
				if(tc.triangleIndex*3 > points.size()-1)
				{
					System.out.println(" Error clipping tin "+tc.triangleIndex*3+"  "+(points.size()-1));
					return null;
				}
					
				
				
				// Overwrites the triangle's first point with the -1 marker so that the instanceof
				// Point3d checks below skip the original.
				points.setElementAt(notused,tc.triangleIndex*3);
				
				Vector tics = new Vector();
				tics.add(tc);
				
				
				// Pieces come back as a flat list of three vertices per piece, and each piece
				// takes the group of the original triangle.
				Vector otp = GeometryUtil.getTriangleVertices(tc);
				
				for(int j=0;j<otp.size();j+=3)
				{
					// When currentGroup is set, only pieces of triangles in that group are kept;
					// -1 keeps all pieces.
					if(currentGroup != -1)
					{
						if(((Integer)tgroups.get(tc.triangleIndex)).intValue() == currentGroup){
							clippedPoints.add(otp.get(j));
							clippedPoints.add(otp.get(j+1));
							clippedPoints.add(otp.get(j+2));
							clippedGroups.add(tgroups.get(tc.triangleIndex));
							
							if(clipPoints != null)
							{
								clipPoints.add(otp.get(j));
								clipPoints.add(otp.get(j+1));
								clipPoints.add(otp.get(j+2));
							}
						}
					}else{
						
						clippedPoints.add(otp.get(j));
						clippedPoints.add(otp.get(j+1));
						clippedPoints.add(otp.get(j+2));
						clippedGroups.add(tgroups.get(tc.triangleIndex));
						
						if(clipPoints != null)
						{
							clipPoints.add(otp.get(j));
							clipPoints.add(otp.get(j+1));
							clipPoints.add(otp.get(j+2));
						}
					}
					
					
				}
				
				
				
				
			}
			
		}
		
		time = System.currentTimeMillis()-time;
		
		if(debug)
		System.out.println("Time to clip triangles "+time);
		
		
		time = System.currentTimeMillis()-time;
		
		
		// The result holds three points per surviving original plus all piece points. For example,
		// 10 triangles with 2 split into 3 pieces each give 8*3 + 2*9 = 42 points and 14 group
		// entries.
		int newsize = 0;
		
		for(int t=0;t<points.size();t+=3)
			if(points.get(t) instanceof Point3d)
			{
				if(currentGroup == -1)
					newsize+=3;
				else
					if(((Integer)tgroups.get(t/3)).intValue() == currentGroup)
						newsize+=3;
			}
		
		newsize += clippedPoints.size();
		
		
		
		
		
		
		Point3d[] ps = new Point3d[newsize];
		int[] gr = new int[ps.length/3];
		int marker = 0;
		for(int i=0;i<points.size();i+=3)
		{
		
			if(points.get(i) instanceof Point3d)
			{
				
				if(currentGroup == -1 || ((Integer)tgroups.get(i/3)).intValue() == currentGroup){
					
					
					// marker/3 is the output triangle index, and marker advances by three per
					// triangle.
					gr[marker/3] = ((Integer)tgroups.get(i/3)).intValue();
					ps[marker] = (Point3d)points.get(i);marker++;
					ps[marker] = (Point3d)points.get(i+1);marker++;
					ps[marker] = (Point3d)points.get(i+2);
					
					if(triangles != null)
					{
						triangles.add(points.get(i));
						triangles.add(points.get(i+1));
						triangles.add(points.get(i+2));
					}
					marker++;	
				}
				
				
					
					
			}
			
		}
		
		
		// Pieces follow the originals, with their groups taken from clippedGroups.
		for(int i=0;i<clippedPoints.size();i+=3)
		{
			
			gr[marker/3] = ((Integer)clippedGroups.get(i/3)).intValue();
			ps[marker] = (Point3d)clippedPoints.get(i);marker++;
			ps[marker] = (Point3d)clippedPoints.get(i+1);marker++;
			ps[marker] = (Point3d)clippedPoints.get(i+2);
			marker++;		
		}
		
		if(debug){
			if(stack.size() > 0)
			{
				System.out.println("Anzahl der Container "+stack.size());
				
				System.out.println("Durchschnittliche Triangelanzahl "+(tricount/stack.size()));
				
				if(debug)
				System.out.println("Triangels to split "+containers.size());
			}
		}
		
		// When a clipPoints collector is given, the caller gets only the filled collectors and no
		// mesh.
		if(clipPoints != null)
			return null;
		
		Mesh smesh = null;
		
		// For a single group the mesh gets no group array; for all groups, gr carries each
		// triangle's group.
		if(currentGroup != -1)
		{
			smesh = new Mesh(ps,"Test");
		}else{
			smesh = new Mesh(ps,"Test",gr);
		}
		
		long time1 = System.currentTimeMillis()-time;
		
		if(debug)
		System.out.println("Time for the rest "+time1);
		
		return smesh;
	}
}
