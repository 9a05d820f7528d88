package app.contour;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.vecmath.Point3d;
import javax.vecmath.Point4d;
import javax.vecmath.Vector3f;
import geometry.BoundingBox;
import geometry.GeometryUtil;
import geometry.PolygonRegion;
import geometry.Triangle;
import geometry.TriangleNormals;
import geometry.Vertex;
import mesh.TriangleSplitter;
import render.VertexArray;

/**
 * Triangulated surface with per-triangle group labels in splitFlags, used to find the triangles of
 * another mesh or contour set that lie inside this one and to compare depths between meshes.
 */
public final class Mesh {

  private static boolean debug=false;

  private int[] groupIds=null;

  private int[] indexTable=null;

  double[] cache=null;

  /**
   * Groups the given contour chains and collects the triangles reached from the groups.
   *
   * @param chains list of raw contour chains for the individual levels
   * @param levels list of level values corresponding to the chains, may be null
   * @return the collected triangles
   */
  public Vector groupTriangles(Vector chains,Vector levels) {
    Vector result=new Vector();
    Vector chainLines=new Vector();
    Line2D.Double line=new Line2D.Double();
    this.clearTriangleFlags();
    for (int i=0;i<chains.size();i++) {
      Vector line2=GeometryUtil.toPoint2DChain((Vector)chains.get(i));
      chainLines.add(line2);
    }
    // drop points that lie on the line between their neighbours
    if (debug) {
      for (int i=0;i<chainLines.size();i++) {
        Vector temp=(Vector)chainLines.get(i);
        // Stopping two short of the end keeps j+2 valid. After a removal j is stepped back so the
        // same start point is tested against its new neighbour.
        for (int j=0;j<temp.size()-2;j++) {
          line.x1=((Point2D.Double)temp.get(j+0)).x;
          line.y1=((Point2D.Double)temp.get(j+0)).y;
          line.x2=((Point2D.Double)temp.get(j+2)).x;
          line.y2=((Point2D.Double)temp.get(j+2)).y;
          if (GeometryUtil.liesOnLine(line,((Point2D.Double)temp.get(j+1)).x,((Point2D.Double)temp.get(j+1)).y)) {
            temp.removeElementAt(j+1);
            j--;
          }
        }
      }
    }
    // remove duplicate points
    if (debug) {
      for (int i=0;i<chainLines.size();i++) {
        Vector temp=(Vector)chainLines.get(i);
        for (int j=0;j<temp.size()-1;j++) {
          line.x1=((Point2D.Double)temp.get(j+0)).x;
          line.y1=((Point2D.Double)temp.get(j+0)).y;
          line.x2=((Point2D.Double)temp.get(j+1)).x;
          line.y2=((Point2D.Double)temp.get(j+1)).y;
          // Points closer than 1e-6 on both axes count as the same point.
          if ((Math.abs(line.x1-line.x2)<0.000001)&&(Math.abs(line.y1-line.y2)<0.000001)) {
            temp.removeElementAt(j+1);
            j--;
          }
        }
      }
    }
    // create new listings of the groups
    Vector newGroupList=new Vector();
    // classifyContours is always handed a non-null level list.
    if (levels==null) levels=new Vector();
    this.classifyContours(chainLines,newGroupList,levels);
    Hashtable temp2=new Hashtable();
    if (newGroupList.size()>0) {
      // Labels start at 1 because 0 means unlabeled in splitFlags, and each group advances the
      // start by its chain count, so groups of 2 and 3 chains start at 1 and 3 and never share a
      // value.
      int I=1;
      for (int g=0;g<newGroupList.size();g++) {
        this.addChainToLines((Vector)newGroupList.get(g),I,splitFlags,temp2);
        I+=((Vector)newGroupList.get(g)).size();
      }
      for (Enumeration e=temp2.elements();e.hasMoreElements();) {
        Triangle ct=(Triangle)e.nextElement();
        result.add(ct);
      }
      // After collecting, all labels are reset and every collected triangle is marked with 1, so
      // later readers of splitFlags see one group only.
      this.clearTriangleFlags();
      for (int i=0;i<result.size();i++) {
        Triangle ct=(Triangle)result.get(i);
        splitFlags[ct.index]=1;
      }
    }

    if (debug) {
      System.out.println("Triangles detected "+result.size()+"  "+getMeshName());
    }
    return result;
  }

  /**
   * Collects the vertices of labeled triangle groups that lie below the surface of the given mesh.
   * The labels of all visited groups are cleared.
   *
   * @param mesh the mesh whose depth is compared
   * @return a vector with the vertices of the collected triangles
   */
  public Vector collectVisibleTriangles(Mesh mesh) {
    Vector vertices2=new Vector();
    int index2;
    for (int i=0;i<splitFlags.length;i++) {
      if (splitFlags[i]==0) continue;
      index2=splitFlags[i];
      Point3d v1=vertices[triangularyIndices[i*3+0]];
      Point3d v2=vertices[triangularyIndices[i*3+1]];
      Point3d v3=vertices[triangularyIndices[i*3+2]];
      // The centroid is the plain average of the corners, e.g. (0,0,0), (3,0,3), (0,3,0) gives
      // (1,1,1).
      double midx=(v1.x+v2.x+v3.x)/3;
      double midy=(v1.y+v2.y+v3.y)/3;
      double midz=(v1.z+v2.z+v3.z)/3;
      double d1=mesh.depthAt(midx,midy);
      if (d1>midz) {
        // A group is decided entirely by its first triangle: if the other surface lies above that
        // triangle's centroid, every triangle with the same label is collected, otherwise all of
        // them are dropped. Starting at i is enough because earlier triangles with this label
        // would already have cleared it.
        for (int ind=i;ind<splitFlags.length;ind++) {
          if (splitFlags[ind]==index2) {
            vertices2.add(vertices[triangularyIndices[ind*3+0]]);
            vertices2.add(vertices[triangularyIndices[ind*3+1]]);
            vertices2.add(vertices[triangularyIndices[ind*3+2]]);
            // Clearing the label makes sure each group is emitted once and that the outer loop
            // skips its remaining triangles.
            splitFlags[ind]=0;
          }
        }
      }
      else {
        for (int ind=i;ind<splitFlags.length;ind++) {
          if (splitFlags[ind]==index2) splitFlags[ind]=0;
        }
      }
    }
    return vertices2;
  }

  /**
   * Collects the triangles of the given mesh that are reached from vertices inside this mesh's boundary.
   *
   * @param mesh the mesh from which to collect triangles
   * @return the collected triangles, keyed by triangle index
   */
  public Hashtable collectTriangles(Mesh mesh) {
    if (debug) {
      System.out.println("Triangelsuche gestartet");
    }
    Triangle item;
    int a;
    int b;
    int c;
    int Triangl;
    Point3d p1;
    Point3d p2;
    Vertex v1;
    Vertex v2;
    Hashtable locHash=new Hashtable();
    int TriangleLevelsLength=mesh.getTriangleVertices().length/3;
    // Caches, for each vertex of the other mesh, the triangle of this mesh that holds it; -1 means
    // not located yet.
    int[] vertexNodes=new int[mesh.getVertices().length];
    int LocatorCall=0;
    for (int i=0;i<vertexNodes.length;i++) {
      vertexNodes[i]=-1;
    }
    this.clearTriangleFlags();
    for (int i=0;i<TriangleLevelsLength;i++) {
      a=i*3;
      b=a+1;
      c=b+1;
      // Spalte 1
      Triangl=vertexNodes[mesh.getTriangulation()[a]];
      // check if vertex wasn't assigned to triangle yet
      if (Triangl==-1) {
        // findTriangleAt is only called for vertices inside this mesh's boundary; outside ones
        // stay -1 and are tested again whenever they come up.
        if (this.boundary.contains(mesh.getVertices()[mesh.getTriangulation()[a]].x,mesh.getVertices()[mesh.getTriangulation()[a]].y)) {
          Triangl=this.findTriangleAt(mesh.getVertices()[mesh.getTriangulation()[a]].x,mesh.getVertices()[mesh.getTriangulation()[a]].y);
          vertexNodes[mesh.getTriangulation()[a]]=Triangl;
          LocatorCall++;
        }
      }
      if (Triangl!=-1) {
        item=new Triangle(mesh.getVertices()[mesh.getTriangulation()[a]],mesh.getVertices()[mesh.getTriangulation()[b]],mesh.getVertices()[mesh.getTriangulation()[c]],i);
        // A triangle gets one entry per index i, keyed by its index as a string, and later columns
        // add their hits to that same entry.
        locHash.put(Integer.toString(i),item);
        item.addHitFromArray(Triangl,triangleVertices);
        p1=mesh.getVertices()[mesh.getTriangulation()[a]];
        p2=mesh.getVertices()[mesh.getTriangulation()[b]];
        v1=new Vertex(p1.x,p1.y,p1.z,Triangl,-1);
        v2=new Vertex(p2.x,p2.y,p2.z,-2,-2);
        // Walking the edge a to b yields the triangle under b, which is stored so the next column
        // starts from it instead of locating b again. The edges run a-b, b-c, c-a, so each column
        // seeds the next.
        Triangl=propagateTriangle(v1,v2,Triangl,a,splitFlags,item);
        vertexNodes[mesh.getTriangulation()[b]]=Triangl;
      }

      // spalte 2
      Triangl=vertexNodes[mesh.getTriangulation()[b]];
      if (Triangl==-1) {
        if (this.boundary.contains(mesh.getVertices()[mesh.getTriangulation()[b]].x,mesh.getVertices()[mesh.getTriangulation()[b]].y)) {
          Triangl=this.findTriangleAt(mesh.getVertices()[mesh.getTriangulation()[b]].x,mesh.getVertices()[mesh.getTriangulation()[b]].y);
          vertexNodes[mesh.getTriangulation()[b]]=Triangl;
          LocatorCall++;
        }
      }
      if (Triangl!=-1) {
        item=(Triangle)locHash.get(Integer.toString(i));
        if (item==null) {
          item=new Triangle(mesh.getVertices()[mesh.getTriangulation()[a]],mesh.getVertices()[mesh.getTriangulation()[b]],mesh.getVertices()[mesh.getTriangulation()[c]],i);
          locHash.put(Integer.toString(i),item);
        }
        item.addHitFromArray(Triangl,triangleVertices);
        p1=mesh.getVertices()[mesh.getTriangulation()[b]];
        p2=mesh.getVertices()[mesh.getTriangulation()[c]];
        v1=new Vertex(p1.x,p1.y,p1.z,Triangl,-1);
        v2=new Vertex(p2.x,p2.y,p2.z,-2,-2);
        Triangl=propagateTriangle(v1,v2,Triangl,b,splitFlags,item);
        vertexNodes[mesh.getTriangulation()[c]]=Triangl;
      }

      // spalte 3
      Triangl=vertexNodes[mesh.getTriangulation()[c]];
      if (Triangl==-1) {
        if (this.boundary.contains(mesh.getVertices()[mesh.getTriangulation()[c]].x,mesh.getVertices()[mesh.getTriangulation()[c]].y)) {
          Triangl=this.findTriangleAt(mesh.getVertices()[mesh.getTriangulation()[c]].x,mesh.getVertices()[mesh.getTriangulation()[c]].y);
          vertexNodes[mesh.getTriangulation()[c]]=Triangl;
          LocatorCall++;
        }
      }
      if (Triangl!=-1) {
        item=(Triangle)locHash.get(Integer.toString(i));
        if (item==null) {
          item=new Triangle(mesh.getVertices()[mesh.getTriangulation()[a]],mesh.getVertices()[mesh.getTriangulation()[b]],mesh.getVertices()[mesh.getTriangulation()[c]],i);
          locHash.put(Integer.toString(i),item);
        }
        item.addHitFromArray(Triangl,triangleVertices);
        p1=mesh.getVertices()[mesh.getTriangulation()[c]];
        p2=mesh.getVertices()[mesh.getTriangulation()[a]];
        v1=new Vertex(p1.x,p1.y,p1.z,Triangl,-1);
        v2=new Vertex(p2.x,p2.y,p2.z,-2,-2);
        Triangl=propagateTriangle(v1,v2,Triangl,c,splitFlags,item);
        vertexNodes[mesh.getTriangulation()[a]]=Triangl;
      }
    }
    if (debug) {
      System.out.println("Triangeln gefunden");
      System.out.println("NumLocatorCalls="+LocatorCall);
    }
    return locHash;
  }

  /**
   * Splits the triangles of this mesh against those of the given mesh and collects the triangles
   * that lie below this mesh's surface.
   *
   * @param mesh the other mesh
   * @return the vertices of the collected triangles, or null if there are none
   */
  public Point3d[] collectCoveredTriangles(Mesh mesh) {
    Vector meshes=new Vector();
    Vector meshIds=new Vector();
    meshes.add(triangleVertices);
    meshes.add(mesh.getTriangleVertices());
    // Each triangle is tagged with its source mesh, 0 for this one and 1 for the other, before
    // splitting.
    Integer first=new Integer(0);
    Vector firstIds=new Vector();
    for (int i=0;i<triangleVertices.length/3;i++) {
      firstIds.add(first);
    }
    meshIds.add(firstIds);
    Integer second=new Integer(1);
    Vector secondIds=new Vector();
    for (int i=0;i<mesh.getTriangleVertices().length/3;i++) {
      secondIds.add(second);
    }
    meshIds.add(secondIds);
    Vector collected=new Vector();
    Vector splitVertices=new Vector();
    Vector remaining=new Vector();
    TriangleSplitter.split(meshes,meshIds,1,splitVertices,remaining);
    if (splitVertices.size()>0) {
      Point3d[] points=new Point3d[splitVertices.size()];
      for (int i=0;i<splitVertices.size();i++) {
        points[i]=(Point3d)splitVertices.get(i);
      }
      Mesh splitMesh=new Mesh(points,"NN");
      splitMesh.build();
      collected=splitMesh.collectVisibleTriangles(this);
      // The remaining list holds whole triangles as consecutive triples of points.
      for (int i=0;i<remaining.size();i+=3) {
        Point3d v1=(Point3d)remaining.get(i);
        Point3d v2=(Point3d)remaining.get(i+1);
        Point3d v3=(Point3d)remaining.get(i+2);
        double midx=(v1.x+v2.x+v3.x)/3;
        double midy=(v1.y+v2.y+v3.y)/3;
        double midz=(v1.z+v2.z+v3.z)/3;
        if (depthAt(midx,midy)>midz) {
          collected.add(v1);
          collected.add(v2);
          collected.add(v3);
        }
      }
    }
    // Returns null, not an empty array, when no triangle qualifies.
    if (collected.size()==0) return null;
    Point3d[] result=new Point3d[collected.size()];
    for (int i=0;i<collected.size();i++) {
      result[i]=(Point3d)collected.get(i);
    }
    return result;
  }

  /**
   * Builds a vertex array holding the triangle coordinates followed by the vertex normals.
   */
  public VertexArray buildVertexArray() {
    // Room for three coordinates per vertex; the normals are appended after all coordinates.
    VertexArray array=new VertexArray(triangleVertices.length*3,VertexArray.COORDINATES,VertexArray.NORMALS);
    for (int i=0;i<triangleVertices.length;i++) {
      array.putX(triangleVertices[i].x);
      array.putY(triangleVertices[i].y);
      array.putZ(triangleVertices[i].z);
    }
    Vector3f[] vertexNormals=computeNormals();
    for (int i=0;i<vertexNormals.length;i++) {
      array.putNormal(vertexNormals[i].x);
      array.putNormal(vertexNormals[i].y);
      array.putNormal(vertexNormals[i].z);
    }
    array.finish();
    return array;
  }

  private int[] triangularyIndices=null;
  private int[] lineIndices=null;
  private int propagateLabel(Vertex prev,Vertex curr,int currentNode,int index,int[] triangles,Hashtable result) {
    int ic2;
    Vector nodes=new Vector();
    int[] bestExit=new int[1];
    bestExit[0]=-1;
    nodes.add(new Integer(currentNode));
    // The loop ends only when the trace call takes entries off nodes. The result comes back
    // through the one-element bestExit array and is -1 if no exit was found.
    while (nodes.size()>0) {
      ic2=((Integer)nodes.get(0)).intValue();
      this.traceRegionTable(ic2,bestExit,index,triangles,nodes,prev,curr,result);
    }
    return bestExit[0];
  }

  private int propagateTriangle(Vertex prev,Vertex curr,int currentNode,int index,int[] triangles,Triangle item) {
    int ic2;
    Vector nodes=new Vector();
    int[] bestExit=new int[1];
    bestExit[0]=-1;
    nodes.add(new Integer(currentNode));
    while (nodes.size()>0) {
      ic2=((Integer)nodes.get(0)).intValue();
      traceRegionGroup(ic2,bestExit,index,triangles,nodes,prev,curr,item);
    }
    return bestExit[0];
  }

  private int propagateBounded(Vertex prev,Vertex curr,int currentNode,int index,int[] triangles,Vector bounds){
    int ic2;
    Vector nodes=new Vector();

    int[] bestExit=new int[1];
    bestExit[0]=-1;
    nodes.add(new Integer(currentNode));
    int i=0;
    // stop after as many steps as there are triangle indices
    while (nodes.size()>0 && i<this.triangularyIndices.length){
      i++;
      ic2=((Integer)nodes.get(0)).intValue();
      traceRegionVertices(ic2,bestExit,index,triangles,nodes,prev,curr,bounds);
    }
    
    if(i>=this.triangularyIndices.length){
      System.out.println("Endles loop");
      return -1;
    }

    
    return bestExit[0];
  }

  private String label="";

  public final String getMeshName() {return label;}

  /******************************************************
   * Public methods
   ******************************************************/
  /** getter for indices */
  public int[] getTriangulation() {
    return triangularyIndices;
  }
  
  public int[] getPatchIds(){return groupIds;}

  public Point3d getMaxCorner() {
    return maxCorner;
  }

  public Point3d getMinCorner() {
    return maxPoint;
  }

  private int maxz=0;
  private int minz=0;

  private Vector3f[] normals2=null;
  private boolean[] visitedLabels=null;
  private boolean[] visitedLabels2=null;

  public Vector3f[] computeNormals() {
    // The result is cached, so later calls return the same array even if the vertices have changed
    // since.
    if (normals2!=null) return normals2;
    // compute normals
    int vertexCount2=triangularyIndices.length/3;
    // normals pro Vertice berechnen
    normals=new Vector3f[vertices.length];
    for (int i=0;i<vertices.length;i++) {
      normals[i]=new Vector3f(0f,0f,0f);
    }
    Vector3f vnl;
    // Face normals are summed into each corner vertex and normalized afterwards.
    for (int i=0;i<vertexCount2;i++) {
      vnl=TriangleNormals.faceNormalDouble(vertices[triangularyIndices[i*3+0]],
          vertices[triangularyIndices[i*3+1]],vertices[triangularyIndices[i*3+2]]);
      normals[triangularyIndices[i*3+0]].x=normals[triangularyIndices[i*3+0]].x+vnl.x;
      normals[triangularyIndices[i*3+0]].y=normals[triangularyIndices[i*3+0]].y+vnl.y;
      normals[triangularyIndices[i*3+0]].z=normals[triangularyIndices[i*3+0]].z+vnl.z;
      normals[triangularyIndices[i*3+1]].x=normals[triangularyIndices[i*3+1]].x+vnl.x;
      normals[triangularyIndices[i*3+1]].y=normals[triangularyIndices[i*3+1]].y+vnl.y;
      normals[triangularyIndices[i*3+1]].z=normals[triangularyIndices[i*3+1]].z+vnl.z;
      normals[triangularyIndices[i*3+2]].x=normals[triangularyIndices[i*3+2]].x+vnl.x;
      normals[triangularyIndices[i*3+2]].y=normals[triangularyIndices[i*3+2]].y+vnl.y;
      normals[triangularyIndices[i*3+2]].z=normals[triangularyIndices[i*3+2]].z+vnl.z;
    }
    // normalize
    for (int i=0;i<vertices.length;i++) {
      // A vertex that no triangle uses keeps a zero sum, and normalizing that gives NaN
      // components.
      normals[i].normalize();
    }
    // One entry per triangle corner. The entries share Vector3f objects with normals, so changing
    // one changes both.
    normals2=new Vector3f[triangularyIndices.length];
    // The starting values of 10 and -10 lie outside the range of unit normal components, so the
    // first corner always replaces them. maxPoint ends up as the per-axis minimum and maxCorner as
    // the maximum; getMinCorner and getMaxCorner return these.
    maxPoint.x=10;
    maxPoint.y=10;
    maxPoint.z=10;
    maxCorner.x=-10;
    maxCorner.y=-10;
    maxCorner.z=-10;
    for (int i=0;i<triangularyIndices.length;i++) {
      normals2[i]=normals[triangularyIndices[i]];
      if (normals2[i].x<maxPoint.x) maxPoint.x=normals2[i].x;
      if (normals2[i].y<maxPoint.y) maxPoint.y=normals2[i].y;
      if (normals2[i].z<maxPoint.z) maxPoint.z=normals2[i].z;
      if (normals2[i].x>maxCorner.x) maxCorner.x=normals2[i].x;
      if (normals2[i].y>maxCorner.y) maxCorner.y=normals2[i].y;
      if (normals2[i].z>maxCorner.z) maxCorner.z=normals2[i].z;
    }
    return normals2;
  }

  /**
   * Projects the vertex normals onto the plane z=-1.
   *
   * @param xs receives the projected x values
   * @param ys receives the projected y values
   */
  public void projectTo2D(double[] xs,double[] ys) {
    computeNormals();
    Vector3f[] normals=this.normals;
    for (int i=0;i<normals.length;i++) {
      // Scales each normal so its z becomes -1, e.g. (0.6,0,-0.8) gives x=0.75. A normal with z=0
      // gives an infinite or NaN result. xs and ys need room for one entry per vertex.
      xs[i]=-1f*normals[i].x/normals[i].z;
      ys[i]=-1f*normals[i].y/normals[i].z;
    }
  }

  public int getTriangleCount() {
    return triangularyIndices.length/3;
  }

  public int[] getRegionIds() {
    return regionIds;
  }

  public int[] getLabelIndices() {
    return lineIndices;
  }

  private Vector3f[] normals;

  private double[] weights=null;

  private Vector lines=null;
  Vector openChains=new Vector();
  private boolean closed=false;
  Wrapper handler=new Wrapper(this);

  private Point3d maxCorner=new Point3d();
  private Point3d maxPoint=new Point3d();

  public Vector getEdgeList(){return lines;}
  public Vector getTrianglePatches() {
    return openChains;
  }

  public Vector getPending() {
    return pending;
  }

  private Point4d corner=new Point4d();;

  private BoundingBox locator =new BoundingBox(10e32f,10e32f,10e32f,-10e32f,-10e32f,-10e32f);

  /**
   * getter for vertices
   * @return the vertices
   */
  public Point3d[] getVertices() {
    return vertices;
  }
  public final double depthAt(double px,double py) {
    // Reuses the shared corner field, so calls must not overlap, and the result depends on
    // interpolateAt writing z into it.
    this.corner.x=px;
    this.corner.y=py;
    this.interpolateAt(this.corner);
    return (double)this.corner.z;
  }
  public final double depthAt(float px,float py) {
    this.corner.x=px;
    this.corner.y=py;
    this.interpolateAt(this.corner);
    return (double)this.corner.z;
  }

  public final double depthAtFlipped(float px,float py,boolean flipped) {
    this.corner.x=px;
    this.corner.y=py;
    // Sets built as a lasting side effect that also applies to later depthAt calls.
    this.built=flipped;
    this.interpolateAt(this.corner);
    return (double)this.corner.z;
  }
  private boolean built=false;

  public BoundingBox getLocator() {
    return this.locator;
  }

  public PolygonRegion getBoundary() {
    return this.boundary;
  }

  public int[] getLabeledVertexIndices() {
    if (this.regionIds!=null) {
      int ctr=0;
      for (int v=0;v<splitFlags.length;v++) {
        if (splitFlags[v]!=0) ctr++;
      }
      // Returns null when fewer than three triangles are labeled.
      if (ctr<3) return null;
      int[] triangels=new int[ctr*3];
      ctr=0;
      for (int v=0;v<splitFlags.length;v++) {
        if (splitFlags[v]!=0) {
          triangels[ctr]=this.regionIds[v];
          ctr++;
        }
      }
      return triangels;
    }
    return null;
  }

  public boolean[] getLabeledValidFlags() {
    if (this.regionIds!=null) {
      int ctr=0;
      for (int v=0;v<splitFlags.length;v++) {
        if (splitFlags[v]!=0) ctr++;
      }
      if (ctr<3) return null;
      boolean[] triangels=new boolean[ctr*3];
      ctr=0;
      for (int v=0;v<splitFlags.length;v++) {
        if (splitFlags[v]!=0) {
          triangels[ctr]=this.hits[v];
          ctr++;
        }
      }
      return triangels;
    }
    return null;
  }

  public Point3d[] getLabeledTriangleVertices() {
    int k;
    int ctr=0;
    for (k=0;k<splitFlags.length;k++) {
      if (splitFlags[k]!=0) {
        ctr++;
      }
    }
    if (ctr<1) return null;
    // Three consecutive points per labeled triangle, in triangle index order; null when none is
    // labeled.
    Point3d[] tri=new Point3d[ctr*3];
    System.out.println("number of labeled triangles="+tri.length/3);
    ctr=0;
    for (k=0;k<splitFlags.length;k++) {
      if (splitFlags[k]!=0) {
        tri[ctr*3]=vertices[triangularyIndices[k*3]];
        tri[ctr*3+1]=vertices[triangularyIndices[k*3+1]];
        tri[ctr*3+2]=vertices[triangularyIndices[k*3+2]];
        ctr++;
      }
    }
    return tri;
  }
  private Vector pending=null;

  int[] regionIds=null;
  // note with which contour group it is visited
  int[] splitFlags=null;
  boolean[] hits=null;
  public int[] groupStarts=null;

  public PolygonRegion boundary=null;;

  private Integer[] sortedIndices=null;
  
  public Point3d[] vertices=null;
  private Point3d[] triangleVertices;

}
