/*
 * Models one fault as a triangulated surface plus a reference line, and builds, per layer, the
 * polylines where correlation lines meet the fault on its right and left faces. The constructor
 * copies the reference line, sums its plan-view length and marks it closed when its ends coincide.
 * loadLines must run first: it snaps each correlation line's end points onto the triangles and
 * sorts each hit to the right or left face by the sign of the face normal against the approach
 * direction. It fills the per-layer point tables, which addPoint and adjustPointsAgainst extend.
 * buildLines then chains those points greedily by shortest surface path into one polyline per
 * face, orients it by the start normal, completes it around ring faults and stores it for the
 * getters.
 */
package app.contour;

import java.awt.geom.Point2D;
import java.lang.reflect.Array;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.vecmath.Point3d;
import javax.vecmath.Point4d;
import javax.vecmath.Vector3f;

import app.core.AppSettings;
import app.profile.TinViewObject;
import app.profile.ViewObject;
import app.tables.ModelBuilder;
import geometry.ComputeFaultSystemListener;
import geometry.Transform3D;
import geometry.GeometryUtil;
import geometry.RayTriangleTest;
import geometry.TaggedVector;
import geometry.TriangleNormals;

public class FaultSegment
{


String name;
/**
 * Flat vertex array with three consecutive entries per triangle; the loops read i, i+1 and i+2 in
 * steps of three, so the length is expected to be a multiple of three.
 */
Point3d[] triangles;
/**
 * Built once in the constructor from the triangles; intersectDtm intersects it with the selected
 * terrain.
 */
Mesh mesh;

/**
 * Cumulative plan-view length (x and y only) of the reference line at each vertex, starting at 0;
 * for vertices (0,0), (3,4), (3,10) it holds 0, 5, 11.
 */
Vector distances;
TaggedVector path;
/**
 * Set by loadLines when a layer yields at least one snapped point on either face; nothing here
 * resets it.
 */
boolean hasLines=false;
/**
 * Per-layer lists of snapped points on the right face, keyed by layer name; null until loadLines
 * runs, so addPoint and buildLines depend on that call.
 */
Hashtable leftLines=null;
Hashtable rightLines=null;
/**
 * Per layer, the list of surface paths buildLines used to join the left points; written together
 * with leftSegments.
 */
Hashtable leftPaths;
Vector leftPathList;
Hashtable cache; // Computed structures
Hashtable unusedCache;

Hashtable rightPaths; // Computed structures

Vector rightPathList;

/**
 * Per layer, the finished left polyline from buildLines.
 */
Hashtable leftSegments; // raw Data

Hashtable rightSegments; // raw Data

/**
 * Deduplicated input points of the last face processed by buildLines; the left pass overwrites the
 * right one.
 */
Point3d[] startList;

/**
 * Axis-aligned box of the triangles packed into a Transform3D by computeBounds and passed to every
 * Mesh path search.
 */
private Transform3D bounds;
/**
 * True when the reference line ends where it starts in x and y; buildLines then wraps each face
 * line around the ring.
 */
private boolean closed=false;


/**
 * Per-polyline intersections of the fault mesh with the terrain, filled by intersectDtm;
 * adjustPoints does nothing while it is null.
 */
Vector dtmIntersections = null;
boolean verbose = false;
/**
 * 0 processes both faces, 1 only the right face, 2 only the left face, as tested throughout.
 */
int side=0;

/**
 * Needs a reference line with at least one Point3d; the triangle array is stored by reference, so
 * the same array backs the mesh and the bounds.
 */
public FaultSegment(Vector referenceLine, Point3d [] triangles, String name) 
{
  unusedCache = new Hashtable();	
  distances = new Vector();
  leftSegments = new Hashtable();
  leftPaths = new Hashtable();
  cache = new Hashtable();
  rightSegments = new Hashtable();
  rightPaths = new Hashtable();
  
  
   this.triangles = triangles;
   mesh=new Mesh (this.triangles,name,true);
   this.bounds= computeBounds(this.triangles);
   this.name=name;
   if (verbose)
   {
     System.out.println("Source fault :"+this.name + " Number of Triangles " + this.triangles.length/3 +" reference line "+referenceLine.size());
   }


   double dist=0.0d;
   distances.add(new Double(dist));

   path = new TaggedVector(0);
   Point3d p;
   p=(Point3d)referenceLine.get(0); // The starting point
   path.add(referenceLine.get(0));
   Point3d p1;
   for (int i=0;i<(referenceLine.size()-1);i++)
   {
     p  = (Point3d)referenceLine.get(i);
     p1 = (Point3d)referenceLine.get(i+1);
     path.add(referenceLine.get(i+1));
     // Only x and y enter the distance, so a purely vertical step adds nothing.
     dist=dist+java.lang.Math.sqrt((p.x-p1.x)*(p.x-p1.x)+(p.y-p1.y)*(p.y-p1.y));
     distances.add(new Double(dist));
   }
   Point3d pp0 = (Point3d)path.get(0);
   Point3d pp1 = (Point3d)path.get(path.size()-1);
   // Ends within 1e-6 in both x and y mark a ring; a one-point reference line counts as closed
   // because its first and last point are the same.
   if (Math.abs(pp0.x-pp1.x)<0.000001 && Math.abs(pp0.y-pp1.y)<0.000001)
	   this.closed=true;
}

// rightvalue = true, leftvalue=false
public void addPoint (boolean right, Point3d pt, String lineName)
{
  Vector l;
  // A new list is created the first time a line name is seen. The tables themselves come from
  // loadLines, so that call has to come first.
  if (right)
  {
    l=(Vector)this.rightLines.get(lineName);
	  if (l!=null)
	  {
		  l.add(pt);
		  System.out.println("GFS r "+this.getName()+" : point added "+pt+l);
	  }
	  else
	  {
		Vector nl=new Vector();
		nl.add(pt);
		System.out.println("GFS r "+this.getName()+" : point added "+pt+l);
		rightLines.put(lineName,nl);
	  }

  }
  else
  {
    l=(Vector)this.leftLines.get(lineName);
	  if (l!=null)
	  {
		  l.add(pt);
		System.out.println("GFS l "+this.getName()+" : point added "+pt+l);
	  }
	  else
	  {
		 Vector nl=new Vector();
		 nl.add(pt);
         System.out.println("GFS l "+this.getName()+" : point added "+pt+l);
		 leftLines.put(lineName,nl);		
	  }

    }	
  
}
  
		

public FaultSegment joinWith(FaultSegment fs)
{

  
  // Two segments that end at the same plan-view point are joined head to tail by reversing the
  // second; otherwise fs is appended in its own order.
  boolean inversion=false;
  Point3d[] t=fs.getTriangles();
  Point3d[] vt=new Point3d[this.triangles.length + t.length];
  int boundary=triangles.length;
  int i,j,k;
  for (j=0;j<triangles.length;j++)
  {
    vt[j]=triangles[j];	
  }
  // we have to cope with closed lines !!!!
  TaggedVector p = fs.getPath();
  // st is the end of fs and et the end of this segment; only their x and y are compared.
  Point3d st = (Point3d)p.get(p.size()-1);  
  Point3d et = (Point3d)path.get(path.size()-1);
  if (Math.abs(st.x-et.x)<00.000001 && Math.abs(st.y-et.y)<00.000001)
  {
    inversion=true; // swap it 
  }

  TaggedVector path=fs.getPath();
  TaggedVector fullPath=new TaggedVector(0);
  // The last vertex of this path is left out before fs is appended.
  for (i=0;i<(this.path.size()-1);i++)
  {
    fullPath.add(this.path.get(i));
  }
  
  if (inversion)
  {
    for (j=path.size()-1;j>=0;j--)
    {
      fullPath.add(path.get(j));
    }
  }
  else
  {
    for (j=0;j<path.size();j++)
    {
      fullPath.add(path.get(j));
    }
    
  }
  
  // Reversing the whole array keeps each vertex triple together but lists it backwards, which
  // flips the face normal of every fs triangle; for six entries, entries 5,4,3 land at 0,1,2.
  if (inversion)
  {
    j=0;
    for (k=t.length-1;k>=0;k--)
    {
      vt[j+boundary]=t[k];
      j++;
    }  
  }
  else
  {
    for (j=0;j<t.length;j++)
    {
      vt[j+boundary]=t[j];
    }
  }
  if (verbose) System.out.println("Combined Segment "+this.getName()+" " + fs.getName());
  // A new segment is returned and neither input changes; the result starts with side 0, no lines
  // and no terrain intersections.
  return new FaultSegment (fullPath,vt, this.getName()+" "+fs.getName());
}

public void buildLines(String layerName)
{
  double dist;
  Point3d ld;
  Vector rLine;
  Vector lLine;
  Segment currentCell_R;
  Segment currentCell_L;

  // Results for this layer are dropped first, so a face that now finds too few points leaves no
  // stale polyline behind.
  rightSegments.remove(layerName);
  rightPaths.remove(layerName);
  rightPathList = new Vector();
  Vector lines=null;
  Vector vrLine = null;
  if (rightLines!=null)
  {
    lines = (Vector)rightLines.get(layerName);  
  }
  rLine=new Vector();
  if (side==0 || side==1)
  {
    if (lines!=null)
    {
      // At least two points are needed to form a segment; a single point is only reported.
      if (lines.size()>1)
      {
 
        // drop points lying within 0.001 of an earlier one
        for (int m=0;m<lines.size()-1;m++)
        {
          Point3d rpp=(Point3d)lines.get(m);
          for (int n=m+1;n<lines.size();n++)
          {
  	    Point3d rpp2=(Point3d)lines.get(n);
            if (Math.abs(rpp.x-rpp2.x)<0.001d && Math.abs(rpp.y-rpp2.y)<0.001d)
            {
	      // n steps back after a removal so the element that moved into slot n is also tested; the
	      // first point of each near-duplicate group survives.
	      lines.removeElementAt(n);	
	      n--;   		      
            }  
          }  
        }
 
      
        startList = new Point3d[lines.size()];
 
        if (verbose) System.out.println("StartList right");
        for (int n=0;n<startList.length;n++) 
        {
          startList[n]=(Point3d)lines.get(n);
          rLine.add(lines.get(n));
          if (verbose) System.out.println(startList[n]);	
        }


         currentCell_R=null;

         // dist holds the shortest surface path found so far, and 1E33 serves as infinity.
         dist=1d*1E33; // Max Distance 
         int indexS=-1;
         Point3d p2=null;
         vrLine = new Vector();
         int indexA=-1;
         double dist1_max=1d*1E33;

         // Right points must be ComputeFaultSystemListener instances, as made by
         // intersectTriangles, because their normals are copied here and later read for
         // orientation.
         ComputeFaultSystemListener pp = new ComputeFaultSystemListener(((ComputeFaultSystemListener)rLine.get(0)).x,((ComputeFaultSystemListener)rLine.get(0)).y,((ComputeFaultSystemListener)rLine.get(0)).z,((ComputeFaultSystemListener)rLine.get(0)).normal);
         if (rLine.size()>1)
         {
           for (int i=1;i<rLine.size();i++)
           {
 	     p2=(Point3d)rLine.get(i);
             p2 = new ComputeFaultSystemListener(((ComputeFaultSystemListener)rLine.get(i)).x,((ComputeFaultSystemListener)rLine.get(i)).y,((ComputeFaultSystemListener)rLine.get(i)).z,((ComputeFaultSystemListener)rLine.get(i)).normal);


 	     Vector vv = new Vector();		  
	     // shortestPathOnTin returns -1 when no path exists and otherwise fills vv with the path
	     // vertices; only the nearest reachable point is kept. With lengths 40, -1, 25 to points 1
	     // to 3, point 3 is chosen.
	     dist1_max=Mesh.shortestPathOnTin(pp,p2,this.bounds,this.triangles,vv);
	     if (dist1_max!=-1)
	     {
               if (dist1_max<dist)
               {
                 dist=dist1_max;
		 vrLine = vv;
                 indexA=i; // the second Point
		 p2=(Point3d)rLine.get(i);
               }
             }
           }

           // If no point can be reached from the first one, no segment is started and nothing is
           // stored for the right face.
           if (indexA==-1)
           {
             System.out.println("XXXXXXXXXXX--------------Fehler im Algorithmus  right");
             System.out.println("First Point ="+pp+"  "+rLine.get(1));
           }
           else
           {
         
 	   // Path between the first two Cells
	   Vector vrLineHelp=new Vector();
	   // The path list gets its own copy, separate from the vrLine object given to the Segment.
	   for (int i2=0;i2<vrLine.size();i2++)
	   {
		   vrLineHelp.add(vrLine.get(i2));
	   }
	   rightPathList.add(vrLineHelp);	   
           currentCell_R = new Segment(this,(Point3d)rLine.get(0),(Point3d)rLine.get(indexA),vrLine);
           if (verbose) System.out.println("StartSegment on fault "+vrLine);
             
           // Removing index 0 first shifts every later element down one place, hence indexA-1 for
           // the second removal; indexA 3 becomes 2.
           rLine.removeElementAt(0);
           rLine.removeElementAt(indexA-1);
           }
         }
      
        // Greedy growth: each round attaches the remaining point closest by surface path to either
        // end of the segment and removes it, until none is left or none can be reached.
        while (currentCell_R!=null && rLine.size()>0)
        {
          Candidate cs=findNearest(currentCell_R,rLine);

          // Count 1 means the point was nearest to the segment's start and is prepended; count 2
          // means nearest to its end and is appended.
          if (cs.count==1) 
	  {
	           rightPathList.add(cs.indices); // path
                   if (currentCell_R!=null)
                   {
                     currentCell_R.prepend((Point3d)rLine.get(cs.index),cs.indices);
	   
                   }
                   rLine.removeElementAt(cs.index);
	  }
	   if (cs.count==2) 
	   {
		   rightPathList.add(cs.indices); // path	 
                   if (currentCell_R!=null)
                   {
                     currentCell_R.append2((Point3d)rLine.get(cs.index),cs.indices);
                   }
                   rLine.removeElementAt(cs.index);
	  }
           // -1 means findNearest reached no remaining point, so the rest are dropped to end the
           // loop.
           if (cs.count==-1)
           {
             rLine.removeAllElements();
  	          
           } 

        }
        if (currentCell_R!=null)
        {
	  if (currentCell_R.points.size()>1)
          {
			Vector segRight=currentCell_R.points;
			// The first and last entries are overwritten with the Segment's start and end fields.
			segRight.setElementAt(currentCell_R.start,0);
			segRight.setElementAt(currentCell_R.end,segRight.size()-1);  
			if (segRight.size()>1)
			{
				// Orientation test: isTurnLeft on the origin, the unit direction to the second
				// point and the first point's normal decides whether the polyline is reversed in
				// place. Without a normal on the first point the test is skipped.
				ComputeFaultSystemListener up = (ComputeFaultSystemListener)segRight.get(0);
				Vector3f normalUp=up.normal;
				if (normalUp!=null)
				{
					Point3d mp = (Point3d)segRight.get(1);
					Vector3f v = new Vector3f((float)(mp.x-up.x),(float)(mp.y-up.y),(float)(mp.z-up.z));
					v.normalize();  // for view cone test
					Point3d p10 = new Point3d(0d,0d,0d);
					Point3d p11 = new Point3d(v.x,v.y,v.z);
					Point3d p12 = new Point3d(normalUp.x,normalUp.y,normalUp.z);
					boolean reversed = GeometryUtil.isTurnLeft(p10,p11,p12);
					if (reversed)
					{
						GeometryUtil.reverse(segRight);
						System.out.println("RightLine inverted");
					}
				}

			}

		if (closed)
		{
		    // For a ring, splitContoursAlongLine returns the contours between the polyline's two
		    // ends; only a result of exactly two contours closes the line, and any other count
		    // leaves it open.
		    Vector bb=Mesh.splitContoursAlongLine((Point3d)segRight.get(0),(Point3d)segRight.get(segRight.size()-1),this.bounds,this.triangles);	
                    System.out.println("right ring detected  "+bb.size()+"  "+this.getName()+"  "+layerName);
                    if (bb.size()==1)
		    {
			    System.out.println("Error in right ring detecting - only one line !");
		    }
                    if (bb.size()!=2)
		    {
			    System.out.println(this.getName()+"  "+bb.size()+"  !!!!!!! SO EIN MIST -");
		    }
                    if (bb.size()==2)
		    {
		       // The first contour's start direction and normal, tested the same way, pick the
		       // continuation: the first contour if it turns left, otherwise the second.
		       Vector r = (Vector)bb.get(0); // compute direction
		       if (r.size()>1)
  		       {
		          ComputeFaultSystemListener childBorder = (ComputeFaultSystemListener)r.get(0);
  		          Vector3f normal=childBorder.normal;
			  if (normal!=null)
			  {
			    Point3d mPoint = (Point3d)r.get(1);
			    Vector3f v = new Vector3f((float)(mPoint.x-childBorder.x),(float)(mPoint.y-childBorder.y),(float)(mPoint.z-childBorder.z));
			    v.normalize();  // for view cone test
			    Point3d p10 = new Point3d(0,0,0);
			    Point3d p11 = new Point3d(v.x,v.y,v.z);
			    Point3d p12 = new Point3d(normal.x,normal.y,normal.z);
			    boolean b1 = GeometryUtil.isTurnLeft(p10,p11,p12);
			    if (b1) // CCW
	  		    { 
				    System.out.println("CCW "+r.size()+" points added");
				    rightPathList.add(r);
    				    // Contour points are added backwards from the second-to-last, leaving out
    				    // the contour's last point; a four-point contour adds indices 2, 1, 0.
    				    for (int p=r.size()-2;p>=0;p--)
				    {
                                      segRight.add(r.get(p));
				    }
			    }
                            else
			    {
    			      Vector r1 = (Vector)bb.get(1);
			      rightPathList.add(r1);
	  		      System.out.println("CW "+r1.size()+" points added");
                              for (int p=r1.size()-2;p>=0;p--)
			      {
			        segRight.add(r1.get(p));
			      }
			    }
 			  }

                       }  
                     }
                  }
                  if (verbose) System.out.println("right line "+segRight);
                  // Stored only when the chain has at least two points; the path list then holds
                  // every surface path used, plus the closing contour for a ring.
                  rightSegments.put(layerName,segRight);
                  rightPaths.put(layerName,rightPathList);
                }  
             }
           }
           else
           {
             if (verbose) System.out.println("only 1 right Point "+lines.get(0));
	   }  
          }   

          
        }
        // The left face repeats the right-face procedure on the left tables; here the search uses
        // plain Point3d copies, while the Segment is built from the original entries.
        leftSegments.remove(layerName);
        this.leftPaths.remove(layerName);      
        leftPathList = new Vector();
        lines=null;
        if (leftLines!=null)
        {
  	  lines = (Vector)leftLines.get(layerName);  
        }
        lLine=new Vector();
        if (side==0 || side==2)
        {
          if (lines!=null)
          {
            if (lines.size()>1)
            {

              // drop points lying within 0.001 of an earlier one
              for (int m=0;m<lines.size()-1;m++)
              {
                Point3d rpp=(Point3d)lines.get(m);
                for (int n=m+1;n<lines.size();n++)
                {
	          Point3d rpp2=(Point3d)lines.get(n);
                  if (Math.abs(rpp.x-rpp2.x)<0.001d && Math.abs(rpp.y-rpp2.y)<0.001d)
                  {
	            lines.removeElementAt(n);	
                    n--;   		      
                  }  
                }  
              }
              
              
              startList = new Point3d[lines.size()];
              
              if (verbose) System.out.println("StartList left");
              for (int n=0;n<startList.length;n++) 
              {
                startList[n]=(Point3d)lines.get(n);
                lLine.add(lines.get(n));
                if (verbose) System.out.println(startList[n]);	
              }
              
              
              currentCell_L=null;
              
              dist=1d*1E33; // Max Distance 
              int indexS=-1;
              Point3d p2=null;
              vrLine = new Vector();
              int indexA=-1;
              double dist1_max=1d*1E33;

              ld = new Point3d(((Point3d)lLine.get(0)).x,((Point3d)lLine.get(0)).y,((Point3d)lLine.get(0)).z);
              if (lLine.size()>1)
              {
                for (int i=1;i<lLine.size();i++)
                {
	          p2=new Point3d(((Point3d)lLine.get(i)).x,((Point3d)lLine.get(i)).y,((Point3d)lLine.get(i)).z);
	          Vector vv = new Vector();		  
	          dist1_max=Mesh.shortestPathOnTin(ld,p2,this.bounds,this.triangles,vv);
                  if (dist1_max!=-1)
                  {
                    if (dist1_max<dist)
                    {
                      dist=dist1_max;
                      vrLine = vv;
                      indexA=i; // the second Point
		      p2=(Point3d)lLine.get(i);
                    }
                  }
                }
                  
                if (indexA==-1)
                {
                  System.out.println("XXXXXXXXXXX--------------Fehler im Algorithmus left");
                  // Unlike the right face, an unreachable first pairing returns from the whole
                  // method; the right face has already been stored by then.
                  return;
                }
               	  
		// Diagnostic output for one specific combined fault name.
		if (this.getName().compareToIgnoreCase("f7 f7 f7 f13 f6 f6 f23")==0)
		{
		  System.out.println("GFS 1. point "+this.getName()+" "+ld+" "+lLine.get(indexA));
		}
           
	        Vector ppp2 = new Vector();
		for (int i2=0;i2<vrLine.size();i2++)
		 ppp2.add(vrLine.get(i2));
		 leftPathList.add(ppp2);
                currentCell_L = new Segment(this,(Point3d)lLine.get(0),(Point3d)lLine.get(indexA),vrLine);
                         
                lLine.removeElementAt(0);
                // Same index shift as on the right face: removing index 0 first moves indexA down
                // by one.
                lLine.removeElementAt(indexA-1);
              }
              while (currentCell_L!=null && lLine.size()>0)
              {
                Candidate cs=findNearest(currentCell_L,lLine);
                if (cs.count==1)
		{
		  leftPathList.add(cs.indices);
                  if (currentCell_L!=null)
                  {
                    currentCell_L.prepend((Point3d)lLine.get(cs.index),cs.indices);
                  }   
                  lLine.removeElementAt(cs.index);
                }  
		if (cs.count==2)
		{
		  leftPathList.add(cs.indices);
                  if (currentCell_L!=null)
                  {
                    currentCell_L.append2((Point3d)lLine.get(cs.index),cs.indices);
                  }
                  lLine.removeElementAt(cs.index);
                }   
                // No reachable point remains, so the loop ends.
                if (cs.count==-1)
                {
                  lLine.removeAllElements();
                }
                
              }  
              
              if (currentCell_L!=null)
              {
	        if (currentCell_L.points.size()>1)
                {
		  Vector segLeft=currentCell_L.points;
		  segLeft.setElementAt(currentCell_L.start,0);
		  segLeft.setElementAt(currentCell_L.end,segLeft.size()-1);


		if (segLeft.size()>1)
		{
			ComputeFaultSystemListener up = (ComputeFaultSystemListener)segLeft.get(0);
			Vector3f normalUp=up.normal;
			if (normalUp!=null)
			{
				Point3d mp = (Point3d)segLeft.get(1);
				Vector3f v = new Vector3f((float)(mp.x-up.x),(float)(mp.y-up.y),(float)(mp.z-up.z));
				v.normalize();  // for view cone test
				Point3d p10 = new Point3d(0d,0d,0d);
				Point3d p11 = new Point3d(v.x,v.y,v.z);
				Point3d p12 = new Point3d(normalUp.x,normalUp.y,normalUp.z);
				boolean reversed = GeometryUtil.isTurnLeft(p10,p11,p12);
				if (reversed)
				{
					System.out.println("LeftLine inverted");
					GeometryUtil.reverse(segLeft);

				}
			}

		}

					  

        if (closed)
        {
    		  // Ring completion as on the right face; a contour count other than two leaves the
    		  // left line open.
    		  Vector b=Mesh.splitContoursAlongLine((Point3d)segLeft.get(0),(Point3d)segLeft.get(segLeft.size()-1),this.bounds,this.triangles);	
		  System.out.println("left ring detected  "+b.size()+"  "+this.getName()+"  "+layerName);
		  if (b.size()==1)
		    {
			    System.out.println("Error in left ring detecting - only one line !");
		    }
		    if (b.size()==2)
		    {
		       Vector r = (Vector)b.get(0); // compute direction
		       if (r.size()>1)
  		       {
			  ComputeFaultSystemListener childBorder = (ComputeFaultSystemListener)r.get(0);
  		          Vector3f normal=childBorder.normal;
			  if (normal!=null)
			  {
			    Point3d mPoint = (Point3d)r.get(1);
			    Vector3f v = new Vector3f((float)(mPoint.x-childBorder.x),(float)(mPoint.y-childBorder.y),(float)(mPoint.z-childBorder.z));
			    v.normalize();  // for view cone test
			    Point3d p10 = new Point3d(0,0,0);
			    Point3d p11 = new Point3d(v.x,v.y,v.z);
			    Point3d p12 = new Point3d(normal.x,normal.y,normal.z);
			    boolean b1 = GeometryUtil.isTurnLeft(p10,p11,p12);
			    if (b1) // CCW
	  		    { 
				    System.out.println("CCW "+r.size()+" points added");
				    leftPathList.add(r);
    				    for (int p=r.size()-2;p>=0;p--)
				    {
                                      segLeft.add(r.get(p));
				    }
			    }
                            else
			    {
    			      Vector r1 = (Vector)b.get(1);
	  		      leftPathList.add(r1);
	  		      System.out.println("CW "+r1.size()+" points added");
                              for (int p=r1.size()-2;p>=0;p--)
			      {
			        segLeft.add(r1.get(p));
			      }
			    }
 			  }

                       }  
                     }
                  }
		  
                  // Stored only when the left chain has at least two points.
                  leftSegments.put(layerName,segLeft);
                  this.leftPaths.put(layerName,leftPathList);

                }  
              }
            }
            else
            {
              if (verbose) System.out.println("only 1 left Point "+lines.get(0));
	    }  
          }
          
        }



}

public void adjustPoints (Vector path,String layerName)
{
  // Before intersectDtm has filled dtmIntersections, this method does nothing.
  if (dtmIntersections==null) 
  {
   return;
  }	
  
  adjustPointsAgainst(path,layerName,this.dtmIntersections);
}


public void adjustPointsAgainst (Vector path,String layerName,Vector segline)
{
  // Moves the first and last vertex of each plan-view segment in path onto the fault where its end
  // piece crosses a polyline of segline, and records each hit with addPoint. Each path entry is a
  // TaggedVector of Point2D.Double, and segline holds Point3d polylines whose z gives the height.
  // priority works as bit flags: 1 marks the first vertex done, 2 the last, 3 both, so moved
  // vertices are skipped on later calls.
  Vector segPoints = null;
  boolean [] lr = new boolean[1];
  if (path==null || path.size()<=0) return;
  Vector intersectionsRight = new Vector();
  Vector intersectionsLeft = new Vector();
  segPoints = segline;
  // p0 receives the plan-view crossing point from segmentIntersection; p1 is its second output.
  Point2D.Double p0 = new Point2D.Double();
  Point2D.Double p1 = new Point2D.Double();
  for (int i=0;i<path.size();i++)
  {
    TaggedVector v = (TaggedVector)path.get(i); // For each Segment

	  // The first two vertices define the start piece, so each entry needs at least two points.
	  Point2D.Double r0 =(Point2D.Double)v.get(0); 
	  Point2D.Double r1 =(Point2D.Double)v.get(1); 
  
    // 1. Handle the fistPoint

  if (v.priority!=1 && v.priority!=3)
  {

      // The loops stop once the first vertex is marked done, so only the first crossing found
      // counts.
      for (int k=0;k<segPoints.size() && v.priority!=1 && v.priority!=3;k++)
      {
        Vector q = (Vector)segPoints.get(k); // all intersetions
        for (int j=0;j<q.size()-1 && v.priority!=1 && v.priority!=3;j++)
        {
          Point3d q0 = (Point3d)q.get(j);	
          Point3d q1 = (Point3d)q.get(j+1);
          int n=GeometryUtil.segmentIntersection(r0.x,r0.y,r1.x,r1.y,q0.x,q0.y,q1.x,q1.y,p0,p1);
    
          if (n==1) // Intersection found
          {
            double length_q = Math.sqrt((q0.x-q1.x)*(q0.x-q1.x)+(q0.y-q1.y)*(q0.y-q1.y));
            double length_p = Math.sqrt((q0.x-p0.x)*(q0.x-p0.x)+(q0.y-p0.y)*(q0.y-p0.y));
            double delta = q1.z-q0.z;
            // The crossing height is interpolated linearly along the segline piece by plan-view
            // distance; q0.z 100, q1.z 200, piece length 10 and crossing 2.5 from q0 give 125.
            double splitHeight=q0.z+delta*(length_p/length_q);
            // A horizontal segment at that height through the two path vertices is tested against
            // the fault. intersectTriangles returns at the first hit, so at most one of the two
            // lists gains a point per call.
            intersectTriangles(new Point3d(r0.x,r0.y,splitHeight),new Point3d(r1.x,r1.y,splitHeight),triangles,intersectionsRight,intersectionsLeft,lr);
            // Hits on a face excluded by side are discarded.
            if ( !(side==0 || side==1) )
            {
              intersectionsRight.removeAllElements(); // not this segment -> not accepted
            }
            if (intersectionsRight.size()>0) 
            {  
              // Incrementing turns 0 into 1 and 2 into 3, marking the first vertex without
              // touching the last-vertex flag.
              if (v.priority!=1 && v.priority!=3)
              {
	        v.priority++;
              }		      
              addPoint(true,(Point3d)intersectionsRight.get(0),layerName);
              if (side==0 || side==1)
              {  
                ( (Point2D.Double)v.get(0)).x= ((Point3d)intersectionsRight.get(0)).x;	
                ( (Point2D.Double)v.get(0) ).y = ((Point3d)intersectionsRight.get(0)).y;
              } 
   	      intersectionsRight.removeAllElements();
            }
            if ( !(side==0 || side==2) )
            {
              intersectionsLeft.removeAllElements(); // not this segment -> not accepted
 	    }   
            if (intersectionsLeft.size()>0)
	    {   
              if (v.priority!=1 && v.priority!=3)
              {
	        v.priority++;
              }		      

              addPoint(false,(Point3d)intersectionsLeft.get(0),layerName);
              if (side==0 || side==2)
              { 
                ((Point2D.Double)v.get(0)).x= ((Point3d)intersectionsLeft.get(0)).x;	
                ((Point2D.Double)v.get(0)).y = ((Point3d)intersectionsLeft.get(0)).y;   	     
  	  
              }
   	      intersectionsLeft.removeAllElements();
            }  
            
          }
        } 
      }
  } 
      
    // 2. Handle the lastPoint 
  if (v.priority!=2 && v.priority!=3)
  {
    // The last vertex is handled only for entries with more than two points; a two-point entry
    // keeps its last vertex.
    if ( v.size()>2) 
    {  
  	Point2D.Double r2 =(Point2D.Double)v.get(v.size()-1); 
  	Point2D.Double r3 =(Point2D.Double)v.get(v.size()-2); 
	  for (int k=0;k<segPoints.size() && v.priority!=2 && v.priority!=3;k++)
	  {
	    Vector q = (Vector)segPoints.get(k); // all intersetions
            for (int j=0;j<q.size()-1 && v.priority!=2 && v.priority!=3;j++)
            {
              Point3d q0 = (Point3d)q.get(j);	
              Point3d q1 = (Point3d)q.get(j+1);
         
              // The end piece runs from the last vertex toward the second-to-last, so the ray
              // starts at the end being moved.
              int n=GeometryUtil.segmentIntersection(r2.x,r2.y,r3.x,r3.y,q0.x,q0.y,q1.x,q1.y,p0,p1);
              if (n==1)
              {
  	        // Intersection found
                double length_q = Math.sqrt((q0.x-q1.x)*(q0.x-q1.x)+(q0.y-q1.y)*(q0.y-q1.y));
                double length_p = Math.sqrt((q0.x-p0.x)*(q0.x-p0.x)+(q0.y-p0.y)*(q0.y-p0.y));
                double delta = q1.z-q0.z;
                double splitHeight=q0.z+delta*(length_p/length_q);
  
                intersectTriangles(new Point3d(r2.x,r2.y,splitHeight),new Point3d(r3.x,r3.y,splitHeight),triangles,intersectionsRight,intersectionsLeft,lr);
                if (!(side==0 || side==1) )
                {
                  intersectionsRight.removeAllElements(); // not this segment -> not accepted
	        }
    
                if (intersectionsRight.size()>0) 
                {  
                  if (v.priority!=2 && v.priority!=3)
                  {
	            // Adding 2 turns 0 into 2 and 1 into 3.
	            v.priority += 2;
                  }		      

                  addPoint(true,(Point3d)intersectionsRight.get(0),layerName);
                  if (side==0 || side==1)
                  {  
                    ( (Point2D.Double)v.get(v.size()-1) ).x= ((Point3d)intersectionsRight.get(0)).x;	
                    ( (Point2D.Double)v.get(v.size()-1) ).y = ((Point3d)intersectionsRight.get(0)).y;
                    
                  }
  	          intersectionsRight.removeAllElements();
                }
                   
                
  
                if ( !(side==0 || side==2) )
                {
                  intersectionsLeft.removeAllElements(); // not this segment -> not accepted
	        }   
                if (intersectionsLeft.size()>0)
	        {
                  if (v.priority!=2 && v.priority!=3)
                  {
	            v.priority += 2;
                  }	
                  		

                  addPoint(false,(Point3d)intersectionsLeft.get(0),layerName);

                  if (side==0 || side==2)
                  {  
        
                    ( (Point2D.Double)v.get(v.size()-1) ).x= ((Point3d)intersectionsLeft.get(0)).x;	
                    ( (Point2D.Double)v.get(v.size()-1) ).y = ((Point3d)intersectionsLeft.get(0)).y;
                  } 
  	          intersectionsLeft.removeAllElements();
                }
              
              }
            }
          }
      } 
    }
  }
}  



private static Transform3D computeBounds(Point3d[] planarImage)
{
  int i;
  Transform3D b;
  // The box is packed into the matrix fields: m00/m01 hold min/max x, m10/m11 min/max y and
  // m20/m21 min/max z, stored as float. Minima start very large and maxima very negative, so the
  // first vertex sets both; an empty array returns that inverted box unchanged.
  int size=Array.getLength(planarImage);

  b = new Transform3D(9.999999944957273E32d,9.999999944957273E32d,9.999999944957273E32d,
                      -9.999999944957273E32d,-9.999999944957273E32d,-9.999999944957273E32d);

  for (i=0;i<size;i++)
  {
    if (planarImage[i].x>b.m01) b.m01=(float)planarImage[i].x;	
    if (planarImage[i].x<b.m00) b.m00=(float)planarImage[i].x;
    if (planarImage[i].y>b.m11) b.m11=(float)planarImage[i].y;
    if (planarImage[i].y<b.m10) b.m10=(float)planarImage[i].y;
    if (planarImage[i].z>b.m21) b.m21=(float)planarImage[i].z;
    if (planarImage[i].z<b.m20) b.m20=(float)planarImage[i].z;
   
  }
  return b;

}

public void loadLines(String layername)
{
  Vector lRight=new Vector();
  Vector lLeft=new Vector();
  
  // Both tables are recreated, so lines loaded earlier for any other layer are discarded.
  leftLines = new Hashtable();       // Has a layername and a Vector
  rightLines = new Hashtable();


  // Each entry is one correlation line, read by snapEndpoints as a Vector of Point4d arrays.
  Vector v=ModelBuilder.getLayerData(layername);
  
  for (int index=0;index<v.size();index++)
  {
    Vector line=(Vector)v.get(index);  
    Vector right=new Vector();
    Vector left=new Vector();
    // snapEndpoints fills right and left with this line's fault hits and rewrites the line's ends
    // where the hit is accepted.
    snapEndpoints(line,right,left);
    if (right.size()>0)
    {
      for (int indexP=0;indexP<right.size();indexP++) 
      {
        Point3d p = (Point3d)right.get(indexP);  
	if (p!=null)
  	  lRight.add(p);
      }
    }  
    if (left.size()>0)
    {
      for (int indexP=0;indexP<left.size();indexP++) 
      {
        Point3d p = (Point3d)left.get(indexP);  
        if (p!=null)
  	  lLeft.add(p);
      }
    }  
    
  }
  // A table entry and hasLines are set only when that face received at least one point.
  if (lLeft.size()>0)
  {
    leftLines.put(layername,lLeft);
    hasLines=true;
  }

  if (lRight.size()>0)
  {
    rightLines.put(layername,lRight);
    hasLines=true;
  }

  
}


  
public void intersectDtm()
{
  // Only a selected TIN view object is used; anything else leaves dtmIntersections as it was.
  ViewObject o = AppSettings.getSelectedObject();
  if (o==null) return; 
  if (o instanceof TinViewObject)
  {
    TinViewObject t = (TinViewObject)o;	  
    dtmIntersections = GeometryUtil.intersectLineWithTin(this.mesh,t.getTinData());
    System.out.println(getName()+" Intersecting line with DTM "+dtmIntersections.size());
  }

}


private void snapEndpoints(Vector line,Vector right,Vector left)
{
  // Both output lists are cleared first, so they hold only this line's hits.
  right.removeAllElements();
  left.removeAllElements();
        
  Point4d p3;
  Vector vv=null;
  double dist=-1d;
  Mesh mesh=null;
  Object o=null;
  Hashtable hash=null;
  Point3d point1;
        
  boolean [] lr = new boolean[1];
  Vector p=line;
  if (p==null) return;

  Point4d mPoint;
  if (p.size()>0)
  {
    for (int i=0;i<p.size();i++)
    {
      Point4d [] mPoints = (Point4d[])p.get(i);
      if (mPoints!=null)
      {
        // Arrays of fewer than three points are skipped with a message.
        if (mPoints.length>2)
	{
          //First Point
          mPoint = mPoints[0];
          p3 = mPoints[1];
	  // The test runs from the end point toward its neighbour; the hit is added to right or left
	  // whatever side is set, and lr reports which face it was.
	  point1 = this.intersectTriangles(new Point3d(mPoint.x,mPoint.y,mPoint.z),new Point3d(p3.x,p3.y,p3.z),triangles,right,left,lr);
  	  if (point1!=null)
  	  {

              // By operator precedence this reads: side 0, or side 1 with a right-face hit, or
              // side 2 with a left-face hit. Only then is the end point moved onto the fault and
              // its w set to -1.
              if (side==0 ||side==1 && (lr[0]==false) || side==2 && (lr[0]==true))
	      {
	        mPoints[0].x=point1.x;
	        mPoints[0].y=point1.y;
	        mPoints[0].z=point1.z; 
                mPoints[0].w=-1d;
	      }
	  }
                    
          // Last Point
          mPoint = mPoints[mPoints.length-1];
          p3 = mPoints[mPoints.length-2];
          point1 = this.intersectTriangles(new Point3d(mPoint.x,mPoint.y,mPoint.z),new Point3d(p3.x,p3.y,p3.z),triangles,right,left,lr);
          if (point1!=null)
          {
              if (side==0 ||side==1 && (lr[0]==false) || side==2 && (lr[0]==true))
	      {
	        mPoints[mPoints.length-1].x=point1.x;
	        mPoints[mPoints.length-1].y=point1.y;
	        mPoints[mPoints.length-1].z=point1.z; 
                mPoints[mPoints.length-1].w=-1d;
	      }
	   }
           
        }
        else
        {
            System.out.println("correlation line to short ");
        }  
      }
     }
   }
   return;  
}

/*
 * Type : 1 = start, 2=end
 */

private Candidate findNearest(Segment c,Vector points)
{
	// For each remaining point, the surface path is measured from the segment's start and from its
	// end, and the overall shortest is kept: count 1 for the start, 2 for the end. Strict
	// comparison keeps the earlier point on ties and favours the start over the end for the same
	// point. If nothing is reachable, the candidate keeps the values it was constructed with.
	double bestDist=1d*1E33; // Max Distance 
	Candidate findCell = new Candidate(this,-1,-1,null);
	Point3d a = c.start;
	Point3d b = c.end;
	
	
	for (int i=0;i<points.size();i++)  //  all Other Points as Segment Start
	{
		Point3d startCell2 = (Point3d)points.get(i);  
		double partDist=-1d;
		Vector vv = new Vector();  
		partDist=Mesh.shortestPathOnTin(a,startCell2,this.bounds,this.triangles,vv); // erster Punkt
		if (partDist!=-1d)
		{  
			if (partDist<bestDist)
			{
				bestDist=partDist;
				findCell.index=i;
				findCell.count=1;
				findCell.indices=vv;
				findCell.minDistance=partDist;
			}	
		}
		partDist=-1d;
		vv = new Vector();
		partDist=Mesh.shortestPathOnTin(b,startCell2,this.bounds,this.triangles,vv);
		if (partDist!=-1d)
		{  
			if (partDist<bestDist)
			{
				bestDist=partDist;
				findCell.index=i;
				findCell.count=2;
				findCell.indices=vv;
				findCell.minDistance=partDist;
			}
		}

	}
	
	return findCell;
}


public Vector getDtmIntersections()
{
  return this.dtmIntersections;	
}


public Point3d intersectTriangles(Point3d p0, Point3d p1,Point3d [] triangles,Vector heightDiffNeg,Vector heightDiffPos,boolean[] lr)
{
  double orig[],nextP[];
  int i;
  boolean intersect;
  Point3d i2 =new Point3d();
  // Fewer than three vertices cannot form a triangle, so null is returned.
  if (triangles.length<=2) return null; // wrong input data
  orig=new double[3];
  nextP=new double[3];
  orig[0]=p0.x;
  orig[1]=p0.y;
  orig[2]=p0.z;
  nextP[0]=p1.x;
  nextP[1]=p1.y;
  nextP[2]=p1.z; 
  double[] v0=new double[3];
  double[] v1=new double[3];
  double[] v2=new double[3];    
  // Triangles are scanned in array order and the first hit is returned, so overlapping faces
  // resolve to the lowest index.
  for (i=0;i<triangles.length;i=i+3)
  {
    v0[0]=triangles[i].x;
    v0[1]=triangles[i].y;
    v0[2]=triangles[i].z;

    v1[0]=triangles[i+1].x;
    v1[1]=triangles[i+1].y;
    v1[2]=triangles[i+1].z;

    v2[0]=triangles[i+2].x;
    v2[1]=triangles[i+2].y;
    v2[2]=triangles[i+2].z;

    intersect = RayTriangleTest.rayTriangle(orig,nextP,v0,v1,v2,i2);
    
    
    if (intersect)
    {
      ComputeFaultSystemListener p2=new ComputeFaultSystemListener();
      p2.x=i2.x;
      p2.y=i2.y;
      p2.z=i2.z;

      Vector3f normal=TriangleNormals.faceNormalDouble(triangles[i],triangles[i+1],triangles[i+2]);
      Vector3f mPoint = new Vector3f((float)(p1.x-p0.x),(float)(p1.y-p0.y),(float)(p1.z-p0.z));
      mPoint.normalize();
      // The sign of the unit direction against the face normal sorts the hit: positive goes to
      // heightDiffPos with lr true, zero or negative to heightDiffNeg with lr false. Callers pass
      // their right list as heightDiffNeg. Direction (1,0,0) with normal (0.6,0.8,0) gives 0.6, a
      // left hit.
      float dp=mPoint.dot(normal);


      if (dp>0)
      {
	p2.normal=normal;
	heightDiffPos.add(p2);
	if (lr!=null) 
          lr[0]=true;
      }
      else
      {
	p2.normal=normal;
	heightDiffNeg.add(p2);
	if (lr!=null) 
          lr[0]=false;
      }
      
      // The returned point carries the face normal that buildLines later reads for orientation.
      return p2;
    }  
  }    
  // No triangle was hit; the lists and lr are left unchanged.
  return null;
}




public int getSide()
{
  return side;	
}


  public String getName(){ return this.name;  }
  public Mesh getMesh(){ return this.mesh;}
  public TaggedVector getPath(){ return this.path;}
  public Vector getLeftPath(String layerName){ return (Vector)leftPaths.get(layerName);}
  public Vector getRightPath(String layerName){ return (Vector)rightPaths.get(layerName);}
  public Point3d [] getTriangles(){ return this.triangles;}
  public Vector getLeftSegment(String name){ return (Vector)this.leftSegments.get(name);}
  /**
   * Hashtable enumeration order is unspecified, so the polylines do not come back in layer order.
   */
  public Vector getLeftSegments(){
                                   Vector v=new Vector();
                                   Enumeration en=leftSegments.elements();
                                   while (en.hasMoreElements())
                                   {
                                     v.add(en.nextElement());
			           }
                                   return v;
	                         }	

  public Vector getLeftLine(String name){
                                          // null before loadLines has run or for an unknown layer.
                                          if (this.leftLines!=null)
                                            return (Vector)this.leftLines.get(name);
			    	 		  else return null;
			 		}

  public Vector getRightSegment(String name){return (Vector)this.rightSegments.get(name);}
  public Vector getRightSegments(){
                                    Vector v=new Vector();
                                    Enumeration en=rightSegments.elements();
                                    while (en.hasMoreElements())
                                    {
                                      v.add(en.nextElement());
			             }
                                     return v;
	                          }	

  public Vector getRightLine(String name){
                                           if (this.rightLines!=null)
		                             return (Vector)this.rightLines.get(name);
			                   else return null;
		                           }

  
  public void reverseTriangles()
  {
    int i,n;
  
    // When the length is a multiple of three, each triangle stays intact with reversed winding,
    // which flips its normal and so swaps right and left in intersectTriangles. The bounds stay
    // valid, and the mesh built in the constructor is not rebuilt.
    Point3d [] t=new Point3d[triangles.length];
  
    n=triangles.length-1;
    for (i=0;i<triangles.length;i++)
    {
      t[n-i]=triangles[i];	
    }
    this.triangles=t;
  }

  public boolean hasLines()
  {
	  return this.hasLines;
  }


  public boolean isClosed()
  {
	  return this.closed;
  }

  public void removeLines(String layer)
  { 
             // Only this layer's snapped points are dropped; built polylines and paths stay.
             if (rightLines!=null)
   	        rightLines.remove(layer);
             if (leftLines!=null)
	        leftLines.remove(layer);

  }
  
  public void setSide(int v) { this.side=v;}

  public Vector extra = new Vector();
  
}
